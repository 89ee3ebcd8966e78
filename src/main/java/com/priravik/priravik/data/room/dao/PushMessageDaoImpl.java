package com.priravik.priravik.data.room.dao;

import android.database.Cursor;

import androidx.room.b0;
import androidx.room.n0;
import androidx.room.q0;
import androidx.room.t0;
import androidx.room.w0.b_2;
import androidx.room.w0.c_2;

import b.j.a.f_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Works on two tables: `push_messages`, and `push_message_details`, which is looked up by type.
 */
public final class PushMessageDaoImpl implements PushMessageDao2 {
  private final n0 __db;

  private final b0<PushMessageWrapper> __insertionAdapterOfPushMessageWrapper;

  private final b0<PushMessageDetailsWrapper> __insertionAdapterOfPushMessageDetailsWrapper;

  private final t0 __preparedStmtOfDeleteAllMessages;

  private final t0 __preparedStmtOfDeleteAllDetails;

  public PushMessageDaoImpl(final n0 __db) {
    this.__db = __db;
    this.__insertionAdapterOfPushMessageWrapper = new b0<PushMessageWrapper>(__db) {
      @Override
      public String d() {
        // INSERT OR REPLACE means a message that clashes with a stored key replaces the whole row,
        // including its JSON.
        return "INSERT OR REPLACE INTO `push_messages` (`uuid`,`message_id`,`delivery_timestamp`,`push_message_json`) VALUES (?,?,?,?)";
      }

      @Override
      public void g(f_2 statement, PushMessageWrapper entity) {
        if (entity.getUuid() == null) {
          statement.f0(1);
        } else {
          statement.o(1, entity.getUuid());
        }
        if (entity.getMessageId() == null) {
          statement.f0(2);
        } else {
          statement.o(2, entity.getMessageId());
        }
        if (entity.getDeliveryTimestamp() == null) {
          statement.f0(3);
        } else {
          statement.J(3, entity.getDeliveryTimestamp());
        }
        if (entity.getPushMessageJson() == null) {
          statement.f0(4);
        } else {
          statement.o(4, entity.getPushMessageJson());
        }
      }
    };
    this.__insertionAdapterOfPushMessageDetailsWrapper = new b0<PushMessageDetailsWrapper>(__db) {
      @Override
      public String d() {
        // show_count is stored exactly as given, and nothing here adds to the stored value. To
        // increment it, read the current row through findDetailsByType first.
        return "INSERT OR REPLACE INTO `push_message_details` (`type`,`show_count`) VALUES (?,?)";
      }

      @Override
      public void g(f_2 statement, PushMessageDetailsWrapper entity) {
        if (entity.getType() == null) {
          statement.f0(1);
        } else {
          statement.o(1, entity.getType());
        }
        // show_count is a primitive, so it is always bound and never written as NULL.
        statement.J(2, entity.getShowCount());
      }
    };
    this.__preparedStmtOfDeleteAllMessages = new t0(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM push_messages";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllDetails = new t0(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM push_message_details";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Long> insertAll(final List<PushMessageWrapper> messages) {
    __db.b();
    __db.c();
    try {
      final List<Long> _result = __insertionAdapterOfPushMessageWrapper.j(messages);
      __db.z();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public long insertDetails(final PushMessageDetailsWrapper detailsWrapper) {
    __db.b();
    __db.c();
    try {
      final long _result = __insertionAdapterOfPushMessageDetailsWrapper.i(detailsWrapper);
      __db.z();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public int deleteByUuids(final List<String> uuids) {
    __db.b();
    final StringBuilder _stringBuilder = androidx.room.w0.f_2.b();
    _stringBuilder.append("DELETE FROM push_messages WHERE message_id IN (");
    // The size passed here must match the loop below, which binds positions 1 through uuids.size()
    // in list order.
    androidx.room.w0.f_2.a(_stringBuilder, uuids.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final f_2 _stmt = __db.d(_sql);
    int _argIndex = 1;
    for (String _item : uuids) {
      // Null items are bound as NULL and never match inside an IN list.
      if (_item == null) {
        _stmt.f0(_argIndex);
      } else {
        _stmt.o(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.c();
    try {
      final int _result = _stmt.s();
      __db.z();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public int deleteByMessageIds(final List<String> messageIds) {
    __db.b();
    final StringBuilder _stringBuilder = androidx.room.w0.f_2.b();
    _stringBuilder.append("DELETE FROM push_messages WHERE uuid IN (");
    androidx.room.w0.f_2.a(_stringBuilder, messageIds.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final f_2 _stmt = __db.d(_sql);
    int _argIndex = 1;
    for (String _item : messageIds) {
      if (_item == null) {
        _stmt.f0(_argIndex);
      } else {
        _stmt.o(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.c();
    try {
      final int _result = _stmt.s();
      __db.z();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public int count() {
    __db.b();
    final f_2 _stmt = __preparedStmtOfDeleteAllMessages.a();
    __db.c();
    try {
      final int _result = _stmt.s();
      __db.z();
      return _result;
    } finally {
      __db.g();
      __preparedStmtOfDeleteAllMessages.f(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    __db.b();
    final f_2 _stmt = __preparedStmtOfDeleteAllDetails.a();
    __db.c();
    try {
      final int _result = _stmt.s();
      __db.z();
      return _result;
    } finally {
      __db.g();
      __preparedStmtOfDeleteAllDetails.f(_stmt);
    }
  }

  @Override
  public PushMessageDetailsWrapper findDetailsByType(final String type) {
    // There is LIMIT 1 without ORDER BY, so duplicates give an arbitrary row. A null type always
    // yields null because NULL never equals anything.
    final String _sql = "SELECT * FROM push_message_details WHERE type =? LIMIT 1";
    final q0 _statement = q0.c(_sql, 1);
    int _argIndex = 1;
    if (type == null) {
      _statement.f0(_argIndex);
    } else {
      _statement.o(_argIndex, type);
    }
    __db.b();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = b_2.e(_cursor, "type");
      final int _cursorIndexOfShowCount = b_2.e(_cursor, "show_count");
      final PushMessageDetailsWrapper _result;
      if (_cursor.moveToFirst()) {
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final int _tmpShowCount;
        _tmpShowCount = _cursor.getInt(_cursorIndexOfShowCount);
        _result = new PushMessageDetailsWrapper(_tmpType,_tmpShowCount);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PushMessageWrapper> getAll() {
    // ASC applies only to delivery_timestamp, but message_id also sorts ascending by default. Rows
    // therefore come grouped by message_id, each group oldest first. SQLite sorts NULL lowest, so
    // rows missing either value come first within that ordering.
    final String _sql = "SELECT * FROM push_messages ORDER BY message_id, delivery_timestamp ASC";
    final q0 _statement = q0.c(_sql, 0);
    __db.b();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = b_2.e(_cursor, "uuid");
      final int _cursorIndexOfMessageId = b_2.e(_cursor, "message_id");
      final int _cursorIndexOfDeliveryTimestamp = b_2.e(_cursor, "delivery_timestamp");
      final int _cursorIndexOfPushMessageJson = b_2.e(_cursor, "push_message_json");
      // The list is sized from the row count. An empty table gives an empty list, never null.
      final List<PushMessageWrapper> _result = new ArrayList<PushMessageWrapper>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PushMessageWrapper _item;
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final String _tmpMessageId;
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _tmpMessageId = null;
        } else {
          _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        final Long _tmpDeliveryTimestamp;
        if (_cursor.isNull(_cursorIndexOfDeliveryTimestamp)) {
          _tmpDeliveryTimestamp = null;
        } else {
          _tmpDeliveryTimestamp = _cursor.getLong(_cursorIndexOfDeliveryTimestamp);
        }
        final String _tmpPushMessageJson;
        if (_cursor.isNull(_cursorIndexOfPushMessageJson)) {
          _tmpPushMessageJson = null;
        } else {
          _tmpPushMessageJson = _cursor.getString(_cursorIndexOfPushMessageJson);
        }
        _item = new PushMessageWrapper(_tmpUuid,_tmpMessageId,_tmpDeliveryTimestamp,_tmpPushMessageJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping a row throws, so the cursor is always closed.
      _cursor.close();
      _statement.release();
    }
  }
}
