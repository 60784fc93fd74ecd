/*
 * Callback that reports a single boolean status to its listener.
 */
package com.brilevik.Interface;

public interface UpdateStatus {
    void onSuccess(boolean status);
}
