package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for the Play services location entry points: the location API key for a
 * GoogleApiClient and the location settings check (see SettingsApi), which asks the platform
 * LocationManager.
 */
public final class LocationServices {
    public static final Api<Void> API = new Api<>("LocationServices.API");
    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }
}
