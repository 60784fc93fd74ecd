package com.brilevik.Utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.brilevik.Constant.OTHER;

/**
 * Creating one prepares the "Event" channel that app pushes are posted to (API 26 and up) and
 * records it in IS_CHANNEL_PREPARED, so the splash screen does it only once.
 */
public class NotificationHelper {

    @RequiresApi(api = Build.VERSION_CODES.O)
    public NotificationHelper(Context context) {
        NotificationChannel channel = new NotificationChannel(OTHER.PRIMARY_CHANNEL, OTHER.PRIMARY_CHANNEL, NotificationManager.IMPORTANCE_DEFAULT);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        Utility.setSharedPreferencesBoolean(context, OTHER.IS_CHANNEL_PREPARED, true);
    }
}
