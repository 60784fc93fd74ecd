/*
 * Turns incoming Firebase messages into system notifications. Chat pushes recognised by the
 * Applozic receiver are handed to it and go no further. Other data payloads are parsed into a
 * RemoteMessageNotification kept in a field. sendNotification then reads that field and the raw
 * JSON to build a notification that opens the notification screen for signed-in users, or the
 * splash screen otherwise, and bumps a stored unread count. Messages with only a notification
 * block are logged, not shown.
 */
package com.brilevik.FCM;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.applozic.mobicomkit.api.notification.MobiComPushReceiver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.brilevik.Activity.NotificationActivity;
import com.brilevik.Activity.SplashActivity;
import com.brilevik.Constant.OTHER;
import com.brilevik.Model.RemoteMessageNotification;
import com.brilevik.R;
import com.brilevik.Utility.Utility;

import org.json.JSONObject;

public class PushNotificationMessagingService extends FirebaseMessagingService
{
    /**
     * Written by onMessageReceived just before sendNotification, which reads it as the extra for
     * the notification screen. Each data message overwrites it.
     */
    private RemoteMessageNotification remoteMessageNotification;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        try
        {
            // Checked first so chat traffic never reaches the app's own parsing or the unread
            // count.
            if (MobiComPushReceiver.isMobiComPushNotification(remoteMessage.getData()))
            {
                MobiComPushReceiver.processMessageAsync(this, remoteMessage.getData());
                return;
            }

            if (remoteMessage.getData().size() > 0)
            {
                // The data map of string keys and values becomes a JSON object, which Gson then
                // maps onto the model by key name.
                JSONObject jsonObject = new JSONObject(remoteMessage.getData());
                remoteMessageNotification = new Gson().fromJson(jsonObject.toString(), RemoteMessageNotification.class);

                sendNotification(jsonObject);
                Log.d("NOTI", "Message data payload: " + remoteMessage.getData().toString());
            }
            else if (remoteMessage.getNotification() != null)
            {
                Log.d("NOTI", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void sendNotification(JSONObject mData)
    {
        try
        {
            Intent mIntent;
            // The current time, truncated to int, serves as both the notification id and the
            // PendingIntent request code. Notifications arriving at different milliseconds
            // therefore stack instead of replacing each other, and FLAG_UPDATE_CURRENT cannot
            // overwrite the extras of an earlier notification's intent.
            int m_notificationID = (int) System.currentTimeMillis();

            // Only a signed-in user gets the parsed payload delivered; otherwise a tap just
            // launches the splash screen.
            if (Utility.getSharedPreferencesBoolean(this, "IS_LOGIN"))
            {
                mIntent = new Intent(this, NotificationActivity.class);
                mIntent.putExtra("data", remoteMessageNotification);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.setAction(Long.toString(System.currentTimeMillis()));  // unique action keeps each intent distinct
            }
            else
            {
                mIntent = new Intent(this, SplashActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            PendingIntent pendingIntent = PendingIntent.getActivity(this, m_notificationID, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            //for compatibility
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(mData.getString("msg").trim())
                    .setSound(defaultSoundUri)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);

            // From API 21 a dedicated small icon tinted with the notification colour is used;
            // older releases fall back to the launcher icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                notificationBuilder.setSmallIcon(R.drawable.notification_icon);
                notificationBuilder.setColor(getResources().getColor(R.color.colorNotification));
            }
            else
            {
                notificationBuilder.setSmallIcon(R.mipmap.launcher_icon);
            }

            // On API 26 and later a notification without a channel is not shown, so the primary
            // channel's id is attached. That channel must already exist.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                notificationBuilder.setChannelId(OTHER.PRIMARY_CHANNEL);
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(m_notificationID, notificationBuilder.build());
            // Incremented only after notify returns. A payload without msg, which throws while the
            // builder is set up, is neither shown nor counted.
            Utility.setSharedPreferencesInteger(this, "NOTIFICATION_COUNT", Utility.getSharedPreferencesInteger(this, "NOTIFICATION_COUNT") + 1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a plain notification from a message body that opens the splash screen. Unlike
     * sendNotification, it always uses id 0 and request code 0, so each call replaces the previous
     * notification. FLAG_ONE_SHOT makes its tap intent usable only once, and the unread count is
     * left alone.
     */
    private void sendNotificationFromFCM(String messageBody)
    {
        try
        {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                notificationBuilder.setSmallIcon(R.drawable.notification_icon);
                notificationBuilder.setColor(getResources().getColor(R.color.app_green));
            }
            else
            {
                notificationBuilder.setSmallIcon(R.mipmap.launcher_icon);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                notificationBuilder.setChannelId(OTHER.PRIMARY_CHANNEL);
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0, notificationBuilder.build());

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
