package com.applozic.mobicomkit.api.account.user;

import android.content.Context;

/**
 * Stand-in for the chat user service. The chat server is not here: updating the registered
 * user's display name or image link records the new values (those given non-null) in
 * MobiComUserPreference and answers "success"; with no registered user it answers "error".
 */
public class UserClientService {
    private final MobiComUserPreference preference;

    public UserClientService(Context context) {
        preference = MobiComUserPreference.getInstance(context);
    }

    public String updateDisplayNameORImageLink(String displayName, String imageLink, String status, String contactNumber) {
        if (!preference.isLoggedIn()) {
            return "error";
        }
        if (displayName != null) {
            preference.prefs.edit().putString("displayName", displayName).apply();
        }
        if (imageLink != null) {
            preference.prefs.edit().putString("imageLink", imageLink).apply();
        }
        return "success";
    }
}
