/*
 * A Room DAO for the favorites table, where each row pairs a text id with a favourite's JSON.
 * Writes are a bulk replace-insert and a delete-all, each in its own transaction. Reads are the
 * whole table, a row count and a lookup by id. Every call blocks its thread, and Room refuses such
 * queries on the main thread unless configured otherwise. No single method replaces the table's
 * contents: a full replacement takes deleteAll and then insertAll.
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
 * Stores favourite routes (Template JSON) in `favorites`, keyed by the template id as text.
 */
public final class FavoriteDaoImpl implements FavoriteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FavoriteWrapper> __insertionAdapterOfFavoriteWrapper;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FavoriteDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Because the text id is the key, a favourite saved again under the same id replaces its old
    // row, so saving the same list twice does not duplicate it.
    this.__insertionAdapterOfFavoriteWrapper = new EntityInsertionAdapter<FavoriteWrapper>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `favorites` (`id`,`favorite_json`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteWrapper value) {
        // A null id is bound as SQL NULL, not as text.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getFavoriteJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFavoriteJson());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favorites";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Long> insertAll(final List<FavoriteWrapper> users) {
    __db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction: an insert that throws skips
    // setTransactionSuccessful, so endTransaction rolls back every row of the batch.
    __db.beginTransaction();
    try {
      // These are SQLite row ids, one per entry in list order, not the text ids of the favourites.
      final List<Long> _result = __insertionAdapterOfFavoriteWrapper.insertAndReturnIdsList(users);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before and released after the transaction, in finally, so the shared statement is
    // returned for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The number of rows deleted, 0 on an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<FavoriteWrapper> getAll() {
    // No ORDER BY, so rows come back in whatever order SQLite yields; callers cannot depend on it.
    final String _sql = "SELECT * FROM favorites";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws when the column is missing, which ends the read with no list at all.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFavoriteJson = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_json");
      final List<FavoriteWrapper> _result = new ArrayList<FavoriteWrapper>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FavoriteWrapper _item;
        final String _tmpId;
        // Either column may be NULL, and each null is carried into the wrapper unchanged.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpFavoriteJson;
        if (_cursor.isNull(_cursorIndexOfFavoriteJson)) {
          _tmpFavoriteJson = null;
        } else {
          _tmpFavoriteJson = _cursor.getString(_cursorIndexOfFavoriteJson);
        }
        _item = new FavoriteWrapper(_tmpId,_tmpFavoriteJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM favorites";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row; an empty cursor would still read as 0.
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
  public FavoriteWrapper get(final String id) {
    final String _sql = "SELECT * FROM favorites WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL makes the condition id = NULL, which is never true in SQL, so get(null) returns
    // null even if a row was stored with a NULL id.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFavoriteJson = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_json");
      final FavoriteWrapper _result;
      // Only the first matching row is read; with no match the method returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpFavoriteJson;
        if (_cursor.isNull(_cursorIndexOfFavoriteJson)) {
          _tmpFavoriteJson = null;
        } else {
          _tmpFavoriteJson = _cursor.getString(_cursorIndexOfFavoriteJson);
        }
        _result = new FavoriteWrapper(_tmpId,_tmpFavoriteJson);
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
