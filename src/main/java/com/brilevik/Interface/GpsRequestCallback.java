/*
 * Reports a location result, with a success flag, through one of three callbacks named for a
 * source.
 */
package com.brilevik.Interface;

import android.location.Location;

public interface GpsRequestCallback {
    void onNetwork(boolean success, Location location);
    void onGPS(boolean success, Location location);
    void onBothOff(boolean success, Location location);
}
