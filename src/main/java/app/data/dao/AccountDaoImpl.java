/*
 * Implements AccountDao over a RoomDatabase with hand-written SQL. Three adapters built once in
 * the constructor carry the insert, update and delete statements. Insert and update bind rows
 * through bindAccount, so slot numbers and column order live in one place. Reads go through
 * queryOne, queryList or liveList, which acquire a pooled RoomSQLiteQuery, run it with
 * DBUtil.query and turn the cursor into Account objects with readAccounts. The column names in the
 * SQL strings and in readAccounts must match the accounts table.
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

import com.solrovia.app.data.model.Account;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO for the accounts table. Every write runs between beginTransaction() and endTransaction().
 * The plain lists follow the manual order (order, ascending), the ByFollowers lists the follower
 * count (highest first).
 */
public final class AccountDaoImpl implements AccountDao {
  /**
   * Every statement and query of this DAO runs against this database, and the adapters are tied to
   * it at construction.
   */
  public final RoomDatabase __db;

  /**
   * Created once and reused by every insertAccount call.
   */
  public final EntityInsertionAdapter<Account> __insertionAdapterOfAccount;

  public final EntityDeletionOrUpdateAdapter<Account> __deletionAdapterOfAccount;

  public final EntityDeletionOrUpdateAdapter<Account> __updateAdapterOfAccount;

  public AccountDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccount = new EntityInsertionAdapter<Account>(__db) {
      @Override
      public String createQuery() {
        // REPLACE: saving an account that is stored already overwrites its row.
        return "INSERT OR REPLACE INTO `accounts` (`id`,`uniqueId`,`nickname`,`avatarThumb`,`avatarMedium`,`signature`,`followingCount`,`followerCount`,`heartCount`,`videoCount`,`followersDifference`,`verified`,`timestamp`,`order`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Account value) {
        bindAccount(stmt, value);
      }
    };
    // Deletion binds only the id, so any Account carrying the right id deletes the row, whatever
    // its other fields hold.
    this.__deletionAdapterOfAccount = new EntityDeletionOrUpdateAdapter<Account>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `accounts` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Account value) {
        stmt.bindString(1, value.getId());
      }
    };
    // Every column is rewritten, id included, and the same id value fills both slot 1 and slot 15,
    // so an update keeps the row's id as it is.
    this.__updateAdapterOfAccount = new EntityDeletionOrUpdateAdapter<Account>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `accounts` SET `id` = ?,`uniqueId` = ?,`nickname` = ?,`avatarThumb` = ?,`avatarMedium` = ?,`signature` = ?,`followingCount` = ?,`followerCount` = ?,`heartCount` = ?,`videoCount` = ?,`followersDifference` = ?,`verified` = ?,`timestamp` = ?,`order` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Account value) {
        bindAccount(stmt, value);
        // Slot 15 feeds the WHERE clause: the row is found by its id.
        stmt.bindString(15, value.getId());
      }
    };
  }

  /** Binds the 14 columns in table order to slots 1..14. */
  static void bindAccount(SupportSQLiteStatement stmt, Account value) {
    // Slot numbers follow the column list in the INSERT and UPDATE strings, and reordering one
    // without the other writes values into the wrong columns. id and uniqueId go straight to
    // bindString, unlike the four text columns below, which may be null.
    stmt.bindString(1, value.getId());
    stmt.bindString(2, value.getUniqueId());
    bindNullable(stmt, 3, value.getNickname());
    bindNullable(stmt, 4, value.getAvatarThumb());
    bindNullable(stmt, 5, value.getAvatarMedium());
    bindNullable(stmt, 6, value.getSignature());
    stmt.bindLong(7, value.getFollowingCount());
    stmt.bindLong(8, value.getFollowerCount());
    stmt.bindLong(9, value.getHeartCount());
    stmt.bindLong(10, value.getVideoCount());
    stmt.bindLong(11, value.getFollowersDifference());
    // verified is stored as 1 or 0, and readAccounts turns any nonzero value back into true.
    stmt.bindLong(12, value.getVerified() ? 1 : 0);
    stmt.bindLong(13, value.getTimestamp());
    // order is bound as a long here but read back with getInt in readAccounts.
    stmt.bindLong(14, value.getOrder());
  }

  /**
   * A text column without a value gets SQL NULL rather than a string, and the cursor reads it back
   * as null.
   */
  static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insertAccount(final Account account) {
    // Room's check that this blocking call is not made inside a coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccount.insert(account);
      // Marking success before the finally block lets endTransaction commit. If insert throws,
      // endTransaction runs without the mark and the write is rolled back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAccount(final Account account) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An account whose id matches no row changes nothing.
      __updateAdapterOfAccount.handle(account);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAccount(final Account account) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An id that matches no row deletes nothing and raises no error.
      __deletionAdapterOfAccount.handle(account);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Account getAccountById(final String id) {
    return queryOne("SELECT * FROM accounts WHERE id = ?", id);
  }

  @Override
  public Account getAccountByUniqueId(final String uniqueId) {
    // If several rows share a uniqueId, queryOne returns whichever the database yields first,
    // because this query has no ORDER BY.
    return queryOne("SELECT * FROM accounts WHERE uniqueId = ?", uniqueId);
  }

  @Override
  public List<Account> getAllAccounts() {
    return queryList("SELECT * FROM accounts ORDER BY `order` ASC");
  }

  @Override
  public LiveData<List<Account>> getAllAccountsLiveData() {
    return liveList("SELECT * FROM accounts ORDER BY `order` ASC");
  }

  @Override
  public List<Account> getAllAccountsOrderedByFollowers() {
    return queryList("SELECT * FROM accounts ORDER BY followerCount DESC");
  }

  @Override
  public LiveData<List<Account>> getAllAccountsOrderedByFollowersLiveData() {
    return liveList("SELECT * FROM accounts ORDER BY followerCount DESC");
  }

  /** The first row of a query with one String argument, or null when no row matches. */
  private Account queryOne(final String _sql, final String arg) {
    // Taken from Room's shared statement pool with room for one argument; the finally block
    // returns it after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, arg);
    __db.assertNotSuspendingTransaction();
    // false reads the cursor as it is instead of copying it first, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All matching rows are read first and then the first is taken; for example, two matching
      // rows give a two-element list and element 0 is returned.
      final List<Account> _result = readAccounts(_cursor);
      return _result.isEmpty() ? null : _result.get(0);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private List<Account> queryList(final String _sql) {
    // Takes zero arguments, because the sort order is part of the SQL text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readAccounts(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /** Runs the query again whenever the accounts table changes. */
  private LiveData<List<Account>> liveList(final String _sql) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The array names the tables that invalidation watches, and false means the Callable is not
    // wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"accounts"}, false, new Callable<List<Account>>() {
      @Override
      public List<Account> call() {
        // liveList itself only acquires the statement and builds the LiveData; the query runs here
        // on each refresh.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readAccounts(_cursor);
        } finally {
          // The cursor is closed after each run, so repeated refreshes don't leave cursors open.
          _cursor.close();
        }
      }

      // The same _statement serves every rerun of call(), so it is released only here.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  static List<Account> readAccounts(final Cursor _cursor) {
    // Indexes are looked up by name once, before the loop. getColumnIndexOrThrow throws
    // IllegalArgumentException when a column is missing, so a SELECT lacking any of these 14
    // columns fails here.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
    final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
    final int _cursorIndexOfAvatarThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarThumb");
    final int _cursorIndexOfAvatarMedium = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarMedium");
    final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
    final int _cursorIndexOfFollowingCount = CursorUtil.getColumnIndexOrThrow(_cursor, "followingCount");
    final int _cursorIndexOfFollowerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "followerCount");
    final int _cursorIndexOfHeartCount = CursorUtil.getColumnIndexOrThrow(_cursor, "heartCount");
    final int _cursorIndexOfVideoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCount");
    final int _cursorIndexOfFollowersDifference = CursorUtil.getColumnIndexOrThrow(_cursor, "followersDifference");
    final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
    // Sized to the row count up front; an empty cursor gives an empty list, never null.
    final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      // Arguments are passed by position, so their order must match the Account constructor's
      // parameter order.
      _result.add(new Account(_cursor.getString(_cursorIndexOfId),
          _cursor.getString(_cursorIndexOfUniqueId),
          _cursor.getString(_cursorIndexOfNickname),
          _cursor.getString(_cursorIndexOfAvatarThumb),
          _cursor.getString(_cursorIndexOfAvatarMedium),
          _cursor.getString(_cursorIndexOfSignature),
          _cursor.getLong(_cursorIndexOfFollowingCount),
          _cursor.getLong(_cursorIndexOfFollowerCount),
          _cursor.getLong(_cursorIndexOfHeartCount),
          _cursor.getLong(_cursorIndexOfVideoCount),
          _cursor.getLong(_cursorIndexOfFollowersDifference),
          _cursor.getInt(_cursorIndexOfVerified) != 0,
          _cursor.getLong(_cursorIndexOfTimestamp),
          _cursor.getInt(_cursorIndexOfOrder)));
    }
    return _result;
  }

  /**
   * Empty because every column maps directly to a String, long, int or boolean.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
