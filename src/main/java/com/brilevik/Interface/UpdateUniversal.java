package com.brilevik.Interface;

/**
 * position is the row the update is for; flag is a value the caller chose (such as a status), and
 * data the item, which the listener casts.
 */
public interface UpdateUniversal {
    void onSuccess(int position, int flag, Object data);
}
