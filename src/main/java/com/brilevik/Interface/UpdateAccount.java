/*
 * Callback handing back a row position with an untyped data object.
 */
package com.brilevik.Interface;

public interface UpdateAccount {
    void onSuccess(int position, Object data);
}
