package app.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.billingclient.api.SkuDetails;
import com.solrovia.app.data.model.AugmentedSkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO for the AugmentedSkuDetails table. canPurchase is stored as an integer, 1 for true and 0 for
 * false.
 */
public final class AugmentedSkuDaoImpl implements SkuDetailsStore {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<AugmentedSkuDetails> __insertionAdapterOfAugmentedSkuDetails;

  public final SharedSQLiteStatement __preparedStmtOfUpdateCanPurchase;

  public AugmentedSkuDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAugmentedSkuDetails = new EntityInsertionAdapter<AugmentedSkuDetails>(__db) {
      @Override
      public String d() {
        // With REPLACE, a stored row that collides on a key or unique column is overwritten, so
        // saving the same SKU again does not fail.
        return "INSERT OR REPLACE INTO `AugmentedSkuDetails` (`canPurchase`,`sku`,`type`,`price`,`title`,`description`,`originalJson`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AugmentedSkuDetails value) {
        // Booleans go in as 1 or 0. The readers below treat any nonzero value as true, so a stored
        // 2 also reads as true.
        final int _tmp;
        _tmp = value.getCanPurchase() ? 1 : 0;
        stmt.bindLong(1, _tmp);
        if (value.getSku() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSku());
        }
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPrice());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        if (value.getOriginalJson() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOriginalJson());
        }
      }
    };
    // Built once and shared. Each updateCanPurchase borrows it with a() and hands it back with
    // release(), so its bindings must be fully reset on every use.
    this.__preparedStmtOfUpdateCanPurchase = new SharedSQLiteStatement(__db) {
      @Override
      public String d() {
        final String _query = "UPDATE AugmentedSkuDetails SET canPurchase = ? WHERE sku = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertSku(final AugmentedSkuDetails details) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfAugmentedSkuDetails.h(details);
      __db.u();
    } finally {
      __db.g();
    }
  }

  @Override
  public SkuDetails saveSkuDetails(final SkuDetails details) {
    // Everything the default implementation writes is grouped under this one c(). An exception
    // skips u(), and the details are returned only on a normal exit.
    __db.c();
    try {
      // Runs the interface's default implementation inside a transaction.
      SkuDetailsStore.DefaultImpls.saveSkuDetails(this, details);
      __db.u();
    } finally {
      __db.g();
    }
    // The caller gets back the same instance it passed in, not a reloaded row.
    return details;
  }

  @Override
  public void saveCanPurchase(final String sku, final boolean canPurchase) {
    __db.c();
    try {
      // The default implementation's writes for this sku share one transaction, and an exception
      // from it skips u().
      SkuDetailsStore.DefaultImpls.saveCanPurchase(this, sku, canPurchase);
      __db.u();
    } finally {
      __db.g();
    }
  }

  @Override
  public void updateCanPurchase(final String sku, final boolean canPurchase) {
    __db.b();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCanPurchase.a();
    int _argIndex = 1;
    final int _tmp;
    _tmp = canPurchase ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // A null sku compares against NULL and updates no row.
    if (sku == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sku);
    }
    __db.c();
    try {
      _stmt.M();
      __db.u();
    } finally {
      __db.g();
      // release() sits in finally after g(), so the shared statement is handed back even when M()
      // throws.
      __preparedStmtOfUpdateCanPurchase.release(_stmt);
    }
  }

  @Override
  public LiveData<List<AugmentedSkuDetails>> observeSubscriptionSkus() {
    // Only rows whose type is exactly 'subs' come back. A row with any other type appears in
    // neither this list nor observeInAppSkus.
    final String _sql = "SELECT * FROM AugmentedSkuDetails WHERE type = 'subs'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.c(_sql, 0);
    // The query runs again whenever AugmentedSkuDetails changes, so inserts and canPurchase
    // updates reach observers without a manual refresh.
    return __db.i().createLiveData(new String[]{"AugmentedSkuDetails"}, false, new Callable<List<AugmentedSkuDetails>>() {
      @Override
      public List<AugmentedSkuDetails> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCanPurchase = CursorUtil.e(_cursor, "canPurchase");
          final int _cursorIndexOfSku = CursorUtil.e(_cursor, "sku");
          final int _cursorIndexOfType = CursorUtil.e(_cursor, "type");
          final int _cursorIndexOfPrice = CursorUtil.e(_cursor, "price");
          final int _cursorIndexOfTitle = CursorUtil.e(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.e(_cursor, "description");
          final int _cursorIndexOfOriginalJson = CursorUtil.e(_cursor, "originalJson");
          final List<AugmentedSkuDetails> _result = new ArrayList<AugmentedSkuDetails>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AugmentedSkuDetails _item;
            final boolean _tmpCanPurchase;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCanPurchase);
            _tmpCanPurchase = _tmp != 0;
            final String _tmpSku;
            _tmpSku = _cursor.getString(_cursorIndexOfSku);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpPrice;
            _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpOriginalJson;
            _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson);
            _item = new AugmentedSkuDetails(_tmpCanPurchase,_tmpSku,_tmpType,_tmpPrice,_tmpTitle,_tmpDescription,_tmpOriginalJson);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // f() is left to finalize because _statement is reused on every rerun of call().
      @Override
      public void finalize() {
        _statement.f();
      }
    });
  }

  @Override
  public LiveData<List<AugmentedSkuDetails>> observeInAppSkus() {
    // Same query as observeSubscriptionSkus, filtered on type 'inapp'.
    final String _sql = "SELECT * FROM AugmentedSkuDetails WHERE type = 'inapp'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.c(_sql, 0);
    return __db.i().createLiveData(new String[]{"AugmentedSkuDetails"}, false, new Callable<List<AugmentedSkuDetails>>() {
      @Override
      public List<AugmentedSkuDetails> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCanPurchase = CursorUtil.e(_cursor, "canPurchase");
          final int _cursorIndexOfSku = CursorUtil.e(_cursor, "sku");
          final int _cursorIndexOfType = CursorUtil.e(_cursor, "type");
          final int _cursorIndexOfPrice = CursorUtil.e(_cursor, "price");
          final int _cursorIndexOfTitle = CursorUtil.e(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.e(_cursor, "description");
          final int _cursorIndexOfOriginalJson = CursorUtil.e(_cursor, "originalJson");
          final List<AugmentedSkuDetails> _result = new ArrayList<AugmentedSkuDetails>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AugmentedSkuDetails _item;
            final boolean _tmpCanPurchase;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCanPurchase);
            _tmpCanPurchase = _tmp != 0;
            final String _tmpSku;
            _tmpSku = _cursor.getString(_cursorIndexOfSku);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpPrice;
            _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpOriginalJson;
            _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson);
            _item = new AugmentedSkuDetails(_tmpCanPurchase,_tmpSku,_tmpType,_tmpPrice,_tmpTitle,_tmpDescription,_tmpOriginalJson);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.f();
      }
    });
  }

  @Override
  public AugmentedSkuDetails getSku(final String sku) {
    final String _sql = "SELECT * FROM AugmentedSkuDetails WHERE sku = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.c(_sql, 1);
    int _argIndex = 1;
    if (sku == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sku);
    }
    __db.b();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCanPurchase = CursorUtil.e(_cursor, "canPurchase");
      final int _cursorIndexOfSku = CursorUtil.e(_cursor, "sku");
      final int _cursorIndexOfType = CursorUtil.e(_cursor, "type");
      final int _cursorIndexOfPrice = CursorUtil.e(_cursor, "price");
      final int _cursorIndexOfTitle = CursorUtil.e(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.e(_cursor, "description");
      final int _cursorIndexOfOriginalJson = CursorUtil.e(_cursor, "originalJson");
      final AugmentedSkuDetails _result;
      // Only the first matching row is read. No match gives null.
      if(_cursor.moveToFirst()) {
        final boolean _tmpCanPurchase;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCanPurchase);
        _tmpCanPurchase = _tmp != 0;
        final String _tmpSku;
        _tmpSku = _cursor.getString(_cursorIndexOfSku);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpPrice;
        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpOriginalJson;
        _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson);
        _result = new AugmentedSkuDetails(_tmpCanPurchase,_tmpSku,_tmpType,_tmpPrice,_tmpTitle,_tmpDescription,_tmpOriginalJson);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.f();
    }
  }

  /**
   * Empty because the only non-string column, canPurchase, is mapped to 1 or 0 inline.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
