/*
 * Robolectric shadow for Geocoder that answers every reverse lookup with at most one English
 * Address built from the static address text; it ignores maxResults and echoes the given
 * coordinates.
 */
package com.brilevik;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The device's geocoder: answers the address that the start's `location` step gave. */
@Implements(Geocoder.class)
public class ShellGeocoder {
    static String address = "";

    /** The device has a geocoder. */
    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> list = new ArrayList<>();
        if (address.isEmpty()) return list;
        Address a = new Address(Locale.ENGLISH);
        // Splits on a comma and any spaces after it, so "Oslo, Norway" gives locality Oslo and
        // country Norway, while text with no comma gives that same text for both.
        String[] parts = address.split(",\\s*");
        a.setAddressLine(0, address);
        a.setLocality(parts[0]);
        a.setCountryName(parts[parts.length - 1]);
        a.setLatitude(latitude);
        a.setLongitude(longitude);
        list.add(a);
        return list;
    }
}
