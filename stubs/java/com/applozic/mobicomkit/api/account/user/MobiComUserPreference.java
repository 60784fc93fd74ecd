package com.applozic.mobicomkit.api.account.user;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the chat SDK's record of the registered user, kept in this stand-in's
 * SharedPreferences file "applozic_stub": user id, display name, image link, and the device and
 * user keys made at registration (see RegisterUserClientService).
 */
public class MobiComUserPreference {
    private static MobiComUserPreference instance;

    final SharedPreferences prefs;

    private MobiComUserPreference(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("applozic_stub", Context.MODE_PRIVATE);
    }

    public static synchronized MobiComUserPreference getInstance(Context context) {
        if (instance == null) {
            instance = new MobiComUserPreference(context);
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return getUserId() != null;
    }

    public String getUserId() {
        return prefs.getString("userId", null);
    }

    public String getDeviceKeyString() {
        return prefs.getString("deviceKey", null);
    }

    public String getSuUserKeyString() {
        return prefs.getString("userKey", null);
    }
}
