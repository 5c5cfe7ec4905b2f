/*
 * Implements ApplicationDao on a Room database by mapping ApplicationModel objects to and from the
 * nineteen columns of the ApplicationModel table. The constructor builds two reusable pieces once:
 * an insertion adapter whose INSERT OR REPLACE statement is filled by bind, and a shared DELETE
 * statement. Both writes run inside a transaction that is committed only if every step returns
 * normally. The three queries each acquire a pooled RoomSQLiteQuery, walk a Cursor, and then close
 * the cursor and release the query in a finally block. Boolean fields are stored as 1, 0 or NULL
 * and read back with null kept distinct from false.
 */
package com.dorbeno.silverline.activity.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dorbeno.silverline.activity.database.model.ApplicationModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ApplicationDao_Impl implements ApplicationDao {
  /**
   * Database that owns the connection; every statement and transaction in this class runs against
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Built once per DAO; holds the compiled insert and calls bind for each entity, so the
   * placeholder order in createQuery must match bind indexes 1 to 19.
   */
  private final EntityInsertionAdapter __insertionAdapterOfApplicationModel;

  /**
   * Shared statement for clearing the table; acquire hands out a compiled statement that must be
   * given back with release after use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAppsTable;

  public ApplicationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfApplicationModel = new EntityInsertionAdapter<ApplicationModel>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a row that clashes with an existing primary key or unique value
        // replaces the old row instead of failing. The column order here defines placeholders 1 to
        // 19 used in bind.
        return "INSERT OR REPLACE INTO `ApplicationModel`(`Id`,`IMEI`,`DeviceId`,`ApplicationId`,`PackageName`,`ApplicationURL`,`VersionCodeApplied`,`VersionNameApplied`,`VersionCodeOnDevice`,`VersionNameOnDevice`,`GroupId`,`LockTask`,`Installed`,`Deleted`,`SmartUpdateFlag`,`CreatedAt`,`UpdatedAt`,`CreatedBy`,`UpdatedBy`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ApplicationModel value) {
        // Each field is bound by its 1-based placeholder index, and a null field becomes SQL NULL.
        // This guard is needed because binding a null string or unboxing a null number would
        // throw.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getIMEI() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIMEI());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDeviceId());
        }
        if (value.getApplicationId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getApplicationId());
        }
        if (value.getPackageName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPackageName());
        }
        if (value.getApplicationURL() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getApplicationURL());
        }
        if (value.getVersionCodeApplied() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVersionCodeApplied());
        }
        if (value.getVersionNameApplied() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getVersionNameApplied());
        }
        if (value.getVersionCodeOnDevice() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVersionCodeOnDevice());
        }
        if (value.getVersionNameOnDevice() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVersionNameOnDevice());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getGroupId());
        }
        // SQLite has no boolean type, so booleans are stored as integers: true becomes 1, false
        // becomes 0 and null stays NULL. This keeps three states rather than two, and the next
        // three flags follow the same pattern.
        final Integer _tmp;
        _tmp = value.getLockTask() == null ? null : (value.getLockTask() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp);
        }
        final Integer _tmp_1;
        _tmp_1 = value.getInstalled() == null ? null : (value.getInstalled() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_1);
        }
        final Integer _tmp_2;
        _tmp_2 = value.getDeleted() == null ? null : (value.getDeleted() ? 1 : 0);
        if (_tmp_2 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_2);
        }
        final Integer _tmp_3;
        _tmp_3 = value.getSmartUpdateFlag() == null ? null : (value.getSmartUpdateFlag() ? 1 : 0);
        if (_tmp_3 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_3);
        }
        // Timestamps and creator fields are stored as plain text exactly as the model holds them,
        // with no parsing or formatting here.
        if (value.getCreatedAt() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCreatedAt());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUpdatedAt());
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCreatedBy());
        }
        if (value.getUpdatedBy() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getUpdatedBy());
        }
      }
    };
    // The DELETE has no WHERE clause, so executing it removes every row of the table.
    this.__preparedStmtOfDeleteAppsTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ApplicationModel";
        return _query;
      }
    };
  }

  @Override
  public void insertApplicationList(List<ApplicationModel> dataList) {
    // All rows are written in one transaction: either every item in dataList is stored or, if any
    // insert throws, none are. An empty list commits with no change.
    __db.beginTransaction();
    try {
      // The adapter binds and executes the insert once per element, reusing the same compiled
      // statement.
      __insertionAdapterOfApplicationModel.insert(dataList);
      // Only marks success; the commit happens in endTransaction, which would roll back if this
      // line were skipped.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and failure alike; if setTransactionSuccessful was not reached, the
      // transaction is rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAppsTable() {
    // The statement is acquired before the transaction starts and released only after it ends, so
    // it is not handed out again while still in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAppsTable.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of deleted rows, which is discarded here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release sits in the finally after endTransaction so the shared statement goes back even
      // when the delete throws.
      __preparedStmtOfDeleteAppsTable.release(_stmt);
    }
  }

  @Override
  public List<ApplicationModel> getAllApplication() {
    // Reads every row with no ORDER BY, so the list order is whatever SQLite returns.
    final String _sql = "select * from ApplicationModel";
    // The query takes zero bound arguments; the object comes from a pool and must be released
    // after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if any of these columns is missing.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("Id");
      final int _cursorIndexOfIMEI = _cursor.getColumnIndexOrThrow("IMEI");
      final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("DeviceId");
      final int _cursorIndexOfApplicationId = _cursor.getColumnIndexOrThrow("ApplicationId");
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("PackageName");
      final int _cursorIndexOfApplicationURL = _cursor.getColumnIndexOrThrow("ApplicationURL");
      final int _cursorIndexOfVersionCodeApplied = _cursor.getColumnIndexOrThrow("VersionCodeApplied");
      final int _cursorIndexOfVersionNameApplied = _cursor.getColumnIndexOrThrow("VersionNameApplied");
      final int _cursorIndexOfVersionCodeOnDevice = _cursor.getColumnIndexOrThrow("VersionCodeOnDevice");
      final int _cursorIndexOfVersionNameOnDevice = _cursor.getColumnIndexOrThrow("VersionNameOnDevice");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("GroupId");
      final int _cursorIndexOfLockTask = _cursor.getColumnIndexOrThrow("LockTask");
      final int _cursorIndexOfInstalled = _cursor.getColumnIndexOrThrow("Installed");
      final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("Deleted");
      final int _cursorIndexOfSmartUpdateFlag = _cursor.getColumnIndexOrThrow("SmartUpdateFlag");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("CreatedAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("UpdatedAt");
      final int _cursorIndexOfCreatedBy = _cursor.getColumnIndexOrThrow("CreatedBy");
      final int _cursorIndexOfUpdatedBy = _cursor.getColumnIndexOrThrow("UpdatedBy");
      // Presized to the row count; an empty table gives an empty list, never null.
      final List<ApplicationModel> _result = new ArrayList<ApplicationModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ApplicationModel _item;
        _item = new ApplicationModel();
        final Integer _tmpId;
        // Id is checked with isNull first because getInt returns 0 for NULL, which would make a
        // missing id look like id 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpIMEI;
        // getString returns null for a NULL column, so text fields pass null through without a
        // check.
        _tmpIMEI = _cursor.getString(_cursorIndexOfIMEI);
        _item.setIMEI(_tmpIMEI);
        final String _tmpDeviceId;
        _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        _item.setDeviceId(_tmpDeviceId);
        final String _tmpApplicationId;
        _tmpApplicationId = _cursor.getString(_cursorIndexOfApplicationId);
        _item.setApplicationId(_tmpApplicationId);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.setPackageName(_tmpPackageName);
        final String _tmpApplicationURL;
        _tmpApplicationURL = _cursor.getString(_cursorIndexOfApplicationURL);
        _item.setApplicationURL(_tmpApplicationURL);
        final String _tmpVersionCodeApplied;
        _tmpVersionCodeApplied = _cursor.getString(_cursorIndexOfVersionCodeApplied);
        _item.setVersionCodeApplied(_tmpVersionCodeApplied);
        final String _tmpVersionNameApplied;
        _tmpVersionNameApplied = _cursor.getString(_cursorIndexOfVersionNameApplied);
        _item.setVersionNameApplied(_tmpVersionNameApplied);
        final String _tmpVersionCodeOnDevice;
        _tmpVersionCodeOnDevice = _cursor.getString(_cursorIndexOfVersionCodeOnDevice);
        _item.setVersionCodeOnDevice(_tmpVersionCodeOnDevice);
        final String _tmpVersionNameOnDevice;
        _tmpVersionNameOnDevice = _cursor.getString(_cursorIndexOfVersionNameOnDevice);
        _item.setVersionNameOnDevice(_tmpVersionNameOnDevice);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        final Boolean _tmpLockTask;
        final Integer _tmp;
        // This reverses the bind mapping: NULL gives null, 0 gives false, and any other integer
        // gives true, so a stored 2 reads as true.
        if (_cursor.isNull(_cursorIndexOfLockTask)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfLockTask);
        }
        _tmpLockTask = _tmp == null ? null : _tmp != 0;
        _item.setLockTask(_tmpLockTask);
        final Boolean _tmpInstalled;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfInstalled)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfInstalled);
        }
        _tmpInstalled = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setInstalled(_tmpInstalled);
        final Boolean _tmpDeleted;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfDeleted);
        }
        _tmpDeleted = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setDeleted(_tmpDeleted);
        final Boolean _tmpSmartUpdateFlag;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfSmartUpdateFlag)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfSmartUpdateFlag);
        }
        _tmpSmartUpdateFlag = _tmp_3 == null ? null : _tmp_3 != 0;
        _item.setSmartUpdateFlag(_tmpSmartUpdateFlag);
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final String _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        _item.setUpdatedAt(_tmpUpdatedAt);
        final String _tmpCreatedBy;
        _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
        _item.setCreatedBy(_tmpCreatedBy);
        final String _tmpUpdatedBy;
        _tmpUpdatedBy = _cursor.getString(_cursorIndexOfUpdatedBy);
        _item.setUpdatedBy(_tmpUpdatedBy);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, and both steps run even when
      // reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getApplicationId(String packageName) {
    // SQLite matches column names case-insensitively, so applicationId selects the ApplicationId
    // column.
    final String _sql = "select applicationId from ApplicationModel WHERE PackageName=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null packageName binds NULL, and PackageName=NULL is never true in SQL, so the method then
    // returns null.
    if (packageName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, packageName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // Only the first matching row is read, and no match gives null. If several rows match, the
      // one returned is not fixed, because the query has no ORDER BY.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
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
  public List<String> getLockTaskApps() {
    // LockTask=1 matches only rows whose flag was stored as true; rows holding 0 or NULL are left
    // out.
    final String _sql = "select packageName from ApplicationModel WHERE LockTask=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each element is the package name from column 0; when no row matches, the result is an
      // empty list.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
