package com.google.firebase.analytics;

import android.content.Context;

/**
 * Stand-in for Firebase analytics. Its events would go to the analytics service, which is not
 * here; the app only obtains the instance, so there is one per process and it records nothing.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
