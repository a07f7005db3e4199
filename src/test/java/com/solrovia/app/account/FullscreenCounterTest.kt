/*
 * Opens FullscreenActivity with an account and its follower count as extras, as the account
 * screen's menu does, then checks the chart, the background picker and the poll sound. Each test
 * turns useCustomFullscreenBackground off first and waits with waitUntil and settle from the
 * account tests.
 */
package com.solrovia.app.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.os.Looper
import android.preference.PreferenceManager
import app.format.formatCount
import com.solrovia.app.ApiStub
import com.solrovia.app.R
import com.solrovia.app.data.model.Account
import com.solrovia.app.ui.account.fullscreen.FullscreenActivity
import kotlinx.android.synthetic.main.activity_fullscreen.*
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.URI
import java.time.Duration

/** The fullscreen counter as the account screen's menu opens it, its sound and its background picture. */
@RunWith(RobolectricTestRunner::class)
class FullscreenCounterTest {

    @Before
    fun setUp() {
        ApiStub.start()
    }

    @Test
    fun chartGainsAPointPerPoll() {
        val context = RuntimeEnvironment.getApplication()
        // no background picture: the random one would come from the internet
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("useCustomFullscreenBackground", false).commit()
        val intent = Intent(context, FullscreenActivity::class.java)
            .putExtra("full_account", Account(id = "7004", uniqueId = "dr.fernsby", nickname = "Dr Fernsby", followerCount = 48200))
            .putExtra("account_followers", 48200L)
        val activity = Robolectric.buildActivity(FullscreenActivity::class.java, intent).setup().get()
        // Read afresh on each call, since every poll adds an entry to the first data set.
        val points = { activity.lineChartView.data.dataSets[0].values }

        // The first point comes with the first poll; settle lets a second start-up request land,
        // so the count below is stable.
        waitUntil { points().isNotEmpty() }
        settle()
        // Points before the clock moves: the next poll must add exactly one.
        val polls = points().size
        assertEquals("Dr Fernsby", activity.accountNameTextView.text.toString())

        // Moving the main clock one second lets the next timed poll fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil { points().size == polls + 1 }
        settle()
        assertEquals(polls + 1, points().size)
        // The ticker shows the latest point's value, formatted like the other counts.
        assertEquals(points().last().y.toLong().formatCount(), activity.followersCountTickerView.text)
    }

    @Test
    fun aPictureFromTheGalleryBecomesTheKeptBackground() {
        val context = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("useCustomFullscreenBackground", false).commit()
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val intent = Intent(context, FullscreenActivity::class.java)
            .putExtra("full_account", Account(id = "7004", uniqueId = "dr.fernsby", nickname = "Dr Fernsby", followerCount = 48200))
            .putExtra("account_followers", 48200L)
        val activity = Robolectric.buildActivity(FullscreenActivity::class.java, intent).setup().get()

        // the background menu's "from gallery" entry opens the picker
        activity.editImageView.performClick()
        // idle lets the click's dialog show.
        shadowOf(Looper.getMainLooper()).idle()
        val entries = ArrayList<View>()
        // The entry is found by its visible text in the latest dialog's view tree; single() fails
        // if the text matches none or several views.
        ShadowDialog.getLatestDialog().window!!.decorView
            .findViewsWithText(entries, context.getString(R.string.menu_item_from_gallery), View.FIND_VIEWS_WITH_TEXT)
        entries.single().performClick()
        // The picker is started for a result, so it is recorded for receiveResult below.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)

        // An 8 by 8 PNG in the cache folder serves as the picked picture.
        val picture = File(context.cacheDir, "picked.png")
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Delivers the file's URI back to the activity as a successful pick.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        assertTrue(prefs.getBoolean("custom_background_enabled", false))
        // The stored path is a URI whose file must hold the same bytes as the picked picture.
        assertArrayEquals(picture.readBytes(), File(URI(prefs.getString("custom_background_path", null)!!)).readBytes())
    }

    @Test
    fun withTheSoundOnAPollPlaysTheSoundOfItsDirection() {
        val context = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("useCustomFullscreenBackground", false).commit()
        // The DataSource a player gets for a raw resource: an android.resource URI of package and
        // resource id.
        val sound = { id: Int -> DataSource.toDataSource("android.resource://${context.packageName}/$id") }
        // Media info (300 ms long, no preparation delay) is registered for both sounds, so the
        // shadow player can load either.
        listOf(R.raw.sub_up_sound, R.raw.sub_down_sound).forEach { ShadowMediaPlayer.addMediaInfo(sound(it), ShadowMediaPlayer.MediaInfo(300, 0)) }
        val players = mutableListOf<ShadowMediaPlayer>()
        // Every MediaPlayer created from here on is collected, so the test sees whether one was
        // made and with what source.
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        val intent = Intent(context, FullscreenActivity::class.java)
            .putExtra("full_account", Account(id = "7004", uniqueId = "dr.fernsby", nickname = "Dr Fernsby", followerCount = 48200))
            .putExtra("account_followers", 48200L)
        val activity = Robolectric.buildActivity(FullscreenActivity::class.java, intent).setup().get()
        val points = { activity.lineChartView.data.dataSets[0].values.map { it.y.toLong() } }
        waitUntil { points().isNotEmpty() }
        settle()
        // With the sound off, the settled polls create no player.
        assertTrue(players.isEmpty())

        // Turning the sound on before counting points means only the next poll can play.
        activity.toggleSoundImageView.performClick()
        val polls = points().size
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil { points().size == polls + 1 }
        // The last two points give the direction: a rise picks the up sound, anything else, an
        // equal count included, the down sound.
        val (before, after) = points().takeLast(2)
        assertEquals(sound(if (after > before) R.raw.sub_up_sound else R.raw.sub_down_sound), players.single().dataSource)
        // single() also proves one player was made for the one poll, and STARTED that it began
        // playing.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.single().state)
    }
}
