/*
 * Checks what the app's start leaves behind, and then MainActivity itself. One test covers the
 * notification channels, the periodic AlertsWorker request, the licence check that replaces the
 * activity, the ad banner and tab navigation. The other starts as a subscriber, expects no banner
 * and posts a SnackbarMessage on the default EventBus. Each test starts the API server and pauses
 * frames so that looper idles can end.
 */
package com.solrovia.app.main

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.errors.SnackbarMessage
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.android.material.snackbar.Snackbar
import com.solrovia.app.common.utils.UserUtils
import com.solrovia.app.data.db.CacheDatabase
import org.greenrobot.eventbus.EventBus
import androidx.work.NetworkType
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.github.javiersantos.piracychecker.activities.LicenseActivity
import com.google.android.gms.ads.AdView
import com.solrovia.app.ApiStub
import com.solrovia.app.R
import com.solrovia.app.common.workers.AlertsWorker
import com.solrovia.app.ui.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** The app's start and its main screen; a subscriber gets no banner; a SnackbarMessage shows a snackbar. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * A getter, so each access reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ApiStub.start()
        // frames follow the clock (the Start tab's loader spins forever; a racing clock would never idle)
        ShadowChoreographer.setPaused(true)
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun startShowsTheMainScreenAndTheLicenceRefusal() {
        // The channels exist before any activity is built, so they are created at the app's start.
        val channels = (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notificationChannels
        assertEquals(setOf("com.solrovia.app_1", "com.solrovia.app_2", "com.solrovia.app_3"), channels.map { it.id }.toSet())
        // Exactly one unfinished work request carries the AlertsWorker tag, and single throws if
        // there are none or several.
        val work = WorkManager.getInstance(app).getWorkInfosByTag(AlertsWorker::class.java.name).get().single { !it.state.isFinished }
        // The WorkManager database is queried on a background thread, since Room refuses
        // main-thread queries unless allowed.
        val spec = Executors.newSingleThreadExecutor().submit(Callable {
            WorkManagerImpl.getInstance(app).workDatabase.workSpecDao().getWorkSpec(work.id.toString())!!
        }).get()
        // The interval is 900,000 ms, that is 15 minutes, and the work only runs with a connected
        // network.
        assertEquals(900000L, spec.intervalDuration)
        assertEquals(NetworkType.CONNECTED, spec.constraints.requiredNetworkType)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // the licence stand-in refuses: LicenseActivity replaces MainActivity
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.any { it.component?.className == LicenseActivity::class.java.name })
        assertTrue(activity.isFinishing)

        // The banner is in place for a default user even though the activity is finishing.
        assertEquals(View.VISIBLE, activity.adViewContainer.visibility)
        assertTrue(activity.adViewContainer.getChildAt(0) is AdView)

        // The Start tab comes last, so the test ends on the tab the app shows first.
        listOf(R.id.alertsFragment, R.id.menuFragment, R.id.startFragment).forEach { tab ->
            activity.mainNavigation.selectedItemId = tab
            idle()
            assertEquals(tab, activity.navController.currentDestination!!.id)
        }
    }

    @Test
    fun aSubscriberSeesNoBannerAndAnApiErrorShowsASnackbar() {
        // The cache is cleared so that only this test's purchase and permission decide the banner.
        CacheDatabase.getDatabase(app).clearAllTables()
        // a returning subscriber: the store still holds the purchase
        BillingClient.setPurchasesForTest(
            Purchase("""{"productId":"iap_premium_subscription","purchaseToken":"token-3","purchaseState":0}""", "signature")
        )
        // The permission is set before the activity starts, so the banner is decided as premium
        // from the first layout.
        UserUtils.setPermission(app, UserUtils.Permission.PREMIUM)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // A hidden container with no children means no AdView was ever added for a subscriber.
        assertEquals(View.GONE, activity.adViewContainer.visibility)
        assertEquals(0, activity.adViewContainer.childCount)

        // The message is posted on the default EventBus, and the snackbar text is read after
        // idling.
        EventBus.getDefault().post(SnackbarMessage("The server did not answer", Snackbar.LENGTH_LONG))
        idle()
        assertEquals("The server did not answer", activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        // Clearing the test purchases keeps the subscription from reaching later tests.
        BillingClient.setPurchasesForTest()
    }
}
