/*
 * Persists three independent kinds of rows through one RoomDatabase, each written from a wrapper
 * object and read back by plain column access. Inserts pass the object to an insertion adapter
 * that binds its fields into a prepared INSERT OR REPLACE, deletes borrow one compiled DELETE per
 * table, and reads acquire a pooled query, walk its cursor and rebuild objects or a count. Every
 * write runs in its own transaction that commits only if setTransactionSuccessful is reached, and
 * every database method first asserts it is not inside a suspending Room transaction.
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
 * The interface names do not say it: this DAO keeps payment methods (`payment_methods`),
 * tariff categories (`tariffs`) and menu clicks (`menu_clicks`, per city id).
 */
public final class MenuPaymentTariffDaoImpl implements PushMessageDao {
  /**
   * All insertion adapters and shared statements below are bound to this instance, and every
   * method uses it for its transaction or query.
   */
  private final RoomDatabase __db;

  /**
   * Each insertion adapter compiles its INSERT once and rebinds the same statement for every
   * object it writes.
   */
  private final EntityInsertionAdapter<PaymentMethodWrapper> __insertionAdapterOfPaymentMethodWrapper;

  private final EntityInsertionAdapter<TariffWrapper> __insertionAdapterOfTariffWrapper;

  private final EntityInsertionAdapter<MenuClickItem> __insertionAdapterOfMenuClickItem;

  /**
   * Each shared statement holds one compiled DELETE that acquire() lends out and release() takes
   * back, so every caller must release it even when the delete throws.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPaymentMethods;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTariffs;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMenuClicks;

  public MenuPaymentTariffDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPaymentMethodWrapper = new EntityInsertionAdapter<PaymentMethodWrapper>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts with an existing one on a unique or primary key
        // replaces it instead of making the insert fail.
        return "INSERT OR REPLACE INTO `payment_methods` (`id`,`type`,`payment_method_json`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PaymentMethodWrapper value) {
        // id is bound with no null check, while type and the JSON fall back to SQL NULL when null.
        stmt.bindLong(1, value.getId());
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        if (value.getPaymentMethodJson() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPaymentMethodJson());
        }
      }
    };
    this.__insertionAdapterOfTariffWrapper = new EntityInsertionAdapter<TariffWrapper>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tariffs` (`id`,`tariff_json`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TariffWrapper value) {
        // Unlike payment methods, the tariff id is a string and is bound as SQL NULL when missing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTariffJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTariffJson());
        }
      }
    };
    this.__insertionAdapterOfMenuClickItem = new EntityInsertionAdapter<MenuClickItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `menu_clicks` (`timestamp`,`type`,`city_id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MenuClickItem value) {
        // timestamp and city id are bound as numbers without a null check; only type can become
        // NULL.
        stmt.bindLong(1, value.getTimestamp());
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        stmt.bindLong(3, value.getCityId());
      }
    };
    // None of the three DELETE statements has a WHERE clause, so each one clears its whole table
    // and leaves the other two untouched.
    this.__preparedStmtOfDeleteAllPaymentMethods = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM payment_methods";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllTariffs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tariffs";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllMenuClicks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM menu_clicks";
        return _query;
      }
    };
  }

  /**
   * Empty because every column here is bound and read as a plain number or string, so no type
   * converter takes part.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Long> insertPushMessages(final List<PaymentMethodWrapper> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows are inserted in list order and the returned row ids keep the same positions; if one
      // bind or insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
      // the whole batch, so an empty list yields an empty result and a failure leaves no partial
      // write.
      final List<Long> _result = __insertionAdapterOfPaymentMethodWrapper.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertPushMessageDetails(final List<TariffWrapper> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfTariffWrapper.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertTrip(final MenuClickItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single insert that returns the new row id; the transaction still ensures a failure
      // leaves the table as it was.
      final long _result = __insertionAdapterOfMenuClickItem.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAllPaymentMethods() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back to its slot whether the delete commits or throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPaymentMethods.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns how many rows were removed, 0 for an already empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPaymentMethods.release(_stmt);
    }
  }

  @Override
  public int deleteAllTariffs() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTariffs.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllTariffs.release(_stmt);
    }
  }

  @Override
  public int deleteAllMenuClicks() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMenuClicks.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllMenuClicks.release(_stmt);
    }
  }

  @Override
  public int getPushMessageCount() {
    final String _sql = "SELECT COUNT(*) FROM payment_methods";
    // The second argument is the number of bind slots, 0 because this query has no placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first; null means no cancellation signal is
    // used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row, even on an empty table, so the else branch returning 0
      // only guards against a cursor with no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released; after release the query object
      // must not be touched again.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getPushMessageDetailCount() {
    final String _sql = "SELECT COUNT(*) FROM tariffs";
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
  public List<MenuClickItem> getPushMessagesByPage(final int page) {
    // The page argument is bound as the city_id value, so a call with 7 returns every click whose
    // city_id is 7, oldest timestamp first, with no LIMIT or OFFSET applied.
    final String _sql = "SELECT * FROM menu_clicks WHERE city_id = ? ORDER BY timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, page);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name because SELECT * does not fix their order; a missing column
      // makes getColumnIndexOrThrow throw IllegalArgumentException.
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "city_id");
      // getCount only presizes the list; a city with no clicks gives an empty list, never null.
      final List<MenuClickItem> _result = new ArrayList<MenuClickItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MenuClickItem _item;
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpType;
        // A NULL type comes back as Java null, mirroring how the insertion adapter stores a null
        // type.
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final int _tmpCityId;
        _tmpCityId = _cursor.getInt(_cursorIndexOfCityId);
        _item = new MenuClickItem(_tmpTimestamp,_tmpType,_tmpCityId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getTripCount() {
    // Counts clicks for every city together, unlike the read above, which filters on one city_id.
    final String _sql = "SELECT COUNT(*) FROM menu_clicks";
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
}
