package com.google.android.gms.common.api;

/**
 * Stand-in for a Play services API key (such as the sign-in or location API) that is added to a
 * GoogleApiClient. O is the type of the options given with it.
 */
public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
