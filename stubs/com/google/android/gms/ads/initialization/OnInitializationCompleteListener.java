// Stand-in for com.google.android.gms.ads.initialization.OnInitializationCompleteListener (AdMob):
// told when MobileAds.initialize is done.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
