/*
 * Opens the Recent list through MainActivity's Menu tab while the server holds its accounts plus
 * 18 extra copies, so the list spans two pages of 25. The user's permission comes from the billing
 * cache and the BillingClient's test purchases. openRecent waits until UserUtils reports the
 * wanted permission before navigating. A default user gets ad rows in the adapter and a subscriber
 * gets only account rows. tearDown clears the test purchases and restores the server data for the
 * next test.
 */
package com.solrovia.app.lists

import android.view.View
import app.ui.items.AdItem
import app.ui.items.EndOfListItem
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.mikepenz.fastadapter.FastAdapter
import com.solrovia.app.R
import com.solrovia.app.common.billing.BillingRepository
import com.solrovia.app.common.utils.UserUtils
import com.solrovia.app.data.db.CacheDatabase
import com.solrovia.app.ui.MainActivity
import app.ui.items.SearchResultAccountItem
import com.solrovia.app.ui.recent.RecentFragment
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_recent.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The Recent list from the Menu tab; ad rows after every 15 entries only for users who see ads. */
@RunWith(RobolectricTestRunner::class)
class RecentListTest {

    /**
     * A getter, so each access reads the application Robolectric made for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        startStandInWithMoreAccounts(18)
        // The billing cache is cleared so that no entitlement from an earlier test sets the
        // permission.
        CacheDatabase.getDatabase(app).clearAllTables()
    }

    @After
    fun tearDown() {
        BillingClient.setPurchasesForTest()
        restoreStandIn()
    }

    /** Main screen, then the Menu tab's Recent entry, once the store has told the app what the user owns. */
    private fun openRecent(permission: UserUtils.Permission): RecentFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the repository outlives a test: ask the store again for what this test set up
        BillingRepository.getInstance(app).refreshBilling()
        // The store's answer arrives asynchronously, so navigating before this wait could build
        // the list under the wrong permission.
        waitFor { UserUtils.getPermission(app) == permission }
        activity.mainNavigation.selectedItemId = R.id.menuFragment
        // The first call lets the Menu tab's navigation commit so that recentItem exists to be
        // clicked.
        activity.shownFragment()
        activity.findViewById<View>(R.id.recentItem).performClick()
        return activity.shownFragment() as RecentFragment
    }

    @Test
    fun defaultUsersSeeAnAdRowAfterFifteenAccountsAndPullToRefreshStartsAgain() {
        val fragment = openRecent(UserUtils.Permission.DEFAULT)
        val adapter = fragment.recentReyclerView.adapter as FastAdapter<*>
        // 26 rows are page 1's 25 accounts plus one ad row.
        waitFor { adapter.itemCount == 26 }
        // The ad sits at position 15, after accounts 0 to 14.
        assertEquals(listOf(15), (0 until 26).filter { adapter.getItem(it) is AdItem })

        // page 2 holds the last 5 accounts, the next ad row after 30 entries, and ends the list
        fragment.recentReyclerView.scrollToPosition(25)
        fragment.recentReyclerView.layOut()
        // 33 rows hold 30 accounts, two ads and the end row. The second ad lands at index 30 with
        // 29 accounts before it, so ads fall at multiples of 15 counted over all rows.
        waitFor { adapter.itemCount == 33 }
        assertEquals(listOf(15, 30), (0 until 33).filter { adapter.getItem(it) is AdItem })
        assertTrue(adapter.getItem(32) is EndOfListItem)

        // a pull to refresh starts again from page 1
        fragment.swipeRefreshLayout.pull()
        // Back to 26 rows with the spinner off means page 1 was reloaded and page 2's rows are
        // gone.
        waitFor { adapter.itemCount == 26 && !fragment.swipeRefreshLayout.isRefreshing }
    }

    @Test
    fun aSubscriberSeesNoAdRows() {
        // An active premium subscription, held by the test BillingClient until tearDown clears it.
        BillingClient.setPurchasesForTest(
            Purchase("""{"productId":"iap_premium_subscription","purchaseToken":"token-2","purchaseState":0}""", "signature")
        )
        val fragment = openRecent(UserUtils.Permission.PREMIUM)
        val adapter = fragment.recentReyclerView.adapter as FastAdapter<*>
        // 25 rows are page 1 with no ad rows. There is no end row because page 2 was never
        // requested.
        waitFor { adapter.itemCount == 25 }
        assertTrue((0 until 25).all { adapter.getItem(it) is SearchResultAccountItem })
    }
}
