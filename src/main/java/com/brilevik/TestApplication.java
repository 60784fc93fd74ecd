/*
 * Application entry point, built on MultiDexApplication, that starts crash reporting, analytics
 * and the Facebook SDK when the process is created.
 */
package com.brilevik;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.splunk.mint.Mint;

public class TestApplication extends MultiDexApplication {
    private  FirebaseAnalytics mFirebaseAnalytics;

    public void onCreate() {
        super.onCreate();
        // All setup shares one try block, so an exception in an early step skips every later one,
        // such as app activation, while the app keeps running.
        try
        {

            Mint.setApplicationEnvironment("Testing");
            Mint.initAndStartSession(TestApplication.this,"MINT_API_KEY");
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            FacebookSdk.sdkInitialize(getApplicationContext());

            // Runs asynchronously. The handler only logs deferred link data and ignores a null
            // result.
            AppLinkData.fetchDeferredAppLinkData(this,
                    new AppLinkData.CompletionHandler() {
                        @Override
                        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                            if(appLinkData!=null) {
                                Log.d("Test", appLinkData.toString());
                            }

                        }

                    });

            AppEventsLogger.activateApp(TestApplication.this);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
