package app.glide.ext

import android.os.Bundle
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsTracker (private val tracker: Tracker, private val firebaseAnalytics: FirebaseAnalytics) {

    /**
     * Each event goes out twice: as a hit through tracker and as a Firebase event. The Firebase
     * event name is always the literal "category", and catId reaches only the tracker hit.
     */
    fun sendEvent(labelId: String, catId: String, actionId: String) {
        val hitBuilder = HitBuilders.EventBuilder()
        hitBuilder.setCategory(catId)
        hitBuilder.setAction(actionId)
        hitBuilder.setLabel(labelId)
        tracker.send(hitBuilder.build())

        val bundle = Bundle()
        bundle.putString("label", labelId)
        bundle.putString("action", actionId)
        firebaseAnalytics.logEvent("category", bundle)
    }

    fun sendScreenView(screenName: String) {
        tracker.setScreenName(screenName)
        tracker.send(HitBuilders.AppViewBuilder().build())
    }
}
