/*
 * Shows a full-screen splash, waits three seconds, then opens the next screen. The next screen
 * depends on stored preferences and on whether the network is available. Alongside the timer, a
 * Firebase dynamic link is read from the launching intent and turned into shareType and shareID,
 * which are passed as extras to the home screens. The dynamic-link listener and the timer run
 * independently, so the extras carry whatever those two fields hold when navigation runs. isFinish
 * is shared by the handler, stop() and onTouchEvent. It makes the timer start navigation once and
 * lets a later touch retry it.
 */
package com.brilevik.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.brilevik.R;
import com.brilevik.Utility.NotificationHelper;
import com.brilevik.Utility.Utility;

public class SplashActivity extends AppCompatActivity {

    private CoordinatorLayout layout;
    private Context context;
    private boolean isFinish;
    private Thread mThread;
    /**
     * Empty strings mean no shared item. The dynamic-link listener sets "2" for an event, "3" for
     * a venue profile and "4" for an artist profile, and sets shareID to the rest of the query.
     */
    private String shareType="",shareID="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        context = this;
        init();
    }

    private void init() {

        // The listeners are registered with this activity, so the Tasks API drops them when the
        // activity stops.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(SplashActivity.this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();

                            // Parsing works on the raw query string. For example, query
                            // "event=abc" gives shareType "2" and shareID "abc", because replace
                            // removes every "event=" occurrence.
                            String param=deepLink.getQuery();
                            if (param != null && param.length() > 0) {
                                // Matching is by substring and in this order, so the first key
                                // found wins. A query that matches none of the three keys leaves
                                // both fields as they were.
                                if (param.contains("event")) {
                                    shareType = "2";
                                    shareID = param.replace("event=", "");
                                }else if (param.contains("venueProfile")) {
                                    shareType = "3";
                                    shareID = param.replace("venueProfile=", "");
                                }else if (param.contains("artistProfile")) {
                                    shareType = "4";
                                    shareID = param.replace("artistProfile=", "");
                                }

                                // IDs are capped at 11 characters. For example, a 14-character
                                // value such as "ABCDEFGHIJKLMN" becomes "ABCDEFGHIJK".
                                if (shareID != null && !shareID.isEmpty() && shareID.length() > 11) {
                                   shareID = shareID.substring(0, 11);
                                }
                            }

                        }
                    }
                })
                .addOnFailureListener(SplashActivity.this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("data", "getDynamicLink:onFailure", e);
                    }
                });

        // NotificationHelper is only constructed when the stored flag is false and the device runs
        // API 26 or later. Only the construction matters here, because the reference is dropped at
        // once.
        if (!Utility.getSharedPreferencesBoolean(context, "IS_CHANNEL_PREPARED")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationHelper notificationHelper = new NotificationHelper(context);
            }
        }

        // Starting false lets the handler's guard pass exactly once.
        isFinish = false;
        layout = (CoordinatorLayout) findViewById(R.id.Cordinator);
        // The background thread only sleeps and then signals mHandler, so the UI thread stays free
        // during the three seconds.
        mThread = new Thread(mRunnable);
        mThread.start();
    }

    private Runnable mRunnable = new Runnable() {
        public void run() {
            // SystemClock.sleep ignores interrupts, so the message is still sent after onDestroy
            // interrupts the thread; the handler ignores it once the screen is destroyed.
            SystemClock.sleep(3000);
            mHandler.sendEmptyMessage(0);
        }
    };
    // and we include Handler for communication
    private Handler mHandler = new Handler() {

        // Message 0 is the only one handled. It comes from mRunnable after the delay.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The guard makes the timer message start navigation only once, and never from a
                // destroyed screen (such as the one a rotation replaced).
                if (!isFinish && !isDestroyed()) {
                    isFinish = true;
                    stop();
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onDestroy() {
        try {
            mThread.interrupt();
            mThread = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * stop() does nothing unless isFinish is true. Without a network it only shows a snackbar and
     * leaves isFinish true, so the next touch calls it again.
     */
    private void stop() {
        if (isFinish) {
            if (Utility.isNetworkAvailable(context)) {

                if (Utility.getSharedPreferencesBoolean(context, "IS_LOGIN")) {
                    String s = Utility.getSharedPreferencesString(context, "USER_TYPE");
                    // USER_TYPE is compared ignoring case. "V" or "a" both open
                    // HomeArtistVenueActivity, and any other value opens HomeActivity.
                    if (s.equalsIgnoreCase("V") || s.equalsIgnoreCase("A")) {
                        // The clear-task flags make the home screen the only activity in a fresh
                        // task, so Back cannot return to the splash.
                        startActivity(new Intent(context, HomeArtistVenueActivity.class).putExtra("type",shareType).putExtra("id",shareID).
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    } else {
                        startActivity(new Intent(context, HomeActivity.class).putExtra("type",shareType).putExtra("id",shareID).
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                    }
                } else if (Utility.getSharedPreferencesBoolean(context, "GOTO_GENER_SCREEN")) {
                    startActivity(new Intent(context, SelectGenerActivity.class));
                } else {
                    startActivity(new Intent(context, WelcomeActivity.class));
                }
                // finishAffinity closes this splash and any activities below it in the task, for
                // all four routes.
                finishAffinity();
            } else {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN counts. Before the timer fires, isFinish is false, so touches cannot
        // skip the delay.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isFinish) {
                stop();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Clearing isFinish keeps a touch from starting navigation, and System.exit(0) then ends
        // the process.
        isFinish = false;
        System.exit(0);
        finish();
        super.onBackPressed();
    }
}
