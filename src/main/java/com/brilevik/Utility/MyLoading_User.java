package com.brilevik.Utility;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilevik.R;

/**
 * The modal loading dialog of the fan screens (green). show with login type 2 draws it in the
 * artist/venue blue. It can be shown again while showing (the message is replaced) and dismissed
 * any number of times, also when it never showed.
 */
public class MyLoading_User {

    private Context mContext;
    private Dialog mDialog;
    private ProgressBar mProgress;
    private TextView mTxtMsg;

    public MyLoading_User(Context context) {
        mContext = context;
    }

    public void show(String message) {
        show(message, 1);
    }

    /**
     * loginType 2 is the artist/venue colour; any other value the fan colour.
     */
    public void show(String message, int loginType) {
        if (mDialog == null)
            create();
        int color = mContext.getResources().getColor(loginType == 2 ? R.color.app_blue : R.color.app_green);
        mProgress.setIndeterminateTintList(ColorStateList.valueOf(color));
        mTxtMsg.setTextColor(color);
        mTxtMsg.setText(message);
        mTxtMsg.setVisibility(message == null || message.isEmpty() ? TextView.GONE : TextView.VISIBLE);
        if (!mDialog.isShowing())
            mDialog.show();
    }

    public void dismiss() {
        try {
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
        } catch (IllegalArgumentException e) {
            // The screen's window went away before the reply came.
            e.printStackTrace();
        }
    }

    private void create() {
        int pad = Math.round(16 * mContext.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(pad / 2f);
        layout.setBackground(background);

        mProgress = new ProgressBar(mContext);
        mProgress.setIndeterminate(true);
        layout.addView(mProgress);

        mTxtMsg = new TextView(mContext);
        mTxtMsg.setPadding(pad, 0, 0, 0);
        layout.addView(mTxtMsg);

        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(layout);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
