/*
 * Opens the Premium destination in MainActivity with purchases set through
 * BillingClient.setPurchasesForTest, then checks the screen, the saved permission and the cached
 * purchase. openPremium builds the activity, has BillingRepository ask the store again, navigates,
 * and waits until the content group is visible. Each test empties the cache database first, and
 * tearDown clears the test purchases, so state from one test does not reach the next.
 */
package com.solrovia.app.premium

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.solrovia.app.ApiStub
import com.solrovia.app.R
import com.solrovia.app.common.billing.BillingRepository
import com.solrovia.app.common.utils.UserUtils
import com.solrovia.app.data.db.CacheDatabase
import com.solrovia.app.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import java.time.Duration
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import com.solrovia.app.lists.waitFor

/** The Premium screen over the billing stand-in. */
@RunWith(RobolectricTestRunner::class)
class PremiumScreenTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The Start tab's loader row animates without end: frames run only as a test advances the clock
        ShadowChoreographer.setPaused(true)
        ApiStub.start()
        // The second test expects exactly one cached purchase row, which holds only if the table
        // starts empty.
        CacheDatabase.getDatabase(app).clearAllTables()
    }

    @After
    fun tearDown() = BillingClient.setPurchasesForTest()

    private fun openPremium(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the repository outlives a test: ask the store again for what this test set up
        BillingRepository.getInstance(app).refreshBilling()
        activity.navController.navigate(R.id.premiumFragment)
        // With frames paused, advancing the main looper clock by 500 ms is what runs the
        // navigation's delayed work and frames; waitFor then covers whatever finishes after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        waitFor { activity.findViewById<View>(R.id.contentGroup).visibility == View.VISIBLE }
        return activity
    }

    @Test
    fun unpaidThePriceShowsAndSubscribingRunsTheFlow() {
        val activity = openPremium()
        assertTrue(activity.findViewById<TextView>(R.id.priceTextView).text.contains("1.99"))

        activity.findViewById<Button>(R.id.subscribeButton).performClick()
        // the stand-in's flow ends with the buyer cancelling
        waitFor {
            ShadowLog.getLogsForTag("BillingRepository")
                .any { it.msg.contains("(${BillingClient.BillingResponseCode.USER_CANCELED})") }
        }
        // The log line matched above carries the cancel response code in parentheses; once it
        // appears, the button must be usable again and the permission unchanged.
        assertTrue(activity.findViewById<Button>(R.id.subscribeButton).isEnabled)
        assertEquals(UserUtils.Permission.DEFAULT, UserUtils.getPermission(app))
    }

    @Test
    fun anOwnedSubscriptionIsAcknowledgedAndSetsPremium() {
        BillingClient.setPurchasesForTest(
            Purchase("""{"productId":"iap_premium_subscription","purchaseToken":"token-1","purchaseState":0}""", "signature")
        )
        val activity = openPremium()
        val button = activity.findViewById<Button>(R.id.subscribeButton)
        // The purchase is handled after the screen opens, so the test waits for the button to turn
        // disabled before reading its text.
        waitFor { !button.isEnabled }
        assertEquals(activity.getString(R.string.btn_already_subscribed), button.text.toString())
        assertEquals(UserUtils.Permission.PREMIUM, UserUtils.getPermission(app))
        // The acknowledged flag may become true only after the button changes, so it is awaited
        // rather than asserted at once.
        waitFor { CacheDatabase.getDatabase(app).metaDao().getCachedPurchases().singleOrNull()?.data?.isAcknowledged == true }
    }
}
