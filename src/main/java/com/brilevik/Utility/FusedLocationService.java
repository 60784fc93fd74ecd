package com.brilevik.Utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Keeps the device position in the preferences LATITUDE and LONGITUDE (decimal text) from the
 * moment it is created until stopService: the last known position at once, then every new fix of
 * the enabled providers. The location permission must already be granted.
 */
public class FusedLocationService implements LocationListener {

    private Context mContext;
    private LocationManager mLocationManager;

    @SuppressLint("MissingPermission")
    public FusedLocationService(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : mLocationManager.getProviders(true)) {
                Location last = mLocationManager.getLastKnownLocation(provider);
                if (last != null)
                    onLocationChanged(last);
                mLocationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void stopService() {
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        Utility.setSharedPreferencesString(mContext, "LATITUDE", String.valueOf(location.getLatitude()));
        Utility.setSharedPreferencesString(mContext, "LONGITUDE", String.valueOf(location.getLongitude()));
    }

    // Provider changes need nothing here: the providers enabled at the start are the ones
    // listened to, and a fix from any of them is kept.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
