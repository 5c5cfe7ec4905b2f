/*
 * Implements HierarchyDao on a Room database for HierarchyModel rows of four string columns: Id,
 * ParentID, Name and Type. An insertion adapter writes whole lists with INSERT OR REPLACE inside
 * one transaction. Three list queries and one single-row query read rows back. Each maps columns
 * by name into new HierarchyModel objects, then closes the cursor and releases the pooled
 * statement in a finally block. Lookups match either on ParentID or on Id.
 */
package com.dorbeno.silverline.activity.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dorbeno.silverline.activity.database.model.HierarchyModel;

import java.util.ArrayList;
import java.util.List;

public final class HierarchyDao_Impl implements HierarchyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HierarchyModel> __insertionAdapterOfHierarchyModel;

  public HierarchyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHierarchyModel = new EntityInsertionAdapter<HierarchyModel>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 4 follow the column order written here. A row that clashes with an
        // existing one on a primary key or unique constraint replaces it instead of failing.
        return "INSERT OR REPLACE INTO `HierarchyModel`(`Id`,`ParentID`,`Name`,`Type`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HierarchyModel value) {
        // Each field is checked for null, because bindString rejects null. A null field is stored
        // as SQL NULL.
        if (value.Id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.Id);
        }
        if (value.ParentID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.ParentID);
        }
        if (value.Name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.Name);
        }
        if (value.Type == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.Type);
        }
      }
    };
  }

  @Override
  public void insertHeirarchyData(List<HierarchyModel> hierarchyModelList) {
    // The whole list is written in one transaction. If any row fails, nothing is committed and no
    // row from the list is kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHierarchyModel.insert(hierarchyModelList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<HierarchyModel> getAllGroups() {
    final String _sql = "select * from HierarchyModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("Id");
      final int _cursorIndexOfParentID = _cursor.getColumnIndexOrThrow("ParentID");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("Name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
      final List<HierarchyModel> _result = new ArrayList<HierarchyModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HierarchyModel _item;
        _item = new HierarchyModel();
        _item.Id = _cursor.getString(_cursorIndexOfId);
        _item.ParentID = _cursor.getString(_cursorIndexOfParentID);
        _item.Name = _cursor.getString(_cursorIndexOfName);
        _item.Type = _cursor.getString(_cursorIndexOfType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HierarchyModel> getGroupChild(String parentId) {
    // Returns the rows whose ParentID equals parentId, of any Type. A null parentId matches no row because
    // ParentID=NULL is never true.
    final String _sql = "select * from HierarchyModel WHERE ParentID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (parentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentId);
    }
    // A missing column makes getColumnIndexOrThrow throw below. The finally block still closes
    // this cursor.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("Id");
      final int _cursorIndexOfParentID = _cursor.getColumnIndexOrThrow("ParentID");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("Name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
      final List<HierarchyModel> _result = new ArrayList<HierarchyModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HierarchyModel _item;
        _item = new HierarchyModel();
        _item.Id = _cursor.getString(_cursorIndexOfId);
        _item.ParentID = _cursor.getString(_cursorIndexOfParentID);
        _item.Name = _cursor.getString(_cursorIndexOfName);
        _item.Type = _cursor.getString(_cursorIndexOfType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HierarchyModel> getGroupParent(String id) {
    final String _sql = "select * from HierarchyModel WHERE Id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and Id=NULL matches nothing, so the result is an empty list.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("Id");
      final int _cursorIndexOfParentID = _cursor.getColumnIndexOrThrow("ParentID");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("Name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
      final List<HierarchyModel> _result = new ArrayList<HierarchyModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HierarchyModel _item;
        _item = new HierarchyModel();
        _item.Id = _cursor.getString(_cursorIndexOfId);
        _item.ParentID = _cursor.getString(_cursorIndexOfParentID);
        _item.Name = _cursor.getString(_cursorIndexOfName);
        _item.Type = _cursor.getString(_cursorIndexOfType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public HierarchyModel getOwnData(String id) {
    final String _sql = "select * from HierarchyModel WHERE Id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("Id");
      final int _cursorIndexOfParentID = _cursor.getColumnIndexOrThrow("ParentID");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("Name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
      final HierarchyModel _result;
      // moveToFirst returns false when there is no row, which leads to the null result. If several
      // rows share the Id, only the first one in cursor order is used.
      if (_cursor.moveToFirst()) {
        _result = new HierarchyModel();
        _result.Id = _cursor.getString(_cursorIndexOfId);
        _result.ParentID = _cursor.getString(_cursorIndexOfParentID);
        _result.Name = _cursor.getString(_cursorIndexOfName);
        _result.Type = _cursor.getString(_cursorIndexOfType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on both the found and not-found paths, and also if a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
