// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings: the remote config
// settings, built with its Builder (the app sets none, so the defaults stand).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
