package com.brilevik.Utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.brilevik.Interface.GpsRequestCallback;

/**
 * Reports the device's last known position once. The caller's client only serves its location
 * settings dialog; the position comes from the platform's providers.
 */
public class GPSTracker {

    private LocationManager mLocationManager;

    public GPSTracker(Context context, GoogleApiClient googleApiClient) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A network fix goes to onNetwork, else a GPS fix to onGPS; with neither (no fix yet, or the
     * providers off) onBothOff is told false. The location permission must already be granted.
     */
    @SuppressLint("MissingPermission")
    public void getLocation(GpsRequestCallback callback) {
        Location location = null;
        try {
            if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    callback.onNetwork(true, location);
                    return;
                }
            }
            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    callback.onGPS(true, location);
                    return;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        callback.onBothOff(false, location);
    }
}
