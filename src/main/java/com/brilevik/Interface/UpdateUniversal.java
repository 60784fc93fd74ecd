package com.brilevik.Interface;

/**
 * requestCode lets one listener handle several kinds of update. position and data are read
 * according to that code.
 */
public interface UpdateUniversal {
    void onSuccess(int requestCode, int position, Object data);
}
