/*
 * Defines the Room database for four tables: request headers keyed by `key`, an app configuration
 * keyed by `appId`, user credentials keyed by `Username`, and a request queue keyed by `ID`.
 * `createOpenHelper` wires a `RoomOpenHelper` delegate whose callbacks create the tables, drop
 * them, run registered callbacks, and check that an existing database has exactly the expected
 * columns. When the database opens, `onOpen` stores it in `mDatabase` and starts the invalidation
 * tracker that `createInvalidationTracker` builds over the same four tables. Each DAO getter
 * lazily creates one implementation bound to this database and caches it for later calls.
 * `clearAllTables` empties all four tables in one transaction and then compacts the file.
 */
package sample.iwiz.silverlineandroidsdk.repository;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

import sample.iwiz.silverlineandroidsdk.repository.dao.HeaderDao;
import sample.iwiz.silverlineandroidsdk.repository.dao.HeaderDao_Impl;
import sample.iwiz.silverlineandroidsdk.repository.dao.QueueDao;
import sample.iwiz.silverlineandroidsdk.repository.dao.QueueDao_Impl;
import sample.iwiz.silverlineandroidsdk.repository.dao.SilverlineConfigDao;
import sample.iwiz.silverlineandroidsdk.repository.dao.SilverlineConfigDao_Impl;
import sample.iwiz.silverlineandroidsdk.repository.dao.SilverlineUserConfigDao;
import sample.iwiz.silverlineandroidsdk.repository.dao.SilverlineUserConfigDao_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SilverlineDB_Impl extends SilverlineDB {
  // The DAO cache fields are volatile so that the unlocked null check in each getter sees an
  // instance that another thread fully built inside the synchronized block.
  private volatile HeaderDao _headerDao;

  private volatile SilverlineConfigDao _silverlineConfigDao;

  private volatile SilverlineUserConfigDao _silverlineUserConfigDao;

  private volatile QueueDao _queueDao;

  // Builds the helper from the Room configuration: the file name comes from `configuration.name`,
  // the concrete helper from `configuration.sqliteOpenHelperFactory`, and the delegate below
  // supplies the create, open and validation steps.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 2 and the first hash, which is written into room_master_table below,
    // identify this schema. On open, Room compares the stored hash with it. Changing a table
    // without changing the version and hash makes an existing database fail to open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // `key` is the primary key, so the table holds at most one `value` per header name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HeaderModel` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))");
        // The primary key is `appId`, not the first column, so each app id has one configuration
        // row. All five columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SilverlineConfig` (`publicKey` TEXT NOT NULL, `privateKey` TEXT NOT NULL, `appId` TEXT NOT NULL, `customerId` TEXT NOT NULL, `baseUrl` TEXT NOT NULL, PRIMARY KEY(`appId`))");
        // Only `Username` is required. `Password`, `SLToken` and `LoginId` may be NULL, which is
        // why `validateMigration` marks them notNull false.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SilverlineUserConfig` (`Username` TEXT NOT NULL, `Password` TEXT, `SLToken` TEXT, `LoginId` TEXT, PRIMARY KEY(`Username`))");
        // `reqType`, `encrypted`, `status`, `queuePriority`, `timeOut` and `retryCount` are
        // INTEGER columns, so any boolean such as `encrypted` is stored as a number. Every column
        // is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QueueModel` (`ID` TEXT NOT NULL, `txType` TEXT NOT NULL, `reqType` INTEGER NOT NULL, `payload` TEXT NOT NULL, `encrypted` INTEGER NOT NULL, `url` TEXT NOT NULL, `status` INTEGER NOT NULL, `queuePriority` INTEGER NOT NULL, `message` TEXT NOT NULL, `timeOut` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, PRIMARY KEY(`ID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The master table keeps a single row with id 42. `INSERT OR REPLACE` overwrites that row,
        // so re-running creation never adds a second hash row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3910fee661cc10c495ca934a4b700e30\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the four entity tables and leaves `room_master_table` in place. Room calls
        // this when it rebuilds the schema destructively, and `createAllTables` then recreates the
        // tables.
        _db.execSQL("DROP TABLE IF EXISTS `HeaderModel`");
        _db.execSQL("DROP TABLE IF EXISTS `SilverlineConfig`");
        _db.execSQL("DROP TABLE IF EXISTS `SilverlineUserConfig`");
        _db.execSQL("DROP TABLE IF EXISTS `QueueModel`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Callbacks run in list order. The null check covers a database built with no callbacks
        // registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // `mDatabase` must be set before `internalInitInvalidationTracker` so the tracker is set
        // up on this connection. User `onOpen` callbacks then run with tracking already active.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // For each table this builds the expected `TableInfo` and compares it with the schema
        // actually on disk. Each `Column` takes name, SQL type, notNull, and primary-key position,
        // which is 1 for the key column and 0 otherwise. Tables are checked in the order written,
        // so the first mismatch throws and stops the rest.
        final HashMap<String, TableInfo.Column> _columnsHeaderModel = new HashMap<String, TableInfo.Column>(2);
        _columnsHeaderModel.put("key", new TableInfo.Column("key", "TEXT", true, 1));
        _columnsHeaderModel.put("value", new TableInfo.Column("value", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHeaderModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHeaderModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHeaderModel = new TableInfo("HeaderModel", _columnsHeaderModel, _foreignKeysHeaderModel, _indicesHeaderModel);
        // `TableInfo.read` inspects the live table. A table that is missing or has an extra,
        // missing or retyped column compares unequal, and the exception message prints both
        // versions.
        final TableInfo _existingHeaderModel = TableInfo.read(_db, "HeaderModel");
        if (! _infoHeaderModel.equals(_existingHeaderModel)) {
          throw new IllegalStateException("Migration didn't properly handle HeaderModel(sample.iwiz.silverlineandroidsdk.repository.model.HeaderModel).\n"
                  + " Expected:\n" + _infoHeaderModel + "\n"
                  + " Found:\n" + _existingHeaderModel);
        }
        final HashMap<String, TableInfo.Column> _columnsSilverlineConfig = new HashMap<String, TableInfo.Column>(5);
        _columnsSilverlineConfig.put("publicKey", new TableInfo.Column("publicKey", "TEXT", true, 0));
        _columnsSilverlineConfig.put("privateKey", new TableInfo.Column("privateKey", "TEXT", true, 0));
        // `appId` carries primary-key position 1 here, matching `PRIMARY KEY(appId)` in the CREATE
        // statement, even though it is the third column.
        _columnsSilverlineConfig.put("appId", new TableInfo.Column("appId", "TEXT", true, 1));
        _columnsSilverlineConfig.put("customerId", new TableInfo.Column("customerId", "TEXT", true, 0));
        _columnsSilverlineConfig.put("baseUrl", new TableInfo.Column("baseUrl", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSilverlineConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSilverlineConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSilverlineConfig = new TableInfo("SilverlineConfig", _columnsSilverlineConfig, _foreignKeysSilverlineConfig, _indicesSilverlineConfig);
        final TableInfo _existingSilverlineConfig = TableInfo.read(_db, "SilverlineConfig");
        if (! _infoSilverlineConfig.equals(_existingSilverlineConfig)) {
          throw new IllegalStateException("Migration didn't properly handle SilverlineConfig(sample.iwiz.silverlineandroidsdk.repository.model.SilverlineConfig).\n"
                  + " Expected:\n" + _infoSilverlineConfig + "\n"
                  + " Found:\n" + _existingSilverlineConfig);
        }
        final HashMap<String, TableInfo.Column> _columnsSilverlineUserConfig = new HashMap<String, TableInfo.Column>(4);
        _columnsSilverlineUserConfig.put("Username", new TableInfo.Column("Username", "TEXT", true, 1));
        // These notNull false flags must stay in step with the nullable columns in
        // `createAllTables`. Changing only one side makes every validation after a migration
        // throw.
        _columnsSilverlineUserConfig.put("Password", new TableInfo.Column("Password", "TEXT", false, 0));
        _columnsSilverlineUserConfig.put("SLToken", new TableInfo.Column("SLToken", "TEXT", false, 0));
        _columnsSilverlineUserConfig.put("LoginId", new TableInfo.Column("LoginId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSilverlineUserConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSilverlineUserConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSilverlineUserConfig = new TableInfo("SilverlineUserConfig", _columnsSilverlineUserConfig, _foreignKeysSilverlineUserConfig, _indicesSilverlineUserConfig);
        final TableInfo _existingSilverlineUserConfig = TableInfo.read(_db, "SilverlineUserConfig");
        if (! _infoSilverlineUserConfig.equals(_existingSilverlineUserConfig)) {
          throw new IllegalStateException("Migration didn't properly handle SilverlineUserConfig(sample.iwiz.silverlineandroidsdk.repository.model.SilverlineUserConfig).\n"
                  + " Expected:\n" + _infoSilverlineUserConfig + "\n"
                  + " Found:\n" + _existingSilverlineUserConfig);
        }
        // The map is sized for the table's 11 columns. A column added to `QueueModel` needs a
        // matching entry here as well as in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsQueueModel = new HashMap<String, TableInfo.Column>(11);
        _columnsQueueModel.put("ID", new TableInfo.Column("ID", "TEXT", true, 1));
        _columnsQueueModel.put("txType", new TableInfo.Column("txType", "TEXT", true, 0));
        _columnsQueueModel.put("reqType", new TableInfo.Column("reqType", "INTEGER", true, 0));
        _columnsQueueModel.put("payload", new TableInfo.Column("payload", "TEXT", true, 0));
        _columnsQueueModel.put("encrypted", new TableInfo.Column("encrypted", "INTEGER", true, 0));
        _columnsQueueModel.put("url", new TableInfo.Column("url", "TEXT", true, 0));
        _columnsQueueModel.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsQueueModel.put("queuePriority", new TableInfo.Column("queuePriority", "INTEGER", true, 0));
        _columnsQueueModel.put("message", new TableInfo.Column("message", "TEXT", true, 0));
        _columnsQueueModel.put("timeOut", new TableInfo.Column("timeOut", "INTEGER", true, 0));
        _columnsQueueModel.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQueueModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQueueModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQueueModel = new TableInfo("QueueModel", _columnsQueueModel, _foreignKeysQueueModel, _indicesQueueModel);
        final TableInfo _existingQueueModel = TableInfo.read(_db, "QueueModel");
        if (! _infoQueueModel.equals(_existingQueueModel)) {
          throw new IllegalStateException("Migration didn't properly handle QueueModel(sample.iwiz.silverlineandroidsdk.repository.model.QueueModel).\n"
                  + " Expected:\n" + _infoQueueModel + "\n"
                  + " Found:\n" + _existingQueueModel);
        }
      }
    }, "3910fee661cc10c495ca934a4b700e30", "0069c873637d1a85d9b099ec2a670e19");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory decides the concrete SQLite helper. Room then reaches the database through the
    // returned helper, and `clearAllTables` uses it via `getOpenHelper()`.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The tracker watches only the tables named here. Observable queries on these tables are
    // re-run after writes, so a new table must be added to this list to be tracked.
    return new InvalidationTracker(this, "HeaderModel","SilverlineConfig","SilverlineUserConfig","QueueModel");
  }

  @Override
  public void clearAllTables() {
    // Room's check throws on the main thread unless main-thread queries were allowed in the
    // builder, because the deletes and `VACUUM` below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes run in one transaction, so either every table is emptied or, if one
      // statement throws, none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `HeaderModel`");
      _db.execSQL("DELETE FROM `SilverlineConfig`");
      _db.execSQL("DELETE FROM `SilverlineUserConfig`");
      _db.execSQL("DELETE FROM `QueueModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in `finally`, so it happens even when a delete failed. A FULL checkpoint copies
      // the WAL into the main file. `VACUUM` then shrinks the file, but only when no outer
      // transaction is open, since SQLite refuses to vacuum inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public HeaderDao headerDao() {
    // Double-checked creation: the unlocked read is the fast path, and the re-check under the lock
    // on `this` makes two racing threads share one `HeaderDao_Impl`.
    if (_headerDao != null) {
      return _headerDao;
    } else {
      synchronized(this) {
        if(_headerDao == null) {
          _headerDao = new HeaderDao_Impl(this);
        }
        return _headerDao;
      }
    }
  }

  @Override
  public SilverlineConfigDao silverlineConfigDao() {
    // Same lazy pattern: the first caller creates the `SilverlineConfigDao_Impl`, and later
    // callers get the cached one.
    if (_silverlineConfigDao != null) {
      return _silverlineConfigDao;
    } else {
      synchronized(this) {
        if(_silverlineConfigDao == null) {
          _silverlineConfigDao = new SilverlineConfigDao_Impl(this);
        }
        return _silverlineConfigDao;
      }
    }
  }

  @Override
  public SilverlineUserConfigDao silverUserConfigDao() {
    // Returns the single cached `SilverlineUserConfigDao_Impl` and creates it under the lock on
    // first use.
    if (_silverlineUserConfigDao != null) {
      return _silverlineUserConfigDao;
    } else {
      synchronized(this) {
        if(_silverlineUserConfigDao == null) {
          _silverlineUserConfigDao = new SilverlineUserConfigDao_Impl(this);
        }
        return _silverlineUserConfigDao;
      }
    }
  }

  @Override
  public QueueDao queueDao() {
    // The queue DAO is created once per database instance and shared by all callers through the
    // volatile field.
    if (_queueDao != null) {
      return _queueDao;
    } else {
      synchronized(this) {
        if(_queueDao == null) {
          _queueDao = new QueueDao_Impl(this);
        }
        return _queueDao;
      }
    }
  }
}
