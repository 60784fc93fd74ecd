package com.google.android.gms.auth.api.signin;

/** Stand-in for the Google sign-in result: the account, or none when sign-in failed (see GoogleSignInApi). */
public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
