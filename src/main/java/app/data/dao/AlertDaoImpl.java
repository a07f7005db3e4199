/*
 * Maps Alert objects to and from rows of the alerts table through Room. The constructor builds
 * three adapters, for insert, delete and update, and each one pairs a SQL string with a bind
 * method that fills the placeholders from an Alert. Each write method wraps one adapter call in
 * its own transaction on the shared database. The read methods walk a cursor column by column and
 * rebuild Alert objects, using the same seven-field order as the insert. getAllAlertsLiveData
 * gives its query to the invalidation tracker instead, which reruns it whenever the alerts table
 * changes.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solrovia.app.data.model.Alert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO for the alerts table. Every write runs between beginTransaction() and endTransaction(), and setTransactionSuccessful() is reached only when the
 * write returns without throwing.
 */
public final class AlertDaoImpl implements AlertDao {
  /**
   * The single database handle that every adapter, transaction and cursor in this class runs
   * against.
   */
  public final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so on a uniqueness conflict the existing row is replaced and the
   * insert does not fail.
   */
  public final EntityInsertionAdapter<Alert> __insertionAdapterOfAlert;

  public final EntityDeletionOrUpdateAdapter<Alert> __deletionAdapterOfAlert;

  public final EntityDeletionOrUpdateAdapter<Alert> __updateAdapterOfAlert;

  public AlertDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlert = new EntityInsertionAdapter<Alert>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes: id is 1, uniqueId 2, nickname 3,
        // avatarThumb 4, followerCountGoal 5, followerCount 6 and tries 7.
        return "INSERT OR REPLACE INTO `alerts` (`id`,`uniqueId`,`nickname`,`avatarThumb`,`followerCountGoal`,`followerCount`,`tries`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Alert value) {
        // Each nullable string is checked before binding, so a null field is stored as SQL NULL
        // and never reaches bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getUniqueId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUniqueId());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNickname());
        }
        if (value.getAvatarThumb() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAvatarThumb());
        }
        // The three numeric fields are bound with no null check, because their getters feed
        // bindLong directly.
        stmt.bindLong(5, value.getFollowerCountGoal());
        stmt.bindLong(6, value.getFollowerCount());
        stmt.bindLong(7, value.getTries());
      }
    };
    this.__deletionAdapterOfAlert = new EntityDeletionOrUpdateAdapter<Alert>(__db) {
      @Override
      public String createQuery() {
        // The row is matched on id alone, and the other fields of the Alert passed in play no part
        // in the delete.
        return "DELETE FROM `alerts` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Alert value) {
        // A null id binds NULL, and in SQL "id = NULL" is never true, so deleting an Alert whose
        // id is null removes no row.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfAlert = new EntityDeletionOrUpdateAdapter<Alert>(__db) {
      @Override
      public String createQuery() {
        // Sets all seven columns and finds the row through the eighth placeholder. OR ABORT makes
        // a constraint violation abort this statement with an error.
        return "UPDATE OR ABORT `alerts` SET `id` = ?,`uniqueId` = ?,`nickname` = ?,`avatarThumb` = ?,`followerCountGoal` = ?,`followerCount` = ?,`tries` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Alert value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getUniqueId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUniqueId());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNickname());
        }
        if (value.getAvatarThumb() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAvatarThumb());
        }
        stmt.bindLong(5, value.getFollowerCountGoal());
        stmt.bindLong(6, value.getFollowerCount());
        stmt.bindLong(7, value.getTries());
        // Placeholder 8 repeats the id for the WHERE clause, so the row is found by the Alert's
        // own id. As with delete, a null id matches nothing.
        if (value.getId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getId());
        }
      }
    };
    // Statement is built but never kept.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM accounts";
        return _query;
      }
    };
  }

  @Override
  public void insertAlert(final Alert alert) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds the Alert through the adapter and runs the REPLACE insert inside the open
      // transaction.
      __insertionAdapterOfAlert.insert(alert);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction() commits only when setTransactionSuccessful() was called. Otherwise it
      // rolls back, and the insert leaves nothing behind.
      __db.endTransaction();
    }
  }

  @Override
  public void updateAlerts(final Alert... alerts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All alerts share one transaction, so an exception on any of them skips setTransactionSuccessful() for the whole
      // array. An alert whose id matches no row changes nothing and raises no error.
      __updateAdapterOfAlert.handleMultiple(alerts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAlert(final Alert alert) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() returns the number of rows deleted, but that count is dropped here, so deleting
      // an absent Alert is silent.
      __deletionAdapterOfAlert.handle(alert);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Alert> getAllAlerts() {
    // The query has no ORDER BY, so the list comes back in whatever row order SQLite returns.
    final String _sql = "SELECT * FROM alerts";
    // Acquired with zero arguments because the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // With false, the cursor is not copied into memory first. With null, no cancellation signal is
    // attached.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if a column is missing, so a table without one of these seven
      // columns fails before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfAvatarThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarThumb");
      final int _cursorIndexOfFollowerCountGoal = CursorUtil.getColumnIndexOrThrow(_cursor, "followerCountGoal");
      final int _cursorIndexOfFollowerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "followerCount");
      final int _cursorIndexOfTries = CursorUtil.getColumnIndexOrThrow(_cursor, "tries");
      // Sized to the row count up front. An empty table yields an empty list, not null.
      final List<Alert> _result = new ArrayList<Alert>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Alert _item;
        final String _tmpId;
        // Text columns can come back null when the stored value is NULL, and that null goes
        // straight into the Alert.
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        final String _tmpAvatarThumb;
        _tmpAvatarThumb = _cursor.getString(_cursorIndexOfAvatarThumb);
        final long _tmpFollowerCountGoal;
        _tmpFollowerCountGoal = _cursor.getLong(_cursorIndexOfFollowerCountGoal);
        final long _tmpFollowerCount;
        _tmpFollowerCount = _cursor.getLong(_cursorIndexOfFollowerCount);
        final int _tmpTries;
        _tmpTries = _cursor.getInt(_cursorIndexOfTries);
        // The arguments follow the constructor's order, which matches the insert's column order.
        _item = new Alert(_tmpId,_tmpUniqueId,_tmpNickname,_tmpAvatarThumb,_tmpFollowerCountGoal,_tmpFollowerCount,_tmpTries);
        _result.add(_item);
      }
      // Returns after the loop, so every row has already been read before the finally block closes
      // the cursor.
      return _result;
    } finally {
      // The cursor is closed and release() is called on every path, including when reading a row throws.
      // This _statement belongs to this call alone.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Alert>> getAllAlertsLiveData() {
    final String _sql = "SELECT * FROM alerts";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag means call() is not wrapped in a transaction. The array names the table whose
    // changes trigger a rerun.
    return __db.getInvalidationTracker().createLiveData(new String[]{"alerts"}, false, new Callable<List<Alert>>() {
      @Override
      public List<Alert> call() {
        // Each rerun opens and closes its own cursor while reusing the one _statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfAvatarThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarThumb");
          final int _cursorIndexOfFollowerCountGoal = CursorUtil.getColumnIndexOrThrow(_cursor, "followerCountGoal");
          final int _cursorIndexOfFollowerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "followerCount");
          final int _cursorIndexOfTries = CursorUtil.getColumnIndexOrThrow(_cursor, "tries");
          final List<Alert> _result = new ArrayList<Alert>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Alert _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpUniqueId;
            _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            final String _tmpAvatarThumb;
            _tmpAvatarThumb = _cursor.getString(_cursorIndexOfAvatarThumb);
            final long _tmpFollowerCountGoal;
            _tmpFollowerCountGoal = _cursor.getLong(_cursorIndexOfFollowerCountGoal);
            final long _tmpFollowerCount;
            _tmpFollowerCount = _cursor.getLong(_cursorIndexOfFollowerCount);
            final int _tmpTries;
            _tmpTries = _cursor.getInt(_cursorIndexOfTries);
            _item = new Alert(_tmpId,_tmpUniqueId,_tmpNickname,_tmpAvatarThumb,_tmpFollowerCountGoal,_tmpFollowerCount,_tmpTries);
            _result.add(_item);
          }
          // Every rerun builds a new list, so observers get a fresh object each time the table
          // changes.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // release() is called here rather than in call()'s finally, because the same _statement serves
      // every rerun of call().
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Alert getAlertById(final String id) {
    // The id is bound as a parameter, not concatenated into the SQL.
    final String _sql = "SELECT * FROM alerts WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and since "id = NULL" matches nothing the method then returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfAvatarThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarThumb");
      final int _cursorIndexOfFollowerCountGoal = CursorUtil.getColumnIndexOrThrow(_cursor, "followerCountGoal");
      final int _cursorIndexOfFollowerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "followerCount");
      final int _cursorIndexOfTries = CursorUtil.getColumnIndexOrThrow(_cursor, "tries");
      final Alert _result;
      // Only the first row is read. When no row matches, the result is null. When several match,
      // the rest are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        final String _tmpAvatarThumb;
        _tmpAvatarThumb = _cursor.getString(_cursorIndexOfAvatarThumb);
        final long _tmpFollowerCountGoal;
        _tmpFollowerCountGoal = _cursor.getLong(_cursorIndexOfFollowerCountGoal);
        final long _tmpFollowerCount;
        _tmpFollowerCount = _cursor.getLong(_cursorIndexOfFollowerCount);
        final int _tmpTries;
        _tmpTries = _cursor.getInt(_cursorIndexOfTries);
        _result = new Alert(_tmpId,_tmpUniqueId,_tmpNickname,_tmpAvatarThumb,_tmpFollowerCountGoal,_tmpFollowerCount,_tmpTries);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every column is stored as a plain string or number, so no type
   * converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
