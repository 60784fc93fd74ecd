package com.google.android.gms.common;

/** Stand-in for the Play services "services need repair" error; the stand-ins never throw it. */
public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
