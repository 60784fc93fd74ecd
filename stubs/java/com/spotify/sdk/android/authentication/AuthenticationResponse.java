package com.spotify.sdk.android.authentication;

/** Stand-in for a Spotify login response (see AuthenticationClient). */
public class AuthenticationResponse {
    private final Type type;
    private final String accessToken;

    AuthenticationResponse(Type type, String accessToken) {
        this.type = type;
        this.accessToken = accessToken;
    }

    public Type getType() {
        return type;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The library also has CODE and UNKNOWN types.
     */
    public enum Type {
        TOKEN,
        ERROR,
        EMPTY
    }
}
