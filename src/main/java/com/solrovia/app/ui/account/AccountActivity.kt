/*
 * Hosts the account section in a navigation host fragment tied to the support action bar and a
 * bottom navigation bar, and keeps the toolbar title and verified badge in step with the account
 * that AccountViewModel emits. Ads are set up on the first global layout pass: users whose
 * permission is neither ad removal nor premium get a banner AdView, and all others have the ad
 * container hidden. Up navigation closes the activity outright, and back presses are swallowed
 * while the current screen reports premium through PremiumChecker.
 */
package com.solrovia.app.ui.account

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupActionBarWithNavController
import com.google.android.gms.ads.AdView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.solrovia.app.R
import com.solrovia.app.common.utils.UserUtils
import com.solrovia.app.data.model.Account
import app.premium.PremiumChecker
import app.ui.account.AccountViewModel
import com.solrovia.app.ui.common.base.BaseActivity
import util.ext.lang.booleans.ifTrue
import net.prireren.core.utils.observe

class AccountActivity : BaseActivity() {
    lateinit var viewModel: AccountViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)

        setSupportActionBar(findViewById<MaterialToolbar>(R.id.mainToolbar))

        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.navigationHostFragment)
        // The !! throws if the layout has no fragment with this id; navController must be assigned
        // here because the action bar setup and both listeners below read it.
        navController = NavHostFragment.findNavController(navHostFragment!!)

        setupActionBarWithNavController(navController)

        viewModel = ViewModelProvider(this).get(AccountViewModel::class.java)

        observe(this, viewModel.account) { account ->
            updateTitle(account)
        }

        findViewById<BottomNavigationView>(R.id.mainNavigation)
            .setOnNavigationItemSelectedListener { menuItem ->
                val dest = navController.currentDestination?.id
                // Reselecting the item for the screen already shown returns false, so the bar does
                // not treat it as a new selection and nothing is navigated.
                if (dest == menuItem.itemId) {
                    return@setOnNavigationItemSelectedListener false
                }

                // Only the live counter item has a destination; any other item still returns true
                // and shows as selected without navigating.
                when (menuItem.itemId) {
                    R.id.liveCounterFragment -> {
                        navController.navigate(R.id.action_global_liveCounterFragment)
                    }
                }

                true
            }

        // Each destination change turns the Up arrow on, and pressing it finishes the activity
        // through onSupportNavigateUp.
        navController.addOnDestinationChangedListener { _, _, _ ->
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        val viewTreeObserver = findViewById<FrameLayout>(R.id.adViewContainer).viewTreeObserver
        // The ad is set up only on the first layout pass
        viewTreeObserver.addOnGlobalLayoutListener {
            // The listener is never removed and runs again on every layout, so this flag is what
            // stops a second AdView from being added.
            if (!adRequested) {
                adRequested = true
                if (UserUtils.getPermission(this) != UserUtils.Permission.REMOVED_ADS
                    && UserUtils.getPermission(this) != UserUtils.Permission.PREMIUM){
                    adView = AdView(this)
                    findViewById<FrameLayout>(R.id.adViewContainer).addView(adView)
                    loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                } else {
                    findViewById<FrameLayout>(R.id.adViewContainer).visibility = View.GONE
                }
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onBackPressed() {
        val navFragment =
            supportFragmentManager.findFragmentById(R.id.navigationHostFragment)
        if (navFragment != null) {
            val currentFragment = navFragment.childFragmentManager.primaryNavigationFragment
            // When the visible destination implements PremiumChecker, back acts only if isPremium
            // is false and is consumed otherwise; other fragments, or no host fragment, fall
            // through to the default handling.
            if (currentFragment is PremiumChecker) {
                if (!currentFragment.isPremium()) {
                    super.onBackPressed()
                }
                return
            }
        }
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        analytics?.sendScreenView("Image~AccountActivity")
    }

    private fun updateTitle(account: Account) {
        // A null nickname falls back to the account's uniqueId.
        findViewById<TextView>(R.id.titleTextView).text =
            if (account.nickname == null) account.uniqueId else account.nickname

        // The badge is View.VISIBLE when ifTrue gives that value, and View.GONE through the elvis
        // whenever it yields null.
        findViewById<ImageView>(R.id.verifiedIconImageView).visibility =
            account.verified.ifTrue(View.VISIBLE) ?: View.GONE
    }

    /**
     * Starts false for each activity instance and is set once by the layout listener, so a
     * recreated activity sets up its ad again.
     */
    private var adRequested = false
}
