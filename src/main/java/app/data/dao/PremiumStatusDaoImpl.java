/*
 * Stores a premium entitlement flag in the premium_status table and lets callers observe it.
 * savePremiumStatus writes one PremiumStatus through an insert-or-replace adapter, so a status
 * with an existing id overwrites that row. saveEntitlements only opens a transaction around the
 * interface's default implementation. observePremiumStatus exposes at most one row as LiveData,
 * reruns its query when the table changes, and yields null while the table is empty.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solrovia.app.data.model.Entitlement;
import com.solrovia.app.data.model.PremiumStatus;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class PremiumStatusDaoImpl implements EntitlementStore {
  public final RoomDatabase __db;
  /**
   * Binds entitled as 1 or 0 and binds the integer id, replacing any existing row on a uniqueness
   * conflict.
   */
  public final EntityInsertionAdapter<PremiumStatus> __insertionAdapterOfPremiumStatus;

  public PremiumStatusDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPremiumStatus = new EntityInsertionAdapter<PremiumStatus>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `premium_status` (`entitled`,`id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PremiumStatus value) {
        final int _tmp;
        // Example: entitled true is stored as 1, and reads map any nonzero value back to true.
        _tmp = value.getEntitled() ? 1 : 0;
        stmt.bindLong(1, _tmp);
        stmt.bindLong(2, value.getId());
      }
    };
    // Adapters are built but never kept.
    new EntityDeletionOrUpdateAdapter<PremiumStatus>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `premium_status` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PremiumStatus value) {
        stmt.bindLong(1, value.getId());
      }
    };
    new EntityDeletionOrUpdateAdapter<PremiumStatus>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `premium_status` SET `entitled` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PremiumStatus value) {
        final int _tmp;
        _tmp = value.getEntitled() ? 1 : 0;
        stmt.bindLong(1, _tmp);
        stmt.bindLong(2, value.getId());
        stmt.bindLong(3, value.getId());
      }
    };
  }

  @Override
  public void saveEntitlements(final Entitlement... entitlements) {
    // Opens the transaction before the default implementation runs, so all of its writes commit or
    // roll back together.
    __db.beginTransaction();
    try {
      // Runs the interface's default implementation inside a transaction.
      EntitlementStore.DefaultImpls.saveEntitlements(this, entitlements);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void savePremiumStatus(final PremiumStatus status) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Replaces the row when the id already exists, so repeated saves with one id leave a single
      // row.
      __insertionAdapterOfPremiumStatus.insert(status);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<PremiumStatus> observePremiumStatus() {
    // With LIMIT 1 and no ORDER BY, which row is returned is left unspecified if the table ever
    // holds more than one.
    final String _sql = "SELECT * FROM premium_status LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"premium_status"}, false, new Callable<PremiumStatus>() {
      @Override
      public PremiumStatus call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEntitled = CursorUtil.getColumnIndexOrThrow(_cursor, "entitled");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final PremiumStatus _result;
          if(_cursor.moveToFirst()) {
            final boolean _tmpEntitled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEntitled);
            _tmpEntitled = _tmp != 0;
            // The constructor takes only the flag, so the id is read separately and set afterwards
            // with setId.
            _result = new PremiumStatus(_tmpEntitled);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
          } else {
            // An empty table makes the LiveData emit null, not a default status.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
