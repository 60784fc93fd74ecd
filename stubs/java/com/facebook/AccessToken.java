package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for a Facebook access token. It stands for the account the user signed in as on the
 * login screen: its id, and the profile GraphRequest.newMeRequest answers.
 */
public final class AccessToken {
    private final String userId;
    private final JSONObject profile;

    public AccessToken(String userId, JSONObject profile) {
        this.userId = userId;
        this.profile = profile;
    }

    public String getUserId() {
        return userId;
    }

    JSONObject getProfile() {
        return profile;
    }
}
