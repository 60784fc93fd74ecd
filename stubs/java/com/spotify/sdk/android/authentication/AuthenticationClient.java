package com.spotify.sdk.android.authentication;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Spotify login. The Spotify login screen is outside the app: openLoginActivity
 * starts the implicit intent with action ACTION_LOGIN (extras "client_id", "response_type",
 * "redirect_uri", "scopes") for a result. The result's extras carry the account the user signed
 * in as:
 *   id  the Spotify account id (required: without it the response is an ERROR)
 * A RESULT_OK answer becomes a TOKEN response whose access token is "spotify-" + id (the token
 * the Spotify web API stand-in's /v1/me is asked with); any other answer is EMPTY.
 */
public class AuthenticationClient {
    public static final String ACTION_LOGIN = "com.spotify.sdk.android.authentication.LOGIN";

    public static void openLoginActivity(Activity activity, int requestCode, AuthenticationRequest request) {
        Intent intent = new Intent(ACTION_LOGIN)
                .putExtra("client_id", request.clientId)
                .putExtra("response_type", request.responseType.name())
                .putExtra("redirect_uri", request.redirectUri)
                .putExtra("scopes", request.scopes);
        activity.startActivityForResult(intent, requestCode);
    }

    public static AuthenticationResponse getResponse(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return new AuthenticationResponse(AuthenticationResponse.Type.EMPTY, null);
        }
        if (data == null || data.getStringExtra("id") == null) {
            return new AuthenticationResponse(AuthenticationResponse.Type.ERROR, null);
        }
        return new AuthenticationResponse(AuthenticationResponse.Type.TOKEN, "spotify-" + data.getStringExtra("id"));
    }
}
