package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK setup. The SDK's servers are not here and the stand-in classes
 * need no setup, so initializing does nothing.
 */
public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
