/*
 * Callback handing back a row position with its updated EventDetail.
 */
package com.brilevik.Interface;

import com.brilevik.Model.EventDetail;

public interface UpdateFavoriate {
    void onSuccess(int position, EventDetail eventDetail);
}
