/*
 * Models one event (dates, venue coordinates and address, distance, genre, description, audio
 * clip, free flag, title, image, price, favourite and booked flags, venue id and image) plus a
 * list of ArtistDetail objects, and moves it all through Android Parcels. The Parcel constructor
 * and writeToParcel walk the twenty-one fields in one fixed order, with the artist list nested as
 * a typed list in twelfth place, so both must change together. String getters replace null through
 * local helpers: checkNull gives an empty string for most fields, and checkInt gives "0" for
 * isFavourite and isBooked. The public constructor sets only the id.
 */
package com.brilevik.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EventDetail implements Parcelable {
    /**
     * Coordinates, distance, price and flags are all kept as strings, in whatever form the setters
     * receive them; no parsing happens here.
     */
    private String eventDate,eventDateTime,venueLng,venueLat,distance,genreName;
    private String description,audioClip,isEventFree,artistId,venueName;
    /**
     * Stays null unless set or read from a Parcel; getArtistDetail hands back this list itself,
     * not a copy, so a caller's changes show up in the event.
     */
    private ArrayList<ArtistDetail> artistDetail;
    private String eventTitle,eventImage,eventPrice,id,venueAddress,isFavourite;
    private String isBooked;
    private String venueId,venueImage;

    /**
     * Read order must match writeToParcel exactly; the typed list is rebuilt element by element
     * with ArtistDetail.CREATOR, and a null list written by writeTypedList comes back as null.
     */
    protected EventDetail(Parcel in) {
        eventDate = in.readString();
        eventDateTime = in.readString();
        venueLng = in.readString();
        venueLat = in.readString();
        distance = in.readString();
        genreName = in.readString();
        description = in.readString();
        audioClip = in.readString();
        isEventFree = in.readString();
        artistId = in.readString();
        venueName = in.readString();
        artistDetail = in.createTypedArrayList(ArtistDetail.CREATOR);
        eventTitle = in.readString();
        eventImage = in.readString();
        eventPrice = in.readString();
        id = in.readString();
        venueAddress = in.readString();
        isFavourite = in.readString();
        isBooked = in.readString();
        venueId = in.readString();
        venueImage = in.readString();
    }

    public static final Creator<EventDetail> CREATOR = new Creator<EventDetail>() {
        @Override
        public EventDetail createFromParcel(Parcel in) {
            return new EventDetail(in);
        }

        @Override
        public EventDetail[] newArray(int size) {
            return new EventDetail[size];
        }
    };

    /**
     * Leaves every field but id null, so until setters run each string getter returns "" except
     * getIsFavourite and getIsBooked, which return "0"; getArtistDetail returns null.
     */
    public EventDetail(String id){
        this.id=id;
    }

    public String getEventDate() {
        return checkNull(eventDate);
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getEventDateTime() {
        return checkNull(eventDateTime);
    }

    public void setEventDateTime(String eventDateTime) {
        this.eventDateTime = eventDateTime;
    }

    public String getVenueLng() {
        return checkNull(venueLng);
    }

    public void setVenueLng(String venueLng) {
        this.venueLng = venueLng;
    }

    public String getVenueLat() {
        return checkNull(venueLat);
    }

    public void setVenueLat(String venueLat) {
        this.venueLat = venueLat;
    }

    public String getDistance() {
        return checkNull(distance);
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getGenreName() {
        return checkNull(genreName);
    }

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }

    public String getDescription() {
        return checkNull(description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAudioClip() {
        return checkNull(audioClip);
    }

    public void setAudioClip(String audioClip) {
        this.audioClip = audioClip;
    }

    public String getIsEventFree() {
        return checkNull(isEventFree);
    }

    public void setIsEventFree(String isEventFree) {
        this.isEventFree = isEventFree;
    }

    public String getArtistId() {
        return checkNull(artistId);
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public String getVenueName() {
        return checkNull(venueName);
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public ArrayList<ArtistDetail> getArtistDetail() {
        return artistDetail;
    }

    public void setArtistDetail(ArrayList<ArtistDetail> artistDetail) {
        this.artistDetail = artistDetail;
    }

    public String getEventTitle() {
        return checkNull(eventTitle);
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getEventImage() {
        return checkNull(eventImage);
    }

    public void setEventImage(String eventImage) {
        this.eventImage = eventImage;
    }

    public String getEventPrice() {
        return checkNull(eventPrice);
    }

    public void setEventPrice(String eventPrice) {
        this.eventPrice = eventPrice;
    }

    public String getId() {
        return checkNull(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVenueAddress() {
        return checkNull(venueAddress);
    }

    public void setVenueAddress(String venueAddress) {
        this.venueAddress = venueAddress;
    }

    /**
     * Null becomes "0" rather than "", so a caller parsing it as an integer gets 0 instead of
     * failing on null or an empty string; any other stored string, such as "1", passes through
     * unchanged.
     */
    public String getIsFavourite() {
        return checkInt(isFavourite);
    }

    public void setIsFavourite(String isFavourite) {
        this.isFavourite = isFavourite;
    }

    /**
     * Static accessor for the same CREATOR instance the Parcel machinery uses.
     */
    public static Creator<EventDetail> getCREATOR() {
        return CREATOR;
    }

    public String getIsBooked() {
        return checkInt(isBooked);
    }

    public void setIsBooked(String isBooked) {
        this.isBooked = isBooked;
    }

    public String getVenueId() {
        return checkNull(venueId);
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }

    public String getVenueImage() {
        return checkNull(venueImage);
    }

    public void setVenueImage(String venueImage) {
        this.venueImage = venueImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventDate);
        dest.writeString(eventDateTime);
        dest.writeString(venueLng);
        dest.writeString(venueLat);
        dest.writeString(distance);
        dest.writeString(genreName);
        dest.writeString(description);
        dest.writeString(audioClip);
        dest.writeString(isEventFree);
        dest.writeString(artistId);
        dest.writeString(venueName);
        // Writes the list's size and then each ArtistDetail's own writeToParcel output, or -1 for
        // a null list; the reader relies on this block sitting between venueName and eventTitle.
        dest.writeTypedList(artistDetail);
        dest.writeString(eventTitle);
        dest.writeString(eventImage);
        dest.writeString(eventPrice);
        dest.writeString(id);
        dest.writeString(venueAddress);
        dest.writeString(isFavourite);
        dest.writeString(isBooked);
        dest.writeString(venueId);
        dest.writeString(venueImage);
    }

    /**
     * Null yields "0", but an empty string is not treated as null: isBooked null gives "0", while
     * isBooked "" gives "".
     */
    public String checkInt(String value) {
        if (value == null)
            return "0";
        else
            return value;
    }
    /**
     * Null yields ""; every String getter uses it except getIsFavourite and getIsBooked.
     */
    public String checkNull(String value) {
        if (value == null)
            return "";
        else
            return value;
    }
}
