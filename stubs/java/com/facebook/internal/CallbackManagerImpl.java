package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook callback manager. The Facebook login screen is outside the app (see
 * login.widget.LoginButton, which starts it); its result's extras carry the account the user
 * signed in as:
 *   id                    the account id (required: without it the login fails with an error)
 *   name                  the full name, or first_name and last_name (each made from the other
 *                         when missing: first word / the rest)
 *   email                 the e-mail address (optional)
 *   gender                "male" or "female" (optional)
 * A RESULT_OK answer calls the registered callback's onSuccess with a LoginResult whose access
 * token stands for that account; any other answer calls onCancel.
 */
public class CallbackManagerImpl implements CallbackManager {
    private final Map<Integer, FacebookCallback<LoginResult>> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, FacebookCallback<LoginResult> callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<LoginResult> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
        } else if (data == null || data.getStringExtra("id") == null) {
            callback.onError(new FacebookException("login result without an account"));
        } else {
            String id = data.getStringExtra("id");
            callback.onSuccess(new LoginResult(new AccessToken(id, profile(id, data))));
        }
        return true;
    }

    private static JSONObject profile(String id, Intent data) {
        String name = data.getStringExtra("name");
        String first = data.getStringExtra("first_name");
        String last = data.getStringExtra("last_name");
        if (name == null) {
            name = ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
        }
        int space = name.indexOf(' ');
        JSONObject profile = new JSONObject();
        try {
            profile.put("id", id);
            profile.put("name", name);
            profile.put("first_name", first != null ? first : space < 0 ? name : name.substring(0, space));
            profile.put("last_name", last != null ? last : space < 0 ? "" : name.substring(space + 1));
            profile.putOpt("email", data.getStringExtra("email"));
            profile.putOpt("gender", data.getStringExtra("gender"));
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return profile;
    }

    public enum RequestCodeOffset {
        Login(0);

        private final int offset;

        RequestCodeOffset(int offset) {
            this.offset = offset;
        }

        public int toRequestCode() {
            return 0xface + offset;
        }
    }
}
