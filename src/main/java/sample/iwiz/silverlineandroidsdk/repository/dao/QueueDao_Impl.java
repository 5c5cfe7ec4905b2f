/*
 * Persists queued request records in the QueueModel table and reads them back in three views:
 * every row, rows with status 0, and rows with status -1, the last two sorted by queuePriority.
 * Whole-row writes go through an insert adapter and an update adapter built once in the
 * constructor. Status changes go through two reusable prepared statements that touch only a few
 * columns. Every write runs in its own transaction that commits only after the statement succeeds.
 * The three read methods share the same cursor-to-QueueModel mapping and differ only in their
 * WHERE and ORDER BY clauses.
 */
package sample.iwiz.silverlineandroidsdk.repository.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import sample.iwiz.silverlineandroidsdk.repository.model.QueueModel;

@SuppressWarnings("unchecked")
public final class QueueDao_Impl implements QueueDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfQueueModel;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfQueueModel;

  /**
   * Compiled once and handed out by acquire(). Each caller must release it afterwards so the next
   * call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateQueueStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFailedQueueStatus;

  public QueueDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Because of INSERT OR REPLACE, inserting a record that conflicts with a stored row replaces
    // the whole row. Its status and retryCount become the inserted values rather than keeping the
    // stored ones.
    this.__insertionAdapterOfQueueModel = new EntityInsertionAdapter<QueueModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `QueueModel`(`ID`,`txType`,`reqType`,`payload`,`encrypted`,`url`,`status`,`queuePriority`,`message`,`timeOut`,`retryCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QueueModel value) {
        if (value.getID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getID());
        }
        if (value.getTxType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTxType());
        }
        // Int fields are widened to long for binding. The bind order here must stay in step with
        // the column list in createQuery.
        stmt.bindLong(3, value.getReqType());
        if (value.getPayload() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPayload());
        }
        final int _tmp;
        // SQLite has no boolean type, so encrypted is stored as 1 for true and 0 for false. The
        // read methods turn it back with a nonzero test.
        _tmp = value.getEncrypted() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUrl());
        }
        stmt.bindLong(7, value.getStatus());
        stmt.bindLong(8, value.getQueuePriority());
        if (value.getMessage() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMessage());
        }
        stmt.bindLong(10, value.getTimeOut());
        stmt.bindLong(11, value.getRetryCount());
      }
    };
    // Slots 1 to 11 rewrite every column, including ID, and slot 12 repeats the ID for the WHERE
    // clause. UPDATE OR ABORT makes a constraint violation throw, which skips
    // setTransactionSuccessful in updateQueue and rolls the change back.
    this.__updateAdapterOfQueueModel = new EntityDeletionOrUpdateAdapter<QueueModel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `QueueModel` SET `ID` = ?,`txType` = ?,`reqType` = ?,`payload` = ?,`encrypted` = ?,`url` = ?,`status` = ?,`queuePriority` = ?,`message` = ?,`timeOut` = ?,`retryCount` = ? WHERE `ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QueueModel value) {
        if (value.getID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getID());
        }
        if (value.getTxType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTxType());
        }
        stmt.bindLong(3, value.getReqType());
        if (value.getPayload() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPayload());
        }
        final int _tmp;
        _tmp = value.getEncrypted() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUrl());
        }
        stmt.bindLong(7, value.getStatus());
        stmt.bindLong(8, value.getQueuePriority());
        if (value.getMessage() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMessage());
        }
        stmt.bindLong(10, value.getTimeOut());
        stmt.bindLong(11, value.getRetryCount());
        if (value.getID() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getID());
        }
      }
    };
    // Changes only the status of the row with the given ID, leaving payload, message and
    // retryCount as stored. The lowercase table name still reaches QueueModel because SQLite
    // ignores case in table names.
    this.__preparedStmtOfUpdateQueueStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE queueModel SET status=? WHERE ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFailedQueueStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The retry count is bumped inside SQL from the stored value, not from any model. A row
        // with retryCount 2 becomes 3 after one call and 4 after two, even if the caller holds an
        // older QueueModel.
        final String _query = "UPDATE queueModel SET retryCount = retryCount + 1, status = ?, message = ?  WHERE ID = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertQueue(QueueModel queue) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfQueueModel.insert(queue);
      // setTransactionSuccessful is reached only when insert returns normally. endTransaction then
      // commits; otherwise it rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateQueue(QueueModel queue) {
    __db.beginTransaction();
    try {
      // handle runs the update for this one record. If no row has that ID, nothing changes and no
      // error is raised.
      __updateAdapterOfQueueModel.handle(queue);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateQueueStatus(String id, int status) {
    // The shared statement is acquired before the transaction starts and released only after
    // endTransaction. This way it is returned even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateQueueStatus.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, status);
      // A null id binds NULL, and ID = NULL is never true in SQL. Such a call updates no rows but
      // still commits.
      if (id == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateQueueStatus.release(_stmt);
    }
  }

  @Override
  public void updateFailedQueueStatus(String id, String message, int status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFailedQueueStatus.acquire();
    __db.beginTransaction();
    try {
      // Bind positions follow the SQL, not the parameter list: status goes to slot 1, message to 2
      // and id to 3, even though the method takes id first.
      _stmt.bindLong(1, status);
      if (message == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, message);
      }
      if (id == null) {
        _stmt.bindNull(3);
      } else {
        _stmt.bindString(3, id);
      }
      // executeUpdateDelete returns the number of rows changed, and that number is dropped here.
      // An unknown id therefore goes unnoticed by the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFailedQueueStatus.release(_stmt);
    }
  }

  @Override
  public List<QueueModel> getQueuedData() {
    // Reads the table with no WHERE or ORDER BY, so every row comes back in whatever order SQLite
    // returns it.
    final String _sql = "select * from QueueModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks a column, instead of reading the wrong one.
      final int _cursorIndexOfID = _cursor.getColumnIndexOrThrow("ID");
      final int _cursorIndexOfTxType = _cursor.getColumnIndexOrThrow("txType");
      final int _cursorIndexOfReqType = _cursor.getColumnIndexOrThrow("reqType");
      final int _cursorIndexOfPayload = _cursor.getColumnIndexOrThrow("payload");
      final int _cursorIndexOfEncrypted = _cursor.getColumnIndexOrThrow("encrypted");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfQueuePriority = _cursor.getColumnIndexOrThrow("queuePriority");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfTimeOut = _cursor.getColumnIndexOrThrow("timeOut");
      final int _cursorIndexOfRetryCount = _cursor.getColumnIndexOrThrow("retryCount");
      // The list is sized from the cursor's row count so it does not grow while filling. An empty
      // table gives an empty list, never null.
      final List<QueueModel> _result = new ArrayList<QueueModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QueueModel _item;
        final String _tmpID;
        _tmpID = _cursor.getString(_cursorIndexOfID);
        final String _tmpTxType;
        _tmpTxType = _cursor.getString(_cursorIndexOfTxType);
        final int _tmpReqType;
        _tmpReqType = _cursor.getInt(_cursorIndexOfReqType);
        final String _tmpPayload;
        _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
        final boolean _tmpEncrypted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEncrypted);
        // Any nonzero stored value counts as encrypted, so 1 and 2 both read as true and only 0
        // reads as false.
        _tmpEncrypted = _tmp != 0;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmpQueuePriority;
        _tmpQueuePriority = _cursor.getInt(_cursorIndexOfQueuePriority);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        final long _tmpTimeOut;
        // timeOut is read with getLong to match its long field, so values outside the int range
        // come back intact.
        _tmpTimeOut = _cursor.getLong(_cursorIndexOfTimeOut);
        final int _tmpRetryCount;
        _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
        _item = new QueueModel(_tmpID,_tmpTxType,_tmpReqType,_tmpPayload,_tmpEncrypted,_tmpUrl,_tmpStatus,_tmpQueuePriority,_tmpMessage,_tmpTimeOut,_tmpRetryCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally keeps both from leaking when
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<QueueModel> getPendingQueue() {
    // Only rows whose status equals 0 are returned, sorted by queuePriority ascending, so the
    // smallest priority number comes first. Rows with equal priority have no guaranteed order
    // between them.
    final String _sql = "select * from QueueModel WHERE status == 0 ORDER BY queuePriority";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfID = _cursor.getColumnIndexOrThrow("ID");
      final int _cursorIndexOfTxType = _cursor.getColumnIndexOrThrow("txType");
      final int _cursorIndexOfReqType = _cursor.getColumnIndexOrThrow("reqType");
      final int _cursorIndexOfPayload = _cursor.getColumnIndexOrThrow("payload");
      final int _cursorIndexOfEncrypted = _cursor.getColumnIndexOrThrow("encrypted");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfQueuePriority = _cursor.getColumnIndexOrThrow("queuePriority");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfTimeOut = _cursor.getColumnIndexOrThrow("timeOut");
      final int _cursorIndexOfRetryCount = _cursor.getColumnIndexOrThrow("retryCount");
      final List<QueueModel> _result = new ArrayList<QueueModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QueueModel _item;
        final String _tmpID;
        _tmpID = _cursor.getString(_cursorIndexOfID);
        final String _tmpTxType;
        _tmpTxType = _cursor.getString(_cursorIndexOfTxType);
        final int _tmpReqType;
        _tmpReqType = _cursor.getInt(_cursorIndexOfReqType);
        final String _tmpPayload;
        _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
        final boolean _tmpEncrypted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEncrypted);
        _tmpEncrypted = _tmp != 0;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmpQueuePriority;
        _tmpQueuePriority = _cursor.getInt(_cursorIndexOfQueuePriority);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        final long _tmpTimeOut;
        _tmpTimeOut = _cursor.getLong(_cursorIndexOfTimeOut);
        final int _tmpRetryCount;
        _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
        _item = new QueueModel(_tmpID,_tmpTxType,_tmpReqType,_tmpPayload,_tmpEncrypted,_tmpUrl,_tmpStatus,_tmpQueuePriority,_tmpMessage,_tmpTimeOut,_tmpRetryCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<QueueModel> getFailedQueue() {
    // Same mapping as getPendingQueue, but it selects rows whose status is -1. Any of the write
    // methods can store that value through a model or a status argument.
    final String _sql = "select * from QueueModel WHERE status == -1 ORDER BY queuePriority";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfID = _cursor.getColumnIndexOrThrow("ID");
      final int _cursorIndexOfTxType = _cursor.getColumnIndexOrThrow("txType");
      final int _cursorIndexOfReqType = _cursor.getColumnIndexOrThrow("reqType");
      final int _cursorIndexOfPayload = _cursor.getColumnIndexOrThrow("payload");
      final int _cursorIndexOfEncrypted = _cursor.getColumnIndexOrThrow("encrypted");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfQueuePriority = _cursor.getColumnIndexOrThrow("queuePriority");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfTimeOut = _cursor.getColumnIndexOrThrow("timeOut");
      final int _cursorIndexOfRetryCount = _cursor.getColumnIndexOrThrow("retryCount");
      final List<QueueModel> _result = new ArrayList<QueueModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QueueModel _item;
        final String _tmpID;
        _tmpID = _cursor.getString(_cursorIndexOfID);
        final String _tmpTxType;
        _tmpTxType = _cursor.getString(_cursorIndexOfTxType);
        final int _tmpReqType;
        _tmpReqType = _cursor.getInt(_cursorIndexOfReqType);
        final String _tmpPayload;
        _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
        final boolean _tmpEncrypted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEncrypted);
        _tmpEncrypted = _tmp != 0;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmpQueuePriority;
        _tmpQueuePriority = _cursor.getInt(_cursorIndexOfQueuePriority);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        final long _tmpTimeOut;
        _tmpTimeOut = _cursor.getLong(_cursorIndexOfTimeOut);
        final int _tmpRetryCount;
        _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
        _item = new QueueModel(_tmpID,_tmpTxType,_tmpReqType,_tmpPayload,_tmpEncrypted,_tmpUrl,_tmpStatus,_tmpQueuePriority,_tmpMessage,_tmpTimeOut,_tmpRetryCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
