package com.splunk.mint;

import android.app.Application;

/**
 * Stand-in for Splunk Mint crash reporting. Reports would go to the Mint service, which is not
 * here, so it does nothing.
 */
public final class Mint {
    private Mint() {
    }

    public static void setApplicationEnvironment(String environment) {
    }

    public static void initAndStartSession(Application application, String apiKey) {
    }
}
