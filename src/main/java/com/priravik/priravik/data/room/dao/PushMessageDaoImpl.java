/*
 * Stores push messages in `push_messages` and per-type display counters in `push_message_details`,
 * both in one Room database. The constructor builds one insert adapter per table plus shared
 * delete statements. Batch inserts and the list deletes each run in a single transaction, so a
 * whole batch either commits or rolls back together. The details table is written by insertDetails
 * and read by findDetailsByType, keyed on the `type` column. All calls block on the calling
 * thread.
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

public final class PushMessageDaoImpl implements PushMessageDao2 {
  private final RoomDatabase __db;

  /**
   * Each adapter is bound to its own table. Both use OR REPLACE, so inserting a key that already
   * exists overwrites the stored row.
   */
  private final EntityInsertionAdapter<PushMessageWrapper> __insertionAdapterOfPushMessageWrapper;

  private final EntityInsertionAdapter<PushMessageDetailsWrapper> __insertionAdapterOfPushMessageDetailsWrapper;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMessages;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDetails;

  public PushMessageDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPushMessageWrapper = new EntityInsertionAdapter<PushMessageWrapper>(__db) {
      @Override
      public String createQuery() {
        // The four parameter positions must stay in step with the column list, and with the bind
        // order in the method below.
        return "INSERT OR REPLACE INTO `push_messages` (`uuid`,`message_id`,`delivery_timestamp`,`push_message_json`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PushMessageWrapper entity) {
        if (entity.getUuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUuid());
        }
        if (entity.getMessageId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getMessageId());
        }
        if (entity.getDeliveryTimestamp() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getDeliveryTimestamp());
        }
        if (entity.getPushMessageJson() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getPushMessageJson());
        }
      }
    };
    // Writing a details row with an existing type replaces its show_count rather than adding to
    // it. Any increment has to be computed by the caller from findDetailsByType.
    this.__insertionAdapterOfPushMessageDetailsWrapper = new EntityInsertionAdapter<PushMessageDetailsWrapper>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `push_message_details` (`type`,`show_count`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PushMessageDetailsWrapper entity) {
        if (entity.getType() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getType());
        }
        // show_count is bound as a plain integer with no null branch, because the getter returns a
        // primitive.
        statement.bindLong(2, entity.getShowCount());
      }
    };
    this.__preparedStmtOfDeleteAllMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM push_messages";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllDetails = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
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
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per message, in input order. The insert runs once per element inside
      // the single transaction, so a failure part-way rolls back the whole batch.
      final List<Long> _result = __insertionAdapterOfPushMessageWrapper.insertAndReturnIdsList(messages);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertDetails(final PushMessageDetailsWrapper detailsWrapper) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfPushMessageDetailsWrapper.insertAndReturnId(detailsWrapper);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByUuids(final List<String> uuids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM push_messages WHERE uuid IN (");
    // The placeholder count equals the list length. Two uuids give `IN (?,?)`, bound at indexes 1
    // and 2 by the loop below.
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, uuids.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The SQL text changes with the list size, so it is compiled per call instead of using a
    // shared statement.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : uuids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      // Returns how many rows matched any of the given uuids. Elements that match nothing, or are
      // null, simply do not add to the count.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByMessageIds(final List<String> messageIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM push_messages WHERE message_id IN (");
    // Several rows can share one message_id, so a single id here can delete more than one message.
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, messageIds.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : messageIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM push_messages";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always returns one row; the else branch is only a fallback that yields 0.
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
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Only the push_messages table is cleared here; push_message_details rows are untouched.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMessages.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllMessages.release(_stmt);
    }
  }

  @Override
  public PushMessageDetailsWrapper findDetailsByType(final String type) {
    final String _sql = "SELECT * FROM push_message_details WHERE type =? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null type binds NULL, which matches no row, so the method returns null.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfShowCount = CursorUtil.getColumnIndexOrThrow(_cursor, "show_count");
      final PushMessageDetailsWrapper _result;
      // When no row exists for the type, the method returns null instead of a wrapper with a zero
      // count.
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
    // Rows are grouped by message_id and ordered by delivery_timestamp within each group. Both
    // keys sort ascending, and NULLs sort first in SQLite.
    final String _sql = "SELECT * FROM push_messages ORDER BY message_id, delivery_timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfDeliveryTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_timestamp");
      final int _cursorIndexOfPushMessageJson = CursorUtil.getColumnIndexOrThrow(_cursor, "push_message_json");
      // The list is presized from the cursor's row count. An empty table gives an empty list, not
      // null.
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
      _cursor.close();
      _statement.release();
    }
  }
}
