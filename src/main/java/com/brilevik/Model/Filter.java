/*
 * Holds a filter's state (autocomplete genre strings, a full and a selected list of All_Genre, and
 * five switches named night, week, month, Seattle and New York) and moves it through Android
 * Parcels. The no-argument constructor leaves all three lists null and every switch false. Getters
 * hand back the stored lists themselves, so changes a caller makes to them show up in the Filter.
 */
package com.brilevik.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Filter implements Parcelable {
    private ArrayList<String> genreListAutocomplete;
    private ArrayList<All_Genre> genreMainList;
    private ArrayList<All_Genre> SelectedGenreList;
    private boolean isNight,isWeek,isMonth,isSeattle,isNewYork;

    public Filter() {
    }

    /**
     * Reads the three lists, then five bytes in the order night, week, month, Seattle, New York;
     * this differs from the getter order in the class, so go by writeToParcel when changing it. A
     * list written as null is read back as null.
     */
    protected Filter(Parcel in) {
        genreListAutocomplete = in.createStringArrayList();
        genreMainList = in.createTypedArrayList(All_Genre.CREATOR);
        SelectedGenreList = in.createTypedArrayList(All_Genre.CREATOR);
        isNight = in.readByte() != 0;
        isWeek = in.readByte() != 0;
        isMonth = in.readByte() != 0;
        isSeattle = in.readByte() != 0;
        isNewYork = in.readByte() != 0;
    }

    public static final Creator<Filter> CREATOR = new Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel in) {
            return new Filter(in);
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };

    public ArrayList<String> getGenreListAutocomplete() {
        return genreListAutocomplete;
    }

    public void setGenreListAutocomplete(ArrayList<String> genreListAutocomplete) {
        this.genreListAutocomplete = genreListAutocomplete;
    }

    public ArrayList<All_Genre> getGenreMainList() {
        return genreMainList;
    }

    public void setGenreMainList(ArrayList<All_Genre> genreMainList) {
        this.genreMainList = genreMainList;
    }

    public ArrayList<All_Genre> getSelectedGenreList() {
        return SelectedGenreList;
    }

    public void setSelectedGenreList(ArrayList<All_Genre> selectedGenreList) {
        SelectedGenreList = selectedGenreList;
    }

    public boolean isNight() {
        return isNight;
    }

    public void setNight(boolean night) {
        isNight = night;
    }

    public boolean isWeek() {
        return isWeek;
    }

    public void setWeek(boolean week) {
        isWeek = week;
    }

    public boolean isSeattle() {
        return isSeattle;
    }

    public void setSeattle(boolean seattle) {
        isSeattle = seattle;
    }

    public boolean isNewYork() {
        return isNewYork;
    }

    public void setNewYork(boolean newYork) {
        isNewYork = newYork;
    }

    public boolean isMonth() {
        return isMonth;
    }

    public void setMonth(boolean month) {
        isMonth = month;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as -1 and recreated as null, so an unset list survives the round
        // trip as null rather than empty.
        dest.writeStringList(genreListAutocomplete);
        dest.writeTypedList(genreMainList);
        dest.writeTypedList(SelectedGenreList);
        // Each switch is one byte, 1 or 0; these five writes must stay in step with the five
        // reads.
        dest.writeByte((byte) (isNight ? 1 : 0));
        dest.writeByte((byte) (isWeek ? 1 : 0));
        dest.writeByte((byte) (isMonth ? 1 : 0));
        dest.writeByte((byte) (isSeattle ? 1 : 0));
        dest.writeByte((byte) (isNewYork ? 1 : 0));
    }
}
