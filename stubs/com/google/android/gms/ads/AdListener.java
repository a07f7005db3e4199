// Stand-in for com.google.android.gms.ads.AdListener (AdMob): ad events; with no ad server here,
// a load ends in onAdFailedToLoad(ERROR_CODE_NO_FILL) and no ad opens, closes or leaves the app.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
