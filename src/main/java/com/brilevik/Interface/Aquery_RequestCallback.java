package com.brilevik.Interface;

import org.json.JSONObject;

/**
 * Receives the outcome of a request: the reply's data object, its message and its code.
 */
public interface Aquery_RequestCallback {
    void onSuccess(JSONObject data, String message, String code);
    void onBlock_admin(String message, String code);

    void onError(String message, String code);
    void onFailed(String message, String code);
    void onToken_expire(String message, String code);
}
