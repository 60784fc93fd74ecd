package com.facebook.appevents;

import android.app.Application;

/**
 * Stand-in for Facebook app events. The events would go to Facebook's servers, which are not
 * here, so activating app events does nothing.
 */
public class AppEventsLogger {
    public static void activateApp(Application application) {
    }
}
