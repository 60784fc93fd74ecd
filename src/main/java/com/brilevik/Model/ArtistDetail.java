/*
 * Holds one artist's image, genre, name, audio clip and id as strings, and carries them across
 * Android Parcels. The Parcel constructor and writeToParcel must handle the five fields in the
 * same order, or values land in the wrong fields. Genre, name and audio clip getters pass through
 * checkNull, so callers get an empty string instead of null; the artist image and id getters
 * return the raw field, which may be null.
 */
package com.brilevik.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class ArtistDetail implements Parcelable {

    private String artistImage,genreName,artistName,audioClip,id;

    public ArtistDetail(){
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: image, genre, name, audio
     * clip, id.
     */
    protected ArtistDetail(Parcel in) {
        artistImage = in.readString();
        genreName = in.readString();
        artistName = in.readString();
        audioClip = in.readString();
        id = in.readString();
    }

    public static final Creator<ArtistDetail> CREATOR = new Creator<ArtistDetail>() {
        @Override
        public ArtistDetail createFromParcel(Parcel in) {
            return new ArtistDetail(in);
        }

        @Override
        public ArtistDetail[] newArray(int size) {
            return new ArtistDetail[size];
        }
    };

    public String getArtistImage() {
        return artistImage;
    }

    public void setArtistImage(String artistImage) {
        this.artistImage = artistImage;
    }

    public String getGenreName() {
        return checkNull(genreName);
    }

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }

    public String getArtistName() {
        return checkNull(artistName);
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getAudioClip() {
        return checkNull(audioClip);
    }

    public void setAudioClip(String audioClip) {
        this.audioClip = audioClip;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artistImage);
        dest.writeString(genreName);
        dest.writeString(artistName);
        dest.writeString(audioClip);
        dest.writeString(id);
    }
    /**
     * Maps null to "0" and returns any other value, even an empty string, unchanged.
     */
    public String checkInt(String value) {
        if (value == null)
            return "0";
        else
            return value;
    }
    /**
     * Maps null to an empty string; a non-null value, including whitespace, comes back as is.
     */
    public String checkNull(String value) {
        if (value == null)
            return "";
        else
            return value;
    }

}
