package com.solrovia.app.account

import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import app.format.formatCount
import com.solrovia.app.ApiStub
import com.solrovia.app.data.model.Account
import com.solrovia.app.ui.account.fullscreen.FullscreenActivity
import kotlinx.android.synthetic.main.activity_fullscreen.*
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J8: the fullscreen counter as the account screen's menu opens it. */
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
        val points = { activity.lineChartView.data.dataSets[0].values }

        waitUntil { points().isNotEmpty() }
        settle()
        val polls = points().size
        assertEquals("Dr Fernsby", activity.accountNameTextView.text.toString())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil { points().size == polls + 1 }
        settle()
        assertEquals(polls + 1, points().size)
        assertEquals(points().last().y.toLong().formatCount(), activity.followersCountTickerView.text)
    }
}
