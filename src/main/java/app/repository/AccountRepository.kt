/*
 * Wraps the account DAO from the app database. The observe methods return LiveData, and the others
 * read or change rows directly through the DAO.
 */
package app.repository

import android.app.Application
import androidx.lifecycle.LiveData
import com.solrovia.app.data.db.AppDatabase
import com.solrovia.app.data.model.Account
import app.data.dao.AccountDao

class AccountRepository(application: Application) {

    /**
     * Each repository instance asks AppDatabase.getDatabase for the DAO when it is constructed.
     */
    private val accountDao: AccountDao = AppDatabase.getDatabase(application).accountDao()

    fun insertAccount(account: Account) = accountDao.insertAccount(account)

    fun updateAccount(account: Account) = accountDao.updateAccount(account)

    fun deleteAccount(account: Account) = accountDao.deleteAccount(account)

    /**
     * Looks the account up by unique id before deleting it, and nothing happens when no account
     * matches. The lookup and the delete are two separate DAO calls.
     */
    fun removeAccount(uniqueId: String) {
        getAccountByUniqueId(uniqueId)?.let {
            accountDao.deleteAccount(it)
        }
    }

    fun getAccountById(id: String): Account? = accountDao.getAccountById(id)

    fun getAccountByUniqueId(uniqueId: String): Account? = accountDao.getAccountByUniqueId(uniqueId)

    fun observeAccounts(): LiveData<List<Account>> = accountDao.getAllAccountsLiveData()

    fun observeAccountsByFollowers(): LiveData<List<Account>> = accountDao.getAllAccountsOrderedByFollowersLiveData()

    fun getAccounts(): List<Account> = accountDao.getAllAccounts()

    fun getAccountsByFollowers(): List<Account> = accountDao.getAllAccountsOrderedByFollowers()
}
