/*
 * Stores each app's queue count and safe-screen flag in the QueueCountModel table on top of Room.
 * insertQueueCount writes whole rows and replaces any row with the same package.
 * updateAppQueueCount changes only the count of a row that already exists. The read methods run a
 * query, copy the cursor into models or strings, and always close the cursor and release the
 * statement.
 */
package com.dorbeno.silverline.activity.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dorbeno.silverline.activity.database.model.QueueCountModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of QueueCountDao over the QueueCountModel table, one row per package name.
 */
public final class QueueCountDao_Impl implements QueueCountDao {
  private final RoomDatabase __db;

  /**
   * Binds a model's three fields to the insert statement in column order.
   */
  private final EntityInsertionAdapter<QueueCountModel> __insertionAdapterOfQueueCountModel;

  /**
   * One reusable update statement; each caller acquires it and must release it when done.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAppQueueCount;

  public QueueCountDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQueueCountModel = new EntityInsertionAdapter<QueueCountModel>(__db) {
      @Override
      public String createQuery() {
        // A package already stored is replaced, so each package keeps only its latest count.
        return "INSERT OR REPLACE INTO `QueueCountModel`(`packageName`,`queueCount`,`safeScreenFlag`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QueueCountModel value) {
        if (value.packageName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.packageName);
        }
        stmt.bindLong(2, value.queueCount);
        // The flag is stored as 1 or 0, and __readQueueCountModel turns any nonzero value back
        // into true.
        stmt.bindLong(3, value.safeScreenFlag ? 1 : 0);
      }
    };
    this.__preparedStmtOfUpdateAppQueueCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE QueueCountModel SET queueCount=? WHERE packageName=?";
      }
    };
  }

  @Override
  public void insertQueueCount(QueueCountModel queueCountModel) {
    // The insert commits only if setTransactionSuccessful is reached; an exception skips it, and
    // endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfQueueCountModel.insert(queueCountModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAppQueueCount(String packageName, int count) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAppQueueCount.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, count);
      // A null package binds SQL NULL, and packageName=NULL is never true in SQL, so nothing is
      // updated.
      if (packageName == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, packageName);
      }
      // A package with no row matches nothing, so the call changes zero rows and inserts nothing.
      // For example, the row (pkg, 3, true) updated with 5 becomes (pkg, 5, true) and keeps its
      // flag.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends so that the next call can reuse the statement.
      __preparedStmtOfUpdateAppQueueCount.release(_stmt);
    }
  }

  @Override
  public List<QueueCountModel> getAllQueueCount() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from QueueCountModel", 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Sized from the cursor's row count; an empty table gives an empty list, not null.
      final List<QueueCountModel> _result = new ArrayList<QueueCountModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readQueueCountModel(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getAllPackages() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select packageName from QueueCountModel", 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(_cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public QueueCountModel getAppQueueCount(String packageName) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from QueueCountModel WHERE packageName=?", 1);
    if (packageName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, packageName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // No stored row for the package gives null.
      return _cursor.moveToFirst() ? __readQueueCountModel(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static QueueCountModel __readQueueCountModel(Cursor _cursor) {
    final QueueCountModel _item = new QueueCountModel();
    // Columns are found by name, so a renamed column throws rather than reading the wrong value.
    _item.packageName = _cursor.getString(_cursor.getColumnIndexOrThrow("packageName"));
    _item.queueCount = _cursor.getInt(_cursor.getColumnIndexOrThrow("queueCount"));
    _item.safeScreenFlag = _cursor.getInt(_cursor.getColumnIndexOrThrow("safeScreenFlag")) != 0;
    return _item;
  }
}
