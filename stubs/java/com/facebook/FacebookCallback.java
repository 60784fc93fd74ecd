package com.facebook;

/** Stand-in for the Facebook result callback (see internal.CallbackManagerImpl). */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
