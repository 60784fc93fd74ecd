package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

/**
 * Stand-in for the Play services call status: a status code and, when the user can fix the cause
 * (such as location turned off), the screen that fixes it. That screen is outside the app:
 * startResolutionForResult starts it for a result.
 */
public final class Status {
    private final int statusCode;
    private final Context context;
    private final Intent resolution;

    public Status(int statusCode) {
        this(statusCode, null, null);
    }

    public Status(int statusCode, Context context, Intent resolution) {
        this.statusCode = statusCode;
        this.context = context;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public PendingIntent getResolution() {
        return resolution == null ? null
                : PendingIntent.getActivity(context, statusCode, resolution, PendingIntent.FLAG_IMMUTABLE);
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution == null) {
            throw new IntentSender.SendIntentException("no resolution");
        }
        activity.startActivityForResult(resolution, requestCode);
    }
}
