/*
 * Subclasses set navController and adView themselves. Each subclass is registered with EventBus
 * from onStart to onStop, and the banner follows the activity's resume, pause and destroy. A
 * screen entered through a shared-element transition calls onPreCreate before super.onCreate and
 * calls onImageLoaded once its image is shown. onLeaveScreen closes the screen with the return
 * transition.
 */
package com.solrovia.app.ui.common.base

import android.os.Handler
import android.os.Looper
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import app.glide.ext.AnalyticsTracker
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.solrovia.app.App
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.NoSubscriberEvent
import org.greenrobot.eventbus.Subscribe

/**
 * Base of the app's activities: the navigation controller a subclass sets up, the analytics
 * tracker, one banner AdView, and EventBus registration for the subclass's @Subscribe methods
 * while the activity is started.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Assigned by the subclass in onCreate, from its navigation host fragment.
     */
    lateinit var navController: NavController

    /**
     * Read from App each time it is used; it is nullable, so callers go through ?.
     */
    val analytics: AnalyticsTracker?
        get() = App.instance.analyticsTracker

    /**
     * Created and added to its container by the subclass; loadAd fills it.
     */
    var adView: AdView? = null

    override fun onStart() {
        super.onStart()
        // EventBus throws when an object registers twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onStop() {
        // Guarded like onStart, so a stop without a registration does nothing; unregistering
        // before super.onStop keeps events from reaching a stopped activity.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * EventBus refuses to register a class without any @Subscribe method, and not every subclass
     * has one.
     */
    @Subscribe
    fun onNoSubscriberEvent(event: NoSubscriberEvent) {
    }

    /**
     * Loads a banner for the ad unit id into adView. Does nothing while adView is null.
     */
    fun loadAd(adUnitId: String) {
        adView?.apply {
            // The unit id and size are set before the request, which an AdView needs in order to
            // load.
            this.adUnitId = adUnitId
            setAdSize(AdSize.BANNER)
            loadAd(AdRequest.Builder().build())
        }
    }

    override fun onResume() {
        super.onResume()
        // The banner is resumed and paused together with the activity.
        adView?.resume()
    }

    override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        // The banner is destroyed before super.onDestroy, while the activity is still alive.
        adView?.destroy()
        super.onDestroy()
    }

    /**
     * Called before super.onCreate by a screen entered through a shared-element transition:
     * enables activity transitions and holds the enter transition until onImageLoaded. After
     * postponedTransitionTimeout ms it starts anyway, so a missing or failed image can't keep
     * the screen hidden.
     */
    fun onPreCreate() {
        // requestFeature must come before any content is set, which is why onPreCreate runs before
        // super.onCreate.
        window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        supportPostponeEnterTransition()
        // Example: if the image arrives after 300 ms, onImageLoaded starts the transition; if it
        // never arrives, this callback starts it at 1000 ms, unless the activity has been
        // destroyed by then.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!isDestroyed) supportStartPostponedEnterTransition()
        }, postponedTransitionTimeout)
    }

    /**
     * The shared image is in place: runs the postponed enter transition.
     */
    fun onImageLoaded() {
        supportStartPostponedEnterTransition()
    }

    /**
     * Finishes, running the shared-element return transition when the screen was entered with
     * one.
     */
    fun onLeaveScreen() {
        supportFinishAfterTransition()
    }

    companion object {
        /**
         * The longest time, in milliseconds, that the enter transition waits for the image.
         */
        const val postponedTransitionTimeout = 1000L
    }
}
