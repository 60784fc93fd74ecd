package com.brilevik.Model;

import com.brilevik.Utility.Utility;

/**
 * An artist of artist_list, offered as a performer of a new event. isSelected is not sent by the
 * server; it marks the pick on screen and reads "0" until set.
 */
public class ArtistData {

    private String id, artistName, artistImage, isSelected;

    public ArtistData() {
    }

    public String getId() {
        return Utility.checkNull(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArtistName() {
        return Utility.checkNull(artistName);
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getArtistImage() {
        return Utility.checkNull(artistImage);
    }

    /**
     * "1" when picked, otherwise "0".
     */
    public String getIsSelected() {
        return Utility.checkNullInt(isSelected);
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }
}
