/*
 * Persists trips and per-order trip details in two tables of one RoomDatabase and maps their rows
 * to TripWrapper and TripDetailsWrapper objects. Writers bind object fields into INSERT OR REPLACE
 * adapters or borrow a reusable DELETE statement, each inside its own transaction that rolls back
 * on any exception. Readers acquire a pooled query, bind the string key, walk the cursor and
 * rebuild objects, counts or null. No method touches both tables, so deleting or replacing a trip
 * leaves its detail row in place until deleteAllTripDetails clears that table.
 */
package com.priravik.priravik.data.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Trips (`trips`, Status JSON keyed by id and baseId, the city) and their details
 * (`trip_details`, TrackOrder JSON keyed by the order id).
 */
public final class TripDaoImpl implements TripDao {
  /**
   * Every adapter, shared statement and query below runs against this one database instance.
   */
  private final RoomDatabase __db;

  /**
   * The adapter compiles its INSERT once and rebinds it for each trip that insertAll passes in.
   */
  private final EntityInsertionAdapter<TripWrapper> __insertionAdapterOfTripWrapper;

  private final EntityInsertionAdapter<TripDetailsWrapper> __insertionAdapterOfTripDetailsWrapper;

  /**
   * Of the four shared DELETE statements, two take one string placeholder (baseId, id) and two
   * clear a whole table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByBaseId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTripDetails;

  public TripDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTripWrapper = new EntityInsertionAdapter<TripWrapper>(__db) {
      @Override
      public String createQuery() {
        // A trip that clashes with an existing row on a unique or primary key replaces that row;
        // the five values are bound in the column order listed here.
        return "INSERT OR REPLACE INTO `trips` (`id`,`baseId`,`isActive`,`createTimestamp`,`trip_json`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TripWrapper value) {
        // id and the two strings may be bound as SQL NULL, while baseId and isActive are bound as
        // numbers with no null check.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getBaseId());
        // The active flag is stored as an integer, and both trip readers return it to TripWrapper
        // as an int rather than a boolean.
        stmt.bindLong(3, value.isActive());
        if (value.getCreateTimestamp() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreateTimestamp());
        }
        if (value.getTripJson() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTripJson());
        }
      }
    };
    this.__insertionAdapterOfTripDetailsWrapper = new EntityInsertionAdapter<TripDetailsWrapper>(__db) {
      @Override
      public String createQuery() {
        // When orderId matches an existing key, the old row is replaced, so saving details twice
        // for one order keeps only the latest JSON.
        return "INSERT OR REPLACE INTO `trip_details` (`orderId`,`trip_details_json`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TripDetailsWrapper value) {
        if (value.getOrderId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOrderId());
        }
        if (value.getTripDetailsJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTripDetailsJson());
        }
      }
    };
    this.__preparedStmtOfDeleteByBaseId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every trip that shares the bound baseId, which may be several rows at once.
        final String _query = "DELETE FROM trips WHERE baseId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM trips WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM trips";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllTripDetails = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM trip_details";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Long> insertAll(final List<TripWrapper> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All trips in the list are inserted in one transaction and their row ids come back in the
      // same order; one failing row rolls back the whole list.
      final List<Long> _result = __insertionAdapterOfTripWrapper.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertTripDetails(final TripDetailsWrapper details) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Single insert returning the new row id; with the REPLACE behaviour a repeated orderId
      // overwrites instead of failing.
      final long _result = __insertionAdapterOfTripDetailsWrapper.insertAndReturnId(details);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByBaseId(final String baseId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByBaseId.acquire();
    // The argument is bound before the transaction starts; a null baseId binds SQL NULL, and
    // baseId = NULL is never true in SQL, so nothing is deleted and 0 is returned.
    int _argIndex = 1;
    if (baseId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, baseId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByBaseId.release(_stmt);
    }
  }

  @Override
  public int deleteById(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // As with baseId, a null id matches no row because id = NULL is never true, so the call
    // returns 0.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Clears trips only; trip_details keeps its rows until deleteAllTripDetails runs, and the two
    // calls commit in separate transactions.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of trips removed, 0 when the table was already empty.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int deleteAllTripDetails() {
    __db.assertNotSuspendingTransaction();
    // Clears only trip_details and leaves the trips table untouched.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTripDetails.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllTripDetails.release(_stmt);
    }
  }

  @Override
  public int countByTripId(final String id) {
    // Uses the same WHERE as getTripById, so a result above 0 means that method will return a row;
    // a null id counts 0.
    final String _sql = "SELECT COUNT(*) FROM trips WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row, so the fallback 0 only covers a cursor with no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TripWrapper getTripById(final String id) {
    // LIMIT 1 yields at most one row; if several rows share an id, the query does not fix which
    // one comes back.
    final String _sql = "SELECT * FROM trips WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are resolved by name because SELECT * does not fix their order; a missing column
      // throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "baseId");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final int _cursorIndexOfCreateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimestamp");
      final int _cursorIndexOfTripJson = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_json");
      final TripWrapper _result;
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final int _tmpBaseId;
        _tmpBaseId = _cursor.getInt(_cursorIndexOfBaseId);
        final int _tmpIsActive;
        _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
        final String _tmpCreateTimestamp;
        if (_cursor.isNull(_cursorIndexOfCreateTimestamp)) {
          _tmpCreateTimestamp = null;
        } else {
          _tmpCreateTimestamp = _cursor.getString(_cursorIndexOfCreateTimestamp);
        }
        final String _tmpTripJson;
        if (_cursor.isNull(_cursorIndexOfTripJson)) {
          _tmpTripJson = null;
        } else {
          _tmpTripJson = _cursor.getString(_cursorIndexOfTripJson);
        }
        _result = new TripWrapper(_tmpId,_tmpBaseId,_tmpIsActive,_tmpCreateTimestamp,_tmpTripJson);
      } else {
        // No matching row, including any call with a null id, gives null, so callers must check
        // before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getTripCount() {
    // Counts every trip regardless of id, baseId or active flag.
    final String _sql = "SELECT COUNT(*) FROM trips";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TripWrapper> getAllTrips() {
    // There is no ORDER BY, so the list follows whatever order SQLite returns; an empty table
    // gives an empty list.
    final String _sql = "SELECT * FROM trips";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "baseId");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final int _cursorIndexOfCreateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimestamp");
      final int _cursorIndexOfTripJson = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_json");
      // getCount only presizes the list; each row becomes one TripWrapper, with NULL string
      // columns kept as null.
      final List<TripWrapper> _result = new ArrayList<TripWrapper>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TripWrapper _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final int _tmpBaseId;
        _tmpBaseId = _cursor.getInt(_cursorIndexOfBaseId);
        final int _tmpIsActive;
        _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
        final String _tmpCreateTimestamp;
        if (_cursor.isNull(_cursorIndexOfCreateTimestamp)) {
          _tmpCreateTimestamp = null;
        } else {
          _tmpCreateTimestamp = _cursor.getString(_cursorIndexOfCreateTimestamp);
        }
        final String _tmpTripJson;
        if (_cursor.isNull(_cursorIndexOfTripJson)) {
          _tmpTripJson = null;
        } else {
          _tmpTripJson = _cursor.getString(_cursorIndexOfTripJson);
        }
        _item = new TripWrapper(_tmpId,_tmpBaseId,_tmpIsActive,_tmpCreateTimestamp,_tmpTripJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countTripDetailsById(final String id) {
    // Counts detail rows for one orderId; 0 for no match or a null id, and a count above 0 means
    // getTripDetailsById returns a row.
    final String _sql = "SELECT COUNT(*) FROM trip_details WHERE orderId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TripDetailsWrapper getTripDetailsById(final String id) {
    // Reads at most one detail row for the order; which row comes back is not fixed if several
    // share the orderId.
    final String _sql = "SELECT * FROM trip_details WHERE orderId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final int _cursorIndexOfTripDetailsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_details_json");
      final TripDetailsWrapper _result;
      if(_cursor.moveToFirst()) {
        final String _tmpOrderId;
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _tmpOrderId = null;
        } else {
          _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        }
        final String _tmpTripDetailsJson;
        if (_cursor.isNull(_cursorIndexOfTripDetailsJson)) {
          _tmpTripDetailsJson = null;
        } else {
          _tmpTripDetailsJson = _cursor.getString(_cursorIndexOfTripDetailsJson);
        }
        _result = new TripDetailsWrapper(_tmpOrderId,_tmpTripDetailsJson);
      } else {
        // Null when no detail row matches, so a trip can exist here without details.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
