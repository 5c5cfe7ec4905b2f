/*
 * Stores and reads a user configuration of four text columns (Username, Password, SLToken,
 * LoginId) in a SQLite table through Room, implementing SilverlineUserConfigDao. The constructor
 * prepares one insert adapter, one update adapter and one shared delete statement, which the three
 * write methods reuse, each inside its own transaction on the shared RoomDatabase. Inserts replace
 * conflicting rows, updates match on Username, deletes clear the whole table, and the read maps
 * only the first row of the result, or returns null when the table is empty.
 */
package sample.iwiz.silverlineandroidsdk.repository.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import sample.iwiz.silverlineandroidsdk.repository.model.SilverlineUserConfig;

@SuppressWarnings("unchecked")
public final class SilverlineUserConfigDao_Impl implements SilverlineUserConfigDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSilverlineUserConfig;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSilverlineUserConfig;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUserConfig;

  /**
   * Each createQuery supplies the SQL for its holder, and each bind fills the ? placeholders by
   * position, so the bind indexes must follow the column order written in the query.
   */
  public SilverlineUserConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSilverlineUserConfig = new EntityInsertionAdapter<SilverlineUserConfig>(__db) {
      @Override
      public String createQuery() {
        // A row that conflicts on a unique constraint is replaced instead of making the insert
        // fail.
        return "INSERT OR REPLACE INTO `SilverlineUserConfig`(`Username`,`Password`,`SLToken`,`LoginId`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SilverlineUserConfig value) {
        // Every getter is checked so that a null field is stored with bindNull rather than
        // bindString; the same pattern repeats for positions 2 to 4.
        if (value.getUsername() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUsername());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPassword());
        }
        if (value.getSLToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSLToken());
        }
        if (value.getLoginId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLoginId());
        }
      }
    };
    this.__updateAdapterOfSilverlineUserConfig = new EntityDeletionOrUpdateAdapter<SilverlineUserConfig>(__db) {
      @Override
      public String createQuery() {
        // Only a row whose Username equals the passed one is changed; updating a config whose
        // Username is "b" leaves a row whose Username is "a" untouched.
        return "UPDATE OR ABORT `SilverlineUserConfig` SET `Username` = ?,`Password` = ?,`SLToken` = ?,`LoginId` = ? WHERE `Username` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SilverlineUserConfig value) {
        if (value.getUsername() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUsername());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPassword());
        }
        if (value.getSLToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSLToken());
        }
        if (value.getLoginId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLoginId());
        }
        // Position 5 feeds the WHERE clause; a null Username gives Username = NULL, which matches
        // no row in SQL, so nothing is updated.
        if (value.getUsername() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUsername());
        }
      }
    };
    this.__preparedStmtOfDeleteUserConfig = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite treats identifiers without regard to case, so this lowercase name reaches the
        // same table and removes every row.
        final String _query = "delete from silverlineUserConfig";
        return _query;
      }
    };
  }

  @Override
  public void insertUserConfig(SilverlineUserConfig config) {
    // The work commits only if setTransactionSuccessful runs before endTransaction; an exception
    // skips it, so the transaction rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSilverlineUserConfig.insert(config);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSilvelineUserConfig(SilverlineUserConfig config) {
    __db.beginTransaction();
    try {
      __updateAdapterOfSilverlineUserConfig.handle(config);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUserConfig() {
    // The shared statement is taken before the transaction and handed back in finally, so later
    // calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserConfig.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUserConfig.release(_stmt);
    }
  }

  @Override
  public SilverlineUserConfig getSilvelineUserConfig() {
    // There is no ORDER BY or LIMIT, so if several rows exist, SQLite's scan order decides which
    // one is returned.
    final String _sql = "select * from silverlineUserConfig";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name and throw if the result lacks a column.
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("Username");
      final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("Password");
      final int _cursorIndexOfSLToken = _cursor.getColumnIndexOrThrow("SLToken");
      final int _cursorIndexOfLoginId = _cursor.getColumnIndexOrThrow("LoginId");
      final SilverlineUserConfig _result;
      // With an empty table moveToFirst is false and the method returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        final String _tmpSLToken;
        _tmpSLToken = _cursor.getString(_cursorIndexOfSLToken);
        final String _tmpLoginId;
        _tmpLoginId = _cursor.getString(_cursorIndexOfLoginId);
        _result = new SilverlineUserConfig(_tmpUsername,_tmpPassword,_tmpSLToken,_tmpLoginId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }
}
