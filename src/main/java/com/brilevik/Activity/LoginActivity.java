/*
 * Signs a user in with an email or username and password, through Facebook, Google or Spotify, or
 * lets them skip ahead to the event list. onCreate builds the screen, starts FCM registration and
 * prepares the Facebook callback manager and the Google API client. onClick validates input and
 * launches each flow, and onActivityResult routes the returned results by request code. Every
 * login ends in LoginAPI or LoginWithSocial_API, which post the device id and token from shared
 * preferences, store the returned user record and hand the shared loading dialog to
 * ApplozicHelper.applozicRegister. Password and social logins start only when both USER_FCMTOKENID
 * and USER_DEVICEID are non-blank; otherwise registration is started again instead.
 */
package com.brilevik.Activity;

import android.app.Activity;
import android.app.NotificationManager;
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

/**
 * Serves as the click listener for every tappable view wired in init, and as the Google client's
 * connection-failure listener.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code passed to startActivityForResult for Google sign-in and matched first in
     * onActivityResult, so it must differ from SPOTIFY_LOGIN and from the Facebook login request
     * code.
     */
    public static final int GOOGLE_LOGIN = 1;
    /**
     * Set to this activity in onCreate before init runs, because init and every callback use it
     * for helpers, preferences and system services.
     */
    private Context context;
    /**
     * Built in initGp with enableAutoManage, so the library connects and disconnects it with this
     * activity's lifecycle.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Root coordinator that every snackbar on this screen is anchored to.
     */
    private CoordinatorLayout layout;
    /**
     * Facebook login button from the layout; the imvFacebook image triggers it with performClick,
     * so the callback registered in initFb receives the result.
     */
    private LoginButton loginButton;
    /**
     * One loading dialog shared by all flows. It is shown before a network call and dismissed by
     * the failure callbacks, or passed to applozicRegister on success.
     */
    private MyLoading_User myLoading_user;
    /**
     * Receives the Facebook activity result in onActivityResult and dispatches it to the callback
     * registered on loginButton.
     */
    private CallbackManager callbackManager;
    /**
     * Request code for the Spotify login activity, matched in onActivityResult.
     */
    private final static int SPOTIFY_LOGIN = 1337;

    @Override
    public void onResume() {
        // Clears both fields each time the screen returns to the foreground, so credentials typed
        // earlier are gone after coming back from another screen.
        super.onResume();
        // Keeps the soft keyboard from opening on its own when the screen resumes.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ((EditText) findViewById(R.id.edtEmail)).setText("");
        ((EditText) findViewById(R.id.edtPassword)).setText("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The enter animation is set here, and finish sets the reverse slide for leaving.
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Window features must be requested before setContentView, or Android throws, so these two
        // calls have to stay above it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        // Assigned before init because init and everything it builds read this field.
        context = LoginActivity.this;
        init();
        Utility.CheckVersionCodeAPI(context);
    }

    private void init() {
        // Created once here and reused by every login flow.
        myLoading_user = new MyLoading_User(context);
        layout = findViewById(R.id.Cordinator);
        ((TextView) findViewById(R.id.txtForgot_password)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnLogin)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.imvFacebook)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.imvGoogle)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.imvSpotify)).setOnClickListener(this);
        ((TextView) findViewById(R.id.txtSignup)).setOnClickListener(this);
        ((TextView) findViewById(R.id.txtSkip)).setOnClickListener(this);
        ((EditText) findViewById(R.id.edtPassword)).setTransformationMethod(new PasswordTransformationMethod());

        // Runs on every creation of the screen. The login handlers later need USER_FCMTOKENID and
        // USER_DEVICEID to be non-blank, and run this task again when they are not.
        new RegisteFCMId(context).execute();
        // Facebook setup must finish before any tap on imvFacebook calls loginButton.performClick.
        initFb();
        initGp();

        // Builds a spannable so that only a fixed part of the message acts as a link.
        SpannableString ss = new SpannableString(getString(R.string.txt_login_msg_des));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View textView) {
                // Tapping the link checks the network first and shows a snackbar instead of
                // opening the page when offline.
                if (Utility.isNetworkAvailable(context))
                    Utility.openURL(context, "https://app.example/terms");
                else
                    Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                // Underlines the linked text so it reads as tappable.
                textPaint.setUnderlineText(true);
            }
        };
        // Fixed character range of the terms link inside the login message
        ss.setSpan(clickableSpan, 49, 54, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = findViewById(R.id.txtTerms);
        textView.setText(ss);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the span from getting a coloured background when tapped.
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    private void initFb() {
        // The SDK is initialised before the CallbackManager and LoginButton that depend on it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        loginButton = (LoginButton) findViewById(R.id.fbLoginBtn);
        // Email permission is requested because the Graph callback rejects an account that returns
        // no email.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The Facebook session is logged out at once. The Graph request below still runs
                // with the access token taken from loginResult.
                LoginManager.getInstance().logOut();
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            // Each value starts empty, so a key missing from the response leaves
                            // an empty string rather than null for the checks below.
                            String id = "", FB_email = "", FB_gender = "", FB_name = "", profile = "", GENDER = "";

                            if (object.has("id"))
                                id = object.getString("id");
                            if (object.has("email"))
                                FB_email = object.getString("email");
                            if (object.has("gender"))
                                FB_gender = object.getString("gender");
                            // Maps gender to a letter: "male" gives "M", any other non-empty value
                            // gives "F", and an empty gender leaves GENDER empty. For example,
                            // "female" becomes "F".
                            if (FB_gender.length() > 0)
                                GENDER = FB_gender.equals("male") ? "M" : "F";
                            if (object.has("first_name") || object.has("last_name")) {
                                // Joins first and last name with a single space.
                                FB_name = object.getString("first_name") + " " + object.getString("last_name").trim();
                                FB_name.trim();
                            }
                            // Builds the large profile-picture Graph URL from the id, or leaves
                            // both id and profile empty when there is no id.
                            if (!id.equals("") && id != null) {
                                profile = "https://graph.facebook.com/" + id + "/picture?type=large";
                            } else {
                                id = "";
                                profile = "";
                            }

                            // Checks run in order: network, then id, then email. Only when all
                            // three pass is the loading dialog shown and LoginWithSocial_API
                            // called with loginType 1.
                            if (Utility.isNetworkAvailable(context)) {
                                if (id.length() > 0) {
                                    if (FB_email.length() > 0) {
                                        myLoading_user.show(getString(R.string.wait));
                                        LoginWithSocial_API(id, FB_name, profile, FB_email, GENDER, 1);
                                    } else
                                        Utility.ShowSnackbarOther(context, layout, getString(R.string.txt_email_fbcheck));
                                } else
                                    Utility.ShowSnackbarOther(context, layout, getString(R.string.txt_another_acc));
                            } else
                                Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
                        } catch (Exception e) {
                            // Exceptions from reading the Graph JSON are only printed, and no
                            // snackbar is shown.
                            e.printStackTrace();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // The fields parameter limits the Graph response to the four keys read in
                // onCompleted.
                parameters.putString("fields", "first_name,last_name,email,gender");
                request.setParameters(parameters);
                // Runs asynchronously; onCompleted above fires when the response arrives.
                request.executeAsync();
            }

            // A cancelled Facebook login shows nothing.
            @Override
            public void onCancel() {
            }

            // Facebook errors are swallowed without a message.
            @Override
            public void onError(FacebookException e) {
            }
        });
    }

    private void initGp() {
        // Requests the email, id and profile that handleSignInResult reads from the signed-in
        // account.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestId().requestProfile().build();
        // enableAutoManage(this, this) registers this activity as the failure listener, so
        // connection problems arrive in onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
    }

    @Override
    public void onClick(View view) {
        // Hides the keyboard for whichever view was clicked, before any branch runs.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        if (view.getId() == R.id.txtForgot_password) {
            new amplitudeTracking(context, getApplication()).TrackForgotPassword();
            startActivity(new Intent(context, ForgotPasswordActivity.class));
        } else if (view.getId() == R.id.btnLogin) {

            // buttonClickTime debounces repeated taps, so a fast double tap cannot start two login
            // requests.
            if (Utility.buttonClickTime()) {
                // Both inputs are trimmed before validation, so surrounding spaces in the password
                // are not sent.
                String Email = ((EditText) findViewById(R.id.edtEmail)).getText().toString().trim();
                String Password = ((EditText) findViewById(R.id.edtPassword)).getText().toString().trim();

                // The first failing check shows its message and stops. Input with "@" goes to
                // emailValidator; input without "@" and shorter than 5 characters goes to
                // usernameValidator. A password such as "12345" is rejected by the length-6 rule.
                if (Email.length() == 0)
                    Utility.ShowSnackbarOther(context, layout, getString(R.string.email_user_blank));
                else if (Email.contains("@") && !Utility.emailValidator(Email))
                    Utility.ShowSnackbarOther(context, layout, getString(R.string.email_wrong));
                else if (!Email.contains("@") && Email.length() < 5 && !Utility.usernameValidator(Email))
                    Utility.ShowSnackbarOther(context, layout, getString(R.string.username_wrong));
                else if (Password.length() == 0)
                    Utility.ShowSnackbarOther(context, layout, getString(R.string.pass_blank));
                else if (Password.length() < 6)
                    Utility.ShowSnackbarOther(context, layout, getString(R.string.pass_wronge));
                else if (Utility.isNetworkAvailable(context)) {
                    // Only when both stored values are present does LoginAPI run. Otherwise
                    // registration is restarted and nothing else happens until the user taps
                    // again.
                    if (Utility.getSharedPreferencesString(context, "USER_FCMTOKENID").trim().length() > 0 && Utility.getSharedPreferencesString(context, "USER_DEVICEID").trim().length() > 0) {
                        LoginAPI(Email, Password);
                    } else
                        new RegisteFCMId(context).execute();
                } else
                    Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
            }

        } else if (view.getId() == R.id.imvFacebook) {
            // Plays a tap animation on the icon before the flow starts.
            Utility.View_Animation(context, view);
            if (Utility.isNetworkAvailable(context)) {
                if (Utility.getSharedPreferencesString(context, "USER_FCMTOKENID").trim().length() > 0 && Utility.getSharedPreferencesString(context, "USER_DEVICEID").trim().length() > 0) {
                    // Clicks the Facebook LoginButton programmatically, so the result returns
                    // through callbackManager to the callback from initFb.
                    loginButton.performClick();
                } else
                    new RegisteFCMId(context).execute();
            } else
                Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
        } else if (view.getId() == R.id.imvGoogle) {
            Utility.View_Animation(context, view);
            if (Utility.isNetworkAvailable(context)) {
                if (Utility.getSharedPreferencesString(context, "USER_FCMTOKENID").trim().length() > 0 && Utility.getSharedPreferencesString(context, "USER_DEVICEID").trim().length() > 0) {
                    // Clears the default account on the client before the sign-in intent is built.
                    mGoogleApiClient.clearDefaultAccountAndReconnect();
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    // The result comes back in onActivityResult under GOOGLE_LOGIN.
                    startActivityForResult(signInIntent, GOOGLE_LOGIN);
                } else
                    new RegisteFCMId(context).execute();
            } else
                Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
        } else if (view.getId() == R.id.imvSpotify) {
            Utility.View_Animation(context, view);
            if (Utility.isNetworkAvailable(context)) {
                if (Utility.getSharedPreferencesString(context, "USER_FCMTOKENID").trim().length() > 0 && Utility.getSharedPreferencesString(context, "USER_DEVICEID").trim().length() > 0) {
                    // The TOKEN response type makes the result carry an access token directly. The
                    // scopes include email, which GetSpotifyUserData reads.
                    AuthenticationRequest.Builder builder = new AuthenticationRequest.Builder(getString(R.string.spotify_client_id), AuthenticationResponse.Type.TOKEN, getString(R.string.spotify_redirect_url));
                    builder.setScopes(new String[]{"user-read-private", "user-read-birthdate", "user-read-email"});
                    AuthenticationRequest request = builder.build();

                    // The result returns in onActivityResult under SPOTIFY_LOGIN.
                    AuthenticationClient.openLoginActivity(this, SPOTIFY_LOGIN, request);
                } else
                    new RegisteFCMId(context).execute();
            } else
                Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
        } else if (view.getId() == R.id.txtSignup) {
            // Records the signup tap before opening the signup screen.
            new amplitudeTracking(context, getApplication()).TrackSignupButton();
            startActivity(new Intent(context, SignupActivity.class));
        } else if (view.getId() == R.id.txtSkip) {
            if (Utility.isNetworkAvailable(context)) {
                // Online, a second tap within the debounce window is ignored.
                if (Utility.buttonClickTime()) {
                    // Skipping records an event and opens EventListActivity with an empty search
                    // and a venueRegion of 1, without storing any user data.
                    new amplitudeTracking(context, getApplication()).TrackSkipForNow();
                    Intent in1 = new Intent(context, EventListActivity.class);
                    in1.putExtra("search", "");
                    in1.putExtra("venueRegion", 1);
                    startActivity(in1);
                }
            } else
                Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));

        }
    }

    private void LoginAPI(final String email, String password) {
        try {
            // The dialog shown here is dismissed by every callback except onSuccess, which hands
            // it to applozicRegister.
            myLoading_user.show(getString(R.string.wait));
            JSONObject upload = new JSONObject();
            upload.put("email", email);
            upload.put("password", password);
            // Device id and token come from the preferences that onClick has just checked are
            // non-blank.
            upload.put("deviceId", Utility.getSharedPreferencesString(context, "USER_DEVICEID"));
            upload.put("deviceType", "android");
            upload.put("deviceToken", Utility.getSharedPreferencesString(context, "USER_FCMTOKENID"));

            // Posted without an auth token because the user has none yet.
            new API_Call(context).post_json_without_token(API.LOGIN_API, upload, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject, String msg, String code) {
                    try {
                        // On success the raw user record is stored, and login type 1 and user type
                        // "U" are saved. The social flow saves the same values.
                        Utility.setSharedPreferencesString(context, "USER_INFORMATION", jsonObject.toString());
                        Utility.setSharedPreferencesInteger(context, "USER_LOGIN_TYPE", 1);
                        Utility.setSharedPreferencesString(context, "USER_TYPE", "U");
                        Utility.setSharedPreferencesString(context, "id", jsonObject.getString("id").trim());
                        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

                        // A response without "id" or "userToken" throws into the catch below,
                        // which dismisses the dialog.
                        new ApplozicHelper(context).applozicRegister(layout, myLoading_user, jsonObject.getString("userToken"), msg);

                    } catch (Exception e) {
                        e.printStackTrace();
                        myLoading_user.dismiss();
                    }
                }

                @Override
                public void onFailed(String msg, String code) {
                    Utility.ShowSnackbarOther(context, layout, msg);
                    myLoading_user.dismiss();
                }

                @Override
                public void onError(String msg, String code) {
                    myLoading_user.dismiss();
                    // Code "1000" opens the resend-verification prompt with the email captured
                    // from the outer method. Any other error code only shows its message.
                    if (code.equals("1000")) {
                        Utility.ResendVerificationMail(context, layout, getString(R.string.email_verification), msg, 1, email);
                    } else
                        Utility.ShowSnackbarOther(context, layout, msg);
                }

                @Override
                public void onToken_expire(String msg, String code) {
                    myLoading_user.dismiss();
                }

                @Override
                public void onBlock_admin(String msg, String code) {
                    // A blocked account gets an alert dialog rather than a snackbar.
                    Utility.showAlert(context, getString(R.string.txt_alert), msg, 1);
                    myLoading_user.dismiss();
                }
            });
        } catch (Exception e) {
            // A failure while building the request body dismisses the dialog shown at the start.
            e.printStackTrace();
            myLoading_user.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is routed by request code to the flow that started it.
        if (requestCode == GOOGLE_LOGIN) {
            // A non-OK Google result only clears the default account.
            if (resultCode == RESULT_OK)
                handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
            else
                mGoogleApiClient.clearDefaultAccountAndReconnect();
        } else if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
            // Only RESULT_OK results are forwarded to callbackManager.
            if (resultCode == RESULT_OK)
                callbackManager.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == SPOTIFY_LOGIN) {
            // Only the TOKEN response type is handled. Error or cancelled responses fall through
            // the switch without any message.
            AuthenticationResponse response = AuthenticationClient.getResponse(resultCode, data);
            switch (response.getType()) {
                case TOKEN:
                    GetSpotifyUserData(response.getAccessToken());
                    break;
            }
        }

    }

    private void GetSpotifyUserData(String accessToken) {
        try {
            // The dialog shown here stays up into LoginWithSocial_API, which does not show its
            // own.
            myLoading_user.show(getString(R.string.wait));
            // The Spotify access token is sent as a Bearer authorization header.
            new API_Call(context).getSpotify_data_with_token(API.SPOTIFY_URL, "Bearer " + accessToken, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject, String msg, String code) {
                    try {
                        // Passes the Spotify id, display name and email, with an empty image and
                        // gender, as loginType 3. A missing key throws into the catch, which
                        // dismisses the dialog.
                        LoginWithSocial_API(jsonObject.getString("id").trim(), jsonObject.getString("display_name").trim(), "", jsonObject.getString("email").trim(), "", 3);
                    } catch (Exception e) {
                        e.printStackTrace();
                        myLoading_user.dismiss();
                    }
                }

                @Override
                public void onFailed(String msg, String code) {
                    myLoading_user.dismiss();
                    Utility.ShowSnackbarOther(context, layout, msg);
                }

                @Override
                public void onError(String msg, String code) {
                    myLoading_user.dismiss();
                    Utility.ShowSnackbarOther(context, layout, msg);
                }

                @Override
                public void onToken_expire(String msg, String code) {
                    myLoading_user.dismiss();
                    Utility.ShowSnackbarOther(context, layout, msg);
                }

                @Override
                public void onBlock_admin(String msg, String code) {
                    myLoading_user.dismiss();
                    Utility.ShowSnackbarOther(context, layout, msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            myLoading_user.dismiss();
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // The default account is cleared on every result, whether or not sign-in succeeded.
        mGoogleApiClient.clearDefaultAccountAndReconnect();
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String g_email = acct.getEmail();
            String g_name = acct.getDisplayName();
            // String.valueOf turns a null photo Uri into the text "null", which the check below
            // maps back to an empty string.
            String g_profile = String.valueOf(acct.getPhotoUrl());
            String id = acct.getId();

            g_profile = "" + g_profile;
            if (g_profile.length() == 0 || g_profile.equals("null"))
                g_profile = "";

            // A missing display name becomes empty, so the request never sends null or the text
            // "null".
            if (g_name == null || g_name.length() == 0 || g_name.equals("null"))
                g_name = "";

            if (Utility.isNetworkAvailable(context)) {
                // Same order as the Facebook flow: network, then id, then email. The Google flow
                // sends an empty gender and loginType 2.
                if (id.length() > 0) {
                    if (g_email.length() > 0) {
                        myLoading_user.show(getString(R.string.wait));
                        LoginWithSocial_API(id, g_name, g_profile, g_email, "", 2);
                    } else
                        Utility.ShowSnackbarOther(context, layout, getString(R.string.txt_email_fbcheck));
                } else
                    Utility.ShowSnackbarOther(context, layout, getString(R.string.txt_another_acc));
            } else
                Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
        }
    }

    /**
     * Does not show the loading dialog itself; each caller shows it before calling. loginType
     * picks the tracking event only: 1 for Facebook, 2 for Google and 3 for Spotify.
     */
    private void LoginWithSocial_API(final String id, final String user_name, final String user_img, final String user_email, String gender, final int loginType) {
        try {
            JSONObject upload = new JSONObject();
            upload.put("name", user_name);
            upload.put("userImage", user_img);
            upload.put("email", user_email);
            upload.put("gender", gender);
            upload.put("deviceId", Utility.getSharedPreferencesString(context, "USER_DEVICEID"));
            upload.put("deviceType", "android");
            upload.put("deviceToken", Utility.getSharedPreferencesString(context, "USER_FCMTOKENID"));
            new API_Call(context).post_json_without_token(API.SOCIAL_LOGIN_API, upload, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject, String msg, String code) {
                    try {

                        if (loginType == 1)
                            new amplitudeTracking(context, getApplication()).TrackLoginFacebook();
                        else if (loginType == 2)
                            new amplitudeTracking(context, getApplication()).TrackLoginGoogle();
                        else if (loginType == 3)
                            new amplitudeTracking(context, getApplication()).TrackLoginSpotify();


                        // Stores the same user record keys and login type as LoginAPI, so later
                        // screens read one format whichever login was used.
                        Utility.setSharedPreferencesString(context, "USER_INFORMATION", jsonObject.toString());
                        Utility.setSharedPreferencesString(context, "id", jsonObject.getString("id").trim());
                        Utility.setSharedPreferencesInteger(context, "USER_LOGIN_TYPE", 1);
                        Utility.setSharedPreferencesString(context, "USER_TYPE", "U");
                        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

                        // Hands the dialog to applozicRegister. A missing "userToken" throws into
                        // the catch, which dismisses it.
                        new ApplozicHelper(context).applozicRegister(layout, myLoading_user, jsonObject.getString("userToken"), msg);

                    } catch (Exception e) {
                        e.printStackTrace();
                        myLoading_user.dismiss();
                    }
                }

                @Override
                public void onError(String msg, String code) {
                    Utility.ShowSnackbarOther(context, layout, msg);
                    myLoading_user.dismiss();
                }

                @Override
                public void onFailed(String msg, String code) {
                    Utility.ShowSnackbarOther(context, layout, msg);
                    myLoading_user.dismiss();
                }

                @Override
                public void onToken_expire(String msg, String code) {
                }

                @Override
                public void onBlock_admin(String msg, String code) {
                    // A blocked account gets an alert, as in LoginAPI.
                    Utility.showAlert(context, getString(R.string.txt_alert), msg, 1);
                    myLoading_user.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            myLoading_user.dismiss();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Clears the default account and reports a network problem for any Google connection
        // failure.
        mGoogleApiClient.clearDefaultAccountAndReconnect();
        Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
    }

    @Override
    public void finish() {
        super.finish();
        // Sets the reverse of the slide used in onCreate, so leaving animates back the other way.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

}
