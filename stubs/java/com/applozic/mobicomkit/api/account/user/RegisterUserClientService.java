package com.applozic.mobicomkit.api.account.user;

import android.content.Context;

import com.applozic.mobicomkit.api.account.register.RegistrationResponse;

import java.util.UUID;

/**
 * Stand-in for chat registration. The chat server is not here: registering a user with an id
 * always succeeds and records the user, with a device key (made once per install) and a new user
 * key, in MobiComUserPreference. A user without an id is refused.
 */
public class RegisterUserClientService {
    private final MobiComUserPreference preference;

    public RegisterUserClientService(Context context) {
        preference = MobiComUserPreference.getInstance(context);
    }

    public RegistrationResponse createAccount(User user) {
        if (user.getUserId() == null || user.getUserId().trim().isEmpty()) {
            return new RegistrationResponse(false, "userId is required");
        }
        String deviceKey = preference.getDeviceKeyString();
        preference.prefs.edit()
                .putString("userId", user.getUserId())
                .putString("displayName", user.getDisplayName())
                .putString("imageLink", user.getImageLink())
                .putString("deviceKey", deviceKey != null ? deviceKey : UUID.randomUUID().toString())
                .putString("userKey", UUID.randomUUID().toString())
                .apply();
        return new RegistrationResponse(true, "success");
    }
}
