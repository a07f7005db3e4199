/*
 * Covers three entry points outside the main screens: configuring the followers widget, tapping
 * the quick settings tile and receiving a push message. The widget test picks an account in the
 * configure activity, runs the update service by hand, reads the views bound to widget 7 and then
 * deletes the widget. The tile test saves one account and reads the tile after a click. The
 * message test checks the posted notification, then opens MainActivity with its tap intent.
 * waitUntil and waitFor let background work and the main looper run until a condition holds.
 */
package com.solrovia.app.widget

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.service.quicksettings.Tile
import android.widget.TextView
import app.glide.ext.WidgetPrefs
import com.google.firebase.messaging.FirebaseMessagingService as MessagingStandIn
import com.solrovia.app.ApiStub
import com.solrovia.app.App
import com.solrovia.app.R
import com.solrovia.app.common.services.FirebaseMessagingService
import com.solrovia.app.common.services.QuickSettingsService
import com.solrovia.app.common.services.WidgetUpdateService
import com.solrovia.app.data.model.Account
import com.solrovia.app.ui.MainActivity
import com.solrovia.app.ui.widget.FollowersWidget
import com.solrovia.app.ui.widget.FollowersWidgetConfigureActivity
import kotlinx.android.synthetic.main.followers_widget_configure.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.apiserver.ApiServer
import com.solrovia.app.account.waitUntil
import com.solrovia.app.lists.editText
import com.solrovia.app.lists.pauseFrames
import com.solrovia.app.lists.shownFragment
import com.solrovia.app.lists.waitFor
import app.ui.items.SearchResultAccountItem
import com.ferfalk.simplesearchview.SimpleSearchView
import com.mikepenz.fastadapter.FastAdapter
import androidx.recyclerview.widget.RecyclerView

@RunWith(RobolectricTestRunner::class)
class WidgetTileMessageTest {
    private val app: App get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun setUp() {
        ApiStub.start()
    }

    /** Lets OkHttp's thread, the service's worker and the main looper run until the condition holds (max 10 s). */
    @Test
    fun configuringWidget7StoresThePickedAccountAndTheUpdateShowsItsCount() {
        val manager = AppWidgetManager.getInstance(app)
        // The configure launch and every later check use this same widget id, 7.
        shadowOf(manager).bindAppWidgetId(7, ComponentName(app, FollowersWidget::class.java))
        val launch = Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)
        val activity = Robolectric.buildActivity(FollowersWidgetConfigureActivity::class.java, launch).setup().get()

        shadowOf(activity).clickMenuItem(R.id.action_search)
        val field = activity.searchView.editText()!!
        field.setText("marlowe")
        // ApiServer's search matches the query against nickname and uniqueId, ignoring case, so
        // the typed text finds the account whose nickname the row must show.
        waitUntil { activity.recyclerView.childCount > 0 && activity.recyclerView.getChildAt(0).findViewById<TextView>(R.id.nameTextView)?.text == "Marlowe Bakes" }
        activity.recyclerView.getChildAt(0).performClick()

        assertEquals("marlowe.bakes", WidgetPrefs(app, 7).getUniqueId())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // A configure activity reports success with RESULT_OK and the widget id in its result,
        // which the widget host needs in order to keep the widget.
        assertEquals(7, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))

        // the update the configure screen asked for, started as the system starts it: handled on the service's worker thread
        val update = shadowOf(app).nextStartedService
        assertEquals(WidgetUpdateService::class.java.name, update.component!!.className)
        val service = Robolectric.buildIntentService(WidgetUpdateService::class.java, update).create().get()
        service.onStartCommand(update, 0, 1)
        val widgetText = { id: Int -> shadowOf(manager).getViewFor(7)?.findViewById<TextView>(id)?.text?.toString() }
        // The amount is shortened to millions with one decimal, so a count of about 2.48 million
        // shows as 2.5M.
        waitUntil { widgetText(R.id.widgetFollowersAmount) == "2.5M" }
        assertEquals("2.5M", WidgetPrefs(app, 7).getFollowersCache())

        // a failed fetch shows the cached count under the "cached" text
        ApiServer.failNext(ApiServer.Fault.SERVER_ERROR)
        // The queued fault hits the next request ApiServer receives, which has to be this update's
        // fetch; the widget then falls back to the count kept in WidgetPrefs.
        service.onStartCommand(update, 0, 2)
        waitUntil { widgetText(R.id.widgetFollowersText) == app.getString(R.string.favorites_followers_cached, "Marlowe Bakes") }
        assertEquals("2.5M", widgetText(R.id.widgetFollowersAmount))

        FollowersWidget().onDeleted(app, intArrayOf(7))
        // onDeleted removes the widget's saved account, so its uniqueId reads back as null.
        assertEquals(null, WidgetPrefs(app, 7).getUniqueId())
    }

    @Test
    fun tileTapShowsTheFirstSavedAccountsCount() {
        // the database instance outlives a test: earlier tests' accounts are removed first
        app.accountRepository().run {
            getAccounts().forEach { deleteAccount(it) }
            insertAccount(Account(id = "7003", uniqueId = "quillandink", nickname = "Quill & Ink"))
        }
        val service = Robolectric.setupService(QuickSettingsService::class.java)

        service.onClick()
        waitUntil { service.qsTile.state == Tile.STATE_ACTIVE }
        // The tile label is the saved account's count, in the same short form the widget uses.
        assertEquals("5.1M", service.qsTile.label)
    }

    @Test
    fun searchMessagePostsANotificationOpeningTheSearchDeepLink() {
        val message = Intent(MessagingStandIn.ACTION_MESSAGING_EVENT)
            .putExtra("type", "search").putExtra("data", "tidepool_kai")
            .putExtra("title", "Rock pools").putExtra("message", "See who is rising")
        // The message fields travel as intent extras, and starting the service with this intent
        // runs the message handling the way a delivered message would.
        Robolectric.buildService(FirebaseMessagingService::class.java, message).create().startCommand(0, 1)

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(1, notifications.size)
        val notification = notifications[0]
        assertEquals("com.solrovia.app_2", notification.channelId)
        assertEquals("Rock pools", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("See who is rising", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("View More", notification.actions[0].title)
        // The content intent's saved intent holds the deep link, and resolving it through the
        // package manager shows MainActivity is the activity that opens it.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Uri.parse("solrovia://search/tidepool_kai"), tap.data)
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(tap, 0)!!.activityInfo.name)

        // the tap opens Search with the username in the open bar and the account it finds listed
        pauseFrames()
        val main = Robolectric.buildActivity(MainActivity::class.java, tap).setup().get()
        val bar = main.findViewById<SimpleSearchView>(R.id.searchView)
        assertTrue(bar.isSearchOpen)
        assertEquals("tidepool_kai", bar.editText()!!.text.toString())
        val results = main.shownFragment()!!.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as FastAdapter<*>
        // Results come from the server after the activity is up, so the test waits for a result
        // row with the expected nickname.
        waitFor { (0 until results.itemCount).any { (results.getItem(it) as? SearchResultAccountItem)?.result?.nickname == "Kai at the Tidepool" } }
    }
}
