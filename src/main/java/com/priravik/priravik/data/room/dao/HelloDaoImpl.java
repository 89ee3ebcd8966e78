/*
 * A Room DAO for the hello table, which keeps the last hello response as JSON in a single row.
 * save replaces the row with the same id, and get reads whichever row comes first. clear empties
 * the table, after which get returns null until the next save. Each call blocks its thread and
 * runs on the database passed in.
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

import java.util.Collections;
import java.util.List;

/**
 * Keeps the last hello response (AppConfig JSON) in `hello`, one row under id 0.
 */
public final class HelloDaoImpl implements HelloStorage {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HelloWrapper> __insertionAdapterOfHelloWrapper;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public HelloDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE lets each save overwrite the previous response under the same id instead
    // of adding a second row.
    this.__insertionAdapterOfHelloWrapper = new EntityInsertionAdapter<HelloWrapper>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `hello` (`id`,`hello_json`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HelloWrapper value) {
        stmt.bindLong(1, value.getId());
        if (value.getHelloJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getHelloJson());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM hello";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void save(final HelloWrapper hello) {
    // A single insert in its own transaction; the new row id is not returned to the caller.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfHelloWrapper.insert(hello);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared delete statement is released in finally after the transaction ends, so it is
    // reused even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public HelloWrapper get() {
    // No WHERE and no ORDER BY: with the one row that save keeps, that row is returned, but if
    // several ids were stored, which row comes first is not fixed.
    final String _sql = "SELECT * FROM hello";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws when a column is missing, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHelloJson = CursorUtil.getColumnIndexOrThrow(_cursor, "hello_json");
      final HelloWrapper _result;
      // An empty table, as after clear, gives null.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpHelloJson;
        if (_cursor.isNull(_cursorIndexOfHelloJson)) {
          _tmpHelloJson = null;
        } else {
          _tmpHelloJson = _cursor.getString(_cursorIndexOfHelloJson);
        }
        _result = new HelloWrapper(_tmpId,_tmpHelloJson);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
