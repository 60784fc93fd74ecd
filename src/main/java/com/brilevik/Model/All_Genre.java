package com.brilevik.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilevik.Utility.Utility;

/**
 * A genre of genre_list or of a user's userGenre. isSelected is not sent by the server; it only
 * marks the pick on screen, so it reads "0" until set. Parcel read and write order must stay
 * identical.
 */
public class All_Genre implements Parcelable {

    private String id, name, image, isSelected;

    /**
     * Leaves every field null, as Gson does for keys missing from the reply.
     */
    public All_Genre() {
    }

    protected All_Genre(Parcel in) {
        id = in.readString();
        name = in.readString();
        image = in.readString();
        isSelected = in.readString();
    }

    public static final Creator<All_Genre> CREATOR = new Creator<All_Genre>() {
        @Override
        public All_Genre createFromParcel(Parcel in) {
            return new All_Genre(in);
        }

        @Override
        public All_Genre[] newArray(int size) {
            return new All_Genre[size];
        }
    };

    public String getId() {
        return Utility.checkNull(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return Utility.checkNull(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the raw field, so callers must handle null.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(isSelected);
    }
}
