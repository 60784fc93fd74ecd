package com.google.android.libraries.places.compat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.compat.AutocompleteFilter;
import com.google.android.libraries.places.compat.Place;

/**
 * Stand-in for the place search screen. That screen is outside the app: IntentBuilder.build gives
 * the implicit intent with action ACTION_PICK_PLACE (extras: "mode"; "typeFilter" and "country"
 * from the filter; "boundsSouth", "boundsWest", "boundsNorth", "boundsEast" from the bounds bias),
 * which the app starts for a result. The result's extras carry the place the user picked:
 *   name     the place name
 *   address  its address
 *   lat, lng its position in degrees (decimal text)
 * getPlace turns those extras into the Place. A failed search answers RESULT_ERROR, and getStatus
 * gives an error status for it.
 */
public class PlaceAutocomplete {
    public static final String ACTION_PICK_PLACE = "com.google.android.libraries.places.compat.PICK_PLACE";
    public static final int MODE_OVERLAY = 2;
    public static final int RESULT_ERROR = 2;
    private static final int STATUS_ERROR = 13;

    public static Place getPlace(Context context, Intent data) {
        return new Place(data.getStringExtra("name"), data.getStringExtra("address"),
                new LatLng(Double.parseDouble(data.getStringExtra("lat")), Double.parseDouble(data.getStringExtra("lng"))));
    }

    public static Status getStatus(Context context, Intent data) {
        return new Status(STATUS_ERROR);
    }

    public static class IntentBuilder {
        private final Intent intent = new Intent(ACTION_PICK_PLACE);

        public IntentBuilder(int mode) {
            intent.putExtra("mode", mode);
        }

        public IntentBuilder setFilter(AutocompleteFilter filter) {
            intent.putExtra("typeFilter", filter.getTypeFilter());
            intent.putExtra("country", filter.getCountry());
            return this;
        }

        public IntentBuilder setBoundsBias(LatLngBounds bounds) {
            intent.putExtra("boundsSouth", bounds.southwest.latitude);
            intent.putExtra("boundsWest", bounds.southwest.longitude);
            intent.putExtra("boundsNorth", bounds.northeast.latitude);
            intent.putExtra("boundsEast", bounds.northeast.longitude);
            return this;
        }

        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(intent);
        }
    }
}
