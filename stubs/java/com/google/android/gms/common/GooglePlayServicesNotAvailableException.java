package com.google.android.gms.common;

/** Stand-in for the Play services "services missing" error; the stand-ins never throw it. */
public class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Play services not available: " + errorCode);
    }
}
