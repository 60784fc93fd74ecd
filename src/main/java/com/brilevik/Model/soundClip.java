package com.brilevik.Model;

import android.database.Cursor;
import android.provider.MediaStore;

/**
 * An audio file of the device, read from the current row of Utility.populateQueriesExternal or
 * populateQueriesInternal. The duration is milliseconds as text, "0" when the row has none.
 */
public class soundClip {

    private String name, data, duration;

    public soundClip(Cursor cursor) {
        name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
        data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
        duration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
    }

    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * The file path.
     */
    public String getData() {
        return data == null ? "" : data;
    }

    public String getDuration() {
        return duration == null ? "0" : duration;
    }
}
