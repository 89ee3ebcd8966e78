/*
 * A Room DAO over two tables of JSON text, one row per list entry: countries holds country_json
 * and countries_info holds country_info_json. Each table gets its own bulk insert, delete-all,
 * read-all and count, built from one insertion adapter and one shared delete statement per table.
 * Every write runs in its own transaction on the database passed in. Every call blocks its thread,
 * and Room refuses such queries on the main thread unless configured otherwise.
 * NewLocalDataSourceImpl makes its reads inside its io wrapper, so a read that throws reaches it
 * as an empty list.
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
 * Countries (`countries`, Country JSON) and country infos (`countries_info`, CountryInfo JSON),
 * each keyed by its position in the list it was saved from.
 */
public final class CountryDaoImpl implements CountryInfoDao {
  /**
   * The database every statement runs on and every transaction here is begun on.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CountryInfoWrapper> __insertionAdapterOfCountryInfoWrapper;

  private final EntityInsertionAdapter<CountryWrapper> __insertionAdapterOfCountryWrapper;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCountryInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CountryDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE overwrites a row whose id already exists instead of failing, so saving 3
    // entries over 5 stored ones rewrites three rows and leaves the other two in place unless
    // deleteAllCountryInfo runs first.
    this.__insertionAdapterOfCountryInfoWrapper = new EntityInsertionAdapter<CountryInfoWrapper>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `countries_info` (`id`,`country_info_json`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CountryInfoWrapper value) {
        // The id is always bound as an integer; only the JSON column can be bound as NULL.
        stmt.bindLong(1, value.getId());
        if (value.getCountryInfoJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCountryInfoJson());
        }
      }
    };
    this.__insertionAdapterOfCountryWrapper = new EntityInsertionAdapter<CountryWrapper>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `countries` (`id`,`country_json`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CountryWrapper value) {
        stmt.bindLong(1, value.getId());
        if (value.getCountryJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCountryJson());
        }
      }
    };
    // Compiled once and reused through acquire and release, so each delete does not prepare its
    // SQL again.
    this.__preparedStmtOfDeleteAllCountryInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM countries_info";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM countries";
        return _query;
      }
    };
  }

  /**
   * Room reads this to learn which type converters the DAO needs; none are needed because every
   * column is plain integer or text.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Long> insertAllCountryInfo(final List<CountryInfoWrapper> list) {
    // Room's guard against running this blocking call under a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    // All rows go in one transaction: if any insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back every row, so the table never keeps half a list.
    __db.beginTransaction();
    try {
      // One SQLite row id per entry, in list order; an empty list inserts nothing and returns an
      // empty list.
      final List<Long> _result = __insertionAdapterOfCountryInfoWrapper.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<CountryWrapper> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfCountryWrapper.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAllCountryInfo() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in finally after it
    // ends, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCountryInfo.acquire();
    __db.beginTransaction();
    try {
      // The number of rows removed, 0 when the table was already empty.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllCountryInfo.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int getCountryInfoCount() {
    final String _sql = "SELECT COUNT(*) FROM countries_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the SELECT; the finally block closes the cursor and releases the pooled query even when
    // reading throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row; the moveToFirst check only makes an empty cursor read as 0.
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
  public List<CountryInfoWrapper> getAllCountryInfos() {
    // Ordering by id hands the entries back in the order of the list they were saved from.
    final String _sql = "SELECT * FROM countries_info ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws when the table lacks the column, for example when the stored schema does not match;
      // NewLocalDataSourceImpl then gets an empty list.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCountryInfoJson = CursorUtil.getColumnIndexOrThrow(_cursor, "country_info_json");
      // getCount presizes the list to the number of rows.
      final List<CountryInfoWrapper> _result = new ArrayList<CountryInfoWrapper>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CountryInfoWrapper _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpCountryInfoJson;
        // A NULL JSON column still yields a wrapper with null JSON, so the row is not dropped
        // here; what it becomes is left to the conversion afterwards.
        if (_cursor.isNull(_cursorIndexOfCountryInfoJson)) {
          _tmpCountryInfoJson = null;
        } else {
          _tmpCountryInfoJson = _cursor.getString(_cursorIndexOfCountryInfoJson);
        }
        _item = new CountryInfoWrapper(_tmpId,_tmpCountryInfoJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CountryWrapper> getAllCountryInfoEntities() {
    // Reads countries, not countries_info; NewLocalDataSourceImpl.getCountries turns these rows
    // into Country objects.
    final String _sql = "SELECT * FROM countries ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCountryJson = CursorUtil.getColumnIndexOrThrow(_cursor, "country_json");
      final List<CountryWrapper> _result = new ArrayList<CountryWrapper>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CountryWrapper _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpCountryJson;
        if (_cursor.isNull(_cursorIndexOfCountryJson)) {
          _tmpCountryJson = null;
        } else {
          _tmpCountryJson = _cursor.getString(_cursorIndexOfCountryJson);
        }
        _item = new CountryWrapper(_tmpId,_tmpCountryJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountryInfoEntityCount() {
    // Counts countries rows, the counterpart of getCountryInfoCount for countries_info.
    final String _sql = "SELECT COUNT(*) FROM countries";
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
