/*
 * Takes an email address, checks it locally, and posts it as JSON, without a token, to the
 * forgot-password endpoint while a loader is shown. Success shows the server message in an alert
 * helper that also finishes the screen. Errors and failures show the message in a snackbar, and an
 * admin block shows an alert.
 */
package com.brilevik.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Constant.API;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.R;
import com.brilevik.Utility.MyLoading_User;
import com.brilevik.Utility.Utility;

import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    private CoordinatorLayout layout;
    private MyLoading_User myLoading_user;

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard stays hidden when the screen opens or resumes.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen flag hides the status bar on this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_forgotpassword);
        context = ForgotPasswordActivity.this;
        init();
    }

    private void init() {
        myLoading_user = new MyLoading_User(context);
        layout = findViewById(R.id.Cordinator);

        ((Button) findViewById(R.id.btnResetPassword)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        if (v.getId() == R.id.btnResetPassword) {
            String email = ((EditText) findViewById(R.id.edtEmail)).getText().toString().trim();

            // Checks stop at the first failure: empty gives email_blank, a malformed address gives
            // email_wrong, and no network gives check_network.
            if (email.length() == 0) {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.email_blank));
            } else if (!Utility.emailValidator(email)) {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.email_wrong));
            } else if (Utility.isNetworkAvailable(context)) {
                ForgotPasswordAPI(email);
            } else {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
            }
        }
    }

    private void ForgotPasswordAPI(String email) {
        try {
            myLoading_user.show(getString(R.string.wait));
            // Request body is a JSON object with only the "email" field.
            JSONObject object = new JSONObject();
            object.put("email", email);

            new API_Call(context).post_json_without_token(API.FORGOT_PASSWORD_API, object, new Aquery_RequestCallback() {

                @Override
                public void onSuccess(JSONObject object, String message, String code) {
                    // Server message shown through an alert helper that also handles finishing
                    // this screen.
                    Utility.showAlertWithFinish(context, getString(R.string.txt_alert), message, 1);
                    myLoading_user.dismiss();
                }

                @Override
                public void onError(String message, String code) {
                    Utility.ShowSnackbarOther(context, layout, message);
                    myLoading_user.dismiss();
                }

                @Override
                public void onFailed(String message, String code) {
                    Utility.ShowSnackbarOther(context, layout, message);
                    myLoading_user.dismiss();
                }

                @Override
                public void onToken_expire(String message, String code) {
                    // This request is sent without a token, and a token-expiry reply only
                    // dismisses the loader with no message shown.
                    myLoading_user.dismiss();
                }

                @Override
                public void onBlock_admin(String message, String code) {
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), message, 1);
                    myLoading_user.dismiss();
                }
            });

        } catch (Exception e) {
            // put can throw JSONException; the catch makes sure the loader does not stay on
            // screen.
            e.printStackTrace();
            myLoading_user.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Reverse slide to match the opening animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish() so the overridden closing animation plays.
        finish();
        super.onBackPressed();
    }
}
