/*
 * Drives MainActivity from the Menu tab into About, checks the version texts, then clicks each
 * link and reads the activity it started. The idle lambda advances the paused main clock by 100 ms
 * after every step, so clicks and navigation take effect before the next check.
 */
package com.solrovia.app.about

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.solrovia.app.ApiStub
import com.solrovia.app.R
import com.solrovia.app.ui.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import org.robolectric.shadows.ShadowLog

/** About from the Menu tab: version and build, e-mail, rate, Twitter and Facebook. */
@RunWith(RobolectricTestRunner::class)
class AboutFragmentTest {

    @Test
    fun aboutShowsVersionAndItsLinksStartTheirIntents() {
        ApiStub.start()
        // frames follow the clock (the Start tab's loader spins forever; a racing clock would never idle)
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val idle = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        idle()
        // Setting the bottom navigation's selected item navigates to the Menu destination.
        activity.mainNavigation.selectedItemId = R.id.menuFragment
        idle()
        activity.findViewById<View>(R.id.aboutItem).performClick()
        idle()
        assertEquals(R.id.aboutFragment, activity.navController.currentDestination!!.id)
        assertEquals("1.1.2-240-RELEASE", activity.findViewById<TextView>(R.id.appVersionTextView).text.toString())
        assertEquals("Build 240", activity.findViewById<TextView>(R.id.buildTextView).text.toString())
        // generateSequence stops at the first null, so this drains every activity started so far
        // and each tap below reads only its own.
        generateSequence { shadowOf(activity).nextStartedActivity }.toList() // the licence refusal's

        // Returns the next started activity, or null when the click started none.
        fun tap(id: Int): Intent? {
            activity.findViewById<View>(id).performClick()
            idle()
            return shadowOf(activity).nextStartedActivity
        }
        // sendEmail wraps the mailto intent in a chooser, so the intent to check is the chooser's
        // EXTRA_INTENT.
        val mail = tap(R.id.sendEmailItem)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(Uri.parse("mailto:android-help@mail.example"), mail.data)
        assertEquals(Uri.parse("https://twitter.com/exampleapp"), tap(R.id.twitterItem)!!.data)
        assertEquals(Uri.parse("https://facebook.com/exampleapp"), tap(R.id.facebookItem)!!.data)
        // The returned intent is not read; this link is checked through its log line under the
        // InAppReview tag.
        tap(R.id.playStoreItem)
        assertTrue(ShadowLog.getLogsForTag("InAppReview").any { it.msg == "We got a successful response." })

        // the review request answers after the user has left About: nothing is launched on the gone screen
        activity.findViewById<View>(R.id.playStoreItem).performClick()
        // Leaving About before idling makes the review answer arrive after the fragment is gone.
        activity.navController.popBackStack()
        // Runs the pop at once, so the fragment is removed before idle delivers the pending
        // answer.
        activity.supportFragmentManager.findFragmentById(R.id.navigationHostFragment)!!.childFragmentManager.executePendingTransactions()
        idle()
        assertEquals(R.id.menuFragment, activity.navController.currentDestination!!.id)
    }
}
