/*
 * Drives MainActivity's Alerts and Start tabs over an empty database: the alert sheet refuses an
 * empty goal and stores a valid one, and a saved account's alert button opens the sheet until two
 * alerts exist. texts() flattens a view tree into its texts, which most waits and checks search.
 */
package com.solrovia.app.alerts

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.alert.sheet.AlertBottomSheetFragment
import app.ui.items.SavedAccountItem
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solrovia.app.ApiStub
import com.solrovia.app.App
import com.solrovia.app.data.db.AppDatabase
import com.solrovia.app.R
import com.solrovia.app.data.model.Account
import com.solrovia.app.data.model.Alert
import com.solrovia.app.lists.layOut
import com.solrovia.app.ui.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.item_saved_account.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import java.time.Duration
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import com.solrovia.app.lists.waitFor

/** The Alerts tab, the alert sheet and its limit on the Start tab's rows. */
@RunWith(RobolectricTestRunner::class)
class AlertsScreenTest {

    @Before
    fun setUp() {
        // The Start tab's loader row animates without end: frames run only as a test advances the clock
        ShadowChoreographer.setPaused(true)
        ApiStub.start()
        // Every test starts with no accounts or alerts.
        AppDatabase.getDatabase(App.instance).clearAllTables()
    }

    /**
     * Depth-first list of every TextView's text; buttons and edit fields count too, being
     * TextViews.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun anEmptyGoalIsRefusedAndAGoalOf1000IsStoredAndListed() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.mainNavigation.selectedItemId = R.id.alertsFragment
        // Half a second of main clock lets the tab switch and the list load run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val list = activity.findViewById<RecyclerView>(R.id.alertsRecyclerView)
        // The placeholder shows the list has loaded with no alerts.
        waitFor { texts(list).contains(activity.getString(R.string.placeholder_no_alerts_found)) }

        val account = Account("7010", "gravelgrace", "Grace on Gravel", followerCount = 8_400)
        // Shows the sheet directly for the given account, under the tag it is then found by.
        AlertBottomSheetFragment.newInstance(account = account).show(activity.supportFragmentManager, "AlertBottomSheetFragment")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val sheet = activity.supportFragmentManager.findFragmentByTag("AlertBottomSheetFragment")!!.requireView()
        val setButton = sheet.findViewById<MaterialButton>(R.id.setAlertButton)

        // With the goal empty, the click sets the field's error and stores nothing.
        setButton.performClick()
        assertEquals(activity.getString(R.string.input_err_goal_required), sheet.findViewById<TextInputLayout>(R.id.goalTextInputLayout).error)
        assertTrue(App.instance.alertRepository().getAlerts().isEmpty())

        sheet.findViewById<TextInputEditText>(R.id.goalEditText).setText("1000")
        setButton.performClick()
        // A goal of 1000 appears in the list as 1.0K.
        waitFor { texts(list).contains("1.0K") }
        assertEquals(listOf(1_000L), App.instance.alertRepository().getAlerts().map { it.followerCountGoal })
        // The confirmation is searched across the whole main container, not only the list.
        assertTrue(texts(activity.mainContainer).contains(activity.getString(R.string.msg_alert_created, "Grace on Gravel")))

        // a goal met exactly on a milestone (30,000 of 30,000) fills the bar
        App.instance.alertRepository().insertAlert(Alert("7011", "ottoknots", "Otto Knots", null, 30_000, 30_000))
        // The 30,000 goal shows as 30.0K.
        waitFor { texts(list).contains("30.0K") }
        // Another 100 ms so the row is laid out and its progress bar sized.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val row = (0 until list.childCount).map { list.getChildAt(it) }.single { texts(it).contains("30.0K") }
        // A met goal's bar is as wide as its card.
        assertEquals(row.findViewById<View>(R.id.progressCardView).width, row.findViewById<View>(R.id.progressView).layoutParams.width)
    }

    @Test
    fun aSavedAccountsAlertButtonOpensTheSheetUpToTheDefaultLimitOfTwo() {
        // One saved account puts a row with an alert button on the Start tab.
        App.instance.accountRepository().insertAccount(Account("7010", "gravelgrace", "Grace on Gravel", order = 1))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.startRecyclerView)
        // Lays out the list on each call and returns the first row that has an alert button, or
        // null.
        val row = { list.layOut(); (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.addAlertImageButton != null } }
        waitFor { row() != null }

        row()!!.addAlertImageButton.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(activity.supportFragmentManager.findFragmentByTag("AlertBottomSheetFragment") is AlertBottomSheetFragment)

        // Two alerts reach the default limit, so the next click shows the limit toast with 2.
        listOf("7001", "7002").forEach { App.instance.alertRepository().insertAlert(Alert(it, it, followerCountGoal = 10)) }
        row()!!.addAlertImageButton.performClick()
        assertEquals(activity.getString(R.string.msg_hit_alerts_limit, "2"), ShadowToast.getTextOfLatestToast())

        // the row's holder, used for an account with an alert and then again for this one, drops the tint
        val holder = list.getChildViewHolder(row()!!) as SavedAccountItem.SavedAccountViewHolder
        // Binding an account that has an alert tints the button.
        holder.bindView(SavedAccountItem(Account("7001", "7001", order = 2)), emptyList())
        assertTrue(holder.itemView.addAlertImageButton.imageTintList != null)
        // Rebinding the same holder to an account without an alert must clear the tint left by the
        // earlier bind.
        holder.bindView(SavedAccountItem(Account("7010", "gravelgrace", "Grace on Gravel", order = 1)), emptyList())
        assertEquals(null, holder.itemView.addAlertImageButton.imageTintList)
    }
}
