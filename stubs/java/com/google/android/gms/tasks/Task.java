package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Play services Task (the services run in the Google Play services app of a
 * device, which is not here). A Task here has already succeeded with its result when it is
 * handed out (the stand-ins' work does not fail), so a success listener runs once, posted to the
 * main thread unless its activity has been destroyed by then, and a failure listener never runs.
 */
public class Task<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final T result;

    private Task(T result) {
        this.result = result;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result);
    }

    public Task<T> addOnSuccessListener(final Activity activity, final OnSuccessListener<? super T> listener) {
        MAIN.post(() -> {
            if (!activity.isDestroyed()) {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    public Task<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
        return this;
    }
}
