/*
 * Runs the account-creation screen, which registers a user by email and password or signs them in
 * through Facebook, Google or Spotify, with every path ending in the same server call pattern.
 * Button taps arrive in onClick, which either validates the form and calls SignupAPI, or starts a
 * provider flow whose result comes back through onActivityResult or the Facebook callback. The
 * social paths converge on LoginWithSocial_API, while GetSpotifyUserData first fetches the Spotify
 * profile. Both server calls store the returned user in shared preferences, clear notifications
 * and hand off to ApplozicHelper. The shared myLoading_user dialog is shown before each request
 * and dismissed on each failure branch.
 */
package com.brilevik.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Constant.API;
import com.brilevik.FCM.RegisteFCMId;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.R;
import com.brilevik.Utility.ApplozicHelper;
import com.brilevik.Utility.MyLoading_User;
import com.brilevik.Utility.Utility;
import com.brilevik.Utility.amplitudeTracking;
import com.spotify.sdk.android.authentication.AuthenticationClient;
import com.spotify.sdk.android.authentication.AuthenticationRequest;
import com.spotify.sdk.android.authentication.AuthenticationResponse;

import java.util.Arrays;

import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set to this activity in onCreate before init runs, since init and every later helper call
     * read it.
     */
    private Context context;
    /**
     * Hidden Facebook button; the Facebook image view triggers it with performClick rather than
     * the user tapping it directly.
     */
    private LoginButton loginButton;
    /**
     * Receives Facebook login results forwarded from onActivityResult and routes them to the
     * callback registered in initFb.
     */
    private CallbackManager callbackManager;

    private CoordinatorLayout layout;
    /**
     * Holds the dialog built by showAlert_Dialog so its OK listener can dismiss it.
     */
    private AlertDialog dialogConform;

    /**
     * Request code for the Google sign-in intent, matched in onActivityResult; value 1 must not
     * clash with SPOTIFY_LOGIN or the Facebook login code.
     */
    public static final int GOOGLE_LOGIN = 1;
    private GoogleApiClient mGoogleApiClient;

    /**
     * Request code passed to the Spotify login activity and matched in onActivityResult.
     */
    private static final int SPOTIFY_LOGIN = 1337;
    /**
     * Single loading dialog shared by all requests on this screen; callers show it and the request
     * callbacks dismiss it on failure.
     */
    private MyLoading_User myLoading_user;

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the keyboard hidden whenever the screen returns to the foreground, so it does not
        // pop up over the form on resume.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides in from the right; the overridden finish plays the mirror animation on exit.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_signup);
        context = this;

        // init must run after setContentView, because it looks up views from activity_signup.
        init();

        Utility.CheckVersionCodeAPI(context);
    }

    private void init() {

        // The Facebook SDK is initialised here, before initFb creates the CallbackManager and
        // configures the LoginButton that depend on it.
        FacebookSdk.sdkInitialize(getApplicationContext());

        myLoading_user = new MyLoading_User(context);

        layout = (CoordinatorLayout) findViewById(R.id.Cordinator);
        ((Button) findViewById(R.id.btnSignup)).setOnClickListener(this);

        ((ImageView) findViewById(R.id.imvFacebook)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.imvGoogle)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.imvSpotify)).setOnClickListener(this);

        ((TextView) findViewById(R.id.txtTermCon)).setOnClickListener(this);
        ((TextView) findViewById(R.id.txtLogin)).setOnClickListener(this);

        ((EditText) findViewById(R.id.edtPassword)).setTransformationMethod(new PasswordTransformationMethod());

        // Started at launch so the device and push-token preferences are ready before a social
        // button is tapped; the social handlers run it again when either preference is still
        // empty.
        new RegisteFCMId(context).execute();

        initFb();
        initGp();

        // Characters 49..54 of the message form the clickable terms link
        SpannableString ss = new SpannableString(getString(R.string.txt_login_msg_des));
        // Tapping the linked words opens the terms page when online, otherwise a network snackbar
        // appears, matching the txtTermCon click handler.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            public void onClick(View textView) {
                if (Utility.isNetworkAvailable(context)) {
                    Utility.openURL(context, "https://app-server.example/terms");
                } else {
                    Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Forces an underline so the link portion stands out from the rest of the message.
                ds.setUnderlineText(true);
            }
        };

        // The end index is exclusive, so characters 49 to 53 (five characters) become the link; a
        // resource string shorter than 54 characters would make setSpan throw an
        // IndexOutOfBoundsException.
        ss.setSpan(clickableSpan1, 49, 54, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tv = (TextView) findViewById(R.id.txtTerms);
        tv.setText(ss);
        // LinkMovementMethod is required for the ClickableSpan to receive taps at all.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight avoids a coloured flash over the link when it is pressed.
        tv.setHighlightColor(Color.TRANSPARENT);
    }

    private void initFb() {

        callbackManager = CallbackManager.Factory.create();
        loginButton = (LoginButton) findViewById(R.id.fbLoginBtn);
        // Email permission is requested because the success path refuses to continue without an
        // email.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));

        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // Logs out of the Facebook session straight away, so the next tap starts a fresh
                // login, but the token from loginResult is still passed to the Graph request
                // below.
                LoginManager.getInstance().logOut();
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            String id = "";
                            // Each field defaults to an empty string when the Graph response omits
                            // it, so the checks below can test length instead of null.
                            if (object.has("id")) {
                                id = object.getString("id");
                            }

                            String email = "";
                            if (object.has("email")) {
                                email = object.getString("email");
                            }

                            String gender = "";
                            if (object.has("gender")) {
                                gender = object.getString("gender");
                            }

                            // The gender is reduced to one letter: "male" becomes "M", any other
                            // non-empty value such as "female" becomes "F", and an empty value
                            // stays empty.
                            if (gender.length() > 0) {
                                if (gender.equals("male")) {
                                    gender = "M";
                                } else {
                                    gender = "F";
                                }
                            }

                            String name = "";
                            if (object.has("first_name") || object.has("last_name")) {
                                name = object.getString("first_name") + " " + object.getString("last_name").trim();
                                // Trimming the joined name removes the separating space when one
                                // part is empty, e.g. "Ann" + " " + "" gives "Ann".
                                name = name.trim();
                            }

                            String image_url = "";
                            if (!id.equals("") && id != null) {
                                // Builds the profile picture address from the Facebook id, so no
                                // picture field needs to be requested.
                                image_url = "https://graph.facebook.com/" + id + "/picture?type=large";
                            }

                            // Checks network, then id, then email in that order; a missing email
                            // shows txt_email_fbcheck and sends no request.
                            if (Utility.isNetworkAvailable(context)) {
                                if (id.length() > 0) {
                                    if (email.length() > 0) {

                                        // The loader is shown here because LoginWithSocial_API
                                        // does not show it; LoginType 1 selects the Facebook
                                        // tracking event.
                                        myLoading_user.show(getString(R.string.wait));
                                        LoginWithSocial_API(id, name, image_url, email, gender, 1);

                                    } else {
                                        Utility.ShowSnackbarOther(context, layout, getString(R.string.txt_email_fbcheck));
                                    }
                                } else {
                                    Utility.ShowSnackbarOther(context, layout, getString(R.string.txt_another_acc));
                                }
                            } else {
                                Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
                            }

                        } catch (Exception e) {
                            // Any JSON error is only logged, and no loader has been shown yet on
                            // this path, so nothing needs dismissing.
                            e.printStackTrace();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Lists exactly the fields read in onCompleted.
                parameters.putString("fields", "first_name,last_name,email,gender");
                request.setParameters(parameters);
                // Runs off the main thread; onCompleted above fires later with the parsed
                // response.
                request.executeAsync();
            }

            // A cancelled or failed Facebook login is ignored, so the screen stays as it was with
            // no message.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });
    }

    private void initGp() {

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestId().requestProfile().build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and sends connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard on every tap, before the view id decides what else happens.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        // Every branch below is chosen by comparing the tapped view id.
        if (v.getId() == R.id.btnSignup) {

            // All four inputs are trimmed, so surrounding spaces do not count towards the length
            // rules.
            String name = ((EditText) findViewById(R.id.edtName)).getText().toString().trim();
            String username = ((EditText) findViewById(R.id.edtUsername)).getText().toString().trim();
            String email = ((EditText) findViewById(R.id.edtEmail)).getText().toString().trim();
            String password = ((EditText) findViewById(R.id.edtPassword)).getText().toString().trim();

            // Rules are checked in order and only the first failure is shown: name at least 4,
            // username at least 5, a valid email, password at least 6, terms box ticked. For
            // example name "Ann" stops at name_length even if every other field is empty.
            if (name.length() == 0) {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.name_blank));
            } else if (name.length() < 4) {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.name_length));
            } else if (username.length() == 0) {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.username_blank));
            } else if (username.length() < 5) {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.username_length));
            } else if (email.length() == 0) {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.email_blank));
            } else if (!Utility.emailValidator(email)) {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.email_wrong));
            } else if (password.length() == 0) {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.pass_blank));
            } else if (password.length() < 6) {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.pass_length));
            } else if (!((CheckBox) findViewById(R.id.chkTerm)).isChecked()) {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.terms_con_blank));
            } else {
                // The network is checked only after the form passes, so a user offline still sees
                // validation messages first.
                if (Utility.isNetworkAvailable(context)) {
                    SignupAPI(name, username, email, password);
                } else {
                    Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
                }
            }

        } else if (v.getId() == R.id.imvFacebook) {
            Utility.View_Animation(context, v);
            if (Utility.isNetworkAvailable(context)) {
                // A social login is started only when both the push token and device id
                // preferences are non-empty, because the server call sends both; otherwise the
                // registration task is run again and the user must tap once more.
                if (Utility.getSharedPreferencesString(context, "USER_FCMTOKENID").trim().length() > 0 &&
                        Utility.getSharedPreferencesString(context, "USER_DEVICEID").trim().length() > 0) {
                    // Clicks the hidden Facebook LoginButton so its registered callback handles
                    // the result.
                    loginButton.performClick();
                } else {
                    new RegisteFCMId(context).execute();
                }
            } else {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
            }

        } else if (v.getId() == R.id.imvGoogle) {
            Utility.View_Animation(context, v);
            if (Utility.isNetworkAvailable(context)) {
                if (Utility.getSharedPreferencesString(context, "USER_FCMTOKENID").trim().length() > 0 &&
                        Utility.getSharedPreferencesString(context, "USER_DEVICEID").trim().length() > 0) {
                    // Clearing the default account makes Google show the account chooser on every
                    // attempt instead of reusing the last account.
                    mGoogleApiClient.clearDefaultAccountAndReconnect();
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    // The result returns to onActivityResult under GOOGLE_LOGIN.
                    startActivityForResult(signInIntent, GOOGLE_LOGIN);
                } else {
                    new RegisteFCMId(context).execute();
                }
            } else {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
            }

        } else if (v.getId() == R.id.imvSpotify) {
            Utility.View_Animation(context, v);
            if (Utility.isNetworkAvailable(context)) {
                if (Utility.getSharedPreferencesString(context, "USER_FCMTOKENID").trim().length() > 0 &&
                        Utility.getSharedPreferencesString(context, "USER_DEVICEID").trim().length() > 0) {
                    // Requests an access token directly (TOKEN type) using the client id and
                    // redirect address from resources.
                    AuthenticationRequest.Builder builder = new AuthenticationRequest.Builder(getString(R.string.spotify_client_id), AuthenticationResponse.Type.TOKEN, getString(R.string.spotify_redirect_url));
                    // The email scope is needed because GetSpotifyUserData reads the email field
                    // of the profile.
                    builder.setScopes(new String[]{"user-read-private", "user-read-birthdate", "user-read-email"});
                    // The result returns to onActivityResult under SPOTIFY_LOGIN.
                    AuthenticationClient.openLoginActivity(this, SPOTIFY_LOGIN, builder.build());
                } else {
                    new RegisteFCMId(context).execute();
                }
            } else {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
            }

        } else if (v.getId() == R.id.txtTermCon) {
            if (Utility.isNetworkAvailable(context)) {
                Utility.openURL(context, "https://app-server.example/terms");
            } else {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
            }
        } else if (v.getId() == R.id.txtLogin) {
            // Closes this screen to go back to the previous one, playing the exit animation from
            // the overridden finish.
            finish();
        }
    }

    /**
     * Unlike LoginWithSocial_API, this method shows the loader itself before building the request.
     */
    private void SignupAPI(String name, String username, String email, String password) {
        try {
            myLoading_user.show(getString(R.string.wait));

            JSONObject parent = new JSONObject();
            parent.put("name", name);
            parent.put("userName", username);
            parent.put("email", email);
            parent.put("password", password);
            // Device id, type and push token go with the request, taken from the preferences
            // filled by RegisteFCMId.
            parent.put("deviceId", Utility.getSharedPreferencesString(context, "USER_DEVICEID"));
            parent.put("deviceType", "android");
            parent.put("deviceToken", Utility.getSharedPreferencesString(context, "USER_FCMTOKENID"));
            // Posted without an auth token, since the user has none yet; the outcome arrives in
            // one of the five callback methods.
            new API_Call(context).post_json_without_token(API.SIGNUP_API, parent, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject success, String msg, String code) {
                    try {
                        // Stores the whole response as USER_INFORMATION along with login type 1,
                        // user type "U" and the trimmed id; a missing "id" or "userToken" throws
                        // and drops into the catch below.
                        Utility.setSharedPreferencesString(context, "USER_INFORMATION", success.toString());
                        Utility.setSharedPreferencesInteger(context, "USER_LOGIN_TYPE", 1);
                        Utility.setSharedPreferencesString(context, "USER_TYPE", "U");
                        Utility.setSharedPreferencesString(context, "id", success.getString("id").trim());

                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Clears any notifications already shown on the device before the new
                        // session starts.
                        notificationManager.cancelAll();

                        // On success the loader is not dismissed here; it is passed to
                        // ApplozicHelper together with the server's userToken and message.
                        new ApplozicHelper(context).applozicRegister(layout, myLoading_user, success.getString("userToken"), msg);

                    } catch (Exception e) {
                        e.printStackTrace();
                        myLoading_user.dismiss();
                    }
                }

                @Override
                public void onError(String error, String code) {
                    // Both error and failure show the server's text in a snackbar and close the
                    // loader so the form can be used again.
                    Utility.ShowSnackbarOther(context, layout, error);
                    myLoading_user.dismiss();
                }

                @Override
                public void onFailed(String msg, String code) {
                    Utility.ShowSnackbarOther(context, layout, msg);
                    myLoading_user.dismiss();
                }

                @Override
                public void onToken_expire(String msg, String code) {
                    // Token expiry only closes the loader, with no message.
                    myLoading_user.dismiss();
                }

                @Override
                public void onBlock_admin(String msg, String code) {
                    // A blocked account gets an alert built from the server message instead of a
                    // snackbar.
                    Utility.showAlert_token_expire(context, getString(R.string.txt_alert), msg, 1);
                    myLoading_user.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Covers errors while building the JSON body, which would otherwise leave the loader
            // showing.
            myLoading_user.dismiss();
        }
    }


    /**
     * Shows a custom alert that cannot be cancelled by back or an outside tap; its only exit is
     * OK, which dismisses it and closes the activity.
     */
    private void showAlert_Dialog(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the dialog supplies the container.
        View dialogView = inflater.inflate(R.layout.alert_dialog_alert, null);
        builder.setView(dialogView);

        ((TextView) dialogView.findViewById(R.id.txtAlert)).setText(R.string.txt_alert);
        ((TextView) dialogView.findViewById(R.id.txtmsg)).setText(msg);

        dialogConform = builder.create();
        dialogConform.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConform.setCanceledOnTouchOutside(false);
        dialogConform.setCancelable(false);
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialogConform.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogConform.show();

        ((TextView) dialogConform.findViewById(R.id.txtOK)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogConform.dismiss();
                // Closing the activity after OK is the only way this dialog leads on.
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code is handled in its own branch: GOOGLE_LOGIN, the Facebook login code
        // from the SDK, and SPOTIFY_LOGIN.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            } else {
                // A cancelled or failed Google attempt clears the account so the next tap starts
                // clean.
                mGoogleApiClient.clearDefaultAccountAndReconnect();
            }
        } else if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                // Only successful Facebook results are forwarded, so a cancelled result never
                // reaches the registered callback.
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == SPOTIFY_LOGIN) {
            final AuthenticationResponse response = AuthenticationClient.getResponse(resultCode, data);
            // Only a TOKEN response continues; errors and cancellations from Spotify are dropped
            // silently.
            switch (response.getType()) {
                case TOKEN:
                    GetSpotifyUserData(response.getAccessToken());
                    break;
                default:
            }
        }
    }

    /**
     * Fetches the Spotify profile with the access token sent as "Bearer <token>", then passes id,
     * display name and email on to LoginWithSocial_API.
     */
    private void GetSpotifyUserData(String access_token) {
        try {
            // The loader shown here stays up through LoginWithSocial_API, which does not show it
            // again.
            myLoading_user.show(getString(R.string.wait));
            new API_Call(context).getSpotify_data_with_token(API.SPOTIFY_URL, "Bearer " + access_token, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject success, String msg, String code) {
                    try {
                        // getString throws JSONException when any of the three fields is absent,
                        // which lands in the catch and closes the loader.
                        String id = success.getString("id").trim();
                        String name = success.getString("display_name").trim();
                        String email = success.getString("email").trim();

                        // Spotify supplies no picture or gender here, so both go as empty strings;
                        // LoginType 3 picks the Spotify tracking event.
                        LoginWithSocial_API(id, name, "", email, "", 3);

                    } catch (Exception e) {
                        e.printStackTrace();
                        myLoading_user.dismiss();
                    }
                }

                @Override
                public void onError(String error, String code) {
                    myLoading_user.dismiss();
                    // Error text from the profile request is shown after the loader closes.
                    Utility.ShowSnackbarOther(context, layout, error);
                }

                @Override
                public void onFailed(String msg, String code) {

                }

                @Override
                public void onToken_expire(String msg, String code) {

                }

                @Override
                public void onBlock_admin(String msg, String code) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            myLoading_user.dismiss();
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // Clears the account on every result, successful or not, so the next Google tap shows the
        // chooser again.
        mGoogleApiClient.clearDefaultAccountAndReconnect();
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String personName = "";
            String email = "";
            String personPhotoUrl = "";
            String id = "";

            email = acct.getEmail();
            personName = acct.getDisplayName();
            // String.valueOf turns a null photo Uri into the text "null", which the check below
            // maps back to an empty string.
            personPhotoUrl = String.valueOf(acct.getPhotoUrl());
            personPhotoUrl = "" + personPhotoUrl;
            id = acct.getId();

            // Normalises the picture and name so the server gets "" rather than "null"; for
            // example a user without a photo sends userImage "".
            if (personPhotoUrl.length() == 0 || personPhotoUrl.equals("null")) {
                personPhotoUrl = "";
            }
            if (personName.length() == 0 || personName.equals("null")) {
                personName = "";
            }

            // Same order of checks as the Facebook path: network, id, then email, each failure
            // showing its own snackbar.
            if (Utility.isNetworkAvailable(context)) {
                if (id.length() > 0) {
                    if (email.length() > 0) {

                        myLoading_user.show(getString(R.string.wait));

                        // LoginType 2 selects the Google tracking event; gender is not available
                        // from Google and goes empty.
                        LoginWithSocial_API(id, personName, personPhotoUrl, email, "", 2);

                    } else {
                        Utility.ShowSnackbarOther(context, layout, getString(R.string.txt_email_fbcheck));
                    }
                } else {
                    Utility.ShowSnackbarOther(context, layout, getString(R.string.txt_another_acc));
                }
            } else {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
            }
        }
    }

    /**
     * Sends the social profile to the server and, on success, stores the session exactly as
     * SignupAPI does. LoginType picks the tracking event: 1 Facebook, 2 Google, 3 Spotify; any
     * other value skips tracking. Callers must have shown the loader already.
     */
    private void LoginWithSocial_API(final String social_id, final String name, final String user_image, final String email, String gender, final int LoginType) {
        try {

            JSONObject parent = new JSONObject();
            parent.put("name", name);
            parent.put("userImage", user_image);
            parent.put("email", email);
            parent.put("gender", gender);
            parent.put("deviceId", Utility.getSharedPreferencesString(context, "USER_DEVICEID"));
            parent.put("deviceType", "android");
            parent.put("deviceToken", Utility.getSharedPreferencesString(context, "USER_FCMTOKENID"));
            new API_Call(context).post_json_without_token(API.SOCIAL_LOGIN_API, parent, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject success, String msg, String code) {
                    try {
                        // The tracking event is recorded before the session data is written.
                        if (LoginType == 1) {
                            new amplitudeTracking(context, getApplication()).TrackLoginFacebook();
                        } else if (LoginType == 2) {
                            new amplitudeTracking(context, getApplication()).TrackLoginGoogle();
                        } else if (LoginType == 3) {
                            new amplitudeTracking(context, getApplication()).TrackLoginSpotify();
                        }

                        Utility.setSharedPreferencesString(context, "USER_INFORMATION", success.toString());
                        // The stored login type is 1 for every social provider as well as for
                        // email signup; the provider is only told apart through LoginType for
                        // tracking.
                        Utility.setSharedPreferencesInteger(context, "USER_LOGIN_TYPE", 1);
                        Utility.setSharedPreferencesString(context, "USER_TYPE", "U");
                        Utility.setSharedPreferencesString(context, "id", success.getString("id").trim());

                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancelAll();

                        // As in SignupAPI, the loader is handed on rather than dismissed on
                        // success.
                        new ApplozicHelper(context).applozicRegister(layout, myLoading_user, success.getString("userToken"), msg);

                    } catch (Exception e) {
                        e.printStackTrace();
                        myLoading_user.dismiss();
                    }
                }

                @Override
                public void onError(String error, String code) {
                    Utility.ShowSnackbarOther(context, layout, error);
                    myLoading_user.dismiss();
                }

                @Override
                public void onFailed(String msg, String code) {
                    // Server errors and failures show their message and release the loader so
                    // another provider can be tried.
                    Utility.ShowSnackbarOther(context, layout, msg);
                    myLoading_user.dismiss();
                }

                @Override
                public void onToken_expire(String msg, String code) {

                }

                @Override
                public void onBlock_admin(String msg, String code) {
                    // A blocked account shows the alert and closes the loader, the same as in
                    // SignupAPI.
                    Utility.showAlert_token_expire(context, getString(R.string.txt_alert), msg, 1);
                    myLoading_user.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Catches errors while building the request body so the loader shown by the caller is
            // not left open.
            myLoading_user.dismiss();
        }
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Called by the auto-managed Google client when it cannot connect; the account is reset
        // and a network message is shown.
        mGoogleApiClient.clearDefaultAccountAndReconnect();
        Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after every finish, including the login link and back press, so leaving always
        // slides out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // finish is called first so the exit animation is set before the default back handling
        // runs.
        finish();
        super.onBackPressed();
    }
}
