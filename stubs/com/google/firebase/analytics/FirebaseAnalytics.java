// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics): there is no
// Firebase project here, so each logged event is written to logcat instead of being uploaded.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final String packageName;

    private FirebaseAnalytics(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Names go unchecked here; Firebase drops reserved names and names over 40 characters.
        Log.d("FirebaseAnalytics", packageName + " event " + name + " " + params);
    }
}
