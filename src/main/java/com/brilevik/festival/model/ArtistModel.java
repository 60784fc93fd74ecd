/*
 * Holds one artist's festival entry as nine string fields and lets Android pass it between
 * components as a Parcelable. Several getters return their field through Utility.checkNull, while
 * artistId, artistName and isFavourite come back as stored. Parcelling writes the fields in a
 * fixed order in writeToParcel and reads them back in that same order in the Parcel constructor,
 * which CREATOR calls.
 */
package com.brilevik.festival.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilevik.Utility.Utility;

public class ArtistModel implements Parcelable {

    private String artistId;
    private String artistImage;
    private String artistName;
    private String audioClip;
    private String isFavourite;
    private String schduled;
    private String stageName;
    private String festivalId;
    private String festivalName;

    public ArtistModel() {
    }

    /**
     * Sets only the id and the favourite flag; every other field stays null until a setter runs.
     */
    public ArtistModel(String artistId, String isFavourite) {
        this.artistId = artistId;
        this.isFavourite = isFavourite;
    }

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public String getArtistImage() {
        return Utility.checkNull(artistImage);
    }

    public void setArtistImage(String artistImage) {
        this.artistImage = artistImage;
    }

    public String getArtistName() {

        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getAudioClip() {
        return Utility.checkNull(audioClip);
    }

    public void setAudioClip(String audioClip) {
        this.audioClip = audioClip;
    }

    public String getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(String isFavourite) {
        this.isFavourite = isFavourite;
    }

    public String getSchduled() {
        return Utility.checkNull(schduled);
    }

    public void setSchduled(String schduled) {
        this.schduled = schduled;
    }

    public String getStageName() {
        return Utility.checkNull(stageName);
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public String getFestivalId() {
        return Utility.checkNull(festivalId);
    }

    public void setFestivalId(String festivalId) {
        this.festivalId = festivalId;
    }

    public String getFestivalName() {
        return Utility.checkNull(festivalName);
    }

    public void setFestivalName(String festivalName) {
        this.festivalName = festivalName;
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in one place but not the other shifts every later value into the wrong
     * field.
     */
    protected ArtistModel(Parcel in) {
        artistId = in.readString();
        artistImage = in.readString();
        artistName = in.readString();
        audioClip = in.readString();
        isFavourite = in.readString();
        schduled = in.readString();
        stageName = in.readString();
        festivalId = in.readString();
        festivalName = in.readString();
    }

    /**
     * Required by Parcelable: the framework uses it to rebuild single instances and typed arrays
     * from a Parcel.
     */
    public static final Creator<ArtistModel> CREATOR = new Creator<ArtistModel>() {
        @Override
        public ArtistModel createFromParcel(Parcel in) {
            return new ArtistModel(in);
        }

        @Override
        public ArtistModel[] newArray(int size) {
            return new ArtistModel[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artistId);
        dest.writeString(artistImage);
        dest.writeString(artistName);
        dest.writeString(audioClip);
        dest.writeString(isFavourite);
        dest.writeString(schduled);
        dest.writeString(stageName);
        dest.writeString(festivalId);
        dest.writeString(festivalName);
    }
}
