/*
 * Exercises AccountRepository against the app's Room database under Robolectric, with the tables
 * emptied before each test. Every database call runs through offMain, since AppDatabase is not
 * used from the main thread here. Accounts are saved the way the view model saves them, with order
 * set to the current count. Later reads can then compare manual order against follower order, and
 * check updates, removal and what a LiveData observer receives.
 */
package com.solrovia.app.data

import app.repository.AccountRepository
import com.solrovia.app.data.db.AppDatabase
import com.solrovia.app.data.model.Account
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AccountRepositoryTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var repository: AccountRepository

    @Before
    fun setUp() {
        // Tables are cleared before the repository is built, so the account count starts at zero
        // and each test's order values begin at 0.
        offMain { AppDatabase.getDatabase(app).clearAllTables() }
        repository = AccountRepository(app)
    }

    /** Saved as AccountViewModel saves one: order = number of accounts stored so far. */
    private fun save(uniqueId: String, followers: Long) = offMain {
        val account = Account(id = "id-$uniqueId", uniqueId = uniqueId, nickname = null, followerCount = followers)
        // The order is the count before the insert, so ann, bob and cid get 0, 1 and 2.
        account.order = repository.getAccounts().count()
        repository.insertAccount(account)
    }

    @Test
    fun savedAccountsAreReadBackInManualOrFollowerOrder() {
        save("ann", 500)
        save("bob", 9000)
        save("cid", 70)

        val bob = offMain { repository.getAccountByUniqueId("bob") }!!
        // The timestamp is copied from the stored row, so the data-class equality checks every
        // other field without having to predict it.
        assertEquals(Account(id = "id-bob", uniqueId = "bob", nickname = null, followerCount = 9000, order = 1, timestamp = bob.timestamp), bob)
        assertEquals(listOf("ann", "bob", "cid"), offMain { repository.getAccounts() }.map { it.uniqueId })
        // Sorted by follower count, highest first: 9000, 500, 70 gives bob, ann, cid.
        assertEquals(listOf("bob", "ann", "cid"), offMain { repository.getAccountsByFollowers() }.map { it.uniqueId })

        // Reordered as the edit screen stores it, then one removed.
        offMain {
            // After these steps bob has 0 and ann has 2, and cid is removed by its uniqueId, so
            // manual order reads bob before ann.
            repository.updateAccount(bob.copy(order = 0))
            repository.updateAccount(repository.getAccountById("id-ann")!!.copy(order = 2))
            repository.removeAccount("cid")
        }
        assertEquals(listOf("bob", "ann"), offMain { repository.getAccounts() }.map { it.uniqueId })
        assertNull(offMain { repository.getAccountByUniqueId("cid") })
    }

    @Test
    fun observerSeesAStoredChange() {
        val accounts = repository.observeAccounts()
        // An empty forever-observer keeps the LiveData active so Room keeps delivering; without it
        // the value would stay null and awaitValue would time out.
        accounts.observeForever { }
        // Waiting for the first empty list first means the next wait is known to see a change made
        // after observing began.
        accounts.awaitValue { it != null && it.isEmpty() }

        save("ann", 500)
        accounts.awaitValue { it?.map { a -> a.uniqueId } == listOf("ann") }

        offMain { repository.updateAccount(repository.getAccountByUniqueId("ann")!!.copy(followerCount = 650)) }
        // awaitValue returns the matching value, so the follower count is read from what the
        // observer actually received.
        assertEquals(650L, accounts.awaitValue { it?.singleOrNull()?.followerCount == 650L }!!.single().followerCount)
    }
}
