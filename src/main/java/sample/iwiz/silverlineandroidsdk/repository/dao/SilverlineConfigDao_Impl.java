/*
 * Stores a configuration record (publicKey, privateKey, appId, customerId, baseUrl) in the
 * SilverlineConfig table. Writes go through an insert adapter and an update adapter built once in
 * the constructor, each run inside its own transaction. getSilvelineConfig reads back at most one
 * row. It rebuilds the object by passing appId, customerId and baseUrl to the constructor and then
 * setting both keys.
 */
package sample.iwiz.silverlineandroidsdk.repository.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import sample.iwiz.silverlineandroidsdk.repository.model.SilverlineConfig;

@SuppressWarnings("unchecked")
public final class SilverlineConfigDao_Impl implements SilverlineConfigDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSilverlineConfig;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSilverlineConfig;

  public SilverlineConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE replaces a stored row that conflicts with the new one instead of failing,
    // so inserting a config again overwrites the earlier values.
    this.__insertionAdapterOfSilverlineConfig = new EntityInsertionAdapter<SilverlineConfig>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SilverlineConfig`(`publicKey`,`privateKey`,`appId`,`customerId`,`baseUrl`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SilverlineConfig value) {
        if (value.getPublicKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPublicKey());
        }
        if (value.getPrivateKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPrivateKey());
        }
        if (value.getAppId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAppId());
        }
        if (value.getCustomerId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCustomerId());
        }
        if (value.getBaseUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBaseUrl());
        }
      }
    };
    // Rows are matched on appId. Slot 3 sets the column and slot 6 repeats appId for the WHERE
    // clause, so a config whose appId is not stored changes nothing.
    this.__updateAdapterOfSilverlineConfig = new EntityDeletionOrUpdateAdapter<SilverlineConfig>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `SilverlineConfig` SET `publicKey` = ?,`privateKey` = ?,`appId` = ?,`customerId` = ?,`baseUrl` = ? WHERE `appId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SilverlineConfig value) {
        if (value.getPublicKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPublicKey());
        }
        if (value.getPrivateKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPrivateKey());
        }
        if (value.getAppId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAppId());
        }
        if (value.getCustomerId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCustomerId());
        }
        if (value.getBaseUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBaseUrl());
        }
        if (value.getAppId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAppId());
        }
      }
    };
  }

  @Override
  public void insertConfig(SilverlineConfig config) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfSilverlineConfig.insert(config);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSilvelineConfig(SilverlineConfig config) {
    __db.beginTransaction();
    try {
      // UPDATE OR ABORT throws on a constraint violation. That skips setTransactionSuccessful, so
      // endTransaction rolls the update back.
      __updateAdapterOfSilverlineConfig.handle(config);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public SilverlineConfig getSilvelineConfig() {
    // There is no WHERE or ORDER BY, and only the first cursor row is used. If the table ever
    // holds several rows, which one is returned is not fixed.
    final String _sql = "select * from silverlineConfig";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPublicKey = _cursor.getColumnIndexOrThrow("publicKey");
      final int _cursorIndexOfPrivateKey = _cursor.getColumnIndexOrThrow("privateKey");
      final int _cursorIndexOfAppId = _cursor.getColumnIndexOrThrow("appId");
      final int _cursorIndexOfCustomerId = _cursor.getColumnIndexOrThrow("customerId");
      final int _cursorIndexOfBaseUrl = _cursor.getColumnIndexOrThrow("baseUrl");
      final SilverlineConfig _result;
      // moveToFirst is false for an empty table, and that is the only case that returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpAppId;
        _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
        final String _tmpCustomerId;
        _tmpCustomerId = _cursor.getString(_cursorIndexOfCustomerId);
        final String _tmpBaseUrl;
        _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
        // The constructor takes appId, customerId and baseUrl in that order, not in column order.
        // publicKey and privateKey are filled in through setters afterwards.
        _result = new SilverlineConfig(_tmpAppId,_tmpCustomerId,_tmpBaseUrl);
        final String _tmpPublicKey;
        _tmpPublicKey = _cursor.getString(_cursorIndexOfPublicKey);
        _result.setPublicKey(_tmpPublicKey);
        final String _tmpPrivateKey;
        _tmpPrivateKey = _cursor.getString(_cursorIndexOfPrivateKey);
        _result.setPrivateKey(_tmpPrivateKey);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally runs on both the return path
      // and any exception.
      _cursor.close();
      _statement.release();
    }
  }
}
