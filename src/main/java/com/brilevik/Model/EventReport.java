/*
 * Pairs a content id and its text with a checked flag, and passes all three through Android
 * Parcels; the flag travels as one byte, 1 for true and 0 for false.
 */
package com.brilevik.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class EventReport implements Parcelable {
    String contentId, content;
    boolean isChecked;

    /**
     * Reads in writeToParcel's order; any nonzero byte counts as checked.
     */
    protected EventReport(Parcel in) {
        contentId = in.readString();
        content = in.readString();
        isChecked = in.readByte() != 0;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Stores the three values exactly as given, with no null replacement, so the getters can
     * return null.
     */
    public EventReport(String contentId, String content, boolean isChecked){

        this.contentId=contentId;
        this.content=content;
        this.isChecked=isChecked;
    }

    public static final Creator<EventReport> CREATOR = new Creator<EventReport>() {
        @Override
        public EventReport createFromParcel(Parcel in) {
            return new EventReport(in);
        }

        @Override
        public EventReport[] newArray(int size) {
            return new EventReport[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentId);
        dest.writeString(content);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }
}
