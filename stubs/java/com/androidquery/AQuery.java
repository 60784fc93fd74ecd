// Stand-in for com.androidquery.AQuery of the served android-query 0.25.9 jar, which lacks the
// post(String, JSONObject, Class, AjaxCallback) the app calls. This class takes the jar's AQuery
// place on the class path; everything else is the jar's AbstractAQuery.
package com.androidquery;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.androidquery.callback.AjaxCallback;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AQuery extends AbstractAQuery<AQuery> {

    public AQuery(Activity act) {
        super(act);
    }

    public AQuery(View root) {
        super(root);
    }

    public AQuery(Context context) {
        super(context);
    }

    public AQuery(Activity act, View root) {
        super(act, root);
    }

    /** Posts the JSON object as an application/json body and hands the reply to the callback. */
    public <K> AQuery post(String url, JSONObject json, Class<K> type, AjaxCallback<K> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put(POST_ENTITY, new StringEntity(json.toString(), "UTF-8"));
        callback.header("Content-Type", "application/json");
        return ajax(url, params, type, callback);
    }
}
