package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for the Google sign-in options. The stand-in sign-in screen always answers id, name
 * and e-mail (see GoogleSignInApi), so there is nothing to choose.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestId() {
            return this;
        }

        public Builder requestProfile() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
