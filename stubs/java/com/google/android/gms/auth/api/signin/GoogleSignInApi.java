package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google sign-in. The account picker is a screen of the Play services app, outside
 * this app: getSignInIntent gives the implicit intent with action ACTION_SIGN_IN, which the app
 * starts for a result. The result's extras carry the account the user signed in as:
 *   id     the account id (required: without it the sign-in failed)
 *   name   the display name
 *   email  the e-mail address
 *   photo  the profile picture URL (optional)
 * getSignInResultFromIntent turns those extras into the sign-in result.
 */
public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return new GoogleSignInResult(null);
        }
        String photo = data.getStringExtra("photo");
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra("id"),
                data.getStringExtra("name"), data.getStringExtra("email"), photo == null ? null : Uri.parse(photo)));
    }
}
