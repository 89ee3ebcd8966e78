/*
 * Stores notification records in the `notifications` table of a Room database and reads them back
 * as NotificationWrapper objects. The constructor builds one reusable insert adapter and three
 * shared delete statements. Each write binds its arguments and runs inside a transaction that
 * commits only if execution returns normally. Each read binds into a pooled RoomSQLiteQuery, maps
 * cursor columns by name, and closes the cursor and releases the query in `finally`. Nullable
 * strings and timestamps go to and from SQL NULL unchanged, and every call blocks on the calling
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

public final class NotificationDaoImpl implements NotificationDao {
  private final RoomDatabase __db;

  /**
   * Built once and reused for every insert; it holds the INSERT SQL and the mapping from a
   * NotificationWrapper's getters to the five positional parameters.
   */
  private final EntityInsertionAdapter<NotificationWrapper> __insertionAdapterOfNotificationWrapper;

  /**
   * Shared statements are compiled lazily and reused between calls. Each method must pair
   * `acquire()` with `release()` so the next caller can take the same compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUuid;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByMessageId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public NotificationDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationWrapper = new EntityInsertionAdapter<NotificationWrapper>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that collides with an existing unique or primary key overwrites
        // it instead of failing. Re-inserting the same notification therefore updates it in place.
        return "INSERT OR REPLACE INTO `notifications` (`uuid`,`message_id`,`is_shown`,`delivery_timestamp`,`push_message_json`) VALUES (?,?,?,?,?)";
      }

      // Parameter positions 1 to 5 must match the column order in the INSERT text above.
      // Reordering either side alone would store values in the wrong columns.
      @Override
      public void bind(SupportSQLiteStatement statement, NotificationWrapper entity) {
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
        // is_shown is bound as an integer with no null branch, because the getter returns a
        // primitive rather than a nullable object.
        statement.bindLong(3, entity.isShown());
        if (entity.getDeliveryTimestamp() == null) {
          statement.bindNull(4);
        } else {
          // The timestamp is a boxed Long. Checking for null first keeps a missing timestamp as
          // SQL NULL instead of failing on unboxing.
          statement.bindLong(4, entity.getDeliveryTimestamp());
        }
        if (entity.getPushMessageJson() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPushMessageJson());
        }
      }
    };
    this.__preparedStmtOfDeleteByUuid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM notifications WHERE uuid =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByMessageId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM notifications WHERE message_id =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM notifications";
        return _query;
      }
    };
  }

  /**
   * No type converters are needed, because every column maps directly to a String, int or Long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final NotificationWrapper notification) {
    // Room rejects this blocking call when it is made from inside a coroutine-suspending
    // transaction, and reports that misuse before any work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the inserted or replacing row.
      final long _result = __insertionAdapterOfNotificationWrapper.insertAndReturnId(notification);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // If setTransactionSuccessful was not reached because the insert threw, ending the
      // transaction rolls the insert back.
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByUuid(final String uuid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUuid.acquire();
    int _argIndex = 1;
    // A null uuid binds NULL. In SQL, `uuid = NULL` matches no row, so the delete removes nothing
    // and returns 0.
    if (uuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uuid);
    }
    __db.beginTransaction();
    try {
      // The return value is the number of rows deleted: 0 when no row has this uuid, and at most 1
      // if uuid is unique.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, even when execution throws, so the
      // shared statement stays available for later calls.
      __preparedStmtOfDeleteByUuid.release(_stmt);
    }
  }

  @Override
  public int deleteByUuids(final List<String> uuids) {
    __db.assertNotSuspendingTransaction();
    // The placeholder count depends on the list size, so this SQL cannot use a shared statement
    // and is compiled fresh on every call.
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM notifications WHERE uuid IN (");
    // One `?` is written per element. For three uuids the SQL becomes `... WHERE uuid IN (?,?,?)`,
    // and the loop below binds them at indexes 1, 2 and 3.
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, uuids.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Binding follows the list's iteration order, so index n receives the n-th element. A null
    // element binds NULL, which never matches through IN.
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
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByMessageId(final String messageId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMessageId.acquire();
    int _argIndex = 1;
    if (messageId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByMessageId.release(_stmt);
    }
  }

  @Override
  public NotificationWrapper getByUuid(final String uuid) {
    // LIMIT 1 stops the scan at the first match, so at most one wrapper is built.
    final String _sql = "SELECT * FROM notifications WHERE uuid =? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    __db.assertNotSuspendingTransaction();
    // The two trailing arguments ask for no copy of the cursor and no cancellation signal. The
    // query runs directly against the open database.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name so `SELECT *` keeps working whatever the table's column
      // order is. A missing column throws instead of silently reading the wrong one.
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfIsShown = CursorUtil.getColumnIndexOrThrow(_cursor, "is_shown");
      final int _cursorIndexOfDeliveryTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_timestamp");
      final int _cursorIndexOfPushMessageJson = CursorUtil.getColumnIndexOrThrow(_cursor, "push_message_json");
      final NotificationWrapper _result;
      // An empty cursor means no row has this uuid, and the method returns null rather than
      // throwing.
      if (_cursor.moveToFirst()) {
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
        final int _tmpIsShown;
        // is_shown is read without a null check, mirroring the primitive int it was bound from.
        _tmpIsShown = _cursor.getInt(_cursorIndexOfIsShown);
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
        _result = new NotificationWrapper(_tmpUuid,_tmpMessageId,_tmpIsShown,_tmpDeliveryTimestamp,_tmpPushMessageJson);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query both happen in `finally`, so an
      // exception while mapping columns does not leak either resource.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public NotificationWrapper getByMessageId(final String messageId) {
    final String _sql = "SELECT * FROM notifications WHERE message_id =? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null messageId binds NULL, and `message_id = NULL` matches nothing, so the method returns
    // null.
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfIsShown = CursorUtil.getColumnIndexOrThrow(_cursor, "is_shown");
      final int _cursorIndexOfDeliveryTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_timestamp");
      final int _cursorIndexOfPushMessageJson = CursorUtil.getColumnIndexOrThrow(_cursor, "push_message_json");
      final NotificationWrapper _result;
      if (_cursor.moveToFirst()) {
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
        final int _tmpIsShown;
        _tmpIsShown = _cursor.getInt(_cursorIndexOfIsShown);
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
        _result = new NotificationWrapper(_tmpUuid,_tmpMessageId,_tmpIsShown,_tmpDeliveryTimestamp,_tmpPushMessageJson);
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
  public List<NotificationWrapper> getAll() {
    // Newest rows come first. SQLite sorts NULL below every value, so rows without a delivery
    // timestamp appear at the end of this descending order.
    final String _sql = "SELECT * FROM notifications ORDER BY delivery_timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfIsShown = CursorUtil.getColumnIndexOrThrow(_cursor, "is_shown");
      final int _cursorIndexOfDeliveryTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_timestamp");
      final int _cursorIndexOfPushMessageJson = CursorUtil.getColumnIndexOrThrow(_cursor, "push_message_json");
      // The list is sized from the row count up front, so adding every row never needs to grow it.
      final List<NotificationWrapper> _result = new ArrayList<NotificationWrapper>(_cursor.getCount());
      // moveToNext starts before the first row, so every row is visited once. An empty table
      // yields an empty list, never null.
      while (_cursor.moveToNext()) {
        final NotificationWrapper _item;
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
        final int _tmpIsShown;
        _tmpIsShown = _cursor.getInt(_cursorIndexOfIsShown);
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
        _item = new NotificationWrapper(_tmpUuid,_tmpMessageId,_tmpIsShown,_tmpDeliveryTimestamp,_tmpPushMessageJson);
        _result.add(_item);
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
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows removed, which is 0 on an already empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int countByMessageId(final String messageId) {
    // COUNT(*) always yields exactly one row. A null messageId matches nothing and gives 0.
    final String _sql = "SELECT COUNT(*) FROM notifications WHERE message_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The else branch is a fallback that returns 0 if the cursor unexpectedly has no row.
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
