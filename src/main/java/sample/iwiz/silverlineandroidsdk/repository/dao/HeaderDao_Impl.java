/*
 * Stores and reads key/value header pairs in the HeaderModel table through the RoomDatabase given
 * to the constructor. The constructor builds an insertion adapter and an update adapter once. Both
 * write methods reuse them, and each runs its single statement inside its own transaction.
 * getHeader reads every row back and rebuilds a HeaderModel for each, so callers get the whole
 * table as a list.
 */
package sample.iwiz.silverlineandroidsdk.repository.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import sample.iwiz.silverlineandroidsdk.repository.model.HeaderModel;

@SuppressWarnings("unchecked")
public final class HeaderDao_Impl implements HeaderDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfHeaderModel;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfHeaderModel;

  public HeaderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Inserts with INSERT OR REPLACE, so writing a row that conflicts with a stored one replaces
    // that row instead of failing. A null key or value is bound as SQL NULL.
    this.__insertionAdapterOfHeaderModel = new EntityInsertionAdapter<HeaderModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `HeaderModel`(`key`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HeaderModel value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
      }
    };
    // The key is bound twice. Slot 1 sets the column and slot 3 feeds the WHERE clause, so the
    // update only reaches the row whose stored key equals the model's key. A model with no
    // matching row changes nothing.
    this.__updateAdapterOfHeaderModel = new EntityDeletionOrUpdateAdapter<HeaderModel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `HeaderModel` SET `key` = ?,`value` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HeaderModel value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
        if (value.getKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getKey());
        }
      }
    };
  }

  @Override
  public void insertHeaderItem(HeaderModel headerModel) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfHeaderModel.insert(headerModel);
      // Marking success before endTransaction is what makes it commit. If insert throws, this line
      // is skipped and endTransaction in the finally block rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateHeaderItem(HeaderModel headerModel) {
    __db.beginTransaction();
    try {
      __updateAdapterOfHeaderModel.handle(headerModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<HeaderModel> getHeader() {
    // SQLite table names are case-insensitive, so headerModel reads the same HeaderModel table the
    // adapters write. An empty table yields an empty list, not null.
    final String _sql = "select * from headerModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final List<HeaderModel> _result = new ArrayList<HeaderModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HeaderModel _item;
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _item = new HeaderModel(_tmpKey,_tmpValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
