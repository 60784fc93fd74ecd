package com.google.android.libraries.places.compat;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for a picked place: its name, address and position (see ui.PlaceAutocomplete). */
public class Place {
    private final CharSequence name;
    private final CharSequence address;
    private final LatLng latLng;

    public Place(CharSequence name, CharSequence address, LatLng latLng) {
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
