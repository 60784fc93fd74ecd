/*
 * Static helpers shared by the app's screens. They store preferences in one private file, validate
 * input, and show styled alert and confirmation dialogs. They also build share and store intents,
 * post favourite, booking, profile and version requests, format dates, convert images, and run
 * three audio preview players. Dialog methods keep their dialog in the static fields dialogConform
 * or dialogemail, and each button listener reads that field when clicked, so it acts on whichever
 * dialog was stored there last. The home and festival players record the playing item, its play
 * icon and its screen in static fields: each create call first stops whatever that state
 * describes, and each stop call releases the player and clears the state. Network helpers build a
 * JSON body, post it through API_Call and turn each callback outcome into a toast, an alert, a
 * logout or a call on interfaces such as UpdateFavoriate and UpdateUniversal.
 */
package com.brilevik.Utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.snackbar.Snackbar;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Activity.ArtistProfileAddEditActivity;
import com.brilevik.Activity.EventDetailsActivity;
import com.brilevik.Activity.EventListActivity;
import com.brilevik.Activity.ForgotPasswordActivity;
import com.brilevik.Activity.HomeActivity;
import com.brilevik.Activity.HomeArtistVenueActivity;
import com.brilevik.Activity.LoginActivity;
import com.brilevik.Activity.SettingsActivity;
import com.brilevik.Activity.SignupActivity;
import com.brilevik.Activity.VenueProfileAddEditActivity;
import com.brilevik.Constant.API;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.Interface.UpdateAccount;
import com.brilevik.Interface.UpdateFavoriate;
import com.brilevik.Interface.UpdateStatus;
import com.brilevik.Interface.UpdateUniversal;
import com.brilevik.Model.EventDetail;
import com.brilevik.R;
import com.brilevik.animation.SmallBang;
import com.brilevik.festival.activity.FestivalActivity;
import com.brilevik.festival.model.ArtistModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so state kept here, such as dialogs, players, click times and the
 * playing row, is shared by every screen in the process.
 */
public class Utility {

    /**
     * Name of the single preference file that every getter and setter here, and LogOut, open in
     * private mode.
     */
    private static String PREFERENCE = "BrileVik";

    /**
     * Dialog reference shared by most dialog helpers here, for example showAlert,
     * ShowAppUpdateDialog, ShowBookingDialog and showDialog. Their listeners read it at click
     * time, so opening a second dialog before the first closes makes both sets of buttons act on
     * the second.
     */
    private static AlertDialog dialogConform;
    /**
     * Screen that started the clip now playing in the home or festival player. It is set by
     * createMusicPlayerHome and createMusicPlayerFes, compared by reference to tell whether a new
     * play request comes from the same screen, and set back to null by every stop method.
     */
    public static Context oContext;
    /**
     * Unit suffixes for coolFormat, indexed by its iteration argument: 0 gives K, 1 gives M, 2
     * gives B and 3 gives T. Index 4 doesn't exist, so input must stay below the point where a
     * fifth division by a thousand would be needed.
     */
    public static char[] c = {'K', 'M', 'B', 'T'};
    /**
     * Last snackbar built by ShowSnackbarOther; its OK action dismisses through this field rather
     * than through a local copy.
     */
    private static Snackbar snackbar;
    /**
     * Dialog reference shared by ResendVerificationMail and PlayAudio; their listeners dismiss
     * whatever dialog is stored here when they run.
     */
    private static AlertDialog dialogemail;
    /**
     * Time of the last accepted click, on the elapsedRealtime clock. The three buttonClickTime
     * variants share it, so a click accepted by one starts the waiting window for the others too.
     */
    private static long mLastClickTime = 0;
    /**
     * Player used by PlayAudio and createMusicPlayer; each call to either assigns a new player
     * here.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Player for event previews on the home and event list screens. It is null while idle, is
     * created on demand by createMusicPlayerHome, and is released and set back to null by both
     * stopMusicPlayerHome methods.
     */
    public static MediaPlayer mediaPlayerHome;
    /**
     * Player for artist previews on the festival screen. It has the same life cycle as
     * mediaPlayerHome, driven by createMusicPlayerFes and the stopMusicPlayerFestival methods.
     */
    public static MediaPlayer mediaPlayerFestival;


    /**
     * These arrays are indexed by the style argument of setMsg. Slot 0 is a placeholder, so
     * valid styles are 1 to 3, and all four arrays must keep the same length.
     */
    private static int[] sTextColor = {0, R.color.app_green, R.color.app_blue, R.color.app_green};
    private static int[] sIcInternet = {0, R.mipmap.internet_green, R.mipmap.internet_blue, R.mipmap.internet_green};
    private static int[] sIcEvent = {0, R.mipmap.no_event_green, R.mipmap.no_event_blue, R.drawable.ic_add_buds_icon};
    private static int[] sButtonColor = {0, R.drawable.rounded_all_green, R.drawable.rounded_all_blue, R.drawable.rounded_all_green};
    /**
     * Returned by getBounds for city id 2. LatLngBounds takes the south-west corner first and the
     * north-east corner second.
     */
    public static LatLngBounds BOUNDS_NEW_YORK = new LatLngBounds(
            new LatLng(40.4773991, -74.25908989999999), new LatLng(40.9175771, -73.70027209999999));

    /**
     * Returned by getBounds for city id 1.
     */
    public static LatLngBounds BOUNDS_SEATTLE = new LatLngBounds(new LatLng(47.481003, -122.438194),
            new LatLng(47.734413, -122.224434));
    /**
     * Returned by getBounds for any city id other than 1 or 2, including 0.
     */
    public static LatLngBounds BOUNDS_INDORE = new LatLngBounds(new LatLng(22.6130719 , 75.7657059),
            new LatLng(22.8348736, 75.9619939));

    /**
     * Event whose clip the home player is playing, or null when it is idle. isFavoriateApi
     * compares ids with it to stop the clip when that event's favourite state changes.
     */
    public static EventDetail oldEventDetail = null;
    /**
     * Play icon of the row that is currently playing. The home and festival players share it, and
     * each stop path resets it to the play image before clearing it.
     */
    public static ImageView oImvPlay = null;
    /**
     * Row position of the playing home clip. callRefreshList passes it to the screen, so it must
     * still hold the old row when a refresh runs, and stops set it back to 0.
     */
    public static int mOldParentPosition = 0;
    /**
     * Child position inside that row; createMusicPlayerHome treats a second tap on the same parent
     * and child as a stop.
     */
    public static int mOldChildPosition = 0;

    /**
     * Artist id whose clip the festival player is playing, or null when it is idle. isFavouriteApi
     * compares ids with it to stop the clip.
     */
    public static String oFestivalId = null;
    /**
     * Position of the festival row that is playing; a tap on the same artist at this position
     * stops the clip instead of restarting it.
     */
    public static int mOldFesChildPosition = 0;


    /**
     * Every preference helper uses the single private file "BrileVik". commit() writes
     * synchronously, so the value is stored when the call returns.
     */
    public static void setSharedPreferencesString(Context mContext, String key, String value) {
        SharedPreferences pref = mContext.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }


    /**
     * Integer counterpart of setSharedPreferencesString; it writes into the same file with the
     * same synchronous commit.
     */
    public static void setSharedPreferencesInteger(Context mContext, String key, int value) {
        SharedPreferences pref = mContext.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setSharedPreferencesBoolean(Context mContext, String key, boolean value) {
        SharedPreferences pref = mContext.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Returns "" when the key is absent. Callers such as CreateProfileAPI and getProfileData pass
     * this straight to new JSONObject, which throws on "" and sends them into their catch blocks.
     */
    public static String getSharedPreferencesString(Context mContext, String key) {
        SharedPreferences pref = mContext.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }

    /**
     * Returns 0 when the key is absent, so a missing USER_LOGIN_TYPE counts as "not 2". The
     * helpers that test for 2 then keep their default styling.
     */
    public static int getSharedPreferencesInteger(Context mContext, String key) {
        SharedPreferences pref = mContext.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return pref.getInt(key, 0);
    }

    /**
     * Returns false when the key is absent.
     */
    public static boolean getSharedPreferencesBoolean(Context mContext, String key) {
        SharedPreferences pref = mContext.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }

    /**
     * True only when an active network exists and reports connected. With no active network, for
     * example in airplane mode, getActiveNetworkInfo returns null and the result is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Shows a long snackbar on the given view with an OK action that closes it.
     */
    public static void ShowSnackbarOther(final Context oContext, View CorrontLayout, String message) {

        snackbar = Snackbar.make(CorrontLayout, message, Snackbar.LENGTH_LONG).setAction(oContext.getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
            }
        });
        // Lets the snackbar text wrap to three lines, so longer server messages from the network
        // callbacks stay readable.
        TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
        snackbarTextView.setMaxLines(3);
        snackbar.show();
    }

    //* Functin to validate EMail Id
    public static boolean emailValidator(String emailid) {
        boolean flag = false;
        // First stage: rejects ids that start with '.' or '_', that hold two separators in a row
        // ("..", "__", "._", "_.", "--", ".-", "-."), or that put a separator right before or
        // after '@'. A null id throws here.
        if (emailid.startsWith(".") || emailid.startsWith("_") || emailid.contains("..")
                || emailid.contains("__") || emailid.contains("._") || emailid.contains("_.")
                || emailid.contains(".@") || emailid.contains("_@") || emailid.contains("--")
                || emailid.contains(".-") || emailid.contains("-.") || emailid.contains("-@")
                || emailid.contains("@-"))
            flag = false;
        else {

            Pattern pattern = Pattern.compile("^[-_A-Za-z0-9]+(\\.[-_A-Za-z0-9]+)*@" + "[-A-Za-z0-9]+(\\.[A-Za-z]{2,})" + "{1,}$");
            Matcher matcher = pattern.matcher(emailid);
            flag = matcher.matches();
        }
        return flag;
    }

    /**
     * Accepts only ASCII letters and digits. The '*' also accepts the empty string: "abc123" and
     * "" are true, "a_b" and "a b" are false.
     */
    public static boolean usernameValidator(String userName) {
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9]*$");
        Matcher matcher = pattern.matcher(userName);
        return matcher.matches();
    }

    /**
     * Loads the zigzag animation resource and plays it once on src.
     */
    public static void View_Animation(final Context oContext, View src) {

        //Animation Zigzag
        Animation shake = AnimationUtils.loadAnimation(oContext, R.anim.zigzag);
        src.startAnimation(shake);
    }

    /**
     * Inflates alert_dialog_alert with the given title and message. user_type 1 keeps the layout's
     * own styling; any other value switches the background, title colour and OK button to the blue
     * variants. Touches outside are ignored, but back still cancels because setCancelable isn't
     * turned off. OK only dismisses.
     */
    public static void showAlert(final Context oContext, String title, String Message, int user_type) {

        AlertDialog.Builder oBuilder = new AlertDialog.Builder(oContext);
        LayoutInflater inflater = (LayoutInflater) oContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View oView = inflater.inflate(R.layout.alert_dialog_alert, null);
        oBuilder.setView(oView);

        TextView txtAlert = oView.findViewById(R.id.txtAlert);
        txtAlert.setText(title);

        TextView txtmsg = oView.findViewById(R.id.txtmsg);
        txtmsg.setText(Message);

        if (user_type != 1) {
            // Change according User type color
            LinearLayout layLinBack = oView.findViewById(R.id.layLinBack);
            layLinBack.setBackgroundResource(R.drawable.popup_small_other);
            ((TextView) oView.findViewById(R.id.txtAlert)).setTextColor(oContext.getResources().getColor(R.color.app_blue));
            ((TextView) oView.findViewById(R.id.txtOK)).setBackgroundResource(R.drawable.rounded_all_blue);
        }

        dialogConform = oBuilder.create();
        // The no-title feature has to be requested before show() builds the window content,
        // because requesting a window feature after content is added throws.
        dialogConform.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConform.setCanceledOnTouchOutside(false);
        // Makes the window background transparent, so only the layout's own rounded background
        // shows instead of the stock dialog frame.
        dialogConform.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogConform.show();

        // Looked up through the dialog after show(), since the custom view is installed in the
        // dialog window only once the dialog is created.
        TextView txtOK = dialogConform.findViewById(R.id.txtOK);
        txtOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialogConform.dismiss();
            }
        });

    }

    /**
     * Same dialog as showAlert, except that OK also finishes the calling screen when it is a
     * ForgotPasswordActivity; from any other context OK only dismisses.
     */
    public static void showAlertWithFinish(final Context oContext, String title, String Message, int user_type) {

        AlertDialog.Builder oBuilder = new AlertDialog.Builder(oContext);
        LayoutInflater inflater = (LayoutInflater) oContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View oView = inflater.inflate(R.layout.alert_dialog_alert, null);
        oBuilder.setView(oView);

        TextView txtAlert = oView.findViewById(R.id.txtAlert);
        txtAlert.setText(title);
        TextView txtmsg = oView.findViewById(R.id.txtmsg);
        txtmsg.setText(Message);

        if (user_type != 1) {
            // Change according User type color
            LinearLayout layLinBack = oView.findViewById(R.id.layLinBack);
            layLinBack.setBackgroundResource(R.drawable.popup_small_other);
            ((TextView) oView.findViewById(R.id.txtAlert)).setTextColor(oContext.getResources().getColor(R.color.app_blue));
            ((TextView) oView.findViewById(R.id.txtOK)).setBackgroundResource(R.drawable.rounded_all_blue);
        }

        dialogConform = oBuilder.create();
        dialogConform.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConform.setCanceledOnTouchOutside(false);
        dialogConform.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogConform.show();

        TextView txtOK = dialogConform.findViewById(R.id.txtOK);
        txtOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialogConform.dismiss();

                if (oContext instanceof ForgotPasswordActivity)
                    ((ForgotPasswordActivity) oContext).finish();
            }
        });

    }

    /**
     * Same dialog as showAlert, except that the message uses NO_GRAVITY and so overrides whatever
     * alignment the layout gives txtmsg.
     */
    public static void showAlertnormal(final Context oContext, String title, String Message, int user_type) {

        AlertDialog.Builder oBuilder = new AlertDialog.Builder(oContext);
        LayoutInflater inflater = (LayoutInflater) oContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View oView = inflater.inflate(R.layout.alert_dialog_alert, null);
        oBuilder.setView(oView);

        TextView txtAlert = oView.findViewById(R.id.txtAlert);
        txtAlert.setText(title);
        TextView txtmsg = oView.findViewById(R.id.txtmsg);
        txtmsg.setText(Message);
        txtmsg.setGravity(Gravity.NO_GRAVITY);

        if (user_type != 1) {
            // Change according User type color
            LinearLayout layLinBack = oView.findViewById(R.id.layLinBack);
            layLinBack.setBackgroundResource(R.drawable.popup_small_other);
            ((TextView) oView.findViewById(R.id.txtAlert)).setTextColor(oContext.getResources().getColor(R.color.app_blue));
            ((TextView) oView.findViewById(R.id.txtOK)).setBackgroundResource(R.drawable.rounded_all_blue);
        }

        dialogConform = oBuilder.create();
        dialogConform.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConform.setCanceledOnTouchOutside(false);
        dialogConform.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogConform.show();

        TextView txtOK = dialogConform.findViewById(R.id.txtOK);
        txtOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialogConform.dismiss();
            }
        });

    }

    /**
     * Shows dialog_resend_email. The cancel icon closes it, and Resend posts {"email": oEmail} to
     * RESEND_EMAIL_API without a token. The reply comes through the callbacks below: success opens
     * a new alert, errors and failures become a snackbar on oCoordinatorLayout, a block opens the
     * alert that logs out, and token expiry is ignored.
     */
    public static void ResendVerificationMail(final Context oContext, final CoordinatorLayout oCoordinatorLayout, String title, String Message, final int user_type, final String oEmail) {

        AlertDialog.Builder oBuilder = new AlertDialog.Builder(oContext);
        LayoutInflater inflater = (LayoutInflater) oContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View oView = inflater.inflate(R.layout.dialog_resend_email, null);
        oBuilder.setView(oView);

        TextView txtAlert = oView.findViewById(R.id.txtAlert);
        txtAlert.setText(title);
        TextView txtmsg = oView.findViewById(R.id.txtmsg);
        txtmsg.setText(Message);

        if (user_type != 1) {
            // Change according User type color
            LinearLayout layLinBack = oView.findViewById(R.id.layLinBack);
            layLinBack.setBackgroundResource(R.drawable.popup_small_other);
            ((TextView) oView.findViewById(R.id.txtAlert)).setTextColor(oContext.getResources().getColor(R.color.app_blue));
            ImageView oImageView = oView.findViewById(R.id.imvCancel);
            // Tints the close icon to match the blue styling; ChangeImageViewColor takes a colour
            // resource id.
            ChangeImageViewColor(oContext, oImageView, R.color.bottom_icon_color_other);
            ((TextView) oView.findViewById(R.id.txtResend)).setBackgroundResource(R.drawable.rounded_all_blue);
        }

        dialogemail = oBuilder.create();
        dialogemail.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogemail.setCanceledOnTouchOutside(false);
        dialogemail.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Set before show(), so the DialogAnimation style drives the enter and exit transitions.
        dialogemail.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogemail.show();

        ImageView imvCancel = dialogemail.findViewById(R.id.imvCancel);
        imvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogemail.dismiss();
            }
        });

        TextView txtResend = dialogemail.findViewById(R.id.txtResend);
        txtResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    JSONObject inputJson = new JSONObject();
                    inputJson.put("email", oEmail);

                    String Url = API.RESEND_EMAIL_API;

                    API_Call api = new API_Call(oContext);
                    api.post_json_without_token(Url, inputJson, new Aquery_RequestCallback() {
                        @Override
                        public void onSuccess(JSONObject object, String message, String status_code) {
                            showAlert(oContext, oContext.getString(R.string.txt_alert), message, user_type);
                        }

                        @Override
                        public void onError(String message, String status_code) {
                            ShowSnackbarOther(oContext, oCoordinatorLayout, message);
                        }

                        @Override
                        public void onFailed(String message, String status_code) {
                            ShowSnackbarOther(oContext, oCoordinatorLayout, message);
                        }

                        @Override
                        public void onToken_expire(String message, String status_code) {

                        }

                        @Override
                        public void onBlock_admin(String message, String status_code) {
                            showAlert_token_expire(oContext, oContext.getString(R.string.txt_alert), message, user_type);
                        }
                    });

                    // The dialog closes as soon as the request is queued, not on reply. The
                    // callbacks only use oContext and oCoordinatorLayout, so they can still show
                    // results after it has gone.
                    dialogemail.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                    dialogemail.dismiss();
                }
            }
        });

    }

    /**
     * Tints every compound drawable of the field and skips empty slots. SRC_IN keeps each
     * drawable's shape (its alpha) and fills it with the colour. color is a colour resource id.
     * mutate() gives each drawable its own state, so the tint stays on this field instead of
     * reaching other views that load the same resource.
     */
    public static void setEditTextDrawableColor(Context mContext, EditText editText, int color) {
        for (Drawable drawable : editText.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.mutate();
                drawable.setColorFilter(new PorterDuffColorFilter
                        (mContext.getResources().getColor(color), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Tints the compound drawables of a TextView the same way as setEditTextDrawableColor, with a
     * colour resource id, but without calling mutate() first.
     */
    public static void setTextViewDrawableColor(Context mContext, TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter
                        (mContext.getResources().getColor(color), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Tints the view's current background with a colour resource id using SRC_IN. The view must
     * have a background: getBackground() returns null otherwise and the call throws.
     */
    public static void change_view__Color(Context mContext, View mViewBack, int color) {
        mViewBack.getBackground().setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(color), PorterDuff.Mode.SRC_IN));
    }

    /**
     * color is a resource id, resolved through ContextCompat.getColor; passing an ARGB int here
     * instead would fail the resource lookup.
     */
    public static void ChangeImageViewColor(Context mContext, ImageView imageView, int color) {
        imageView.setColorFilter(ContextCompat.getColor(mContext, color), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Formats a count of at least one thousand with a K, M, B or T suffix, recursing one suffix up
     * each time the scaled value reaches 1000. For 2,500,000: 2500.0 is at least 1000, so the call
     * recurses with 2500.0 and iteration 1, which gives 2.5 and "2.5M". Below 1000 the scale is
     * still K, so 999 comes out as "0.9K".
     */
    public static String coolFormat(double n, int iteration) {
        // Divides by 1000 but keeps one decimal, truncating rather than rounding. For 1500,
        // 1500/100 = 15 and 15/10.0 = 1.5, which gives "1.5K". For 12345, 123/10.0 = 12.3; it is
        // above 9.99, so the decimal is dropped and the result is "12K".
        double d = ((long) n / 100) / 10.0;
        boolean isRound = (d * 10) % 10 == 0;//true if the decimal part is equal to 0 (then it's trimmed anyway)
        return (d < 1000 ? //this determines the class, i.e. 'K', 'M' etc
                ((d > 99.9 || isRound || (!isRound && d > 9.99) ? //this decides whether to trim the decimals
                        (int) d * 10 / 10 : d + ""
                ) + "" + c[iteration])
                : coolFormat(d, iteration + 1));

    }

    /**
     * Cancels all of the app's notifications and empties the whole preference file, which removes
     * the stored tokens, user information and login type. It then opens LoginActivity. Any
     * exception is printed and ends the method, so a failure before startActivity leaves the user
     * on the current screen.
     */
    public static void LogOut(Context oContext) {
        try {

            NotificationManager notificationManager = (NotificationManager) oContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

            SharedPreferences oSharedPreferences = oContext.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
            SharedPreferences.Editor sharedPreferencesEditor = oSharedPreferences.edit();
            sharedPreferencesEditor.remove(PREFERENCE);
            sharedPreferencesEditor.clear();
            sharedPreferencesEditor.commit();

            oSharedPreferences = oContext.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
            oSharedPreferences.edit().clear().commit();

            Intent oIntent = new Intent(oContext, LoginActivity.class);
            oIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK is required when oContext isn't an Activity, and CLEAR_TASK only works
            // together with it. Combined, they drop the whole back stack, so back can't return to
            // signed-in screens.
            oIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            oIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            oIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            oContext.startActivity(oIntent);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens this package's Play Store web page with ACTION_VIEW. Nothing is caught, so a device
     * with no handler for the link throws ActivityNotFoundException.
     */
    public static void rateusApp(Context oContext) {
        String appName = oContext.getPackageName();
        String Url = "https://play.google.com/store/apps/details?id=" + appName;
        oContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Url)));
    }

    /**
     * type 2 shares an event, 3 a venue profile and 4 an artist profile; any other value
     * shares the bare link.
     */
    public static void CreateSharableLink(Context oContext, int type, String message, String id) {
        // The id is appended as it is; any type other than 2, 3 or 4 leaves the query part empty.
        String Url = "https://api.eventapp.example/share?";
        if(type == 2) Url = Url + "event=" + id;
        else if(type == 3) Url = Url + "venueProfile=" + id;
        else if(type == 4) Url = Url + "artistProfile=" + id;

        shareApp(oContext, message, Url);
    }

    /**
     * Sends a plain-text ACTION_SEND with the app name as subject and the message, a blank line
     * and the link as body. It goes through a chooser titled "Share via:", so the user picks a
     * target each time.
     */
    public static void shareApp(Context oContext, String message, String link) {

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, oContext.getString(R.string.app_name));

        shareIntent.putExtra(Intent.EXTRA_TEXT, message + "\n\n" + link);
        oContext.startActivity(Intent.createChooser(shareIntent, "Share via:"));
    }

    /**
     * Any failure, such as no app for the link or a null url, is printed and otherwise ignored.
     */
    public static void openURL(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows dialog_play_audio and streams url into a new player stored in mediaPlayer. Playback
     * starts when preparation finishes, the action icon toggles play and pause, and completion
     * puts the play image back. Back stops playback and closes the dialog, and every dismissal
     * stops and releases the player. If setup throws, the player is stopped and a toast reports
     * the file as unsupported.
     */
    public static void PlayAudio(final Context oContext, String url, int user_type) {

        try {

            AlertDialog.Builder oBuilder = new AlertDialog.Builder(oContext);
            LayoutInflater inflater = (LayoutInflater) oContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View oView = inflater.inflate(R.layout.dialog_play_audio, null);
            oBuilder.setView(oView);

            // Shows the part after the last '/' as the track name: "files/song.mp3" gives
            // "song.mp3". Without a '/', the layout's default text stays.
            int ind = url.lastIndexOf("/");
            if (ind != -1) {
                ((TextView) oView.findViewById(R.id.name)).setText(url.substring(ind + 1, url.length()));
            }

            // Only user_type 2 switches the action button to the blue circle; every other value
            // keeps the layout's look.
            if (user_type == 2) {
                ImageView imvAction = oView.findViewById(R.id.imvAction);
                imvAction.setBackgroundResource(R.drawable.circle_blue);
            }


            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.setDataSource(url);

            // prepareAsync returns at once, so the dialog appears before any sound. player.start()
            // runs only in onPrepared, once buffering allows.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                }
            });

            dialogemail = oBuilder.create();
            dialogemail.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogemail.setCanceledOnTouchOutside(true);
            dialogemail.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogemail.show();

            ImageView imvAction = dialogemail.findViewById(R.id.imvAction);
            imvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        ((ImageView) dialogemail.findViewById(R.id.imvAction)).setImageResource(R.mipmap.pause_icon);
                    } else {
                        mediaPlayer.pause();
                        ((ImageView) dialogemail.findViewById(R.id.imvAction)).setImageResource(R.mipmap.play_white);
                    }

                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    ((ImageView) dialogemail.findViewById(R.id.imvAction)).setImageResource(R.mipmap.play_white);
                }
            });

            dialogemail.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returns true for every key, so the dialog consumes all keys; only back has
                    // an effect, which is to stop playback and close it.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mediaPlayer.stop();
                        dialogemail.dismiss();
                    }
                    return true;
                }
            });

            // Every dismissal stops playback and releases the player, including a touch outside,
            // which is allowed for this dialog.
            dialogemail.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs on any dismissal, including touches outside (allowed here) and the back
                    // path above. After release the player can't be used again, and the next
                    // PlayAudio call makes a new one.
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            // On failure, mediaPlayer may be the player that was just created or one left from an
            // earlier call.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            showToast(oContext, oContext.getString(R.string.unsupported));
        }

    }

    /**
     * Reuses the resend-email layout with its action button relabelled as logout. The cancel icon
     * closes it. The action records a logout event, calls LogOut and closes the dialog. That
     * listener casts oContext to SettingsActivity to get the Application, so this dialog must be
     * opened from that screen; any other context throws ClassCastException on the click.
     */
    public static void ShowLogout_Dialog(final Context oContext, String title, String Message, int user_type) {

        AlertDialog.Builder oBuilder = new AlertDialog.Builder(oContext);
        LayoutInflater inflater = (LayoutInflater) oContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View oView = inflater.inflate(R.layout.dialog_resend_email, null);
        oBuilder.setView(oView);

        TextView txtAlert = oView.findViewById(R.id.txtAlert);
        txtAlert.setText(title);
        TextView txtmsg = oView.findViewById(R.id.txtmsg);
        txtmsg.setText(Message);

        TextView txtResend = oView.findViewById(R.id.txtResend);
        txtResend.setText(R.string.txt_logout);

        if (user_type != 1) {
            // Change according User type color
            LinearLayout layLinBack = oView.findViewById(R.id.layLinBack);
            layLinBack.setBackgroundResource(R.drawable.popup_small_other);
            ((TextView) oView.findViewById(R.id.txtAlert)).setTextColor(oContext.getResources().getColor(R.color.app_blue));
            ImageView oImageView = oView.findViewById(R.id.imvCancel);
            ChangeImageViewColor(oContext, oImageView, R.color.bottom_icon_color_other);
            ((TextView) oView.findViewById(R.id.txtResend)).setBackgroundResource(R.drawable.rounded_all_blue);
        }

        dialogConform = oBuilder.create();
        dialogConform.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConform.setCanceledOnTouchOutside(false);
        dialogConform.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogConform.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogConform.show();


        ImageView imvCancel = dialogConform.findViewById(R.id.imvCancel);
        imvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogConform.dismiss();
            }
        });

        txtResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Track Event for logout
                Application application = ((SettingsActivity) oContext).getApplication();
                amplitudeTracking oAmplitudeTracking = new amplitudeTracking(oContext, application);
                oAmplitudeTracking.TrackLogout();

                LogOut(oContext);
                dialogConform.dismiss();
            }
        });

    }

    /**
     * Posts this build's versionCode with type "android" to CHECK_APPLICATION_VERSION, or shows
     * the network toast when offline. Success, failure, token expiry and block replies are
     * ignored; only onError acts. Exceptions, including a package lookup failure, are printed and
     * nothing is shown.
     */
    public static void CheckVersionCodeAPI(final Context oContext) {

        try {

            PackageManager packageManager = oContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(oContext.getPackageName(), 0);

            if (isNetworkAvailable(oContext)) {

                JSONObject inputJson = new JSONObject();
                inputJson.put("version_code", packageInfo.versionCode);
                inputJson.put("type", "android");
                String Url = API.CHECK_APPLICATION_VERSION;

                API_Call api = new API_Call(oContext);
                api.post_json_without_token(Url, inputJson, new Aquery_RequestCallback() {
                    @Override
                    public void onSuccess(JSONObject object, String message, String status_code) {

                    }

                    @Override
                    public void onFailed(String message, String status_code) {

                    }

                    @Override
                    public void onError(String message, String status_code) {
                        // The update dialog opens only if all of these hold: the network is up,
                        // the status isn't "-101", the message isn't the check-network text, and
                        // the status is "400". The server's message becomes the dialog body. Every
                        // other error shows the network toast.
                        if (isNetworkAvailable(oContext) && !status_code.equalsIgnoreCase("-101") && !message.equalsIgnoreCase(oContext.getString(R.string.check_network)) && status_code.equalsIgnoreCase("400")) {
                            ShowAppUpdateDialog(oContext, message);
                        } else {
                            showToast(oContext, oContext.getString(R.string.check_network));
                        }
                    }

                    @Override
                    public void onToken_expire(String message, String status_code) {

                    }

                    @Override
                    public void onBlock_admin(String message, String status_code) {

                    }
                });

            } else {
                showToast(oContext, oContext.getString(R.string.check_network));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows dialog_app_update with the server message. The dialog can't be closed by back or by an
     * outside touch, and both buttons end the process. Blue styling applies only when
     * USER_LOGIN_TYPE is 2 and the screen is neither LoginActivity nor SignupActivity, which keep
     * the default look whatever the stored type.
     */
    public static void ShowAppUpdateDialog(final Context oContext, String message) {

        AlertDialog.Builder oBuilder = new AlertDialog.Builder(oContext);
        LayoutInflater inflater = (LayoutInflater) oContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View oView = inflater.inflate(R.layout.dialog_app_update, null);
        oBuilder.setView(oView);


        TextView txtmsg = oView.findViewById(R.id.txtmsg);
        txtmsg.setText(message);

        if (getSharedPreferencesInteger(oContext, "USER_LOGIN_TYPE") == 2 && !(oContext instanceof LoginActivity) && !(oContext instanceof SignupActivity)) {
            // Change according User type color
            LinearLayout layLinBack = oView.findViewById(R.id.layLinBack);
            layLinBack.setBackgroundResource(R.drawable.popup_small_other);
            ((TextView) oView.findViewById(R.id.txtAlert)).setTextColor(oContext.getResources().getColor(R.color.app_blue));
            ((TextView) oView.findViewById(R.id.txtLatter)).setBackgroundResource(R.drawable.rounded_all_blue);
            ((TextView) oView.findViewById(R.id.txtNow)).setBackgroundResource(R.drawable.rounded_all_blue);
        }

        dialogConform = oBuilder.create();
        dialogConform.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConform.setCanceledOnTouchOutside(false);
        // Beyond ignoring outside touches, this also ignores back, so one of the two buttons is
        // the only way out.
        dialogConform.setCancelable(false);
        dialogConform.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogConform.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogConform.show();


        TextView txtLatter = dialogConform.findViewById(R.id.txtLatter);
        txtLatter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogConform.dismiss();
                // Finishes the calling screen if it is one of the types finishWithContext knows,
                // then System.exit(0) ends the whole process.
                finishWithContext(oContext);
                System.exit(0);
            }
        });

        TextView txtNow = dialogConform.findViewById(R.id.txtNow);
        txtNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogConform.dismiss();

                String appName = oContext.getPackageName();
                String Url = "https://play.google.com/store/apps/details?id=" + appName;
                Intent oIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
                // The store page is requested before the process exits, so the user lands on it to
                // update.
                oContext.startActivity(oIntent);

                finishWithContext(oContext);
                System.exit(0);

            }
        });
    }

    /**
     * Only HomeActivity, HomeArtistVenueActivity, LoginActivity and SignupActivity are finished;
     * for any other context nothing is finished before the caller exits the process.
     */
    private static void finishWithContext(Context oContext) {
        if (oContext instanceof HomeActivity) {
            ((HomeActivity) oContext).finish();
        } else if (oContext instanceof HomeArtistVenueActivity) {
            ((HomeArtistVenueActivity) oContext).finish();
        } else if (oContext instanceof LoginActivity) {
            ((LoginActivity) oContext).finish();
        } else if (oContext instanceof SignupActivity) {
            ((SignupActivity) oContext).finish();
        }
    }

    /**
     * Differs from showAlert in three ways. Only user_type 2 selects the blue styling, so 0 and 3
     * keep the default. The dialog can't be cancelled. OK always calls LogOut before dismissing,
     * which clears all preferences and returns to the login screen.
     */
    public static void showAlert_token_expire(final Context oContext, String title, String Message, int user_type) {

        AlertDialog.Builder oBuilder = new AlertDialog.Builder(oContext);
        LayoutInflater inflater = (LayoutInflater) oContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View oView = inflater.inflate(R.layout.alert_dialog_alert, null);
        oBuilder.setView(oView);

        TextView txtAlert = oView.findViewById(R.id.txtAlert);
        txtAlert.setText(title);
        TextView txtmsg = oView.findViewById(R.id.txtmsg);
        txtmsg.setText(Message);

        if (user_type == 2) {
            // Change according User type color
            LinearLayout layLinBack = oView.findViewById(R.id.layLinBack);
            layLinBack.setBackgroundResource(R.drawable.popup_small_other);
            ((TextView) oView.findViewById(R.id.txtAlert)).setTextColor(oContext.getResources().getColor(R.color.app_blue));
            ((TextView) oView.findViewById(R.id.txtOK)).setBackgroundResource(R.drawable.rounded_all_blue);
        }

        dialogConform = oBuilder.create();
        dialogConform.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConform.setCanceledOnTouchOutside(false);
        dialogConform.setCancelable(false);
        dialogConform.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogConform.show();

        TextView txtOK = dialogConform.findViewById(R.id.txtOK);
        txtOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogOut(oContext);
                dialogConform.dismiss();
            }
        });

    }

    /**
     * Shows the first visibleChar characters followed by "... Read More", where that suffix is a
     * tap target coloured with the colour resource id in color. A tap replaces everything with the
     * full text through addReadLess. visibleChar must not exceed text.length(), or substring
     * throws. For a 200-character text and visibleChar 100, the shown string is 113 characters
     * long.
     */
    public static void addReadMore(final Context oContext, final int color, final String text, final TextView oTextView, int visibleChar) {

        SpannableString string = new SpannableString(text.substring(0, visibleChar) + "... Read More");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                addReadLess(text, oTextView);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);

                // getColor(int, Theme) exists only from API 23; older devices use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ds.setColor(oContext.getResources().getColor(color, oContext.getTheme()));
                } else {
                    ds.setColor(oContext.getResources().getColor(color));
                }

            }
        };

        // "... Read More" is exactly 13 characters, so the span covers the whole suffix, dots
        // included; with 113 characters it spans 100 to 113.
        string.setSpan(clickableSpan, string.length() - 13, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        oTextView.setText(string);
        // Without LinkMovementMethod the TextView doesn't route taps to ClickableSpan, and the
        // link would do nothing.
        oTextView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Sets the full text with no span, so the expanded state has no link back to the short form.
     */
    public static void addReadLess(final String text, TextView oTextView) {
        oTextView.setText(text);
    }

    /**
     * Add-account dialog: Artist or Venue creates that profile (CreateProfileAPI); the other button only closes it.
     */
    public static void ShowDialogFor_AddAccount(final Context oContext, int user_type) {

        AlertDialog.Builder oBuilder = new AlertDialog.Builder(oContext);
        LayoutInflater inflater = (LayoutInflater) oContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View oView = inflater.inflate(R.layout.dialog_add_account, null);
        oBuilder.setView(oView);


        if (user_type != 1) {
            // Change according User type color
            LinearLayout layLinBack = oView.findViewById(R.id.layLinBack);
            layLinBack.setBackgroundResource(R.drawable.popup_small_other);
            ((TextView) oView.findViewById(R.id.txtAlert)).setTextColor(oContext.getResources().getColor(R.color.app_blue));
            ((TextView) oView.findViewById(R.id.txtSubmit)).setBackgroundResource(R.drawable.rounded_all_blue);
            oView.findViewById(R.id.txtArtist).setBackgroundResource(R.drawable.rounded_all_blue);
            oView.findViewById(R.id.txtVenue).setBackgroundResource(R.drawable.rounded_all_blue);
        }

        dialogConform = oBuilder.create();
        dialogConform.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConform.setCanceledOnTouchOutside(false);
        dialogConform.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogConform.show();


        TextView txtSubmit = dialogConform.findViewById(R.id.txtSubmit);
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialogConform.dismiss();
            }
        });
        View.OnClickListener create = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogConform.dismiss();
                // Both buttons share this listener. txtArtist maps to profile 1; any other id,
                // which here can only be txtVenue, maps to 2.
                CreateProfileAPI(oContext, view.getId() == R.id.txtArtist ? 1 : 2);
            }
        };
        dialogConform.findViewById(R.id.txtArtist).setOnClickListener(create);
        dialogConform.findViewById(R.id.txtVenue).setOnClickListener(create);

    }

    /**
     * Posts type "2", id "0" and a userProfile object with exactly one of artistProfile or
     * venueProfile set to "1" to UPDATE_GENRE_USERTYPE_LOCATION_API with the user's token. Errors
     * and failures become a short toast. Token expiry and blocks show the alert that logs out,
     * styled by the stored login type.
     */
    public static void CreateProfileAPI(final Context oContext, final int selectProfile) {

        try {

            JSONObject oUserProfile = new JSONObject();
            if(selectProfile == 1) {
                oUserProfile.put("artistProfile", "1");
                oUserProfile.put("venueProfile", "0");
            } else {
                oUserProfile.put("artistProfile", "0");
                oUserProfile.put("venueProfile", "1");
            }

            JSONObject inputJson = new JSONObject();
            inputJson.put("type", "2");
            inputJson.put("id", "0");
            inputJson.put("userProfile", oUserProfile);

            String UrlServer = API.UPDATE_GENRE_USERTYPE_LOCATION_API;
            API_Call api = new API_Call(oContext);
            api.post_json_with_token(UrlServer, inputJson, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject mJsonObject, String message, String status_code) {
                    // On success it stores NEW_USER_ID and NEW_USER_TYPE ("A" for artist, "V" for
                    // venue). It appends {id, name, image "", type} to the userProfile array
                    // inside the stored USER_INFORMATION JSON, sets NEW_USER_CREATE, and opens the
                    // matching profile editor with id and name extras. If the reply lacks id or
                    // name, or USER_INFORMATION doesn't parse, the catch skips everything after
                    // that point, including navigation. Preferences already written before the
                    // failure stay.
                    try {

                        JSONObject oUserProfileNew = new JSONObject();
                        oUserProfileNew.put("id", mJsonObject.getString("id").trim());
                        oUserProfileNew.put("name", mJsonObject.getString("name").trim());
                        oUserProfileNew.put("image", "");

                        Intent oIntent = null;
                        setSharedPreferencesString(oContext, "NEW_USER_ID", mJsonObject.getString("id").trim());
                        if(selectProfile == 1) {
                            setSharedPreferencesString(oContext, "NEW_USER_TYPE", "A");
                            oUserProfileNew.put("type", "A");
                            oIntent = new Intent(oContext, ArtistProfileAddEditActivity.class);
                            oIntent.putExtra("id", mJsonObject.getString("id").trim());
                            oIntent.putExtra("name", mJsonObject.getString("name").trim());
                        }
                        else {
                            setSharedPreferencesString(oContext, "NEW_USER_TYPE", "V");
                            oUserProfileNew.put("type", "V");
                            oIntent = new Intent(oContext, VenueProfileAddEditActivity.class);
                            oIntent.putExtra("id", mJsonObject.getString("id").trim());
                            oIntent.putExtra("name", mJsonObject.getString("name").trim());
                        }

                        //Change in Shared Preference
                        JSONObject obj = new JSONObject(getSharedPreferencesString(oContext, "USER_INFORMATION"));
                        JSONArray oArray = obj.getJSONArray("userProfile");
                        oArray.put(oUserProfileNew);
                        obj.put("userProfile", oArray);
                        setSharedPreferencesString(oContext, "USER_INFORMATION", obj.toString());

                        setSharedPreferencesBoolean(oContext, "NEW_USER_CREATE", true);

                        oContext.startActivity(oIntent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String message, String status_code) {
                    Toast.makeText(oContext, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailed(String message, String status_code) {
                    Toast.makeText(oContext, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onToken_expire(String message, String status_code) {
                    showAlert_token_expire(oContext, oContext.getString(R.string.txt_alert), message, getSharedPreferencesInteger(oContext, "USER_LOGIN_TYPE"));
                }

                @Override
                public void onBlock_admin(String message, String status_code) {
                    showAlert_token_expire(oContext, oContext.getString(R.string.txt_alert), message, getSharedPreferencesInteger(oContext, "USER_LOGIN_TYPE"));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a stock dialog with the permission message. "Settings" opens this app's page in the
     * system settings, and "Dismiss" only closes it. It checks no permission itself. user_type 1
     * colours both buttons green; any other value colours them blue.
     */
    public static void checkIfPermissionsGranted(final Context context, int user_type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.permission));
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                goToSettings(context);
            }
        });
        builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
            }
        });
        dialogConform = builder.create();
        dialogConform.show();

        int color = 0;
        if(user_type == 1) {
             color = context.getResources().getColor(R.color.app_green);
        } else {
             color = context.getResources().getColor(R.color.app_blue);
        }

        // Buttons are coloured after show(), because getButton returns null until the dialog has
        // been created.
        dialogConform.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        dialogConform.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);


    }

    /**
     * Opens this app's details page in system settings, where the user can grant permissions.
     * NEW_TASK lets a non-Activity context start it.
     */
    private static void goToSettings(Context context) {
        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        settings.addCategory(Intent.CATEGORY_DEFAULT);
        settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(settings);
    }

    /**
     * Decodes the whole image at oImageUri into memory and re-encodes it as JPEG at quality 100.
     * It then writes it to the fixed name brilevik_profile.jpeg at the external storage root,
     * replacing the file from any earlier call. The File is returned once its path has been built
     * even if the write then fails. null comes back only when decoding or encoding failed first.
     */
    public static File compressBitmap(Context oContext, Uri oImageUri) {
        File oMediaFile = null;
        try {
            Bitmap bmp = MediaStore.Images.Media.getBitmap(oContext.getContentResolver(), oImageUri);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            byte[] byteArray = bytes.toByteArray();
            oMediaFile = new File(Environment.getExternalStorageDirectory() + File.separator + "brilevik_profile.jpeg");
            FileOutputStream fos = new FileOutputStream(oMediaFile);
            fos.write(byteArray);
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return oMediaFile;
    }

    /**
     * Returns JPEG bytes at quality 100, or null when the uri can't be opened, holds no image it
     * can decode, or memory runs out.
     */
    public static byte[] convertImageToByte(Context oContext, Uri mUrl) {
        byte[] data = null;
        try {
            InputStream is = oContext.getContentResolver().openInputStream(mUrl);
            Bitmap oBitmap = BitmapFactory.decodeStream(is);
            if (oBitmap == null) return null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            Log.e("Dimensions",oBitmap.getWidth()+" "+oBitmap.getHeight());
            data = baos.toByteArray();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }
        return data;
    }

    public static boolean isValidURL(String url) {
        boolean flag = false;
        try {
            URL u = new URL(url);
            u.toURI();
            flag = true;
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * mContext must be an AppCompatActivity whose layout holds toolbar_actionbar containing
     * toolbar_title, or the cast and lookups fail. color is an ARGB int, and 0 keeps the layout's
     * background. The title is parsed as HTML, so tags render and entities decode, and null leaves
     * the layout's title text. The back arrow finishes the activity.
     */
    public static Toolbar setUpToolbarWithColor(Context mContext, String title, int color) {

        final AppCompatActivity activity = (AppCompatActivity) mContext;
        Toolbar toolbar = activity.findViewById(R.id.toolbar_actionbar);
        activity.setSupportActionBar(toolbar);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = activity.getSupportActionBar();

        // Custom display is enabled and the built-in title is hidden, so the only title shown is
        // the toolbar_title text set below.
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);

        if (color != 0) {
            toolbar.setBackgroundColor(color);
        }

        // Set the title on the action bar
        TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
        if (title != null) {

            tvTitle.setText(Html.fromHtml(title));

        }

        // Set the back arrow
        toolbar.setNavigationIcon(R.mipmap.arrow_white_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        return toolbar;
    }

    /**
     * Scales by the physical horizontal dpi (xdpi / 160), not by the logical density: 10 dp at
     * xdpi 320 gives 20 px.
     */
    public static int dpToPx(Context mContext, int dp) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Returns "" for null and n itself otherwise.
     */
    public static String checkNull(String n) {
        String s = "";
        if (n == null) {
            return s;
        } else {
            s = n;
            return s;
        }
    }

    /**
     * Returns "0" for null and n itself otherwise, so the result is never null and a missing value
     * reads as zero.
     */
    public static String checkNullInt(String n) {
        String s = "0";
        if (n == null) {
            return s;
        } else {
            s = n;
            return s;
        }
    }

    /**
     * view must be a TextView. Shows the range from MiliToDate, or the na string when either time
     * is empty.
     */
    public static void setTime(Context mContext, View view, String startTime, String endTime) {
        String time = MiliToDate(startTime, endTime);
        if (!time.isEmpty()) {
            ((TextView) view).setText(time);
        } else {
            ((TextView) view).setText(mContext.getString(R.string.na));
        }
    }

    /**
     * Both arguments are epoch milliseconds as decimal strings. The start prints as day, full
     * month name and 12-hour time; the end prints as time only; " to " joins them. A start at 9:30
     * pm and an end at 11:00 pm on the same day give "<day> <month> 9:30PM to 11:00PM". Month
     * names and AM/PM follow the device locale, and both times use the device time zone. A null
     * argument or non-numeric text throws.
     */
    public static String MiliToDate(String startTime, String endTime) {

        if (!startTime.isEmpty() && !endTime.isEmpty()) {

            DateFormat sdf = new SimpleDateFormat("d MMMM h:mma");
            long s = Long.parseLong(startTime);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(s);
            String st = sdf.format(c.getTime());

            DateFormat sdf2 = new SimpleDateFormat("h:mma");
            long s2 = Long.parseLong(endTime);
            Calendar c2 = Calendar.getInstance();
            c2.setTimeInMillis(s2);
            String e = sdf2.format(c2.getTime());

            return st + " to " + e;

        } else {
            return "";
        }
    }

    /**
     * Formats epoch milliseconds as abbreviated month, day, four-digit year and 12-hour time with
     * AM/PM, in the device locale and time zone. null gives "", but an empty or non-numeric string
     * throws NumberFormatException.
     */
    public static String MilisecondToDate(String millis) {
        if (millis == null) {
            return "";
        } else {
            DateFormat sdf = new SimpleDateFormat("MMM d, yyyy h:mm a");
            long s = Long.parseLong(millis);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(s);
            return sdf.format(c.getTime());
        }
    }

    /**
     * Reads a 24-hour "yyyy-MM-dd HH:mm:ss" stamp as UTC and returns it in local English form. Example:
     * 10:00:00 on a device with a +5:30 raw offset is shifted by 19,800,000 ms and shown as 03:30
     * PM. Null or unparseable input gives "".
     */
    public static String convertDate(String dateStr) {

        if (dateStr == null) {
            return "";
        } else {
            //*** Get the Curent Time Zone *****
            TimeZone thisCalendarTimeZone = TimeZone.getDefault();
            // getRawOffset leaves out daylight saving, so during summer time the shift is the
            // zone's standard offset only.
            int offsetFromUTC = thisCalendarTimeZone.getRawOffset();
            //**** we want the date simpleformate to be in english ****
            DateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm a", Locale.ENGLISH);
            //**** pass the dateStr with same format that it was stored ****
            DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;

            //*** Parse the date and shift it by the local offset *****
            long dateLong = 0;
            try {
                date = fmt.parse(dateStr);
                dateLong = date.getTime();
                dateLong += offsetFromUTC;
                dateStr = dateFormat.format(new Date(dateLong));
            } catch (ParseException e) {
                e.printStackTrace();
                dateStr = "";
            }
            if (dateStr != null && !dateStr.isEmpty()) {
                return dateStr;
            } else {
                return "";
            }
        }
    }

    /**
     * Queries the external-volume MediaStore for rows flagged as music (IS_MUSIC not 0), sorted by
     * title. The columns come in this order: display name, file path, size, duration, id. The
     * caller must close the cursor; ContentResolver.query may also return null when the provider
     * is unavailable.
     */
    public static Cursor populateQueriesExternal(Context context){
        Cursor cursor;

        final String MEDIA_DATA = MediaStore.Audio.Media.DATA;
        final String MEDIA_IS_MUSIC = MediaStore.Audio.Media.IS_MUSIC;
        final String MEDIA_TITLE = MediaStore.Audio.Media.TITLE;
        final String MEDIA_SIZE = MediaStore.Audio.Media.SIZE;
        final String MEDIA_DURATION = MediaStore.Audio.Media.DURATION;
        final String MEDIA_DISPLAYNAME = MediaStore.Audio.Media.DISPLAY_NAME;
        final String MEDIA_ID = MediaStore.Audio.Media._ID;

        String[] projection = { MEDIA_DISPLAYNAME, MEDIA_DATA, MEDIA_SIZE, MEDIA_DURATION, MEDIA_ID };
        String selection = MEDIA_IS_MUSIC + " != 0";
        String sortOrder = MEDIA_TITLE;

        cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, sortOrder);
        return cursor;
    }

    /**
     * Same query as populateQueriesExternal against the internal-storage volume, with the same
     * column order, so callers can read both cursors the same way.
     */
    public static Cursor populateQueriesInternal(Context context){
        Cursor cursor;

        final String MEDIA_DATA = MediaStore.Audio.Media.DATA;
        final String MEDIA_IS_MUSIC = MediaStore.Audio.Media.IS_MUSIC;
        final String MEDIA_TITLE = MediaStore.Audio.Media.TITLE;
        final String MEDIA_SIZE = MediaStore.Audio.Media.SIZE;
        final String MEDIA_DURATION = MediaStore.Audio.Media.DURATION;
        final String MEDIA_DISPLAYNAME = MediaStore.Audio.Media.DISPLAY_NAME;
        final String MEDIA_ID = MediaStore.Audio.Media._ID;

        String[] projection = { MEDIA_DISPLAYNAME, MEDIA_DATA, MEDIA_SIZE, MEDIA_DURATION, MEDIA_ID };
        String selection = MEDIA_IS_MUSIC + " != 0";
        String sortOrder = MEDIA_TITLE;

        cursor = context.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, projection, selection, null, sortOrder);
        return cursor;
    }

    /**
     * Toggles an event's favourite state on the server: stored "0" sends 1, and any other number,
     * such as "1" or "2", sends 0. Success records a tracking event when the context is
     * HomeActivity, EventListActivity or EventDetailsActivity, then updates the model and icon
     * through setData. Error replies also run setData, so the flip happens there too, while
     * failure, token expiry and block do nothing. A non-numeric stored value throws
     * NumberFormatException, which the catch blocks don't cover.
     */
    public static void isFavoriateApi(final Context mContext, final int CardPosition, final EventDetail mEventDetail, final ImageView ivFav,
                                      final UpdateFavoriate updateFavoriate) {
        try {

            final int isFav = Integer.parseInt(mEventDetail.getIsFavourite());
            int setFav = 0;
            if (isFav == 0) setFav = 1;
            else setFav = 0;

            final int finalSetFav = setFav;

            JSONObject inputJson = new JSONObject();
            inputJson.put("eventId", mEventDetail.getId());
            inputJson.put("isFavourite", setFav);

            String Url = API.ADD_REMOVE_FAVOURITE_EVENT;

            API_Call api = new API_Call(mContext);
            api.post_json_with_token(Url, inputJson, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject mJsonObject, String message, String status_code) {

                    Application application = null;
                    if (mContext instanceof HomeActivity) {
                        application = ((HomeActivity) mContext).getApplication();
                    } else if (mContext instanceof EventListActivity) {
                        application = ((EventListActivity) mContext).getApplication();
                    } else if (mContext instanceof EventDetailsActivity) {
                        application = ((EventDetailsActivity) mContext).getApplication();
                    }

                    if (application != null) {
                        JSONArray artistList = new JSONArray();
                        JSONArray id = new JSONArray();
                        if(mEventDetail.getArtistDetail().size() > 0) {
                            for (int i = 0; i < mEventDetail.getArtistDetail().size(); i++) {
                                // Index 0 is skipped, so the tracking lists hold the artists from
                                // the second one onward. An event with one artist sends two empty
                                // arrays.
                                if (i == 0) {
                                } else {
                                    artistList.put(mEventDetail.getArtistDetail().get(i).getArtistName());
                                    id.put(mEventDetail.getArtistDetail().get(i).getId());
                                }
                            }
                        }
                        // A new value of 1 is tracked as a favourite (from the details screen or
                        // from a card, by context type); 0 is tracked as an unfavourite.
                        if (finalSetFav == 1) {
                            if(mContext instanceof EventDetailsActivity) {
                                amplitudeTracking oAmplitudeTracking = new amplitudeTracking(mContext, application);
                                oAmplitudeTracking.TrackFavoriteEventFromDetails(mEventDetail.getEventTitle(), CardPosition, artistList, id, mEventDetail.getId(), mEventDetail.getVenueName(), mEventDetail.getVenueId());
                            } else {
                                amplitudeTracking oAmplitudeTracking = new amplitudeTracking(mContext, application);
                                oAmplitudeTracking.TrackFavoriteEventFromCard(mEventDetail.getEventTitle(), CardPosition, artistList, id, mEventDetail.getId(), mEventDetail.getVenueName(), mEventDetail.getVenueId());
                            }

                        } else {
                            amplitudeTracking oAmplitudeTracking = new amplitudeTracking(mContext, application);
                            oAmplitudeTracking.TrackUnFavoriteEvent(mEventDetail.getEventTitle(), CardPosition, artistList, id, mEventDetail.getId(), mEventDetail.getVenueName(), mEventDetail.getVenueId());
                        }
                    }
                    setData(mContext, message, mEventDetail, ivFav, isFav, finalSetFav, updateFavoriate);

                    // If the home player is playing this same event, the preview stops and its row
                    // icon resets.
                    if(mediaPlayerHome != null && oldEventDetail != null && mEventDetail.getId().equalsIgnoreCase(oldEventDetail.getId())) {
                        stopMusicPlayerHome();
                    }
                }

                @Override
                public void onError(String message, String status_code) {
                    setData(mContext, message, mEventDetail, ivFav, isFav, finalSetFav, updateFavoriate);
                }

                @Override
                public void onFailed(String message, String status_code) {

                }

                @Override
                public void onToken_expire(String message, String status_code) {

                }

                @Override
                public void onBlock_admin(String message, String status_code) {

                }
            });


        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * isFav is the state before the toggle. A value of 1 or more means it was a favourite: the
     * model takes setFav and the icon becomes the white outline. Otherwise the model takes setFav
     * and the icon fills after a burst animation, which casts mContext to Activity. The callback
     * always gets position 0, and the server message is toasted unless it is empty.
     * updateFavoriate must not be null.
     */
    private static void setData(final Context mContext, String message, final EventDetail mEventDetail, final ImageView ivFav, int isFav, int setFav, UpdateFavoriate updateFavoriate) {
        if (isFav >= 1) {
            mEventDetail.setIsFavourite("" + setFav);
            if (ivFav != null) ivFav.setImageResource(R.drawable.favorite_white);

        } else {
            mEventDetail.setIsFavourite("" + setFav);
            if (ivFav != null) {
                SmallBang mSmallBang;
                mSmallBang = SmallBang.attach2Window((Activity) mContext);
                mSmallBang.bang(ivFav);

                ivFav.setImageResource(R.drawable.favorite_fill);
            }
        }
        updateFavoriate.onSuccess(0, mEventDetail);
        Utility.showToast(mContext, message);
    }


    /**
     * Artist version of isFavoriateApi: posts artistId with the toggled flag to
     * ADD_REMOVE_FAVOURITE_ARTIST. Success and error replies both run setData, and success also
     * stops the festival preview when it is playing this artist. The same stored-value and
     * exception rules apply.
     */
    public static void isFavouriteApi(final Context mContext, final ArtistModel mArtist, final int position, final ImageView ivFav,
                                      final UpdateUniversal updateUniversal, final String mFestivalName, final String mFestivalId) {
        try {

            final int isFav = Integer.parseInt(mArtist.getIsFavourite());
            int setFav = 0;
            if (isFav == 0) setFav = 1;
            else setFav = 0;

            final int finalSetFav = setFav;

            JSONObject inputJson = new JSONObject();
            inputJson.put("artistId", mArtist.getArtistId());
            inputJson.put("isFavourite", setFav);

            String Url = API.ADD_REMOVE_FAVOURITE_ARTIST;

            API_Call api = new API_Call(mContext);
            api.post_json_with_token(Url, inputJson, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject mJsonObject, String message, String status_code) {
                    setData(mContext, message, mArtist, ivFav, isFav, finalSetFav, updateUniversal, position, mFestivalId, mFestivalName);

                    if(mediaPlayerFestival != null && oFestivalId != null && mArtist.getArtistId().equalsIgnoreCase(oFestivalId)) {
                        stopMusicPlayerFestival();
                    }
                }

                @Override
                public void onError(String message, String status_code) {
                    setData(mContext, message, mArtist, ivFav, isFav, finalSetFav, updateUniversal, position, mFestivalId, mFestivalName);
                }

                @Override
                public void onFailed(String message, String status_code) {

                }

                @Override
                public void onToken_expire(String message, String status_code) {

                }

                @Override
                public void onBlock_admin(String message, String status_code) {

                }
            });


        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the model and the heart icon as the event version does, using the red and white heart
     * resources, then calls updateUniversal.onSuccess with the row position and flag 0. Tracking
     * runs only from HomeActivity or FestivalActivity; it sends position + 1, so the first row is
     * reported as 1, and names the event by the new state.
     */
    private static void setData(final Context mContext, String message,
                                final ArtistModel mArtist, final ImageView ivFav, int isFav, int setFav, UpdateUniversal updateUniversal, int position, String mFestivalId, String mFestivalName) {
        if (isFav >= 1) {
            mArtist.setIsFavourite("" + setFav);
            if (ivFav != null) ivFav.setImageResource(R.drawable.ic_small_white_heart);

        } else {
            mArtist.setIsFavourite("" + setFav);
            if (ivFav != null) {
                SmallBang mSmallBang;
                mSmallBang = SmallBang.attach2Window((Activity) mContext);
                mSmallBang.bang(ivFav);

                ivFav.setImageResource(R.drawable.ic_small_red_heart);
            }
        }
        updateUniversal.onSuccess(position, 0, mArtist);
        Utility.showToast(mContext, message);

        Application application = null;
        if (mContext instanceof HomeActivity) {
            application = ((HomeActivity) mContext).getApplication();
        }if (mContext instanceof FestivalActivity) {
            application = ((FestivalActivity) mContext).getApplication();
        }

        if (application != null) {
            amplitudeTracking oAmplitudeTracking = new amplitudeTracking(mContext, application);
            oAmplitudeTracking.trackFestivalFavorite(mFestivalName, mFestivalId, position + 1, mArtist.getArtistName(), mArtist.getArtistId(), setFav == 0 ? "FestivalArtistUnfavorite" : "FestivalArtistFavorite");
        }
    }

    /**
     * Plays a SmallBang burst on view with the value 75 and no listener. mContext must be an
     * Activity: only NullPointerException is caught, so a ClassCastException from another context
     * propagates.
     */
    public static void animateHeart(View view, Context mContext) {
        try {
            SmallBang mSmallBang;
            mSmallBang = SmallBang.attach2Window((Activity) mContext);
            mSmallBang.bang(view, 75, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the context is null or the message is empty; a null message throws at
     * equalsIgnoreCase.
     */
    public static void showToast(Context mContext, String message) {
        if (mContext != null && !message.equalsIgnoreCase(""))
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * mContext must not be null here, because getString is called before showToast's own null
     * check.
     */
    public static void showInternetToast(Context mContext) {
        Utility.showToast(mContext, mContext.getString(R.string.check_network));
    }

    /**
     * The comparison result is discarded, so nothing is written anywhere; a null log still throws.
     */
    public static void showLog(String log) {
        log.equalsIgnoreCase("");
    }

    /**
     * Accepts a click only when at least 1000 ms have passed since the last accepted one, and
     * restarts the window only on acceptance. With an accept at 5000 ms, a tap at 5600 returns
     * false and a tap at 6000 returns true. elapsedRealtime is unaffected by wall-clock changes.
     */
    public static boolean buttonClickTime() {
        // Preventing multiple clicks, using threshold of 1 second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return false;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * Same rule with a caller-chosen window. Because mLastClickTime is shared, a click accepted by
     * buttonClickTime2 at 0 ms still lets buttonClickTime(500) accept at 600 ms.
     */
    public static boolean buttonClickTime(int milTime) {
        // Preventing multiple clicks, using the given threshold in milliseconds
        if (SystemClock.elapsedRealtime() - mLastClickTime < milTime) {
            return false;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return true;
    }
    /**
     * Same rule with a 2000 ms window.
     */
    public static boolean buttonClickTime2() {
        // Preventing multiple clicks, using threshold of 2 seconds
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return false;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * drawable is a resource id and color an ARGB int. The drawable is tinted with SRC_IN and set
     * as the image view's background, not its image.
     */
    public static void changeBg(Context mContext, int drawable,ImageView mImageView, int color){
        Drawable btnDrawable = ContextCompat.getDrawable(mContext,drawable);
        btnDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        mImageView.setBackground(btnDrawable);
    }

    /**
     * state 1 gives a gray icon on a gray circle. Any other value gives a white icon on a
     * circle tinted blue for login type 2 and green otherwise.
     */
    public static void changeColor(Context mContext,ImageView mImageView, int state  ){
       if(state == 1){
           Utility.ChangeImageViewColor(mContext, mImageView, R.color.colorInnerGray);
           changeBg(mContext,R.drawable.circle_blue,mImageView,mContext.getResources().getColor(R.color.colorOuterGray));
       } else{
           Utility.ChangeImageViewColor(mContext,mImageView, R.color.white);
           if(Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE") == 2) {
               changeBg(mContext,R.drawable.circle_blue,mImageView,mContext.getResources().getColor(R.color.app_blue));

           } else {
              changeBg(mContext,R.drawable.circle_green,mImageView,mContext.getResources().getColor(R.color.app_green));
           }

       }
    }

    /**
     * Reuses the resend-email layout with the action relabelled "Book Now" and blue styling only
     * for login type 2. The cancel icon closes it. The action calls book when online and otherwise
     * shows the network toast with the dialog left open.
     */
    public static void ShowBookingDialog(final Context mContext, String title, String Message,
                                         final EventDetail mEventDetail, final UpdateFavoriate updateFavoriate) {

        AlertDialog.Builder oBuilder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View oView = inflater.inflate(R.layout.dialog_resend_email, null);
        oBuilder.setView(oView);

        TextView txtAlert = oView.findViewById(R.id.txtAlert);
        txtAlert.setText(title);
        TextView txtmsg = oView.findViewById(R.id.txtmsg);
        txtmsg.setText(Message);

        TextView txtResend = oView.findViewById(R.id.txtResend);
        txtResend.setText("Book Now");

        if (getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE") == 2) {
            // Change according User type color
            LinearLayout layLinBack = oView.findViewById(R.id.layLinBack);
            layLinBack.setBackgroundResource(R.drawable.popup_small_other);
            ((TextView) oView.findViewById(R.id.txtAlert)).setTextColor(mContext.getResources().getColor(R.color.app_blue));
            ImageView oImageView = oView.findViewById(R.id.imvCancel);
            ChangeImageViewColor(mContext, oImageView, R.color.bottom_icon_color_other);
            ((TextView) oView.findViewById(R.id.txtResend)).setBackgroundResource(R.drawable.rounded_all_blue);
        }

        dialogConform = oBuilder.create();
        dialogConform.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConform.setCanceledOnTouchOutside(false);
        dialogConform.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogConform.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogConform.show();


        ImageView imvCancel = dialogConform.findViewById(R.id.imvCancel);
        imvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogConform.dismiss();
            }
        });

        txtResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (Utility.isNetworkAvailable(mContext)) {
                    book(mContext, mEventDetail, updateFavoriate, dialogConform);
                } else {
                    Utility.showToast(mContext, mContext.getString(R.string.check_network));
                }
            }
        });

    }

    /**
     * Shows a loader and posts eventId to BOOK_EVENT with the user's token. Success and error
     * replies both mark the model booked ("1"), notify the callback, close the dialog and toast
     * the message. A failure closes the dialog and loader with no message. Token expiry and blocks
     * open the alert that logs out. The dialog passed in is whatever dialogConform held when the
     * button was clicked.
     */
    private static void book(final Context mContext, final EventDetail mEventDetail, final UpdateFavoriate updateFavoriate, final AlertDialog dialogConform) {
        final MyLoading_User mMyLoading_User = new MyLoading_User(mContext);
        try {

            if (Utility.isNetworkAvailable(mContext)) {
                mMyLoading_User.show("", Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
                JSONObject inputJson = new JSONObject();
                inputJson.put("eventId", mEventDetail.getId());

                String Url = API.BOOK_EVENT;
                API_Call api = new API_Call(mContext);
                api.post_json_with_token(Url, inputJson, new Aquery_RequestCallback() {
                    @Override
                    public void onSuccess(JSONObject object, String message, String status_code) {
                        mEventDetail.setIsBooked("1");
                        updateFavoriate.onSuccess(0, mEventDetail);
                        dialogConform.dismiss();
                        Utility.showToast(mContext, message);
                        mMyLoading_User.dismiss();
                    }

                    @Override
                    public void onError(String message, String status_code) {
                        mEventDetail.setIsBooked("1");
                        updateFavoriate.onSuccess(0, mEventDetail);
                        dialogConform.dismiss();
                        mMyLoading_User.dismiss();
                        Utility.showToast(mContext, message);
                    }

                    @Override
                    public void onFailed(String message, String status_code) {
                        dialogConform.dismiss();
                        mMyLoading_User.dismiss();
                    }

                    @Override
                    public void onToken_expire(String message, String status_code) {
                        Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
                        dialogConform.dismiss();
                        mMyLoading_User.dismiss();
                    }

                    @Override
                    public void onBlock_admin(String message, String status_code) {
                        dialogConform.dismiss();
                        Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
                        mMyLoading_User.dismiss();
                    }
                });
            } else {
                Utility.showToast(mContext, mContext.getString(R.string.check_network));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            Utility.showToast(mContext, mContext.getString(R.string.try_again));
            mMyLoading_User.dismiss();
        } catch (JSONException e) {
            mMyLoading_User.dismiss();
            e.printStackTrace();
            Utility.showToast(mContext, mContext.getString(R.string.try_again));
        }

    }

    /**
     * style must be 1 to 3. Index 0 holds resource id 0, which getColor and getDrawable reject
     * with an exception.
     */
    public static void setMsg(final Context mContext, LinearLayout linMsg, TextView txtMsg, String msg, int style, final TextView btnTryAgain) {
        linMsg.setVisibility(View.VISIBLE);
        txtMsg.setText(msg);

        txtMsg.setTextColor(mContext.getResources().getColor(sTextColor[style]));
        btnTryAgain.setBackground(mContext.getResources().getDrawable(sButtonColor[style]));

        // The icon is picked by comparing the message text with the check-network string. That
        // exact text gets the internet icon of the style; any other message gets the event icon,
        // placed above the text.
        if (msg.equalsIgnoreCase(mContext.getString(R.string.check_network))) {
            txtMsg.setCompoundDrawablesWithIntrinsicBounds(0, sIcInternet[style], 0, 0);
        } else {
            txtMsg.setCompoundDrawablesWithIntrinsicBounds(0, sIcEvent[style], 0, 0);
        }
    }

    /**
     * Generic confirmation: when online, the action button closes the dialog and calls
     * universal.onSuccess(position, flag, mObject), leaving the action itself to the caller.
     * Offline, the dialog stays open and a network toast appears. The cancel icon only closes it.
     * Blue styling applies for any stored login type other than 1, unlike ShowBookingDialog, which
     * checks for 2.
     */
    public static void showDialog(Context mContext, String title, String message, String
            buttonMsg, final Object mObject, UpdateUniversal updateUniversal, int position, int flag) {

        final Context context = mContext;
        final UpdateUniversal universal = updateUniversal;
        AlertDialog.Builder oBuilder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View oView = inflater.inflate(R.layout.dialog_resend_email, null);
        oBuilder.setView(oView);


        TextView txtAlert = oView.findViewById(R.id.txtAlert);
        txtAlert.setText(title);
        TextView txtmsg = oView.findViewById(R.id.txtmsg);
        txtmsg.setText(message);

        TextView txtResend = oView.findViewById(R.id.txtResend);
        txtResend.setText(buttonMsg);

        if (getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE") != 1) {
            // Change according User type color
            LinearLayout layLinBack = oView.findViewById(R.id.layLinBack);
            layLinBack.setBackgroundResource(R.drawable.popup_small_other);
            ((TextView) oView.findViewById(R.id.txtAlert)).setTextColor(mContext.getResources().getColor(R.color.app_blue));
            ImageView oImageView = oView.findViewById(R.id.imvCancel);
            ChangeImageViewColor(mContext, oImageView, R.color.bottom_icon_color_other);
            ((TextView) oView.findViewById(R.id.txtResend)).setBackgroundResource(R.drawable.rounded_all_blue);
        }

        dialogConform = oBuilder.create();
        dialogConform.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConform.setCanceledOnTouchOutside(false);
        dialogConform.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogConform.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogConform.show();


        ImageView imvCancel = dialogConform.findViewById(R.id.imvCancel);
        imvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogConform.dismiss();
            }
        });

        txtResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Utility.isNetworkAvailable(context)) {
                    dialogConform.dismiss();
                    universal.onSuccess(position, flag, mObject);
                } else {
                    Utility.showToast(context, context.getString(R.string.check_network));
                }
            }
        });

    }

    /**
     * view must be a TextView. An empty string shows the na text; null throws at isEmpty.
     */
    public static void setTextData(Context context, View view, String text) {
        if (!text.isEmpty()) {
            ((TextView) view).setText(text);
        } else {
            ((TextView) view).setText(context.getString(R.string.na));
        }
    }

    /**
     * An empty url clears the image with resource 0. Otherwise AQuery loads it with memory and
     * file caching on, a target width of 300 px and no fallback image. A null url throws.
     */
    public static void setImage(Context context, ImageView mImageView, String url) {
        if (url.isEmpty()) {
            mImageView.setImageResource(0);
        } else {
            AQuery oAQuery = new AQuery(context);
            oAQuery.id(mImageView).image(url, true, true, 300, 0);
        }
    }

    /**
     * Wraps the text in parentheses, so "Rock" shows as "(Rock)"; an empty string shows the na
     * text instead.
     */
    public static void setTextDataGenre(Context context, View view, String text) {
        if (!text.isEmpty()) {
            ((TextView) view).setText("(" + text + ")");
        } else {
            ((TextView) view).setText(context.getString(R.string.na));
        }
    }

    /**
     * City id 1 gives BOUNDS_SEATTLE, 2 gives BOUNDS_NEW_YORK, and every other id, including 0 and
     * negatives, gives BOUNDS_INDORE.
     */
    public static LatLngBounds getBounds(int sCityId) {
        if(sCityId == 1) {
            return BOUNDS_SEATTLE;
        } else if( sCityId == 2) {
            return BOUNDS_NEW_YORK;
        }
        return BOUNDS_INDORE;
    }

    /**
     * Only ever read in this class and never assigned after this line, so getCountry returns "US"
     * and getCityName returns "Seattle".
     */
    private static boolean isSeattle = true;
    public static String getCountry(){
        if(isSeattle) {
            return "US";
        } return "IN";
    }

    public static String getCityName(){
        if(isSeattle) {
            return "Seattle";
        } return "Indore";
    }

    /**
     * When the device has no Geocoder backend, the lookup goes to callAquery. Otherwise one
     * address is fetched synchronously on the calling thread, and its locality is compared,
     * ignoring case, with getCityName(): a match calls onSuccess(0, 1, null) and anything else (0,
     * 0, null). An I/O error or an empty result list ends in the catch, and no callback fires.
     */
    public static void getAddressFromLatLon(final Context context, double latitude, double longitude, final UpdateUniversal updateUniversal) {
        Log.d("Utils", "getAddressFromLatLon(): latitude: " + latitude
                + ", longitude: " + longitude);

        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        // Create a list to contain the result address
        List<Address> addresses = null;

        try {

            if (!geocoder.isPresent()) {
                callAquery(context, latitude, longitude, updateUniversal);
            } else {
                addresses = geocoder.getFromLocation(latitude, longitude, 1);

                String addressLine = addresses.get(0).getAddressLine(0);

                for (int i = 1; i < addresses.get(0).getMaxAddressLineIndex(); i++)
                    addressLine += ", " + addresses.get(0).getAddressLine(i);

                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String postalCode = addresses.get(0).getPostalCode();
                if(getCityName().equalsIgnoreCase(city)) {
                    updateUniversal.onSuccess(0,1, null);
                }  else {
                    updateUniversal.onSuccess(0,0, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Web reverse-geocoding fallback. A reply with status "OK" calls onSuccess(0, 1, null)
     * whatever city the address is in, unlike the locality check in getAddressFromLatLon. A JSON
     * error or an exception while starting the request calls onSuccess(0, 0, null). A null reply
     * or any other status calls nothing.
     */
    public static void callAquery(final Context context, double latitude, double longitude, final UpdateUniversal updateUniversal) {

        String str_origin = "latlng=" + latitude + "," + longitude;
        String sensor = "sensor=true";
        String url = "https://maps.googleapis.com/maps/api/geocode/json?"
                + str_origin + "&" + sensor + "&key=YOUR_GOOGLE_MAPS_API_KEY";

        try {
            AQuery aQuery;
            aQuery = new AQuery(context);
            aQuery.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    try {
                        if (object != null) {
                            if (object.getString("status").equalsIgnoreCase("OK")) {
                                JSONArray array = (JSONArray) object.get("results");
                                String address = array.getJSONObject(0).getString("formatted_address");
                                updateUniversal.onSuccess(0,1, null);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        updateUniversal.onSuccess(0,0, null);

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            updateUniversal.onSuccess(0,0, null);
        }
    }

    /**
     * Assigns a new player to mediaPlayer, which starts once prepared and calls
     * updateStatus.onSuccess(true) when the clip ends. If setDataSource fails, the error is
     * printed and the unprepared player is still returned. The caller controls it with playPause,
     * pause and stopMusicPlayer.
     */
    public static MediaPlayer createMusicPlayer(String mediaFile, final UpdateStatus updateStatus){
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(mediaFile);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d("<-------->","Song Finished");
                    updateStatus.onSuccess(true);
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mediaPlayer;

    }

    /**
     * stop, reset and release in that order. After release the object can't be reused, though
     * references to it, such as mediaPlayer, still point at it. A null player is ignored.
     */
    public static void stopMusicPlayer(MediaPlayer mp) {
        if (mp != null) {
            try {
                mp.stop();
                mp.reset();
                mp.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resumes a paused player and shows the pause image, or pauses a playing one and shows the
     * play image. A null player, an invalid state or a null image view is caught.
     */
    public static void playPause(ImageView imageView, MediaPlayer mp) {
        if (mp != null) {
            try {
                if (!mp.isPlaying()) {
                    mp.start();
                    imageView.setImageResource(R.mipmap.pause_icon);
                } else {
                    mp.pause();
                    imageView.setImageResource(R.mipmap.play_white);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Pauses and shows the play image; an invalid player state or a null image view is caught.
     */
    public static void pause(ImageView imageView, MediaPlayer mp) {
        if (mp != null) {
            try {
                    mp.pause();
                    imageView.setImageResource(R.mipmap.play_white);

            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a tap on an event's play icon. If this same screen already has a clip playing, the
     * old row is refreshed and the old clip stopped. When the tap hits the exact playing row (same
     * event, parent and child position), the method returns there, so a second tap acts as stop.
     * Otherwise, or when nothing was playing here, it records the new row and starts streaming
     * mediaFile.
     */
    public static void createMusicPlayerHome(Context appContext, String mediaFile, final EventDetail eventDetail, int childPosition, int parentPosition, final ImageView imvPlay){

        if(oContext != null && oContext == appContext && oldEventDetail != null) {
            if (eventDetail.getId().equalsIgnoreCase(oldEventDetail.getId())) {
                if(parentPosition == mOldParentPosition) {
                    if(childPosition == mOldChildPosition) {
                        // callRefreshList runs before the stop because it reads
                        // mOldParentPosition, which the stop resets to 0; reversing the order
                        // would refresh row 0 instead of the old row.
                        callRefreshList(appContext);
                        stopMusicPlayerHome(oImvPlay, oContext, oldEventDetail);
                        return;
                    } else {
                        callRefreshList(appContext);
                        stopMusicPlayerHome(oImvPlay, oContext, oldEventDetail);
                    }
                } else {
                    // Same event from another row: stop the old clip, then start this one.
                    callRefreshList(appContext);
                    stopMusicPlayerHome(oImvPlay, oContext, oldEventDetail);
                }

            } else {
                callRefreshList(appContext);
                stopMusicPlayerHome(oImvPlay, oContext, oldEventDetail);
            }
        }

        // Every stop nulls mediaPlayerHome, so after one a new player is made here; an existing
        // player is reused only when no stop ran.
        if(mediaPlayerHome == null) mediaPlayerHome = new MediaPlayer();

            imvPlay.setImageResource(R.mipmap.pause_icon);
            // The new row's state is saved before preparation, so the completion and error paths
            // below stop the player and clear this same row.
            oldEventDetail = eventDetail;
            oImvPlay = imvPlay;
            oContext = appContext;
            mOldParentPosition = parentPosition;
            mOldChildPosition = childPosition;
            try {
                mediaPlayerHome.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayerHome.setDataSource(mediaFile);
                mediaPlayerHome.prepareAsync();
                mediaPlayerHome.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                    }
                });
                mediaPlayerHome.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.d("<-------->", "Song Finished");
                        // When the clip ends, the player is released, this row's icon goes back to
                        // play and the shared state clears, so the next tap starts fresh.
                        stopMusicPlayerHome(imvPlay, appContext, eventDetail);
                    }
                });
            } catch (IllegalStateException e) {
                e.printStackTrace();
                stopMusicPlayerHome(imvPlay, appContext, eventDetail);
            } catch (IOException e) {
                e.printStackTrace();
                stopMusicPlayerHome(imvPlay, appContext, eventDetail);
            }

    }

    /**
     * Asks HomeActivity or EventListActivity to redraw the row at mOldParentPosition; any other
     * context is left alone.
     */
    private static void callRefreshList(Context oAppContext) {
        if(oAppContext instanceof HomeActivity) {
            ((HomeActivity)oAppContext).refresh(mOldParentPosition);
        } else if(oAppContext instanceof EventListActivity) {
            ((EventListActivity)oAppContext).refreshItem(mOldParentPosition);
        }
    }

    /**
     * Releases the home player, then resets the given icon and clears the shared playback state. A
     * null imageView throws after the release but before the fields clear, and the catch leaves
     * them set.
     */
    private static void stopMusicPlayerHome(ImageView imageView, Context appContext, EventDetail eventDetail) {
        try {
            if (mediaPlayerHome != null) {
                mediaPlayerHome.stop();
                mediaPlayerHome.reset();
                mediaPlayerHome.release();
                mediaPlayerHome = null;
            }
            imageView.setImageResource(R.mipmap.play_white);
            oldEventDetail = null;
            oContext = null;
            oImvPlay = null;
            mOldParentPosition = 0;
            mOldChildPosition = 0;

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same cleanup using the stored oImvPlay, skipped when null, so callers such as isFavoriateApi
     * can stop the preview without holding the row's icon.
     */
    public static void stopMusicPlayerHome() {
        try {
            if (mediaPlayerHome != null) {
                mediaPlayerHome.stop();
                mediaPlayerHome.reset();
                mediaPlayerHome.release();
                mediaPlayerHome = null;
            }
            if(oImvPlay != null) oImvPlay.setImageResource(R.mipmap.play_white);
            oldEventDetail = null;
            oContext = null;
            oImvPlay = null;
            mOldParentPosition = 0;
            mOldChildPosition = 0;

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Festival counterpart of createMusicPlayerHome, keyed by artist id and a single child
     * position. The same artist at the same position stops and returns. The same artist at another
     * position stops and then plays the new one. Another artist also calls callRefreshList first,
     * which acts only for the home and event list screens. oContext and oImvPlay are shared with
     * the home player.
     */
    public static void createMusicPlayerFes(Context appContext, String mediaFile, String artistId, int childPosition, final ImageView imvPlay){

        if(oContext != null && oContext == appContext && oFestivalId != null) {
            if (artistId.equalsIgnoreCase(oFestivalId)) {
                if(childPosition == mOldFesChildPosition) {
                    stopMusicPlayerFestival(oImvPlay, oFestivalId);
                    return;
                }   stopMusicPlayerFestival(oImvPlay, oFestivalId);
            } else {
                callRefreshList(appContext);
                stopMusicPlayerFestival(oImvPlay, oFestivalId);
            }
        }

        if(mediaPlayerFestival == null) mediaPlayerFestival = new MediaPlayer();

        imvPlay.setImageResource(R.mipmap.pause_icon);
        oFestivalId = artistId;
        oImvPlay = imvPlay;
        oContext = appContext;
        mOldFesChildPosition = childPosition;
        try {
            mediaPlayerFestival.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayerFestival.setDataSource(mediaFile);
            mediaPlayerFestival.prepareAsync();
            mediaPlayerFestival.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                }
            });
            mediaPlayerFestival.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d("<-------->", "Song Finished");
                    // oFestivalId is read when the clip ends, so the stop clears whatever artist
                    // is recorded at that moment.
                    stopMusicPlayerFestival(imvPlay, oFestivalId);
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
            stopMusicPlayerFestival(imvPlay, oFestivalId);
        } catch (IOException e) {
            e.printStackTrace();
            stopMusicPlayerFestival(imvPlay, oFestivalId);
        }

    }

    /**
     * Releases the festival player, resets the given icon and clears the festival state along with
     * the shared oContext and oImvPlay. A null imageView leaves the fields set, as in
     * stopMusicPlayerHome.
     */
    private static void stopMusicPlayerFestival(ImageView imageView, String artistId) {
        try {
            if (mediaPlayerFestival != null) {
                mediaPlayerFestival.stop();
                mediaPlayerFestival.reset();
                mediaPlayerFestival.release();
                mediaPlayerFestival = null;
            }
            imageView.setImageResource(R.mipmap.play_white);
            oFestivalId = null;
            oContext = null;
            oImvPlay = null;
            mOldFesChildPosition = 0;

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same cleanup using the stored oImvPlay, used by isFavouriteApi to stop a preview without the
     * row's icon.
     */
    public static void stopMusicPlayerFestival() {
        try {
            if (mediaPlayerFestival != null) {
                mediaPlayerFestival.stop();
                mediaPlayerFestival.reset();
                mediaPlayerFestival.release();
                mediaPlayerFestival = null;
            }
            if(oImvPlay != null) oImvPlay.setImageResource(R.mipmap.play_white);
            oFestivalId = null;
            oContext = null;
            oImvPlay = null;
            mOldFesChildPosition = 0;

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * The result is true when the package manager knows packageName.
     */
    public static boolean appInstalledOrNot(Context mContext,String packageName){
        PackageManager pm = mContext.getPackageManager();
        boolean app_installed = false;
        try{
            // From Android 11, packages outside this app's declared package visibility look
            // absent, so this lookup can also report false for them.
            pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }catch (PackageManager.NameNotFoundException e){
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Opens a geo URI that centres on the venue coordinates and labels the pin with name; 0,0 is
     * the base point the q parameter overrides. Nothing is caught, so a device with no map app
     * throws.
     */
    public static void openMap(Context mContext, String venueLatitude, String venueLongitude, String name) {
        mContext.startActivity( new Intent(Intent. ACTION_VIEW, Uri. parse("geo:0,0?q="+venueLatitude+","+venueLongitude+"("+ name +")")));
    }


    /**
     * From EventDetailsActivity or EventListActivity it first records a login-required event. It
     * then shows the app-update layout relabelled as a login prompt, which back and outside
     * touches can't close. Cancel only closes it. Login clears the task and opens LoginActivity.
     */
    public static void ShowLoginPopup(final Context mContext) {

        Application application = null;
        if(mContext instanceof EventDetailsActivity) {
             application = ((EventDetailsActivity)mContext).getApplication();
        } else if(mContext instanceof EventListActivity) {
            application = ((EventListActivity)mContext).getApplication();
        }

        if(application != null) {
            amplitudeTracking mAmplitude = new amplitudeTracking(mContext, application);
            mAmplitude.TrackLoginRequired();
        }

        AlertDialog.Builder oBuilder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View oView = inflater.inflate(R.layout.dialog_app_update, null);
        oBuilder.setView(oView);

        TextView txtAlert = oView.findViewById(R.id.txtAlert);
        txtAlert.setText(R.string.need_login);
        TextView txtmsg = oView.findViewById(R.id.txtmsg);
        txtmsg.setText(R.string.login_required_msg);
        TextView txtCancel = oView.findViewById(R.id.txtLatter);
        txtCancel.setText(R.string.txt_cancel);
        TextView txtlogin = oView.findViewById(R.id.txtNow);
        // Two spaces on each side widen the login label inside its button.
        String loginStr = "  "+mContext.getString(R.string.login)+"  ";
        txtlogin.setText(loginStr);

        dialogConform = oBuilder.create();
        dialogConform.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConform.setCanceledOnTouchOutside(false);
        dialogConform.setCancelable(false);
        dialogConform.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogConform.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogConform.show();


        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogConform.dismiss();
            }
        });

        txtlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogConform.dismiss();
                Intent oIntent = new Intent(mContext, LoginActivity.class);
                oIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(oIntent);
            }
        });

    }

    /**
     * Posts the stored USER_TYPE as accountType and the id from the stored USER_INFORMATION to
     * GET_OWN_PROFILE_DETAIL, with the stored token in the secret_key header and a 120,000 ms
     * timeout. A reply with status "success" replaces USER_INFORMATION with its data object. Any
     * non-null reply then calls mUpdateAccount.onSuccess(0, ""), even without success, while a
     * null reply calls nothing. If the stored USER_INFORMATION doesn't parse, the catch prints the
     * error and no request is sent.
     */
    public static void getProfileData(final Context oContext, final UpdateAccount mUpdateAccount) {
        try {

            JSONObject mJsonObject = new JSONObject();
            JSONObject userInfo = new JSONObject(Utility.getSharedPreferencesString(oContext, "USER_INFORMATION"));
            mJsonObject.put("accountType", Utility.getSharedPreferencesString(oContext, "USER_TYPE"));
            mJsonObject.put("id", userInfo.getString("id").trim());
            Utility.printLog("input  " + mJsonObject != null ? mJsonObject.toString() : "");

            AQuery mAQuery = new AQuery(oContext);
            mAQuery.post(API.GET_OWN_PROFILE_DETAIL, mJsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject object, AjaxStatus status) {
                            Utility.printLog("URL " + API.GET_OWN_PROFILE_DETAIL);
                            Utility.printLog("OutPut " + object);
                            if (object != null) {
                                try {

                                    if (object.getString("status").trim().equals("success")) {
                                        setSharedPreferencesString(oContext, "USER_INFORMATION", object.getJSONObject("data").toString());

                                    }

                                    if(mUpdateAccount != null) mUpdateAccount.onSuccess(0,"");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.header("secret_key", getSharedPreferencesString(oContext, "USER_SECURITY_TOKEN")).timeout(120000)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty body, so every printLog call in this class produces no output.
     */
    public static void printLog(String mLog){
    }

}
