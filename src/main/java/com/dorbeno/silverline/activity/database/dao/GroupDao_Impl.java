/*
 * Implements GroupDao on a Room database. One insertion adapter writes GroupModel rows with INSERT
 * OR REPLACE, and three queries read rows back into new GroupModel objects. All fifteen columns
 * are bound and read as strings, in the same order in the insert statement, its bind method and
 * each read loop, so a column change must be made in every one of them. Writes run inside a
 * transaction. Each read acquires a pooled RoomSQLiteQuery, walks a cursor, and closes the cursor
 * and releases the statement in a finally block.
 */
package com.dorbeno.silverline.activity.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dorbeno.silverline.activity.database.model.GroupModel;

import java.util.ArrayList;
import java.util.List;

public final class GroupDao_Impl implements GroupDao {
  /**
   * The database every statement here runs against. The insertion adapter and every query share
   * it, and insertGroupData also uses it to open and end its transaction.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insertGroupData call. Its createQuery and
   * bind together decide which column each GroupModel field lands in.
   */
  private final EntityInsertionAdapter<GroupModel> __insertionAdapterOfGroupModel;

  public GroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupModel = new EntityInsertionAdapter<GroupModel>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, when a new row clashes with an existing one on a primary key or
        // unique constraint, SQLite deletes the old row and inserts the new one. Inserting a group
        // again therefore overwrites all its columns instead of failing. The fifteen placeholders
        // are numbered 1 to 15 in the column order written here.
        return "INSERT OR REPLACE INTO `GroupModel`(`Id`,`EnterpriseId`,`GroupName`,`Type`,`LogicalDescription`,`CreatedBy`,`UpdatedBy`,`CreatedAt`,`UpdatedAt`,`GroupPolicy`,`ParentGroupId`,`CustomerId`,`PilotApps`,`DefaultGroupPolicyID`,`SilverlineConfig`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupModel value) {
        // Each field is checked first because Android's bindString rejects null. A null field is
        // stored as SQL NULL and comes back as null from getString in the read methods.
        if (value.Id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.Id);
        }
        if (value.EnterpriseId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.EnterpriseId);
        }
        if (value.GroupName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.GroupName);
        }
        if (value.Type == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.Type);
        }
        if (value.LogicalDescription == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.LogicalDescription);
        }
        if (value.CreatedBy == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.CreatedBy);
        }
        if (value.UpdatedBy == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.UpdatedBy);
        }
        if (value.CreatedAt == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.CreatedAt);
        }
        if (value.UpdatedAt == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.UpdatedAt);
        }
        if (value.GroupPolicy == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.GroupPolicy);
        }
        if (value.ParentGroupId == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.ParentGroupId);
        }
        if (value.CustomerId == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.CustomerId);
        }
        if (value.PilotApps == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.PilotApps);
        }
        if (value.DefaultGroupPolicyID == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.DefaultGroupPolicyID);
        }
        // Placeholder 15 is the last column in createQuery. A new column needs placeholder 16
        // here, a matching entry in the column list and VALUES, and a read in each query method.
        if (value.SilverlineConfig == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.SilverlineConfig);
        }
      }
    };
  }

  @Override
  public void insertGroupData(List<GroupModel> groupList) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupModel.insert(groupList);
      // Reached only after every row has been inserted. Without this call, endTransaction would
      // roll the writes back.
      __db.setTransactionSuccessful();
    } finally {
      // In finally so the transaction is closed on both success and exception. Leaving it open
      // would keep the database inside an unfinished transaction.
      __db.endTransaction();
    }
  }

  @Override
  public List<GroupModel> getAllGroups() {
    final String _sql = "select * from GroupModel";
    // The second argument is the number of bind arguments, which is zero here because the query
    // has no placeholder. The statement comes from a shared pool and must be handed back with
    // release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Since the query uses select *, column positions follow the table layout, so each index is
      // looked up by name, once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks a column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("Id");
      final int _cursorIndexOfEnterpriseId = _cursor.getColumnIndexOrThrow("EnterpriseId");
      final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("GroupName");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
      final int _cursorIndexOfLogicalDescription = _cursor.getColumnIndexOrThrow("LogicalDescription");
      final int _cursorIndexOfCreatedBy = _cursor.getColumnIndexOrThrow("CreatedBy");
      final int _cursorIndexOfUpdatedBy = _cursor.getColumnIndexOrThrow("UpdatedBy");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("CreatedAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("UpdatedAt");
      final int _cursorIndexOfGroupPolicy = _cursor.getColumnIndexOrThrow("GroupPolicy");
      final int _cursorIndexOfParentGroupId = _cursor.getColumnIndexOrThrow("ParentGroupId");
      final int _cursorIndexOfCustomerId = _cursor.getColumnIndexOrThrow("CustomerId");
      final int _cursorIndexOfPilotApps = _cursor.getColumnIndexOrThrow("PilotApps");
      final int _cursorIndexOfDefaultGroupPolicyID = _cursor.getColumnIndexOrThrow("DefaultGroupPolicyID");
      final int _cursorIndexOfSilverlineConfig = _cursor.getColumnIndexOrThrow("SilverlineConfig");
      // Sized to the cursor's row count, so the list does not need to grow while the rows are
      // added.
      final List<GroupModel> _result = new ArrayList<GroupModel>(_cursor.getCount());
      // The cursor starts before the first row, and moveToNext returns false after the last. Each
      // row is visited once, and an empty result skips the loop.
      while(_cursor.moveToNext()) {
        final GroupModel _item;
        _item = new GroupModel();
        // A NULL column value reads back as null, matching the bindNull calls made on insert.
        _item.Id = _cursor.getString(_cursorIndexOfId);
        _item.EnterpriseId = _cursor.getString(_cursorIndexOfEnterpriseId);
        _item.GroupName = _cursor.getString(_cursorIndexOfGroupName);
        _item.Type = _cursor.getString(_cursorIndexOfType);
        _item.LogicalDescription = _cursor.getString(_cursorIndexOfLogicalDescription);
        _item.CreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
        _item.UpdatedBy = _cursor.getString(_cursorIndexOfUpdatedBy);
        _item.CreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _item.UpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        _item.GroupPolicy = _cursor.getString(_cursorIndexOfGroupPolicy);
        _item.ParentGroupId = _cursor.getString(_cursorIndexOfParentGroupId);
        _item.CustomerId = _cursor.getString(_cursorIndexOfCustomerId);
        _item.PilotApps = _cursor.getString(_cursorIndexOfPilotApps);
        _item.DefaultGroupPolicyID = _cursor.getString(_cursorIndexOfDefaultGroupPolicyID);
        _item.SilverlineConfig = _cursor.getString(_cursorIndexOfSilverlineConfig);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if a column lookup throws. The cursor is closed before the statement returns to
      // the pool, so neither is leaked.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<GroupModel> getGroupChild(String groupId) {
    // Children are rows whose ParentGroupId equals groupId and whose Type is exactly 'GroupNode'. Rows
    // of any other Type are left out.
    final String _sql = "select * from GroupModel WHERE ParentGroupId=? and Type='GroupNode'";
    // One bind argument, for the single ParentGroupId placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null groupId binds NULL, and ParentGroupId=NULL is never true in SQL, so a null groupId always gives
    // an empty list rather than the top-level groups.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Same name-based column lookup and row mapping as getAllGroups. Only the WHERE clause
      // differs.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("Id");
      final int _cursorIndexOfEnterpriseId = _cursor.getColumnIndexOrThrow("EnterpriseId");
      final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("GroupName");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
      final int _cursorIndexOfLogicalDescription = _cursor.getColumnIndexOrThrow("LogicalDescription");
      final int _cursorIndexOfCreatedBy = _cursor.getColumnIndexOrThrow("CreatedBy");
      final int _cursorIndexOfUpdatedBy = _cursor.getColumnIndexOrThrow("UpdatedBy");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("CreatedAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("UpdatedAt");
      final int _cursorIndexOfGroupPolicy = _cursor.getColumnIndexOrThrow("GroupPolicy");
      final int _cursorIndexOfParentGroupId = _cursor.getColumnIndexOrThrow("ParentGroupId");
      final int _cursorIndexOfCustomerId = _cursor.getColumnIndexOrThrow("CustomerId");
      final int _cursorIndexOfPilotApps = _cursor.getColumnIndexOrThrow("PilotApps");
      final int _cursorIndexOfDefaultGroupPolicyID = _cursor.getColumnIndexOrThrow("DefaultGroupPolicyID");
      final int _cursorIndexOfSilverlineConfig = _cursor.getColumnIndexOrThrow("SilverlineConfig");
      // When no row has both a matching ParentGroupId and Type 'GroupNode', the loop never runs
      // and the list is empty.
      final List<GroupModel> _result = new ArrayList<GroupModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupModel _item;
        _item = new GroupModel();
        _item.Id = _cursor.getString(_cursorIndexOfId);
        _item.EnterpriseId = _cursor.getString(_cursorIndexOfEnterpriseId);
        _item.GroupName = _cursor.getString(_cursorIndexOfGroupName);
        _item.Type = _cursor.getString(_cursorIndexOfType);
        _item.LogicalDescription = _cursor.getString(_cursorIndexOfLogicalDescription);
        _item.CreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
        _item.UpdatedBy = _cursor.getString(_cursorIndexOfUpdatedBy);
        _item.CreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _item.UpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        _item.GroupPolicy = _cursor.getString(_cursorIndexOfGroupPolicy);
        _item.ParentGroupId = _cursor.getString(_cursorIndexOfParentGroupId);
        _item.CustomerId = _cursor.getString(_cursorIndexOfCustomerId);
        _item.PilotApps = _cursor.getString(_cursorIndexOfPilotApps);
        _item.DefaultGroupPolicyID = _cursor.getString(_cursorIndexOfDefaultGroupPolicyID);
        _item.SilverlineConfig = _cursor.getString(_cursorIndexOfSilverlineConfig);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the statement to the pool on every exit path, as in
      // getAllGroups.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<GroupModel> getGroupParent(String groupId) {
    // This uses the same match on ParentGroupId as getGroupChild but without the Type filter, so
    // rows of every Type under groupId are returned.
    final String _sql = "select * from GroupModel WHERE ParentGroupId=?";
    // One bind argument, for the ParentGroupId placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in getGroupChild, a null groupId binds NULL, and ParentGroupId=NULL matches no row, so
    // the result is an empty list.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("Id");
      final int _cursorIndexOfEnterpriseId = _cursor.getColumnIndexOrThrow("EnterpriseId");
      final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("GroupName");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
      final int _cursorIndexOfLogicalDescription = _cursor.getColumnIndexOrThrow("LogicalDescription");
      final int _cursorIndexOfCreatedBy = _cursor.getColumnIndexOrThrow("CreatedBy");
      final int _cursorIndexOfUpdatedBy = _cursor.getColumnIndexOrThrow("UpdatedBy");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("CreatedAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("UpdatedAt");
      final int _cursorIndexOfGroupPolicy = _cursor.getColumnIndexOrThrow("GroupPolicy");
      final int _cursorIndexOfParentGroupId = _cursor.getColumnIndexOrThrow("ParentGroupId");
      final int _cursorIndexOfCustomerId = _cursor.getColumnIndexOrThrow("CustomerId");
      final int _cursorIndexOfPilotApps = _cursor.getColumnIndexOrThrow("PilotApps");
      final int _cursorIndexOfDefaultGroupPolicyID = _cursor.getColumnIndexOrThrow("DefaultGroupPolicyID");
      final int _cursorIndexOfSilverlineConfig = _cursor.getColumnIndexOrThrow("SilverlineConfig");
      // Holds every row whose ParentGroupId equals groupId, of any Type. It is empty, not null,
      // when there are none.
      final List<GroupModel> _result = new ArrayList<GroupModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupModel _item;
        _item = new GroupModel();
        _item.Id = _cursor.getString(_cursorIndexOfId);
        _item.EnterpriseId = _cursor.getString(_cursorIndexOfEnterpriseId);
        _item.GroupName = _cursor.getString(_cursorIndexOfGroupName);
        _item.Type = _cursor.getString(_cursorIndexOfType);
        _item.LogicalDescription = _cursor.getString(_cursorIndexOfLogicalDescription);
        _item.CreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
        _item.UpdatedBy = _cursor.getString(_cursorIndexOfUpdatedBy);
        _item.CreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _item.UpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        _item.GroupPolicy = _cursor.getString(_cursorIndexOfGroupPolicy);
        _item.ParentGroupId = _cursor.getString(_cursorIndexOfParentGroupId);
        _item.CustomerId = _cursor.getString(_cursorIndexOfCustomerId);
        _item.PilotApps = _cursor.getString(_cursorIndexOfPilotApps);
        _item.DefaultGroupPolicyID = _cursor.getString(_cursorIndexOfDefaultGroupPolicyID);
        _item.SilverlineConfig = _cursor.getString(_cursorIndexOfSilverlineConfig);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and releases the pooled statement on every exit path.
      _cursor.close();
      _statement.release();
    }
  }
}
