/*
 * Hosts the navigation graph behind a toolbar and a bottom navigation bar, and ties a search bar
 * to a SearchViewModel and a search destination. Typing schedules a delayed search on a Timer that
 * each keystroke replaces, while submitting or clearing searches at once. Opening the bar
 * navigates to the search destination, and leaving that destination closes the bar, so the two
 * stay in step. After the ad container's first layout a banner ad is added unless the user's
 * permission level is premium or ads-removed, and snackbar messages arriving through EventBus are
 * shown over the main container.
 */
package com.solrovia.app.ui

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import com.ferfalk.simplesearchview.SimpleSearchView
import com.github.javiersantos.piracychecker.enums.Display
import com.github.javiersantos.piracychecker.piracyChecker
import com.google.android.gms.ads.AdView
import com.google.android.material.snackbar.Snackbar
import com.solrovia.app.R
import com.solrovia.app.common.utils.UserUtils
import app.premium.AppRater
import app.errors.SnackbarMessage
import app.search.SearchViewModel
import com.solrovia.app.ui.common.base.BaseActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.Subscribe
import java.util.Timer
import java.util.TimerTask

class MainActivity : BaseActivity() {

    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var viewModel: SearchViewModel

    private var adsInitialized = false

    /**
     * A new Timer is made for every keystroke because a cancelled Timer cannot schedule again.
     */
    private var queryTimer = Timer()
    /**
     * Milliseconds of pause after the last change before the typed text is searched.
     */
    private val searchDelay: Long = 1000
    private val queryListener = object : SimpleSearchView.OnQueryTextListener {
        override fun onQueryTextChange(newText: String): Boolean {
            // debounce: only search once typing pauses for searchDelay
            queryTimer.cancel()
            queryTimer = Timer()
            queryTimer.schedule(object : TimerTask() {
                override fun run() {
                    // Runs on the Timer's own background thread, about one second after the last
                    // change, with the text as it was at that change.
                    viewModel.search(newText)
                }
            }, searchDelay)
            return false
        }

        override fun onQueryTextSubmit(query: String): Boolean {
            // Cancelling drops any pending delayed search, so the submitted text is searched once
            // and right away.
            queryTimer.cancel()
            viewModel.search(query)
            return true
        }

        override fun onQueryTextCleared() = false.also {
            // Clearing searches the empty string at once, with no delay.
            viewModel.search("")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setSupportActionBar(mainToolbar)
        // Scoped to the activity through ViewModelProvider, so the same view model survives a
        // rotation.
        viewModel = ViewModelProvider(this).get(SearchViewModel::class.java)

        piracyChecker {
            enableGooglePlayLicensing("BAQADIQjqde1hMRlTFBEpdB8Jxr3hDqwLRfBNl1hVRer6eLu45JnR/5a2pmT7ud6VMmsKpeDFwK4MIps6VL1d/Qjx4IVTkwc2roYrfMNZAENhrtqssyxMsMpgaDqjL5r2tmG9HPO0X8Mmuxkw/aWm1h1etmOsnBPj/Ckq9QkMktrr8zQhU3Pjsf4PLj28fUwicqQlCskIhXI6RBKgJJR5eDP9xtmND7TpPUg/vueg1KanA80g7+zvztzpA0+s7QBNgWHrLxqlJtWcXs/LkrKRzGFxeXshPDQ/MV/PTwdS1bu/8lEZD5zNnMI2Ssg4okK1nHE0QDOXz/Q6meyhCutHR/DeY9iAEQACKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM".reversed())
            display(Display.ACTIVITY)
        }.start()

        // These five destinations count as top level, so the toolbar shows no up arrow on them.
        appBarConfiguration = AppBarConfiguration.Builder(setOf(R.id.startFragment, R.id.topFragment, R.id.alertsFragment, R.id.menuFragment, R.id.searchFragment)).build()
        // Must be set before the listeners below, which all read navController.
        navController = supportFragmentManager.findFragmentById(R.id.navigationHostFragment)!!.findNavController()
        setupActionBarWithNavController(navController, appBarConfiguration)

        mainNavigation.setOnNavigationItemSelectedListener { item ->
            return@setOnNavigationItemSelectedListener if (navController.currentDestination?.id == item.itemId) {
                false //cancel if destination is the same
            } else {
                // An item id outside these four still returns true without navigating.
                when (item.itemId) {
                    R.id.startFragment -> navController.navigate(R.id.action_global_startFragment)
                    R.id.topFragment -> navController.navigate(R.id.action_global_topFragment)
                    R.id.alertsFragment -> navController.navigate(R.id.action_global_alertsFragment)
                    R.id.menuFragment -> navController.navigate(R.id.action_global_menuFragment)
                }
                // Returning true marks the tapped item as selected in the bottom bar.
                true
            }
        }

        //close search view if we switched fragment
        navController.addOnDestinationChangedListener { _, destination, arguments ->
            if (destination.id != R.id.searchFragment) searchView.closeSearch()
            // a search deep link (solrovia://search/<username>) opens the bar with its username and
            // searches it
            else arguments?.getString("query")?.let { query ->
                searchView.showSearch()
                // Passing false sets the text without submitting it, and the search is started on
                // the next line.
                searchView.setQuery(query, false)
                viewModel.search(query)
            }
        }

        setupSearchView()

        AppRater.checkAndShowRateDialog(this)

        // The listener is kept in a field because the preferences hold registered listeners only
        // weakly, so an inline lambda could be collected and stop firing.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(preferenceListener)

        adViewContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Global layout fires many times, and this flag lets the body run only on the
                // first pass, once the container has been laid out.
                if (!adsInitialized) {
                    adsInitialized = true
                    if (UserUtils.getPermission(this@MainActivity) == UserUtils.Permission.REMOVED_ADS || UserUtils.getPermission(this@MainActivity) == UserUtils.Permission.PREMIUM) {
                        adViewContainer.visibility = View.GONE
                        return
                    }
                    // The AdView is built in code and put into the container before an ad is
                    // requested.
                    adView = AdView(this@MainActivity)
                    adViewContainer.addView(adView)
                    loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                }
            }
        })
    }

    private fun setupSearchView() {
        searchView.setOnQueryTextListener(queryListener)
        searchView.setOnSearchViewListener(searchViewListener)
    }

    private val searchViewListener = object : SimpleSearchView.SearchViewListener {
        override fun onSearchViewShown() {
            // Showing the bar always moves to the search destination through the start-to-search
            // action.
            navController.navigate(R.id.action_startFragment_to_searchFragment)
        }

        override fun onSearchViewClosed() {
            // Going back only when search is on screen means closing the bar after a tab switch
            // does not pop some other destination.
            if (navController.currentDestination?.id == R.id.searchFragment) navController.navigateUp()
        }

        override fun onSearchViewShownAnimation() { }
        override fun onSearchViewClosedAnimation() { }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The bar is closed first so it does not stay open over the destination reached by going
        // up.
        searchView.closeSearch()
        return navController.navigateUp()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results the search view handles stop here; any others pass on to the default handling.
        if(searchView.onActivityResult(requestCode, resultCode, data)){
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        searchView.closeSearch()
        super.onBackPressed()
    }

    /**
     * This only hides the container: a later drop in permission level does not bring ads back.
     */
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == "permissionLevel") {
            if (UserUtils.getPermission(this@MainActivity) == UserUtils.Permission.PREMIUM ||
                UserUtils.getPermission(this@MainActivity) == UserUtils.Permission.REMOVED_ADS
            ) {
                adViewContainer.visibility = View.GONE
            }
        }
    }

    @Subscribe
    fun showSnackbar(event: SnackbarMessage) {
        // Runs when EventBus delivers a SnackbarMessage to this subscriber, showing its text for
        // its given duration.
        Snackbar.make(mainContainer, event.message, event.duration).show()
    }

    override fun onResume() {
        super.onResume()
        // When analytics is null no screen view is sent.
        analytics?.sendScreenView("Image~MainActivity")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving ends the timer's thread and a search still waiting; a rotation keeps it, as the
        // view model lives on.
        if (isFinishing) queryTimer.cancel()
    }
}
