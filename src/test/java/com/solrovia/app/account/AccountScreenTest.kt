/*
 * Opens AccountActivity as the Start tab does and checks the live count, saving as favourite and
 * sharing. open() records each controller so tearDown can close it. waitUntil and settle step the
 * main looper while network threads answer; other test classes reuse waitUntil.
 */
package com.solrovia.app.account

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Looper
import app.format.formatCount
import com.solrovia.app.ApiStub
import com.solrovia.app.App
import com.solrovia.app.R
import com.solrovia.app.data.model.Account
import com.solrovia.app.ui.account.AccountActivity
import com.solrovia.app.ui.account.fullscreen.FullscreenActivity
import com.solrovia.app.ui.account.livecount.LiveCounterFragment
import kotlinx.android.synthetic.main.activity_account.*
import kotlinx.android.synthetic.main.fragment_live_counter.*
import android.widget.TextView
import com.solrovia.app.data.db.AppDatabase
import com.solrovia.app.data.offMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.karumi.dexter.DexterActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The account screen as Start opens it, for an account the user has saved. */
@RunWith(RobolectricTestRunner::class)
class AccountScreenTest {

    /**
     * Every controller built by open(), closed in order by tearDown.
     */
    private val opened = mutableListOf<ActivityController<AccountActivity>>()

    @Before
    fun setUp() {
        ApiStub.start()
    }

    /** The screens close, which ends their polling, and their snackbars time out, as later tests show their own. */
    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        // The five seconds of looper time must cover the longest snackbar duration for their
        // timeouts to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
    }

    /**
     * The controller is registered before setup runs, so tearDown sees every screen built.
     */
    private fun open(intent: Intent): AccountActivity =
        Robolectric.buildActivity(AccountActivity::class.java, intent).also { opened += it }.setup().get()

    @Test
    fun showsTheAccountAndKeepsTheSavedCountLive() {
        // The account is stored with a count of 1, so the waits below can tell a server count from
        // the stored one.
        val saved = App.instance.accountRepository()
        saved.insertAccount(Account(id = "7010", uniqueId = "gravelgrace", nickname = "saved", followerCount = 1))
        val intent = Intent(RuntimeEnvironment.getApplication(), AccountActivity::class.java)
            // the extras StartFragmentDirections' actions give the activity
            .putExtra("uniqueId", "gravelgrace")
        val activity = open(intent)
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.navigationHostFragment)!!
            .childFragmentManager.primaryNavigationFragment as LiveCounterFragment
        val stored = { saved.getAccountByUniqueId("gravelgrace")!! }

        // the account comes from the server, the first poll from the realtime endpoint
        waitUntil { stored().followerCount > 1 }
        // settle lets a second request the screen may make on start land before the title and
        // count are read.
        settle()
        assertEquals("Grace on Gravel", activity.titleTextView.text.toString())
        val first = stored().followerCount
        // The view model, the stored row and the ticker must all show the same first count.
        assertEquals(first, fragment.viewModel.followerCount.value)
        assertEquals(first.formatCount(), fragment.followersCountTickerView.text)

        // one second later the next poll moves the shown and the stored count together
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // After the clock moves a second, the stored count must change from the first poll's.
        waitUntil { stored().followerCount != first }
        val second = stored().followerCount
        // followersDifference holds the change between the last two polls: a first count of 100
        // and a second of 130 store 30.
        assertEquals(second - first, stored().followersDifference)
        assertEquals(second, fragment.viewModel.followerCount.value)
        assertEquals(second.formatCount(), fragment.followersCountTickerView.text)

        // the menu's fullscreen entry opens the fullscreen counter for this account
        shadowOf(activity).clickMenuItem(R.id.action_fullscreen)
        // The menu entry starts FullscreenActivity with the account as a Parcelable extra under
        // "full_account".
        val fullscreen = shadowOf(activity).nextStartedActivity
        assertEquals(FullscreenActivity::class.java.name, fullscreen.component!!.className)
        assertEquals("gravelgrace", fullscreen.getParcelableExtra<Account>("full_account")!!.uniqueId)
    }
    @Test
    fun savingAsFavouriteStoresTheAccountUntilFiveAreSaved() {
        val app = RuntimeEnvironment.getApplication()
        val saved = App.instance.accountRepository()
        // Starts from an empty database, so the four rows below are the only saved accounts.
        offMain { AppDatabase.getDatabase(app).clearAllTables() }
        (1..4).forEach { saved.insertAccount(Account(id = "f$it", uniqueId = "f$it", order = it)) }
        // Opens the account's screen, waits until its view model's autoRefresh is true, taps save,
        // runs the main looper and returns the snackbar text.
        val saveFromItsScreen = { uniqueId: String ->
            val intent = Intent(app, AccountActivity::class.java).putExtra("uniqueId", uniqueId)
            val activity = open(intent)
            val fragment = activity.supportFragmentManager.findFragmentById(R.id.navigationHostFragment)!!
                .childFragmentManager.primaryNavigationFragment as LiveCounterFragment
            waitUntil { fragment.viewModel.autoRefresh.value == true }
            shadowOf(activity).clickMenuItem(R.id.action_save_account)
            shadowOf(Looper.getMainLooper()).idle()
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()
        }

        // Four saved plus this one makes five, which is still accepted.
        assertEquals(app.getString(R.string.msg_added_to_favorites, "Marlowe Bakes"), saveFromItsScreen("marlowe.bakes"))
        assertEquals(5, saved.getAccounts().size)
        // A sixth is refused with the limit message and is not stored.
        assertEquals(app.getString(R.string.err_favorites_limit_reached), saveFromItsScreen("quillandink"))
        assertNull(saved.getAccountByUniqueId("quillandink"))
    }

    @Test
    fun shareSendsTheCountOnTheShareImageAndAsText() {
        val app = RuntimeEnvironment.getApplication()
        // Granted first, so the share writes the image file and attaches it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = open(Intent(app, AccountActivity::class.java).putExtra("uniqueId", "dr.fernsby"))
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.navigationHostFragment)!!
            .childFragmentManager.primaryNavigationFragment as LiveCounterFragment
        // the avatar comes from the stand-in; the image needs it
        waitUntil { fragment.viewModel.autoRefresh.value == true && fragment.viewModel.avatarBitmap != null }

        shadowOf(activity).clickMenuItem(R.id.action_share)
        // The share is started after work off the main thread, so the test polls for it.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        // The share intent sits inside a chooser's EXTRA_INTENT.
        val share = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("image/*", share.type)
        val followers = fragment.viewModel.followerCount.value!!.formatCount()
        // The text carries the same formatted count the view model holds now.
        assertEquals(app.getString(R.string.msg_share_tweet, "Dr Fernsby", followers, "dr.fernsby"), share.getStringExtra(Intent.EXTRA_TEXT))
        // single() fails unless exactly one picture was written to the app's Pictures folder.
        val image = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.single()
        // For an authority followed by a folder and a file name, two cuts leave only the scheme
        // and authority, so the file name is not compared.
        assertEquals("content://com.solrovia.app.provider", share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.toString().substringBeforeLast('/').substringBeforeLast('/'))
        assertTrue(BitmapFactory.decodeFile(image.path).width > 0)

        // denied once, the system now asks for a rationale: the request ends as denied, the text is
        // shared alone, and the next share is answered as well
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // With the permission denied and the rationale flag set, the share goes through
        // DexterActivity's request.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true)
        // Twice, so the second share must also get an answer after the first request ended denied.
        repeat(2) {
            shadowOf(activity).clickMenuItem(R.id.action_share)
            val request = shadowOf(app).nextStartedActivity
            assertEquals(DexterActivity::class.java.name, request?.component?.className)
            // Creating DexterActivity from the recorded intent runs the request, whose denied
            // outcome leads to the share below.
            Robolectric.buildActivity(DexterActivity::class.java, request).create()
            waitUntil { shadowOf(app).peekNextStartedActivity() != null }
            // text/plain shows the image was left out.
            assertEquals("text/plain", shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
        }
    }
}

/** Lets OkHttp's answers reach the main looper until the condition holds (at most ~10 s). */
fun waitUntil(condition: () -> Boolean) {
    // The deadline is checked after each failed condition, so a condition that never holds fails
    // with the message instead of hanging.
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        assertTrue("condition not met in time", System.currentTimeMillis() < deadline)
        // idle runs only tasks already due and does not advance the clock; timed polls need
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle()
        // The sleep gives OkHttp's threads time to post their answers.
        Thread.sleep(20)
    }
}

/** Lets requests still in flight answer (the screen may ask twice as it starts). */
fun settle() {
    // Fifteen rounds with 20 ms sleeps give about 300 ms for late answers, with no condition to
    // end early.
    repeat(15) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
