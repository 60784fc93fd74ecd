package com.google.android.gms.tasks;

/** Stand-in for the Play services task failure listener (see Task). */
public interface OnFailureListener {
    void onFailure(Exception e);
}
