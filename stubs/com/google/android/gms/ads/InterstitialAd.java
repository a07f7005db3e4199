// Stand-in for com.google.android.gms.ads.InterstitialAd (AdMob full-screen ad): no ad server is
// reached, so a load ends as a no-fill (the listener is told on the main looper), isLoaded stays
// false and there is never an ad to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * No check here, whereas AdMob throws IllegalStateException when the ad unit ID is not set
     * before loadAd.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /** No ad ever loads here. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows nothing unless an ad has loaded, which never happens here. */
    public void show() {
    }
}
