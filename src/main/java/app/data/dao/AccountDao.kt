/*
 * Declares the Room reads and writes on saved accounts, which AccountDaoImpl carries out against
 * the accounts table.
 */
package app.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.solrovia.app.data.model.Account

/**
 * Saved accounts. The plain lists follow the manual order the user sets (order, ascending); the
 * ByFollowers lists put the most followed account first.
 */
@Dao
interface AccountDao {

    /**
     * On a key conflict the old row is replaced by the new one, so this call also serves as an
     * update.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAccount(account: Account)

    @Update
    fun updateAccount(account: Account)

    @Delete
    fun deleteAccount(account: Account)

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM accounts WHERE id = :id")
    fun getAccountById(id: String): Account?

    @Query("SELECT * FROM accounts WHERE uniqueId = :uniqueId")
    fun getAccountByUniqueId(uniqueId: String): Account?

    @Query("SELECT * FROM accounts ORDER BY `order` ASC")
    fun getAllAccounts(): List<Account>

    /**
     * The LiveData variants emit again whenever the accounts table changes while they are
     * observed; the plain variants read once on the calling thread.
     */
    @Query("SELECT * FROM accounts ORDER BY `order` ASC")
    fun getAllAccountsLiveData(): LiveData<List<Account>>

    @Query("SELECT * FROM accounts ORDER BY followerCount DESC")
    fun getAllAccountsOrderedByFollowers(): List<Account>

    @Query("SELECT * FROM accounts ORDER BY followerCount DESC")
    fun getAllAccountsOrderedByFollowersLiveData(): LiveData<List<Account>>
}
