/*
 * Builds the settings screen: it loads the stored user record, wires the settings rows and the
 * notification switch, and tints every view from a palette picked by the stored login type.
 * Tapping a row opens a web page (only when online), starts the logout dialog, or opens the
 * change-password dialog. The dialog checks its three fields locally before ChangePasswordAPI
 * posts them. The switch posts the new notification state, and the switch is flipped back if the
 * request does not succeed. Both requests write the changed user record back to shared preferences
 * only from their success callbacks, so the stored copy follows the server.
 */
package com.brilevik.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Constant.API;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.R;
import com.brilevik.Utility.MyLoading_Other;
import com.brilevik.Utility.MyLoading_User;
import com.brilevik.Utility.Utility;

import org.json.JSONObject;

/**
 * The activity is itself the click listener for the settings rows registered in init, and onClick
 * tells them apart by view id.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the activity itself. It is set first in onCreate because theme selection, init and
     * every preference read use it.
     */
    private Context context;
    /**
     * User record parsed from the USER_INFORMATION preference string. It is read for
     * notificationStatus, is_password_added, accountType and id, changed in place after successful
     * requests, and saved back whole with toString.
     */
    private JSONObject UserOBJ;
    /**
     * Loading indicator for login type 1. The field below serves every other login type.
     */
    private MyLoading_User myLoading_user;
    private MyLoading_Other myLoading_other;
    private CoordinatorLayout layout;
    /**
     * The change-password dialog most recently built. Each opening replaces it, and the request
     * callbacks dismiss whatever dialog it holds when they run.
     */
    private AlertDialog dialogConform;
    /**
     * These are color resource ids, not resolved colors. init picks them by login type and
     * resolves each one through Utility or getResources().getColor.
     */
    private int mBgColor, mIconColor, mLinearLayoutColor, mLayoutColor, mViewArrowColor;
    /** True while the code flips the notification switch back, so its listener sends nothing. */
    private boolean isReverting;

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden each time the screen comes back to the foreground.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = SettingsActivity.this;

        // Entry animation slides in from the right; finish reverses it.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // The alternate theme for login type 2 is applied before setContentView, so the inflated
        // views pick it up.
        if (Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE") == 2) {
            setTheme(R.style.AppTheme_other);
        }
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings);

        // Runs after setContentView, because every findViewById in init needs the inflated layout.
        init();
    }

    private void init() {
        try {
            // If the stored string is missing or is not JSON, this throws, and the catch at the
            // end of init skips everything below. The rows then get no listeners and no colors.
            UserOBJ = new JSONObject(Utility.getSharedPreferencesString(context, "USER_INFORMATION"));
            myLoading_user = new MyLoading_User(context);
            myLoading_other = new MyLoading_Other(context);

            layout = findViewById(R.id.Cordinator);

            // Sets up the toolbar before the rows are wired. setToolbar reads the login type on
            // its own.
            setToolbar();

            ((LinearLayout) findViewById(R.id.LayLinChangePassword)).setOnClickListener(this);
            ((RelativeLayout) findViewById(R.id.LayRelAboutUs)).setOnClickListener(this);
            ((RelativeLayout) findViewById(R.id.LayRelContact)).setOnClickListener(this);
            ((RelativeLayout) findViewById(R.id.LayRelPrivacyPolicy)).setOnClickListener(this);
            ((RelativeLayout) findViewById(R.id.LayRelTermConditions)).setOnClickListener(this);
            ((RelativeLayout) findViewById(R.id.LayRelHelpFAQ)).setOnClickListener(this);
            ((LinearLayout) findViewById(R.id.LayLinLogout)).setOnClickListener(this);

            // Only an exact "N", after trimming, leaves the switch off; any other value turns it
            // on. The state is set before the listener is attached, so the initial setChecked
            // sends no request.
            if (UserOBJ.getString("notificationStatus").trim().equals("N")) {
                ((Switch) findViewById(R.id.SwitchNotifications)).setChecked(false);
            } else {
                ((Switch) findViewById(R.id.SwitchNotifications)).setChecked(true);
            }

            ((Switch) findViewById(R.id.SwitchNotifications)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Set only while a failed request's callback flips the switch back. Returning
                    // here stops that revert from posting a second request.
                    if (isReverting) {
                        return;
                    }
                    // When offline, no request is made. The user sees a snackbar and the switch is
                    // flipped back to its previous state.
                    if (Utility.isNetworkAvailable(context)) {
                        ChangeNotificationStatus_API(isChecked);
                    } else {
                        Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
                        ((Switch) findViewById(R.id.SwitchNotifications)).setChecked(!isChecked);
                    }
                }
            });

            //change  color
            if (Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE") == 2) {
                // Login type 2 uses the blue "other" palette.
                mBgColor = R.color.app_blue;
                mIconColor = R.color.white;
                mLinearLayoutColor = R.color.colorPrimary_other;
                mViewArrowColor = R.color.edit_profile_image_bg_other;
                mLayoutColor = R.color.edit_profile_bg_other;
            } else {
                // Every other login type uses the user palette, and also hides the notifications
                // row and the divider above it.
                mBgColor = R.color.bottom_icon_color_user;
                mIconColor = R.color.app_green_settings;
                mLinearLayoutColor = R.color.colorPrimary;
                mViewArrowColor = R.color.bottom_icon_color_user;
                mLayoutColor = R.color.bottom_icon_color_user;

                // view1 is still tinted further down even though it is hidden here.
                findViewById(R.id.view1).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.LayRelNotifications)).setVisibility(View.GONE);
            }
            // The two section containers share one color.
            Utility.change_view__Color(context, (LinearLayout) findViewById(R.id.layLinNoti), mLinearLayoutColor);
            Utility.change_view__Color(context, (LinearLayout) findViewById(R.id.layLinOther), mLinearLayoutColor);

            // Tints every row icon with the palette's icon color.
            Utility.ChangeImageViewColor(context, (ImageView) findViewById(R.id.imvChangePassword), mIconColor);
            Utility.ChangeImageViewColor(context, (ImageView) findViewById(R.id.imvNotifications), mIconColor);
            Utility.ChangeImageViewColor(context, (ImageView) findViewById(R.id.imvAboutUs), mIconColor);
            Utility.ChangeImageViewColor(context, (ImageView) findViewById(R.id.imvContact), mIconColor);
            Utility.ChangeImageViewColor(context, (ImageView) findViewById(R.id.imvPrivacyPolicy), mIconColor);
            Utility.ChangeImageViewColor(context, (ImageView) findViewById(R.id.imvTermConditions), mIconColor);
            Utility.ChangeImageViewColor(context, (ImageView) findViewById(R.id.imvHelpFAQ), mIconColor);
            Utility.ChangeImageViewColor(context, (ImageView) findViewById(R.id.imvLogout), mIconColor);

            // Arrows and divider lines use the same color, mViewArrowColor.
            Utility.ChangeImageViewColor(context, (ImageView) findViewById(R.id.ArrowAbout), mViewArrowColor);
            Utility.ChangeImageViewColor(context, (ImageView) findViewById(R.id.ArrowContact), mViewArrowColor);
            Utility.ChangeImageViewColor(context, (ImageView) findViewById(R.id.ArrowPP), mViewArrowColor);
            Utility.ChangeImageViewColor(context, (ImageView) findViewById(R.id.ArrowTC), mViewArrowColor);
            Utility.ChangeImageViewColor(context, (ImageView) findViewById(R.id.ArrowFAQ), mViewArrowColor);

            // getResources().getColor resolves the resource id to an actual color before it is
            // applied as a background.
            findViewById(R.id.view1).setBackgroundColor(getResources().getColor(mViewArrowColor));
            findViewById(R.id.view2).setBackgroundColor(getResources().getColor(mViewArrowColor));
            findViewById(R.id.view3).setBackgroundColor(getResources().getColor(mViewArrowColor));
            findViewById(R.id.view4).setBackgroundColor(getResources().getColor(mViewArrowColor));
            findViewById(R.id.view5).setBackgroundColor(getResources().getColor(mViewArrowColor));
            findViewById(R.id.view6).setBackgroundColor(getResources().getColor(mViewArrowColor));

            // The same eight icons are passed a second time, now to change_view__Color with
            // mBgColor, after their tint above.
            Utility.change_view__Color(context, (ImageView) findViewById(R.id.imvAboutUs), mBgColor);
            Utility.change_view__Color(context, (ImageView) findViewById(R.id.imvContact), mBgColor);
            Utility.change_view__Color(context, (ImageView) findViewById(R.id.imvPrivacyPolicy), mBgColor);
            Utility.change_view__Color(context, (ImageView) findViewById(R.id.imvTermConditions), mBgColor);
            Utility.change_view__Color(context, (ImageView) findViewById(R.id.imvLogout), mBgColor);
            Utility.change_view__Color(context, (ImageView) findViewById(R.id.imvHelpFAQ), mBgColor);
            Utility.change_view__Color(context, (ImageView) findViewById(R.id.imvNotifications), mBgColor);
            Utility.change_view__Color(context, (ImageView) findViewById(R.id.imvChangePassword), mBgColor);

            // Root coordinator background. layout is also the anchor for every snackbar on this
            // screen.
            layout.setBackgroundColor(getResources().getColor(mLayoutColor));

        } catch (Exception e) {
            // Any failure in init ends up here, and the steps after the failing one do not run.
            e.printStackTrace();
        }
    }

    private void setToolbar() {
        // The toolbar becomes the support action bar, so its title and navigation can be set
        // through getSupportActionBar.
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The back arrow calls finish, which the override below animates.
        toolbar.setNavigationIcon(R.mipmap.arrow_white_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //change toolbar color
        if (Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE") == 1) {
            // Only login type 1 gets colorPrimary; any other value gets the alternate color.
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary_other));
        }

        // The title is set last, after display of the title has been enabled above.
        getSupportActionBar().setTitle(R.string.settings_drawer);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Each id here matches a listener registered in init.
        if (v.getId() == R.id.LayLinChangePassword) {
            ShowChangePassword_Dialog();
        } else if (v.getId() == R.id.LayRelAboutUs) {
            // Each web-page row checks the network first and shows a snackbar instead of opening
            // the page when offline.
            if (Utility.isNetworkAvailable(context)) {
                Utility.openURL(context, "https://app-site.example/#about");
            } else {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
            }
        } else if (v.getId() == R.id.LayRelContact) {
            if (Utility.isNetworkAvailable(context)) {
                Utility.openURL(context, "https://app-site.example/#contact");
            } else {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
            }
        } else if (v.getId() == R.id.LayRelPrivacyPolicy) {
            if (Utility.isNetworkAvailable(context)) {
                Utility.openURL(context, "https://app-site.example/privacy");
            } else {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
            }
        } else if (v.getId() == R.id.LayRelTermConditions) {
            if (Utility.isNetworkAvailable(context)) {
                Utility.openURL(context, "https://app-site.example/terms");
            } else {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
            }
        } else if (v.getId() == R.id.LayRelHelpFAQ) {
            if (Utility.isNetworkAvailable(context)) {
                Utility.openURL(context, "https://app-site.example/faq");
            } else {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
            }
        } else if (v.getId() == R.id.LayLinLogout) {

            // Logout is handed to Utility's dialog, along with the stored login type.
            Utility.ShowLogout_Dialog(context, getString(R.string.txt_logout),
                    getString(R.string.logout_msg), Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
        }

    }

    /**
     * Builds a new dialog on every call and stores it in dialogConform, where the request
     * callbacks can dismiss it.
     */
    private void ShowChangePassword_Dialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Get the layout inflater
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            View view = inflater.inflate(R.layout.dialog_change_password, null);

            // The inflated view is given to the builder before create, so the dialog shows this
            // layout.
            builder.setView(view);

            // "0" means no password has been set yet. The old-password field is hidden, and
            // validation skips it because those checks need "1".
            if (UserOBJ.getString("is_password_added").trim().equals("0")) {
                ((EditText) view.findViewById(R.id.edtOldPass)).setVisibility(View.GONE);
            }

            //change color
            if (Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE") == 1) {
                ((LinearLayout) view.findViewById(R.id.layLinBack)).setBackgroundResource(R.drawable.popup_small_user);
                ((TextView) view.findViewById(R.id.txtAlert)).setTextColor(context.getResources().getColor(R.color.app_green));
                // Login type 1 styles the dialog with green assets; any other type uses blue.
                Utility.ChangeImageViewColor(context, (ImageView) view.findViewById(R.id.imvCancel), R.color.bottom_icon_color_user);
                ((TextView) view.findViewById(R.id.txtReset)).setBackgroundResource(R.drawable.rounded_all_green);
                Utility.setEditTextDrawableColor(context, (EditText) view.findViewById(R.id.edtOldPass), R.color.app_green);
                Utility.setEditTextDrawableColor(context, (EditText) view.findViewById(R.id.edtNewPass), R.color.app_green);
                Utility.setEditTextDrawableColor(context, (EditText) view.findViewById(R.id.edtConPass), R.color.app_green);
            } else {
                ((LinearLayout) view.findViewById(R.id.layLinBack)).setBackgroundResource(R.drawable.popup_small_other);
                ((TextView) view.findViewById(R.id.txtAlert)).setTextColor(context.getResources().getColor(R.color.app_blue));
                Utility.ChangeImageViewColor(context, (ImageView) view.findViewById(R.id.imvCancel), R.color.bottom_icon_color_other);
                ((TextView) view.findViewById(R.id.txtReset)).setBackgroundResource(R.drawable.rounded_all_blue);
                Utility.setEditTextDrawableColor(context, (EditText) view.findViewById(R.id.edtOldPass), R.color.app_blue);
                Utility.setEditTextDrawableColor(context, (EditText) view.findViewById(R.id.edtNewPass), R.color.app_blue);
                Utility.setEditTextDrawableColor(context, (EditText) view.findViewById(R.id.edtConPass), R.color.app_blue);
            }

            // Created only after the view and its colors are set up, so the dialog shows the
            // styled layout.
            dialogConform = builder.create();

            // Requested before show, because window features cannot be changed once the dialog's
            // content is installed.
            dialogConform.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Outside touches do not close the dialog; the cancel icon and a successful request
            // do.
            dialogConform.setCanceledOnTouchOutside(false);
            // A transparent window background leaves the layout's own popup drawable as the only
            // visible background.
            dialogConform.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Show and hide animations come from the DialogAnimation style.
            dialogConform.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // AlertDialog installs its content when shown, so the dialog's findViewById lookups
            // below come after show.
            dialogConform.show();

            ((ImageView) dialogConform.findViewById(R.id.imvCancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes only this dialog; a later opening builds a new one.
                    dialogConform.dismiss();
                }
            });

            ((TextView) dialogConform.findViewById(R.id.txtReset)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Each value is trimmed, so surrounding spaces do not count toward the
                        // 6-character minimum.
                        String oldpass = ((EditText) dialogConform.findViewById(R.id.edtOldPass)).getText().toString().trim();
                        String newpass = ((EditText) dialogConform.findViewById(R.id.edtNewPass)).getText().toString().trim();
                        String conpass = ((EditText) dialogConform.findViewById(R.id.edtConPass)).getText().toString().trim();

                        // Checks run in order and stop at the first failure. For example, with
                        // is_password_added "0", an empty old field, new "abc12" and confirm
                        // "abc12", the old-password checks are skipped, and the 5-character new
                        // password gets the new_pass_length message.
                        if (oldpass.length() == 0 && UserOBJ.getString("is_password_added").trim().equals("1")) {
                            Toast.makeText(context, R.string.old_pass_blank, Toast.LENGTH_SHORT).show();
                        } else if (oldpass.length() < 6 && UserOBJ.getString("is_password_added").trim().equals("1")) {
                            Toast.makeText(context, R.string.pass_wronge, Toast.LENGTH_SHORT).show();
                        } else if (newpass.length() == 0) {
                            Toast.makeText(context, R.string.new_pass_blank, Toast.LENGTH_SHORT).show();
                        } else if (newpass.length() < 6) {
                            Toast.makeText(context, R.string.new_pass_length, Toast.LENGTH_SHORT).show();
                        } else if (conpass.length() == 0) {
                            Toast.makeText(context, R.string.con_pass_blank, Toast.LENGTH_SHORT).show();
                        } else if (conpass.length() < 6) {
                            // By this point the new password has at least 6 characters, so a
                            // shorter confirm cannot match and gets the mismatch message.
                            Toast.makeText(context, R.string.new_con_pass_notmatch, Toast.LENGTH_SHORT).show();
                        } else if (!newpass.equals(conpass)) {
                            Toast.makeText(context, R.string.new_con_pass_notmatch, Toast.LENGTH_SHORT).show();
                        } else {
                            // All fields passed, so the request is sent only if the network is up.
                            if (Utility.isNetworkAvailable(context)) {

                                InputMethodManager imm = (InputMethodManager) context.
                                        getSystemService(Context.INPUT_METHOD_SERVICE);
                                // Hides the keyboard using the Reset view's window token before
                                // the request starts.
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                                // oldpass is sent even when its field was hidden; it is then
                                // whatever was read from that hidden field.
                                ChangePasswordAPI(oldpass, newpass);
                            } else {
                                Toast.makeText(context, R.string.check_network, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        // Any failure while reading the fields or the user record is only printed,
                        // and the dialog stays open.
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // Errors while building the dialog are only printed, and the dialog may not appear.
            e.printStackTrace();
        }
    }

    /**
     * Shows the loader that matches the login type, posts both passwords with the token, and
     * routes the result into one of five callbacks.
     */
    private void ChangePasswordAPI(String oldpass, String newpass) {
        try {
            if (Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE") == 1) {
                myLoading_user.show(getString(R.string.wait));
            } else {
                myLoading_other.show(getString(R.string.wait));
            }

            // The body carries only the two passwords. The user is not named here, so
            // post_json_with_token is left to identify them.
            JSONObject object = new JSONObject();
            object.put("current_password", oldpass);
            object.put("new_password", newpass);

            API_Call api_call = new API_Call(context);
            api_call.post_json_with_token(API.CHANGE_PASSWORD_API, object, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject response, String msg, String code) {
                    try {
                        // Marks a password as set and saves the record, so the next dialog shows
                        // the old-password field and requires it.
                        UserOBJ.put("is_password_added", "1");
                        Utility.setSharedPreferencesString(context,
                                "USER_INFORMATION", UserOBJ.toString());
                        // On success the dialog closes and the server's message is shown in a
                        // snackbar.
                        dialogConform.dismiss();
                        Utility.ShowSnackbarOther(context, layout, msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String msg, String code) {
                    // On error or failure the dialog stays open, so the user can correct the
                    // fields and try again.
                    Utility.ShowSnackbarOther(context, layout, msg);
                }

                @Override
                public void onFailed(String msg, String code) {
                    Utility.ShowSnackbarOther(context, layout, msg);
                }

                @Override
                public void onToken_expire(String msg, String code) {
                    // An expired token and an admin block both close the dialog and show the same
                    // alert, with the login type passed along.
                    dialogConform.dismiss();
                    Utility.showAlert_token_expire(context,
                            context.getString(R.string.txt_alert),
                            msg, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                }

                @Override
                public void onBlock_admin(String msg, String code) {
                    dialogConform.dismiss();
                    Utility.showAlert_token_expire(context,
                            context.getString(R.string.txt_alert),
                            msg, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                }
            });

            // The loader is dismissed right after post_json_with_token returns.
            if (Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE") == 1) {
                myLoading_user.dismiss();
            } else {
                myLoading_other.dismiss();
            }

        } catch (Exception e) {
            // If building or sending the request throws, the loader is still dismissed so it does
            // not stay on screen.
            e.printStackTrace();
            if (Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE") == 1) {
                myLoading_user.dismiss();
            } else {
                myLoading_other.dismiss();
            }
        }
    }

    /**
     * Posts the switch's new state. The final parameter lets the callbacks know which value to
     * save or revert.
     */
    private void ChangeNotificationStatus_API(final boolean isChecked) {
        try {
            JSONObject object = new JSONObject();
            // The switch state becomes "Y" or "N", the same codes that init reads back from
            // notificationStatus.
            if (isChecked) {
                object.put("notificationStatus", "Y");
            } else {
                object.put("notificationStatus", "N");
            }
            // Login type 1 sends the fixed type "U"; any other type sends the stored accountType.
            if (Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE") == 1) {
                object.put("type", "U");
            } else {
                object.put("type", UserOBJ.getString("accountType").trim());
            }
            // A missing id or accountType key throws before any request is made, and the catch
            // below reverts the switch.
            object.put("id", UserOBJ.getString("id").trim());

            API_Call api_call = new API_Call(context);
            api_call.post_json_with_token(API.NOTIFICATION_STATUS_CHANGE, object, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject response, String msg, String code) {
                    try {
                        // The stored record changes only on success, so after any failure it still
                        // matches the reverted switch.
                        if (isChecked) {
                            UserOBJ.put("notificationStatus", "Y");
                        } else {
                            UserOBJ.put("notificationStatus", "N");
                        }
                        // Saves the whole record, so init shows this state the next time the
                        // screen opens.
                        Utility.setSharedPreferencesString(context, "USER_INFORMATION",
                                UserOBJ.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String msg, String code) {
                    // Flips the switch back while isReverting is true, so the listener ignores the
                    // change and no second request is sent.
                    isReverting = true;
                    ((Switch) findViewById(R.id.SwitchNotifications)).setChecked(!isChecked);
                    isReverting = false;
                    // The server's message is shown only after the switch has been restored.
                    Utility.ShowSnackbarOther(context, layout, msg);
                }

                @Override
                public void onFailed(String msg, String code) {
                    isReverting = true;
                    ((Switch) findViewById(R.id.SwitchNotifications)).setChecked(!isChecked);
                    isReverting = false;
                    Utility.ShowSnackbarOther(context, layout, msg);
                }

                @Override
                public void onToken_expire(String msg, String code) {
                    // An expired token also reverts the switch before the alert is raised.
                    isReverting = true;
                    ((Switch) findViewById(R.id.SwitchNotifications)).setChecked(!isChecked);
                    isReverting = false;
                    Utility.showAlert_token_expire(context,
                            context.getString(R.string.txt_alert),
                            msg, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                }

                @Override
                public void onBlock_admin(String msg, String code) {
                    // An admin block is handled the same way as an expired token: revert, then
                    // alert.
                    isReverting = true;
                    ((Switch) findViewById(R.id.SwitchNotifications)).setChecked(!isChecked);
                    isReverting = false;
                    Utility.showAlert_token_expire(context,
                            context.getString(R.string.txt_alert),
                            msg, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building or sending the body also reverts the switch, again
            // suppressed by isReverting.
            isReverting = true;
            ((Switch) findViewById(R.id.SwitchNotifications)).setChecked(!isChecked);
            isReverting = false;
        }
    }

    /**
     * Every way of closing the screen, including the toolbar arrow, goes through this override.
     */
    @Override
    public void finish() {
        super.finish();
        // Plays the exit animation that reverses the entry animation from onCreate.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
