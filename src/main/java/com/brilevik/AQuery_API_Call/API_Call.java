/*
 * Wraps AQuery HTTP calls so that callers get one of the outcomes of Aquery_RequestCallback
 * instead of a raw response. Each method builds an AjaxCallback that expects a JSON object. Most
 * of them map the response's status, code, message and data fields onto onSuccess, onFailed,
 * onToken_expire, onBlock_admin or onError, while getSpotify_data_with_token and get_data_geocoder
 * read other response shapes. Methods named with_token add a secret_key header, read from shared
 * preferences when the request is built rather than when it completes. The only state is the
 * Context, which creates AQuery instances, resolves error strings and supplies the token.
 */
package com.brilevik.AQuery_API_Call;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.R;
import com.brilevik.Utility.Utility;

import java.util.Map;

import org.json.JSONObject;

public class API_Call {
    /**
     * Held for the object's whole life and captured by every callback, so R.string lookups inside
     * a callback run on whatever Context was passed in. The four-argument post_json_with_token
     * also still reads the token through it.
     */
    private Context context;

    /**
     * Each method call builds its own request, so one instance can fire several requests without
     * them sharing per-request state.
     */
    public API_Call(Context mContext) {
        this.context = mContext;
    }



    /**
     * Sends inputJson as a JSON body with no secret_key header and no logging.
     */
    public void post_json_without_token(final String URL, JSONObject inputJson, final Aquery_RequestCallback request) {
        try {
            // A fresh AQuery is made per call. Nothing is kept after this method returns except
            // what the pending callback captures.
            AQuery aq_projects = new AQuery(context);

            // AQuery's post with a JSONObject argument sends it as the request body, and
            // JSONObject.class makes the response arrive already parsed, or as null when it can't
            // be parsed or the request failed.
            aq_projects.post(URL, inputJson,
                    JSONObject.class, new AjaxCallback<JSONObject>() {

                        public void callback(String url, JSONObject object,
                                             AjaxStatus status) {

                            if (object != null) {
                                try {
                                    // Dispatch by the trimmed status field. A status other than
                                    // success, failed or error reaches no branch, so the caller
                                    // gets no callback at all for that response. A missing status,
                                    // message or code key makes getString throw, and the catch
                                    // below reports it.
                                    if (object.getString("status").trim().equals("success")) {
                                        // A success also needs a data key holding an object. If
                                        // data is missing or is an array, getJSONObject throws,
                                        // and the caller sees onError with try_again and "400"
                                        // rather than onSuccess.
                                        request.onSuccess(object.getJSONObject("data"), object.getString("message").trim(), object.getString("code").trim());
                                    } else if (object.getString("status").trim().equals("failed")) {
                                        request.onFailed(object.getString("message").trim(), object.getString("code").trim());
                                    } else if (object.getString("status").trim().equals("error")) {
                                        // Codes are compared as trimmed strings. A response like
                                        // {"status":"error","code":"412","message":"m"} goes to
                                        // onToken_expire("m","412"), code "403" goes to
                                        // onBlock_admin, and any other code, such as "500", goes
                                        // to the generic onError.
                                        if (object.getString("code").trim().equals("401") || object.getString("code").trim().equals("412")) {

                                            request.onToken_expire(object.getString("message").trim(), object.getString("code").trim());
                                        } else if (object.getString("code").trim().equals("403")) {
                                            request.onBlock_admin(object.getString("message").trim(), object.getString("code").trim());
                                        } else {
                                            request.onError(object.getString("message").trim(), object.getString("code").trim());
                                        }
                                    }

                                } catch (Exception e) {
                                    // JSON lookup failures while reading the envelope end here and
                                    // are turned into a generic retry message with the fixed code
                                    // "400", whatever the server actually returned.
                                    e.printStackTrace();
                                    request.onError(context.getString(R.string.try_again), "400");
                                }

                            } else {
                                // A null object means either no usable response or a body that did
                                // not parse as a JSON object. Network failures get the localized
                                // check_network text. Anything else carries AQuery's status code,
                                // for example a 500 reply becomes onError("Error: " + status
                                // message, "500").
                                if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
                                    request.onError(context.getString(R.string.check_network), status.getCode() + "");
                                } else {
                                    request.onError("Error: " + status.getMessage(), status.getCode() + "");
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // This outer catch covers only exceptions thrown while the request is being set up and
            // queued. Failures that happen later reach the caller through the callback above.
            e.printStackTrace();
            request.onError(context.getString(R.string.try_again), "400");
        }
    }

    /**
     * Same response handling as post_json_without_token, but the map is sent as request parameters
     * instead of a JSON body. No token header is added and nothing is logged.
     */
    public void post_param_without_token(final String URL, final Map<String, Object> params, final Aquery_RequestCallback request) {
        try {
            AQuery aq_projects = new AQuery(context);

            // The ajax overload with a params map, plus the explicit METHOD_POST set on the
            // callback below, makes this a POST of the map's entries.
            aq_projects.ajax(URL, params,
                    JSONObject.class, new AjaxCallback<JSONObject>() {

                        public void callback(String url, JSONObject object,
                                             AjaxStatus status) {

                            // The envelope handling here repeats the JSON-body variant exactly, so
                            // any change to status or code rules has to be made in every method of
                            // this class.
                            if (object != null) {
                                try {
                                    if (object.getString("status").trim().equals("success")) {
                                        request.onSuccess(object.getJSONObject("data"), object.getString("message").trim(), object.getString("code").trim());
                                    } else if (object.getString("status").trim().equals("failed")) {
                                        request.onFailed(object.getString("message").trim(), object.getString("code").trim());
                                    } else if (object.getString("status").trim().equals("error")) {
                                        if (object.getString("code").trim().equals("401") || object.getString("code").trim().equals("412")) {

                                            request.onToken_expire(object.getString("message").trim(), object.getString("code").trim());
                                        } else if (object.getString("code").trim().equals("403")) {
                                            request.onBlock_admin(object.getString("message").trim(), object.getString("code").trim());
                                        } else {
                                            request.onError(object.getString("message").trim(), object.getString("code").trim());
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    request.onError(context.getString(R.string.try_again), "400");
                                }

                            } else {
                                if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
                                    request.onError(context.getString(R.string.check_network), status.getCode() + "");
                                } else {
                                    request.onError("Error: " + status.getMessage(), status.getCode() + "");
                                }
                            }
                        }
                    }.method(AQuery.METHOD_POST));
        } catch (Exception e) {
            e.printStackTrace();
            request.onError(context.getString(R.string.try_again), "400");
        }
    }

    /**
     * Posts a JSON body with the stored token in a secret_key header and a longer timeout, and
     * logs the URL, the input and the raw output once the response arrives.
     */
    public void post_json_with_token(final String URL, final JSONObject inputJson, final Aquery_RequestCallback request) {
        try {

            AQuery aq_projects = new AQuery(context);

            // The callback is set up with the secret_key header and timeout(2 * 60000), which is
            // 120000 milliseconds, so this request waits two minutes before timing out.
            aq_projects.post(URL, inputJson,
                    JSONObject.class, new AjaxCallback<JSONObject>() {

                        public void callback(String url, JSONObject object,
                                             AjaxStatus status) {
                            // Logging happens inside the callback, so it runs only once the
                            // request has finished. Output prints "null" when the body was missing
                            // or not a JSON object.
                            Utility.printLog("URL " + URL);
                            Utility.printLog("Input " + inputJson.toString());
                            Utility.printLog("OutPut " + object);
                            if (object != null) {
                                try {
                                    if (object.getString("status").trim().equals("success")) {
                                        request.onSuccess(object.getJSONObject("data"), object.getString("message").trim(), object.getString("code").trim());
                                    } else if (object.getString("status").trim().equals("failed")) {
                                        request.onFailed(object.getString("message").trim(), object.getString("code").trim());
                                    } else if (object.getString("status").trim().equals("error")) {
                                        if (object.getString("code").trim().equals("401") || object.getString("code").trim().equals("412")) {

                                            request.onToken_expire(object.getString("message").trim(), object.getString("code").trim());
                                        } else if (object.getString("code").trim().equals("403")) {
                                            request.onBlock_admin(object.getString("message").trim(), object.getString("code").trim());
                                        } else {
                                            request.onError(object.getString("message").trim(), object.getString("code").trim());
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    request.onError(context.getString(R.string.try_again), "400");
                                }

                            } else {
                                if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
                                    request.onError(context.getString(R.string.check_network), status.getCode() + "");
                                } else {
                                    request.onError("Error: " + status.getMessage(), status.getCode() + "");
                                }
                            }
                        }
                    }.header("secret_key", Utility.getSharedPreferencesString(context, "USER_SECURITY_TOKEN")).timeout(2 * 60000));
        } catch (Exception e) {
            e.printStackTrace();
            request.onError(context.getString(R.string.try_again), "400");
        }
    }

    /**
     * The parameter-map POST with the secret_key header. Unlike post_json_with_token, no custom
     * timeout is set, so AQuery's default applies.
     */
    public void post_param_with_token(final String URL, final Map<String, Object> map, final Aquery_RequestCallback request) {
        try {
            AQuery aq_projects = new AQuery(context);

            // The POST method and the secret_key header are chained onto the callback. The token
            // is read once, when this call builds the request.
            aq_projects.ajax(URL, map,
                    JSONObject.class, new AjaxCallback<JSONObject>() {

                        public void callback(String url, JSONObject object,
                                             AjaxStatus status) {
                            Utility.printLog("URL " + URL);
                            // The map may be null here, so the log prints an empty string instead
                            // of calling toString on it.
                            Utility.printLog("Input " + (map == null ? "" : map.toString()));
                            Utility.printLog("OutPut " + object);
                            if (object != null) {
                                try {
                                    if (object.getString("status").trim().equals("success")) {
                                        request.onSuccess(object.getJSONObject("data"), object.getString("message").trim(), object.getString("code").trim());
                                    } else if (object.getString("status").trim().equals("failed")) {
                                        request.onFailed(object.getString("message").trim(), object.getString("code").trim());
                                    } else if (object.getString("status").trim().equals("error")) {
                                        if (object.getString("code").trim().equals("401") || object.getString("code").trim().equals("412")) {

                                            request.onToken_expire(object.getString("message").trim(), object.getString("code").trim());
                                        } else if (object.getString("code").trim().equals("403")) {
                                            request.onBlock_admin(object.getString("message").trim(), object.getString("code").trim());
                                        } else {
                                            request.onError(object.getString("message").trim(), object.getString("code").trim());
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    request.onError(context.getString(R.string.try_again), "400");
                                }

                            } else {
                                if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
                                    request.onError(context.getString(R.string.check_network), status.getCode() + "");
                                } else {
                                    request.onError("Error: " + status.getMessage(), status.getCode() + "");
                                }
                            }
                        }
                    }.method(AQuery.METHOD_POST).header("secret_key", Utility.getSharedPreferencesString(context, "USER_SECURITY_TOKEN")));
        } catch (Exception e) {
            e.printStackTrace();
            request.onError(context.getString(R.string.try_again), "400");
        }
    }


    /**
     * Plain GET with no token header and no logging. Any query parameters must already be encoded
     * in URL.
     */
    public void get_data_without_token(final String URL, final Aquery_RequestCallback request) {
        try {
            AQuery aq_projects = new AQuery(context);

            // With no params map, ajax issues the request described by the callback, and
            // METHOD_GET is set explicitly below.
            aq_projects.ajax(URL, JSONObject.class, new AjaxCallback<JSONObject>() {

                public void callback(String url, JSONObject object,
                                     AjaxStatus status) {

                    if (object != null) {
                        try {
                            if (object.getString("status").trim().equals("success")) {
                                request.onSuccess(object.getJSONObject("data"), object.getString("message").trim(), object.getString("code").trim());
                            } else if (object.getString("status").trim().equals("failed")) {
                                request.onFailed(object.getString("message").trim(), object.getString("code").trim());
                            } else if (object.getString("status").trim().equals("error")) {
                                if (object.getString("code").trim().equals("401") || object.getString("code").trim().equals("412")) {

                                    request.onToken_expire(object.getString("message").trim(), object.getString("code").trim());
                                } else if (object.getString("code").trim().equals("403")) {
                                    request.onBlock_admin(object.getString("message").trim(), object.getString("code").trim());
                                } else {
                                    request.onError(object.getString("message").trim(), object.getString("code").trim());
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            request.onError(context.getString(R.string.try_again), "400");
                        }

                    } else {
                        if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
                            request.onError(context.getString(R.string.check_network), status.getCode() + "");
                        } else {
                            request.onError("Error: " + status.getMessage(), status.getCode() + "");
                        }
                    }
                }
            }.method(AQuery.METHOD_GET));
        } catch (Exception e) {
            e.printStackTrace();
            request.onError(context.getString(R.string.try_again), "400");
        }
    }

    /**
     * GET with the secret_key header taken from shared preferences under USER_SECURITY_TOKEN. It
     * logs the URL and the raw response but has no input to log.
     */
    public void get_data_with_token(final String URL, final Aquery_RequestCallback request) {
        try {
            AQuery aq_projects = new AQuery(context);

            aq_projects.ajax(URL, JSONObject.class, new AjaxCallback<JSONObject>() {

                public void callback(String url, JSONObject object,
                                     AjaxStatus status) {
                    // Logged before the null check, so failed requests are logged too.
                    Utility.printLog("URL " + URL);
                    Utility.printLog("OutPut " + object);
                    if (object != null) {
                        try {
                            if (object.getString("status").trim().equals("success")) {
                                request.onSuccess(object.getJSONObject("data"), object.getString("message").trim(), object.getString("code").trim());
                            } else if (object.getString("status").trim().equals("failed")) {
                                request.onFailed(object.getString("message").trim(), object.getString("code").trim());
                            } else if (object.getString("status").trim().equals("error")) {
                                if (object.getString("code").trim().equals("401") || object.getString("code").trim().equals("412")) {

                                    request.onToken_expire(object.getString("message").trim(), object.getString("code").trim());
                                } else if (object.getString("code").trim().equals("403")) {
                                    request.onBlock_admin(object.getString("message").trim(), object.getString("code").trim());
                                } else {
                                    request.onError(object.getString("message").trim(), object.getString("code").trim());
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            request.onError(context.getString(R.string.try_again), "400");
                        }

                    } else {
                        if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
                            request.onError(context.getString(R.string.check_network), status.getCode() + "");
                        } else {
                            request.onError("Error: " + status.getMessage(), status.getCode() + "");
                        }
                    }
                }
            }.method(AQuery.METHOD_GET).header("secret_key", Utility.getSharedPreferencesString(context, "USER_SECURITY_TOKEN")));
        } catch (Exception e) {
            e.printStackTrace();
            request.onError(context.getString(R.string.try_again), "400");
        }
    }

    /**
     * Authenticated GET whose response is not the status/code/message/data envelope. The token
     * string is sent as-is in the Authorization header, so the caller must include any scheme
     * prefix it needs.
     */
    public void getSpotify_data_with_token(final String URL, final String token, final Aquery_RequestCallback request) {
        try {
            AQuery aq_projects = new AQuery(context);

            aq_projects.ajax(URL, JSONObject.class, new AjaxCallback<JSONObject>() {

                public void callback(String url, JSONObject object,
                                     AjaxStatus status) {

                    if (object != null) {
                        try {
                            // An error key marks failure. Its nested object's message is passed on
                            // with a fixed code "400". If error is not an object, or lacks
                            // message, getJSONObject or getString throws and the catch reports
                            // try_again instead.
                            if (object.has("error")) {
                                request.onError(object.getJSONObject("error").getString("message").trim(), "400");
                            } else {
                                // On success the whole response object is handed over, not a data
                                // field, with an empty message and the fixed code "200".
                                request.onSuccess(object, "", "200");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            request.onError(context.getString(R.string.try_again), "400");
                        }

                    } else {
                        if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
                            request.onError(context.getString(R.string.check_network), status.getCode() + "");
                        } else {
                            request.onError("Error: " + status.getMessage(), status.getCode() + "");
                        }
                    }
                }
            }.method(AQuery.METHOD_GET).header("Authorization", token));
        } catch (Exception e) {
            e.printStackTrace();
            request.onError(context.getString(R.string.try_again), "400");
        }
    }

    /**
     * GET for a response whose top-level status is "OK" on success and whose matches sit in a
     * results array. Only the first match is returned.
     */
    public void get_data_geocoder(final String URL, final Aquery_RequestCallback request) {
        try {
            AQuery aq_projects = new AQuery(context);

            aq_projects.ajax(URL, JSONObject.class, new AjaxCallback<JSONObject>() {

                public void callback(String url, JSONObject object,
                                     AjaxStatus status) {

                    if (object != null) {
                        try {
                            // Unlike the envelope methods, status is compared without trimming and
                            // is case-sensitive, so " OK" or "ok" goes to the error branch.
                            if (object.getString("status").equals("OK")) {
                                // An empty results array makes getJSONObject(0) throw, so a reply
                                // with no matches ends in onError with try_again and "400" rather
                                // than a success.
                                request.onSuccess(object.getJSONArray("results").getJSONObject(0), "", "200");
                            } else {
                                // Every status other than OK collapses into the same generic
                                // message and "400", so the server's own status text is not passed
                                // on.
                                request.onError(context.getString(R.string.try_again), "400");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            request.onError(context.getString(R.string.try_again), "400");
                        }

                    } else {
                        if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
                            request.onError(context.getString(R.string.check_network), status.getCode() + "");
                        } else {
                            request.onError("Error: " + status.getMessage(), status.getCode() + "");
                        }
                    }
                }
            }.method(AQuery.METHOD_GET));
        } catch (Exception e) {
            e.printStackTrace();
            request.onError(context.getString(R.string.try_again), "400");
        }
    }

    /**
     * Overload of post_json_with_token that issues the request through the caller's AQuery instead
     * of creating one, so the request is tied to that instance. The token header, two-minute
     * timeout, logging and dispatch match the three-argument version.
     */
    public void post_json_with_token(final String URL, final JSONObject inputJson, final Aquery_RequestCallback request, AQuery aQuery) {
        try {

            // aQuery must not be null. A NullPointerException here is caught below and reported as
            // onError with try_again and "400".
            aQuery.post(URL, inputJson,
                    JSONObject.class, new AjaxCallback<JSONObject>() {

                        public void callback(String url, JSONObject object,
                                             AjaxStatus status) {
                            Utility.printLog("URL " + URL);
                            Utility.printLog("Input " + inputJson.toString());
                            Utility.printLog("OutPut " + object);
                            if (object != null) {
                                try {
                                    if (object.getString("status").trim().equals("success")) {
                                        request.onSuccess(object.getJSONObject("data"), object.getString("message").trim(), object.getString("code").trim());
                                    } else if (object.getString("status").trim().equals("failed")) {
                                        request.onFailed(object.getString("message").trim(), object.getString("code").trim());
                                    } else if (object.getString("status").trim().equals("error")) {
                                        if (object.getString("code").trim().equals("401") || object.getString("code").trim().equals("412")) {

                                            request.onToken_expire(object.getString("message").trim(), object.getString("code").trim());
                                        } else if (object.getString("code").trim().equals("403")) {
                                            request.onBlock_admin(object.getString("message").trim(), object.getString("code").trim());
                                        } else {
                                            request.onError(object.getString("message").trim(), object.getString("code").trim());
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    request.onError(context.getString(R.string.try_again), "400");
                                }

                            } else {
                                if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
                                    request.onError(context.getString(R.string.check_network), status.getCode() + "");
                                } else {
                                    request.onError("Error: " + status.getMessage(), status.getCode() + "");
                                }
                            }
                        }
                    }.header("secret_key", Utility.getSharedPreferencesString(context, "USER_SECURITY_TOKEN")).timeout(2 * 60000));
        } catch (Exception e) {
            e.printStackTrace();
            request.onError(context.getString(R.string.try_again), "400");
        }
    }

}
