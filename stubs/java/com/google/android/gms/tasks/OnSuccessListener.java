package com.google.android.gms.tasks;

/** Stand-in for the Play services task success listener (see Task). */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
