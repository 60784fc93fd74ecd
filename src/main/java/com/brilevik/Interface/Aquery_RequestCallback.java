package com.brilevik.Interface;

import org.json.JSONObject;

/**
 * Receives the outcome of a request. Each callback carries the request string so that one listener
 * can tell which call it answers.
 */
public interface Aquery_RequestCallback {
    void onSuccess(JSONObject jsonObject, String tag, String request);
    void onBlock_admin(String message, String request);

    void onError(String message, String request);
    void onFailed(String message, String request);
    void onToken_expire(String message, String request);
}
