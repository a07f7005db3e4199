package app.glide.ext

import android.os.Bundle
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsTracker (private val tracker: Tracker, private val firebaseAnalytics: FirebaseAnalytics) {

    /**
     * Each event goes out twice: as a hit through tracker and as a Firebase event. The Firebase
     * event name is always the literal "category", and category reaches only the tracker hit.
     */
    fun sendEvent(label: String, category: String, action: String) {
        val hitBuilder = HitBuilders.EventBuilder()
        hitBuilder.setCategory(category)
        hitBuilder.setAction(action)
        hitBuilder.setLabel(label)
        tracker.send(hitBuilder.build())

        val bundle = Bundle()
        bundle.putString("label", label)
        bundle.putString("action", action)
        firebaseAnalytics.logEvent("category", bundle)
    }

    fun sendScreenView(screenName: String) {
        tracker.setScreenName(screenName)
        tracker.send(HitBuilders.AppViewBuilder().build())
    }
}
