package com.priravik.priravik.data.room.dao;

import android.database.Cursor;

import androidx.room.b0;
import androidx.room.n0;
import androidx.room.q0;
import androidx.room.t0;
import androidx.room.w0.b_2;
import androidx.room.w0.c_2;

import b.j.a.f_2;

import java.util.Collections;
import java.util.List;

/**
 * Stores settings as JSON text in `settings`. get() reads only the first row it finds.
 */
public final class SettingsDaoImpl implements SettingsHolder {
  private final n0 __db;

  private final b0<SettingsWrapper> __insertionAdapterOfSettingsWrapper;

  private final t0 __preparedStmtOfDeleteAll;

  public SettingsDaoImpl(final n0 __db) {
    this.__db = __db;
    this.__insertionAdapterOfSettingsWrapper = new b0<SettingsWrapper>(__db) {
      @Override
      public String d() {
        // Saving with an id that is already stored replaces that row, so repeated saves under one
        // id leave a single row.
        return "INSERT OR REPLACE INTO `settings` (`id`,`settings_json`) VALUES (?,?)";
      }

      @Override
      public void g(f_2 statement, SettingsWrapper entity) {
        statement.J(1, entity.getId());
        if (entity.getSettingsJson() == null) {
          statement.f0(2);
        } else {
          statement.o(2, entity.getSettingsJson());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new t0(__db) {
      @Override
      public String d() {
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
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfSettingsWrapper.h(settingsEntity);
      __db.z();
    } finally {
      __db.g();
    }
  }

  @Override
  public void clear() {
    __db.b();
    final f_2 _stmt = __preparedStmtOfDeleteAll.a();
    __db.c();
    try {
      _stmt.s();
      __db.z();
    } finally {
      __db.g();
      __preparedStmtOfDeleteAll.f(_stmt);
    }
  }

  @Override
  public SettingsWrapper get() {
    // There is no WHERE, ORDER BY or LIMIT. If rows exist under several ids, which one moveToFirst
    // lands on is not defined.
    final String _sql = "SELECT * FROM settings";
    final q0 _statement = q0.c(_sql, 0);
    __db.b();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = b_2.e(_cursor, "id");
      final int _cursorIndexOfSettingsJson = b_2.e(_cursor, "settings_json");
      final SettingsWrapper _result;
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
        // Returns null when the table is empty, for example right after clear().
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
