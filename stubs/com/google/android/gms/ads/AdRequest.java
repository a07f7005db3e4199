// Stand-in for com.google.android.gms.ads.AdRequest (AdMob): a request for an ad, made with its
// Builder; ERROR_CODE_NO_FILL is what every load here ends with.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
