package com.applozic.mobicomkit.api.notification;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the chat SDK's push handling. A chat push is one whose data has the key
 * "applozic"; the chat server that would send them is not here, so one that arrives is only
 * logged (tag "ApplozicStub").
 */
public class MobiComPushReceiver {
    public static boolean isMobiComPushNotification(Map<String, String> data) {
        return data.containsKey("applozic");
    }

    public static void processMessageAsync(Context context, Map<String, String> data) {
        Log.i("ApplozicStub", "chat push: " + data);
    }
}
