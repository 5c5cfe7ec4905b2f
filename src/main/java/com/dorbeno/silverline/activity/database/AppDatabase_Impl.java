/*
 * Builds the SQLite schema for five tables and hands out one DAO per table, created on first use,
 * on top of Room's RoomDatabase. createOpenHelper wraps a RoomOpenHelper delegate that creates,
 * drops and checks the tables, and Room calls that delegate when the file is created, opened or
 * migrated. The invalidation tracker watches the same five table names, so observers of those
 * tables can be told of writes. clearAllTables empties all five tables in one transaction, then
 * checkpoints and vacuums the file. The five DAO getters use this instance as their shared lock
 * and cache each DAO in a volatile field.
 */
package com.dorbeno.silverline.activity.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dorbeno.silverline.activity.database.dao.ApplicationDao;
import com.dorbeno.silverline.activity.database.dao.ApplicationDao_Impl;
import com.dorbeno.silverline.activity.database.dao.ConfigDao;
import com.dorbeno.silverline.activity.database.dao.ConfigDao_Impl;
import com.dorbeno.silverline.activity.database.dao.GroupDao;
import com.dorbeno.silverline.activity.database.dao.GroupDao_Impl;
import com.dorbeno.silverline.activity.database.dao.HierarchyDao;
import com.dorbeno.silverline.activity.database.dao.HierarchyDao_Impl;
import com.dorbeno.silverline.activity.database.dao.QueueCountDao;
import com.dorbeno.silverline.activity.database.dao.QueueCountDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field stays null until its getter first runs; volatile lets the getter's unlocked
   * first read see a DAO that another thread has fully built.
   */
  private volatile GroupDao _groupDao;

  private volatile HierarchyDao _hierarchyDao;

  private volatile QueueCountDao _queueCountDao;

  private volatile ApplicationDao _applicationDao;

  private volatile ConfigDao _configDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The number given to the delegate is the schema version Room compares with the file's stored
    // version to choose between create, open and migrate. The first string after the delegate must
    // equal the hash that createAllTables writes into room_master_table, or Room rejects the file
    // as having a different schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1245) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes a repeated run harmless; every column type and NOT NULL flag here
        // must match the TableInfo that validateMigration builds for the same table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GroupModel` (`Id` TEXT NOT NULL, `EnterpriseId` TEXT, `GroupName` TEXT, `Type` TEXT, `LogicalDescription` TEXT, `CreatedBy` TEXT, `UpdatedBy` TEXT, `CreatedAt` TEXT, `UpdatedAt` TEXT, `GroupPolicy` TEXT, `ParentGroupId` TEXT, `CustomerId` TEXT, `PilotApps` TEXT, `DefaultGroupPolicyID` TEXT, `SilverlineConfig` TEXT, PRIMARY KEY(`Id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HierarchyModel` (`Id` TEXT NOT NULL, `ParentID` TEXT, `Name` TEXT, `Type` TEXT, PRIMARY KEY(`Id`))");
        // queueCount and safeScreenFlag are NOT NULL INTEGER columns, so every row needs values
        // for them, unlike the nullable columns of the other tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QueueCountModel` (`packageName` TEXT NOT NULL, `queueCount` INTEGER NOT NULL, `safeScreenFlag` INTEGER NOT NULL, PRIMARY KEY(`packageName`))");
        // Unlike the TEXT keys of the other tables, the key here is an INTEGER, while LockTask,
        // Installed, Deleted and SmartUpdateFlag are nullable INTEGER columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ApplicationModel` (`Id` INTEGER NOT NULL, `IMEI` TEXT, `DeviceId` TEXT, `ApplicationId` TEXT, `PackageName` TEXT, `ApplicationURL` TEXT, `VersionCodeApplied` TEXT, `VersionNameApplied` TEXT, `VersionCodeOnDevice` TEXT, `VersionNameOnDevice` TEXT, `GroupId` TEXT, `LockTask` INTEGER, `Installed` INTEGER, `Deleted` INTEGER, `SmartUpdateFlag` INTEGER, `CreatedAt` TEXT, `UpdatedAt` TEXT, `CreatedBy` TEXT, `UpdatedBy` TEXT, PRIMARY KEY(`Id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ConfigModel` (`url` TEXT NOT NULL, `HeartbeatSyncTime` TEXT, `LogCleanUpDays` TEXT, PRIMARY KEY(`url`))");
        // The master table is created after the entity tables and holds the identity hash that
        // Room reads back when it opens the file.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keyed on id 42 means a rerun overwrites the single row instead of
        // adding a second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"428d6c4fc09dddc2b60fec7532d4687e\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the five entity tables are dropped; room_master_table stays and its row is replaced
        // when createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `GroupModel`");
        _db.execSQL("DROP TABLE IF EXISTS `HierarchyModel`");
        _db.execSQL("DROP TABLE IF EXISTS `QueueCountModel`");
        _db.execSQL("DROP TABLE IF EXISTS `ApplicationModel`");
        _db.execSQL("DROP TABLE IF EXISTS `ConfigModel`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, so the loop is skipped; Room runs
        // this after createAllTables, so callbacks see all tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker and the callbacks run, so both work on the database
        // that was just opened.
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
        // The map's initial capacity equals the table's column count; a column added here must
        // also be added to the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsGroupModel = new HashMap<String, TableInfo.Column>(15);
        // Column arguments are name, type, not-null and primary key position: true with 1 means
        // NOT NULL and first key column, as for Id here, while false with 0 means nullable and not
        // in the key.
        _columnsGroupModel.put("Id", new TableInfo.Column("Id", "TEXT", true, 1));
        _columnsGroupModel.put("EnterpriseId", new TableInfo.Column("EnterpriseId", "TEXT", false, 0));
        _columnsGroupModel.put("GroupName", new TableInfo.Column("GroupName", "TEXT", false, 0));
        _columnsGroupModel.put("Type", new TableInfo.Column("Type", "TEXT", false, 0));
        _columnsGroupModel.put("LogicalDescription", new TableInfo.Column("LogicalDescription", "TEXT", false, 0));
        _columnsGroupModel.put("CreatedBy", new TableInfo.Column("CreatedBy", "TEXT", false, 0));
        _columnsGroupModel.put("UpdatedBy", new TableInfo.Column("UpdatedBy", "TEXT", false, 0));
        _columnsGroupModel.put("CreatedAt", new TableInfo.Column("CreatedAt", "TEXT", false, 0));
        _columnsGroupModel.put("UpdatedAt", new TableInfo.Column("UpdatedAt", "TEXT", false, 0));
        _columnsGroupModel.put("GroupPolicy", new TableInfo.Column("GroupPolicy", "TEXT", false, 0));
        _columnsGroupModel.put("ParentGroupId", new TableInfo.Column("ParentGroupId", "TEXT", false, 0));
        _columnsGroupModel.put("CustomerId", new TableInfo.Column("CustomerId", "TEXT", false, 0));
        _columnsGroupModel.put("PilotApps", new TableInfo.Column("PilotApps", "TEXT", false, 0));
        _columnsGroupModel.put("DefaultGroupPolicyID", new TableInfo.Column("DefaultGroupPolicyID", "TEXT", false, 0));
        _columnsGroupModel.put("SilverlineConfig", new TableInfo.Column("SilverlineConfig", "TEXT", false, 0));
        // Both sets are empty because the CREATE statement declares no foreign keys or indices; a
        // live table that had either would fail the comparison below.
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupModel = new TableInfo("GroupModel", _columnsGroupModel, _foreignKeysGroupModel, _indicesGroupModel);
        // TableInfo.read reads the table's current schema from the database, and equals compares
        // table name, columns, foreign keys and indices against what was built above.
        final TableInfo _existingGroupModel = TableInfo.read(_db, "GroupModel");
        if (! _infoGroupModel.equals(_existingGroupModel)) {
          // Throwing stops the database from opening, and the message shows the expected and found
          // schemas so a mismatched column can be spotted.
          throw new IllegalStateException("Migration didn't properly handle GroupModel(com.dorbeno.silverline.activity.database.model.GroupModel).\n"
                  + " Expected:\n" + _infoGroupModel + "\n"
                  + " Found:\n" + _existingGroupModel);
        }
        // Same check for HierarchyModel: only Id is NOT NULL and forms the key.
        final HashMap<String, TableInfo.Column> _columnsHierarchyModel = new HashMap<String, TableInfo.Column>(4);
        _columnsHierarchyModel.put("Id", new TableInfo.Column("Id", "TEXT", true, 1));
        _columnsHierarchyModel.put("ParentID", new TableInfo.Column("ParentID", "TEXT", false, 0));
        _columnsHierarchyModel.put("Name", new TableInfo.Column("Name", "TEXT", false, 0));
        _columnsHierarchyModel.put("Type", new TableInfo.Column("Type", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHierarchyModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHierarchyModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHierarchyModel = new TableInfo("HierarchyModel", _columnsHierarchyModel, _foreignKeysHierarchyModel, _indicesHierarchyModel);
        final TableInfo _existingHierarchyModel = TableInfo.read(_db, "HierarchyModel");
        if (! _infoHierarchyModel.equals(_existingHierarchyModel)) {
          throw new IllegalStateException("Migration didn't properly handle HierarchyModel(com.dorbeno.silverline.activity.database.model.HierarchyModel).\n"
                  + " Expected:\n" + _infoHierarchyModel + "\n"
                  + " Found:\n" + _existingHierarchyModel);
        }
        final HashMap<String, TableInfo.Column> _columnsQueueCountModel = new HashMap<String, TableInfo.Column>(3);
        _columnsQueueCountModel.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1));
        // queueCount is true with 0, so it is NOT NULL but not part of the key, matching its
        // CREATE statement.
        _columnsQueueCountModel.put("queueCount", new TableInfo.Column("queueCount", "INTEGER", true, 0));
        _columnsQueueCountModel.put("safeScreenFlag", new TableInfo.Column("safeScreenFlag", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQueueCountModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQueueCountModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQueueCountModel = new TableInfo("QueueCountModel", _columnsQueueCountModel, _foreignKeysQueueCountModel, _indicesQueueCountModel);
        final TableInfo _existingQueueCountModel = TableInfo.read(_db, "QueueCountModel");
        if (! _infoQueueCountModel.equals(_existingQueueCountModel)) {
          throw new IllegalStateException("Migration didn't properly handle QueueCountModel(com.dorbeno.silverline.activity.database.model.QueueCountModel).\n"
                  + " Expected:\n" + _infoQueueCountModel + "\n"
                  + " Found:\n" + _existingQueueCountModel);
        }
        final HashMap<String, TableInfo.Column> _columnsApplicationModel = new HashMap<String, TableInfo.Column>(19);
        // Id is declared INTEGER here because the stored type must match exactly; a TEXT key would
        // fail the check even though the name is the same.
        _columnsApplicationModel.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1));
        _columnsApplicationModel.put("IMEI", new TableInfo.Column("IMEI", "TEXT", false, 0));
        _columnsApplicationModel.put("DeviceId", new TableInfo.Column("DeviceId", "TEXT", false, 0));
        _columnsApplicationModel.put("ApplicationId", new TableInfo.Column("ApplicationId", "TEXT", false, 0));
        _columnsApplicationModel.put("PackageName", new TableInfo.Column("PackageName", "TEXT", false, 0));
        _columnsApplicationModel.put("ApplicationURL", new TableInfo.Column("ApplicationURL", "TEXT", false, 0));
        _columnsApplicationModel.put("VersionCodeApplied", new TableInfo.Column("VersionCodeApplied", "TEXT", false, 0));
        _columnsApplicationModel.put("VersionNameApplied", new TableInfo.Column("VersionNameApplied", "TEXT", false, 0));
        _columnsApplicationModel.put("VersionCodeOnDevice", new TableInfo.Column("VersionCodeOnDevice", "TEXT", false, 0));
        _columnsApplicationModel.put("VersionNameOnDevice", new TableInfo.Column("VersionNameOnDevice", "TEXT", false, 0));
        _columnsApplicationModel.put("GroupId", new TableInfo.Column("GroupId", "TEXT", false, 0));
        _columnsApplicationModel.put("LockTask", new TableInfo.Column("LockTask", "INTEGER", false, 0));
        _columnsApplicationModel.put("Installed", new TableInfo.Column("Installed", "INTEGER", false, 0));
        _columnsApplicationModel.put("Deleted", new TableInfo.Column("Deleted", "INTEGER", false, 0));
        _columnsApplicationModel.put("SmartUpdateFlag", new TableInfo.Column("SmartUpdateFlag", "INTEGER", false, 0));
        _columnsApplicationModel.put("CreatedAt", new TableInfo.Column("CreatedAt", "TEXT", false, 0));
        _columnsApplicationModel.put("UpdatedAt", new TableInfo.Column("UpdatedAt", "TEXT", false, 0));
        _columnsApplicationModel.put("CreatedBy", new TableInfo.Column("CreatedBy", "TEXT", false, 0));
        _columnsApplicationModel.put("UpdatedBy", new TableInfo.Column("UpdatedBy", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApplicationModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApplicationModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApplicationModel = new TableInfo("ApplicationModel", _columnsApplicationModel, _foreignKeysApplicationModel, _indicesApplicationModel);
        final TableInfo _existingApplicationModel = TableInfo.read(_db, "ApplicationModel");
        if (! _infoApplicationModel.equals(_existingApplicationModel)) {
          throw new IllegalStateException("Migration didn't properly handle ApplicationModel(com.dorbeno.silverline.activity.database.model.ApplicationModel).\n"
                  + " Expected:\n" + _infoApplicationModel + "\n"
                  + " Found:\n" + _existingApplicationModel);
        }
        final HashMap<String, TableInfo.Column> _columnsConfigModel = new HashMap<String, TableInfo.Column>(3);
        // url is NOT NULL and the only key column of ConfigModel, so there is at most one row per
        // url.
        _columnsConfigModel.put("url", new TableInfo.Column("url", "TEXT", true, 1));
        _columnsConfigModel.put("HeartbeatSyncTime", new TableInfo.Column("HeartbeatSyncTime", "TEXT", false, 0));
        _columnsConfigModel.put("LogCleanUpDays", new TableInfo.Column("LogCleanUpDays", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConfigModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConfigModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConfigModel = new TableInfo("ConfigModel", _columnsConfigModel, _foreignKeysConfigModel, _indicesConfigModel);
        final TableInfo _existingConfigModel = TableInfo.read(_db, "ConfigModel");
        if (! _infoConfigModel.equals(_existingConfigModel)) {
          throw new IllegalStateException("Migration didn't properly handle ConfigModel(com.dorbeno.silverline.activity.database.model.ConfigModel).\n"
                  + " Expected:\n" + _infoConfigModel + "\n"
                  + " Found:\n" + _existingConfigModel);
        }
      }
    }, "428d6c4fc09dddc2b60fec7532d4687e", "3835f6ff1618126f141dac283687ebed");
    // The helper configuration carries the context and file name from the Room configuration and
    // the callback built above, which is how Room's create, open and migrate steps get invoked.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in the Room configuration picks the SQLite helper that actually opens
    // the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Table names here must match the created tables exactly; a table left out of this list never
    // notifies observers of its changes.
    return new InvalidationTracker(this, "GroupModel","HierarchyModel","QueueCountModel","ApplicationModel","ConfigModel");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the deletes, checkpoint and VACUUM below can block for a
    // long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction means either all five tables are emptied or, on failure, none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `GroupModel`");
      _db.execSQL("DELETE FROM `HierarchyModel`");
      _db.execSQL("DELETE FROM `QueueCountModel`");
      _db.execSQL("DELETE FROM `ApplicationModel`");
      _db.execSQL("DELETE FROM `ConfigModel`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so a failed DELETE rolls back instead of leaving the
      // transaction open.
      super.endTransaction();
      // The FULL checkpoint copies write-ahead log contents into the main file before VACUUM; the
      // returned cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so if the caller holds an outer transaction
      // the space is not reclaimed here.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public GroupDao groupDao() {
    // The fast path skips the lock once the DAO exists.
    if (_groupDao != null) {
      return _groupDao;
    } else {
      synchronized(this) {
        // The second null check under the lock stops two threads that both missed the fast path
        // from each building a DAO.
        if(_groupDao == null) {
          _groupDao = new GroupDao_Impl(this);
        }
        return _groupDao;
      }
    }
  }

  @Override
  public HierarchyDao hierarchyDao() {
    if (_hierarchyDao != null) {
      return _hierarchyDao;
    } else {
      synchronized(this) {
        if(_hierarchyDao == null) {
          _hierarchyDao = new HierarchyDao_Impl(this);
        }
        return _hierarchyDao;
      }
    }
  }

  @Override
  public QueueCountDao queueDao() {
    if (_queueCountDao != null) {
      return _queueCountDao;
    } else {
      synchronized(this) {
        if(_queueCountDao == null) {
          _queueCountDao = new QueueCountDao_Impl(this);
        }
        return _queueCountDao;
      }
    }
  }

  @Override
  public ApplicationDao applicationDao() {
    // Same pattern: the first caller builds the ApplicationDao, and later callers get the cached
    // instance without locking.
    if (_applicationDao != null) {
      return _applicationDao;
    } else {
      synchronized(this) {
        if(_applicationDao == null) {
          _applicationDao = new ApplicationDao_Impl(this);
        }
        return _applicationDao;
      }
    }
  }

  @Override
  public ConfigDao configDao() {
    if (_configDao != null) {
      return _configDao;
    } else {
      synchronized(this) {
        // The check is repeated under the lock, so exactly one ConfigDao instance exists for this
        // database.
        if(_configDao == null) {
          _configDao = new ConfigDao_Impl(this);
        }
        return _configDao;
      }
    }
  }
}
