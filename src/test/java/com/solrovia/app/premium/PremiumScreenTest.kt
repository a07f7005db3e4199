package com.solrovia.app.premium

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.solrovia.app.ApiStub
import com.solrovia.app.R
import com.solrovia.app.common.utils.UserUtils
import com.solrovia.app.data.db.CacheDatabase
import com.solrovia.app.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** J11: the Premium screen over the billing stand-in. */
@RunWith(RobolectricTestRunner::class)
class PremiumScreenTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ApiStub.start()
        CacheDatabase.getDatabase(app).clearAllTables()
    }

    @After
    fun tearDown() = BillingClient.setPurchasesForTest()

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    private fun openPremium(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.navController.navigate(R.id.premiumFragment)
        waitUntil { activity.findViewById<View>(R.id.contentGroup).visibility == View.VISIBLE }
        return activity
    }

    @Test
    fun unpaidThePriceShowsAndSubscribingRunsTheFlow() {
        val activity = openPremium()
        assertTrue(activity.findViewById<TextView>(R.id.priceTextView).text.contains("1.99"))

        activity.findViewById<Button>(R.id.subscribeButton).performClick()
        // the stand-in's flow ends with the buyer cancelling
        waitUntil {
            ShadowLog.getLogsForTag("BillingRepository")
                .any { it.msg.contains("(${BillingClient.BillingResponseCode.USER_CANCELED})") }
        }
        assertEquals(UserUtils.Permission.DEFAULT, UserUtils.getPermission(app))
    }

    @Test
    fun anOwnedSubscriptionIsAcknowledgedAndSetsPremium() {
        BillingClient.setPurchasesForTest(
            Purchase("""{"productId":"iap_premium_subscription","purchaseToken":"token-1","purchaseState":0}""", "signature")
        )
        val activity = openPremium()
        val button = activity.findViewById<Button>(R.id.subscribeButton)
        waitUntil { !button.isEnabled }
        assertEquals(activity.getString(R.string.btn_already_subscribed), button.text.toString())
        assertEquals(UserUtils.Permission.PREMIUM, UserUtils.getPermission(app))
        waitUntil { CacheDatabase.getDatabase(app).metaDao().getCachedPurchases().singleOrNull()?.data?.isAcknowledged == true }
    }
}
