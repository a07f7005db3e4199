/*
 * Walks MainActivity to the settings screen through the Menu tab and checks three preferences: the
 * app language, the promoted-channels switch and dark mode. openSettings selects the tab and
 * clicks the settings row, letting the paused main looper run 100 ms after each step. It then
 * returns the SettingsFragment that is the nav host's primary fragment. There is no setUp, so each
 * test starts ApiStub and pauses frames itself, and tearDown clears the test purchases.
 */
package com.solrovia.app.settings

import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import androidx.preference.ListPreference
import androidx.preference.SwitchPreference
import app.premium.LocaleHelper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import androidx.appcompat.app.AppCompatDelegate
import com.solrovia.app.ApiStub
import com.solrovia.app.App
import com.solrovia.app.R
import com.solrovia.app.common.billing.BillingRepository
import com.solrovia.app.common.utils.UserUtils
import com.solrovia.app.data.db.CacheDatabase
import com.solrovia.app.lists.waitFor
import com.solrovia.app.ui.MainActivity
import com.solrovia.app.ui.settings.SettingsFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** Settings from the Menu tab: the language restarts the app in it; the promoted switch is for paying users. */
@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    private fun openSettings(activity: MainActivity): SettingsFragment {
        activity.mainNavigation.selectedItemId = R.id.menuFragment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        activity.findViewById<android.view.View>(R.id.settingsItem).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val host = activity.supportFragmentManager.findFragmentById(R.id.navigationHostFragment)!!
        // The cast throws if the shown destination is not SettingsFragment, for example when the
        // click did not navigate.
        return host.childFragmentManager.primaryNavigationFragment as SettingsFragment
    }

    @After
    fun tearDown() = BillingClient.setPurchasesForTest()

    @Test
    fun languageRestartsTheAppInItAndPromotedSwitchFollowsThePermission() {
        ApiStub.start()
        // frames follow the clock (the Start tab's loader spins forever; a racing clock would never idle)
        ShadowChoreographer.setPaused(true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        var settings = openSettings(activity)
        // No purchase is set in this test, so the switch is expected to start disabled.
        assertFalse(settings.findPreference<SwitchPreference>("showPromotedChannels")!!.isEnabled)

        val language = settings.findPreference<ListPreference>("app_language")!!
        // callChangeListener returns false when the listener rejects the value, and then the value
        // is not stored, just as in the dialog.
        if (language.callChangeListener("de")) language.value = "de" // what choosing "Deutsch" in its dialog does
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        assertEquals("de", prefs.getString("app_language", null))
        // Locale("de").displayName is the language's name in the JVM's default locale, so the
        // expected text follows that default.
        assertEquals(activity.getString(R.string.msg_changed_lang_to, Locale("de").displayName), ShadowToast.getTextOfLatestToast())
        // Draining the started intents until one targets MainActivity skips any others started
        // first; first() throws if none does.
        val restart = generateSequence { shadowOf(activity).nextStartedActivity }.first { it.component?.className == MainActivity::class.java.name }
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // The restart must carry the clear-task flag, and this activity must be finishing, so only
        // the restarted MainActivity is left.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(activity.isFinishing)
        // the next start: App.attachBaseContext gives the app the saved language's resources
        assertEquals("Sprache geändert zu %1\$s.", LocaleHelper.applySavedLocale(activity.application).getString(R.string.msg_changed_lang_to))
    }

    @Test
    fun promotedSwitchIsEnabledForASubscriber() {
        ApiStub.start()
        ShadowChoreographer.setPaused(true)
        CacheDatabase.getDatabase(RuntimeEnvironment.getApplication()).clearAllTables()
        BillingClient.setPurchasesForTest(
            Purchase("""{"productId":"iap_premium_subscription","purchaseToken":"token-4","purchaseState":0}""", "signature")
        )
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The purchase set above reaches the shared repository only through this refresh, and the
        // wait makes sure the permission is PREMIUM before the settings screen is built.
        BillingRepository.getInstance(activity.application).refreshBilling()
        waitFor { UserUtils.getPermission(activity) == UserUtils.Permission.PREMIUM }
        assertTrue(openSettings(activity).findPreference<SwitchPreference>("showPromotedChannels")!!.isEnabled)
    }

    @Test
    fun darkModeTakesEffectAtTheNextStart() {
        ApiStub.start()
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        openSettings(activity).findPreference<SwitchPreference>("setting_dark_mode")!!.performClick()
        // Right after the click the running app's night mode is still MODE_NIGHT_NO; only a new
        // App.onCreate applies the switch and sets MODE_NIGHT_YES.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())

        (activity.application as App).onCreate() // the app's next start
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }
}
