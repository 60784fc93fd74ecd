package com.facebook.applinks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Facebook deferred app links. A deferred link would come from Facebook's servers
 * (an ad the user tapped before installing), which are not here, so the fetch answers that
 * there is none (null).
 */
public class AppLinkData {
    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        new Handler(Looper.getMainLooper()).post(() -> completionHandler.onDeferredAppLinkDataFetched(null));
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
