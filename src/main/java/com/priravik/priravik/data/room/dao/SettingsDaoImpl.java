/*
 * Keeps application settings as a JSON string in a single `settings` table through Room. `set`
 * writes through an INSERT OR REPLACE adapter keyed on `id`, `clear` empties the table with a
 * shared statement, and `get` returns the first row found. Each write runs in its own transaction,
 * and every call blocks on the calling thread.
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

public final class SettingsDaoImpl implements SettingsHolder {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SettingsWrapper> __insertionAdapterOfSettingsWrapper;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SettingsDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSettingsWrapper = new EntityInsertionAdapter<SettingsWrapper>(__db) {
      @Override
      public String createQuery() {
        // Writing with an id that is already stored replaces that row, so repeated `set` calls
        // with one id keep a single settings row.
        return "INSERT OR REPLACE INTO `settings` (`id`,`settings_json`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SettingsWrapper entity) {
        // id is bound as a primitive number with no null branch, while settings_json may be stored
        // as SQL NULL.
        statement.bindLong(1, entity.getId());
        if (entity.getSettingsJson() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSettingsJson());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM settings";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void set(final SettingsWrapper settingsEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSettingsWrapper.insert(settingsEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The deleted-row count is discarded, so callers cannot tell whether anything was removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public SettingsWrapper get() {
    // There is no WHERE or ORDER BY, so if several ids are stored, which row comes first is up to
    // SQLite.
    final String _sql = "SELECT * FROM settings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSettingsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_json");
      final SettingsWrapper _result;
      // An empty table returns null, so callers must handle the case where settings were never
      // saved or were cleared.
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpSettingsJson;
        if (_cursor.isNull(_cursorIndexOfSettingsJson)) {
          _tmpSettingsJson = null;
        } else {
          _tmpSettingsJson = _cursor.getString(_cursorIndexOfSettingsJson);
        }
        _result = new SettingsWrapper(_tmpId,_tmpSettingsJson);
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
