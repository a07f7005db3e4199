// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (AdMob): what
// MobileAds.initialize reports; this stand-in has no mediation adapters, so it carries nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
