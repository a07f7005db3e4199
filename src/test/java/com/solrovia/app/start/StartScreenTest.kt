/*
 * Drives the Start tab of MainActivity with accounts saved straight into the repository and
 * answers from the local ApiServer, then reads the list back from its FastAdapter. listItems
 * returns every adapter item in order, and savedAccounts keeps only the saved-account rows.
 * laidOut gives the RecyclerView a phone-sized layout so its rows have view holders to click.
 * Every test begins with an empty app database and paused frames, so the clock moves only through
 * idleFor and the waits.
 */
package com.solrovia.app.start

import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.solrovia.app.lists.pull
import app.premium.NetworkCallback
import com.solrovia.app.data.model.Realtime
import retrofit2.Response
import app.ui.items.SavedAccountItem
import app.ui.items.PlaceholderItem
import app.ui.items.PromotedChannelItem
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.solrovia.app.ApiStub
import com.solrovia.app.App
import com.solrovia.app.R
import com.solrovia.app.data.db.AppDatabase
import com.solrovia.app.data.model.Account
import com.solrovia.app.data.offMain
import com.solrovia.app.ui.MainActivity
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
import com.solrovia.app.lists.waitFor
import com.solrovia.app.lists.shownFragment
import com.solrovia.app.common.errors.NetworkError
import com.solrovia.app.ui.start.StartFragment
import stubs.apiserver.ApiServer

/** The Start tab's saved accounts, its sorting, the promoted section and the edit screen. */
@RunWith(RobolectricTestRunner::class)
class StartScreenTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ApiStub.start()
        // frames follow the clock: the Start tab's loader row spins forever, so a racing clock would never idle
        ShadowChoreographer.setPaused(true)
        // Each test starts with no saved account; the placeholder test relies on that.
        offMain { AppDatabase.getDatabase(app).clearAllTables() }
    }

    /** The intents the activities started since the last call, in order. */
    private fun startedIntents() = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    private fun save(vararg accounts: Account) = accounts.forEach { App.instance.accountRepository().insertAccount(it) }

    /** The list as laid out on a phone screen, so its rows have views. */
    private fun MainActivity.laidOut(id: Int): RecyclerView = findViewById<RecyclerView>(id).apply {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Without a measure and layout the RecyclerView has no child views and
        // findViewHolderForAdapterPosition returns null; 1080 by 1920 is tall enough for the few
        // rows these tests use.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Suppress("UNCHECKED_CAST")
    private fun MainActivity.listItems(id: Int = R.id.startRecyclerView): List<IItem<*>> {
        val adapter = findViewById<RecyclerView>(id).adapter as FastAdapter<IItem<*>>
        return (0 until adapter.itemCount).map { adapter.getItem(it)!! }
    }

    private fun MainActivity.savedAccounts() = listItems().filterIsInstance<SavedAccountItem>().map { it.account }

    @Test
    fun savedAccountsShowServerCountsRefreshOnPullAndOpenTheAccount() {
        save(Account(id = "7002", uniqueId = "tidepool_kai", followerCount = 5, order = 1),
            Account(id = "7001", uniqueId = "marlowe.bakes", followerCount = 7, order = 2))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        waitFor { activity.savedAccounts().map { it.followerCount } == listOf(913455L, 2480310L) }
        // followersDifference is the server's followerCount minus followerCountYesterday: 913455 -
        // 910870 = 2585 and 2480310 - 2471002 = 9308.
        assertEquals(listOf(913455L - 910870L, 2480310L - 2471002L), activity.savedAccounts().map { it.followersDifference })

        // the server's count moves (a realtime poll elsewhere); a pull to refresh shows the new count
        var moved = 0L
        // ApiServer moves an account's count by at least one on every realtime answer, so after
        // this call the server holds a count the list does not show yet.
        App.component.repository().fetchRealtimeCounts("tidepool_kai", object : NetworkCallback<Realtime.Counts>() {
            override fun onSuccess(response: Response<Realtime.Counts>) { moved = response.body()!!.followerCount }
        })
        waitFor { moved != 0L }
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipe.pull()
        // This check needs the refresh to read the count without moving it again; in ApiServer
        // only the realtime answer moves it.
        waitFor { activity.savedAccounts().first().followerCount == moved && !swipe.isRefreshing }


        val recycler = activity.laidOut(R.id.startRecyclerView)
        val position = activity.listItems().indexOfFirst { it is SavedAccountItem }
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // single() fails if the click started no AccountActivity, or more than one.
        val started = startedIntents().single { it.component?.className == "com.solrovia.app.ui.account.AccountActivity" }
        assertEquals("tidepool_kai", started.getParcelableExtra<Account>("account_parcelable")!!.uniqueId)

        // a refresh that fails is reported as failed and stops the spinner too
        ApiServer.stop()
        swipe.pull()
        // With the server stopped the refresh cannot connect. A later ApiServer.start builds a
        // fresh server and reads the data file again, which undoes the moved count.
        val state = (activity.shownFragment() as StartFragment).viewModel.networkState
        waitFor { state.value == NetworkError.FAILED && !swipe.isRefreshing }
    }

    @Test
    fun sortByFollowersReordersTheSavedAccounts() {
        save(Account(id = "s1", uniqueId = "s1", followerCount = 5, order = 1), Account(id = "s2", uniqueId = "s2", followerCount = 7, order = 2))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // At first the rows follow the saved order field; after the menu sort the test expects s2,
        // saved with 7 followers, ahead of s1, saved with 5.
        waitFor { activity.savedAccounts().map { it.id } == listOf("s1", "s2") }

        shadowOf(activity).clickMenuItem(R.id.action_sort_followers)
        waitFor { activity.savedAccounts().map { it.id } == listOf("s2", "s1") }
        assertEquals("followers", PreferenceManager.getDefaultSharedPreferences(app).getString("start_order_by", null))
    }

    @Test
    fun noSavedAccountShowsPlaceholderAndPromotedAccountsOpenTheBrowser() {
        // The preference is set before the activity is built, so the first list already has the
        // promoted section.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("showPromotedChannels", true).apply()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        waitFor { activity.listItems().any { it is PromotedChannelItem } }
        val items = activity.listItems()
        assertEquals(listOf("tinytablegames", "dr.fernsby"), items.filterIsInstance<PromotedChannelItem>().map { it.channel.username })
        assertEquals(1, items.filterIsInstance<PlaceholderItem>().size)

        // Position 0 is the first promoted channel, so the click must start a view intent whose
        // data ends in that channel's username.
        activity.laidOut(R.id.startRecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = startedIntents().single { it.action == Intent.ACTION_VIEW }
        assertTrue(started.dataString!!.endsWith("tinytablegames"))
    }

    @Test
    fun editReordersRemovesAndSaves() {
        save(Account(id = "a", uniqueId = "a", order = 1), Account(id = "b", uniqueId = "b", order = 2),
            Account(id = "c", uniqueId = "c", order = 3))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(activity).clickMenuItem(R.id.action_edit)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        val recycler = activity.laidOut(R.id.recyclerView)
        // ItemTouchHelper attaches itself to the RecyclerView as an item decoration, which is how
        // the test finds it; single() fails if the edit screen has none or several.
        val touchHelper = (0 until recycler.itemDecorationCount).map { recycler.getItemDecorationAt(it) }
            .filterIsInstance<ItemTouchHelper>().single()
        // The callback is read from ItemTouchHelper's private mCallback field by reflection,
        // because ItemTouchHelper has no getter for it.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback")
            .apply { isAccessible = true }.get(touchHelper) as ItemTouchHelper.Callback
        // Moving a to position 2 gives b, c, a; swiping position 0 then removes b, leaving c, a.
        callback.onMove(recycler, recycler.findViewHolderForAdapterPosition(0)!!, recycler.findViewHolderForAdapterPosition(2)!!)
        callback.onSwiped(recycler.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.START)

        shadowOf(activity).clickMenuItem(R.id.action_save)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        // Saving numbers the remaining accounts from 1 and deletes the swiped one: c gets 1, a
        // gets 2, and b is gone.
        assertEquals(listOf("c" to 1, "a" to 2), App.instance.accountRepository().getAccounts().map { it.id to it.order })
        assertEquals(app.getString(R.string.msg_favorites_saved), activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        assertEquals(R.id.startFragment, activity.supportFragmentManager.findFragmentById(R.id.navigationHostFragment)!!
            .findNavController().currentDestination!!.id)
    }
}
