package com.brilevik.Utility;

import android.content.Context;

/**
 * The loading dialog of the artist and venue screens: MyLoading_User in blue.
 */
public class MyLoading_Other extends MyLoading_User {

    public MyLoading_Other(Context context) {
        super(context);
    }

    @Override
    public void show(String message) {
        show(message, 2);
    }
}
