/*
 * Implements ConfigDao on Room by mapping the url, HeartbeatSyncTime and LogCleanUpDays fields of
 * ConfigModel, all as text, to the ConfigModel table. The constructor prepares an INSERT OR
 * REPLACE adapter and a shared delete statement. Each write runs in its own transaction, and
 * getConfigs reads back at most one row.
 */
package com.dorbeno.silverline.activity.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dorbeno.silverline.activity.database.model.ConfigModel;

@SuppressWarnings("unchecked")
public final class ConfigDao_Impl implements ConfigDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfConfigModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteConfigModel;

  public ConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConfigModel = new EntityInsertionAdapter<ConfigModel>(__db) {
      @Override
      public String createQuery() {
        // A row that clashes with an existing key replaces the old row rather than being rejected;
        // placeholders 1 to 3 follow the column order bound below.
        return "INSERT OR REPLACE INTO `ConfigModel`(`url`,`HeartbeatSyncTime`,`LogCleanUpDays`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigModel value) {
        // Fields are read directly from the model, and null values become SQL NULL because
        // bindString rejects null.
        if (value.url == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.url);
        }
        if (value.HeartbeatSyncTime == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.HeartbeatSyncTime);
        }
        if (value.LogCleanUpDays == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.LogCleanUpDays);
        }
      }
    };
    this.__preparedStmtOfDeleteConfigModel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every stored config row is deleted.
        final String _query = "DELETE FROM ConfigModel";
        return _query;
      }
    };
  }

  @Override
  public void insertConfigData(ConfigModel configModel) {
    // Single-row insert inside a transaction; it commits only if insert returns without throwing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfConfigModel.insert(configModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteConfigModel() {
    // Acquired before the transaction and released after it in finally, so the shared statement is
    // returned even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteConfigModel.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteConfigModel.release(_stmt);
    }
  }

  @Override
  public ConfigModel getConfigs() {
    final String _sql = "select * from ConfigModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfHeartbeatSyncTime = _cursor.getColumnIndexOrThrow("HeartbeatSyncTime");
      final int _cursorIndexOfLogCleanUpDays = _cursor.getColumnIndexOrThrow("LogCleanUpDays");
      final ConfigModel _result;
      // Only the first row becomes the result, and any extra rows are ignored. An empty table
      // yields null, so callers must check for it.
      if(_cursor.moveToFirst()) {
        _result = new ConfigModel();
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.HeartbeatSyncTime = _cursor.getString(_cursorIndexOfHeartbeatSyncTime);
        _result.LogCleanUpDays = _cursor.getString(_cursorIndexOfLogCleanUpDays);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query to the pool on every path, including when reading
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
