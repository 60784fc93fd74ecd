package com.brilevik.Model;

import com.brilevik.Utility.Utility;

/**
 * A venue of venue_list, offered as the venue of a new event. Getters return "" instead of null.
 */
public class VenueData {

    private String id, venueName, venueImage;

    public String getId() {
        return Utility.checkNull(id);
    }

    public String getVenueName() {
        return Utility.checkNull(venueName);
    }

    public String getVenueImage() {
        return Utility.checkNull(venueImage);
    }
}
