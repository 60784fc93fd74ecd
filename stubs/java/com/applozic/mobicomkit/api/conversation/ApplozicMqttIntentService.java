package com.applozic.mobicomkit.api.conversation;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the chat SDK's service that (un)subscribes to the chat server's live connection.
 * That server is not here, so each start is done at once and the service stops.
 */
public class ApplozicMqttIntentService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
