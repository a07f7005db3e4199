/*
 * Checks AppRater's launch counting against the "apprater" shared preferences. The activity's
 * setup counts as launch 1, and each direct call to checkAndShowRateDialog counts as one more.
 * date_firstlaunch is rewritten to move the first launch a day back or to the present.
 * ShadowDialog's latest dialog shows whether the dialog appeared.
 */
package com.solrovia.app.main

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.premium.AppRater
import com.solrovia.app.ApiStub
import com.solrovia.app.ui.MainActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import org.robolectric.shadows.ShadowDialog

/** The rate dialog shows from the fifth launch once a day has passed, until "never". */
@RunWith(RobolectricTestRunner::class)
class AppRaterTest {

    @Test
    fun dialogAfterFiveLaunchesAndADayUntilNever() {
        ApiStub.start()
        // frames follow the clock (the Start tab's loader spins forever; a racing clock would never idle)
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get() // launch 1
        val prefs = activity.getSharedPreferences("apprater", 0)
        // The time is set a day (86,400,000 ms) and one more second back, so a full day has surely
        // passed. commit writes synchronously before the next check reads it.
        val aDayAgo = { prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 86_400_000L - 1000).commit() }
        fun launch(): AlertDialog? {
            // The reset means that a dialog from an earlier launch is never returned as this
            // one's.
            ShadowDialog.reset()
            AppRater.checkAndShowRateDialog(activity)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            return ShadowDialog.getLatestDialog() as AlertDialog?
        }

        aDayAgo()
        repeat(3) { assertNull(launch()) } // launches 2..4
        // The fifth launch is the first one where both conditions hold.
        assertNotNull(launch()) // launch 5, a day after the first

        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis()).commit()
        // Six launches have been made, but moving the first launch to now means a day has not yet
        // passed.
        assertNull(launch()) // 6 launches, but not a day yet

        aDayAgo()
        // The negative button is the "never" choice, and it is clicked on the dialog of launch 7.
        launch()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick() // "never"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Even with a day passed and more launches made, "never" keeps the dialog away.
        assertNull(launch())
    }
}
