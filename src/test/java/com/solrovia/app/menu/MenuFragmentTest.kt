/*
 * Opens each Menu tab entry from a fresh return to that tab and checks the NavController's
 * destination. The test returns with back after each entry except Premium. Premium comes last
 * because it stays open while the store answers.
 */
package com.solrovia.app.menu

import android.os.Looper
import android.view.View
import com.solrovia.app.ApiStub
import com.solrovia.app.R
import com.solrovia.app.ui.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The Menu tab's entries open Premium, Settings and About and Recent. */
@RunWith(RobolectricTestRunner::class)
class MenuFragmentTest {

    @Test
    fun menuEntriesOpenTheirScreens() {
        ApiStub.start()
        // frames follow the clock (the Start tab's loader spins forever; a racing clock would never idle)
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each idle advances the main looper 100 ms so that navigation commits before it is
        // checked.
        val idle = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        // mapOf keeps insertion order, so Premium is visited last.
        val entries = mapOf(
            R.id.recentItem to R.id.recentFragment,
            R.id.settingsItem to R.id.settingsFragment,
            R.id.aboutItem to R.id.aboutFragment,
            R.id.premiumItem to R.id.premiumFragment // last: it stays open while its store answer arrives
        )
        // Each pass reselects the Menu tab, so the entry's view exists before the click.
        entries.forEach { (item, destination) ->
            activity.mainNavigation.selectedItemId = R.id.menuFragment
            idle()
            activity.findViewById<View>(item).performClick()
            idle()
            assertEquals(destination, activity.navController.currentDestination!!.id)
            // Back returns to the Menu tab before the next entry; it is skipped for Premium, which
            // is the last entry.
            if (destination != R.id.premiumFragment) {
                activity.onBackPressed()
                idle()
            }
        }
    }
}
