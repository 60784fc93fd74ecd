package com.brilevik.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.rey.material.widget.CheckBox;
import com.brilevik.R;
import com.brilevik.Utility.Utility;

/**
 * Lets the user choose Artist and/or Venue profiles, then opens location selection.
 */
public class ChooseProfileFirstActivity extends AppCompatActivity implements View.OnClickListener {
    private CoordinatorLayout layout;
    private Context context;
    private CheckBox chkBoxArtist, chkBoxVenue;
    private String genreID;


    /**
     * Method called on resume of activity .
     * Handle Softinput Mode of Keyboard.
     */

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the keyboard is hidden again after returning from the next
        // screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Method called on activity creation and set contentview of activity and  removed title and top bar of activity.
     * Override transition effect.
     *
     * @param savedInstanceState Saved state of the activity.
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen and the splash background are set before inflation so the layout draws over
        // them.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(R.drawable.splash_background);
        setContentView(R.layout.activity_chooseprofile_first);
        context = ChooseProfileFirstActivity.this;
        init();
    }

    /**
     * Used to initialize widgets of xml and put Click Listener Over Widgets.
     */

    private void init() {

        // A "genre" extra is required. With no extras, or no "genre", this throws a
        // NullPointerException.
        genreID = getIntent().getExtras().getString("genre").trim();
        layout = (CoordinatorLayout) findViewById(R.id.Cordinator);
        findViewById(R.id.imvNext).setOnClickListener(this);
        findViewById(R.id.txtSkip).setOnClickListener(this);
        findViewById(R.id.imv_cover).setOnClickListener(this);
        chkBoxArtist = (CheckBox) findViewById(R.id.chkBoxArtist);
        chkBoxVenue = (CheckBox) findViewById(R.id.chkBoxVenue);

    }

    /**
     * Method called on click of widgets button and intent to next activity.
     *
     * @param view This parameter contain widget obtained from screen.
     */


    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.imvNext) {
            Utility.View_Animation(context, view);
            String artist;
            String venue;
            // Finds the same views stored in the checkbox fields and turns their state into "1" or
            // "0" strings.
            if (((CheckBox) findViewById(R.id.chkBoxArtist)).isChecked()) {
                artist = "1";
            } else {
                artist = "0";
            }
            if (((CheckBox) findViewById(R.id.chkBoxVenue)).isChecked()) {
                venue = "1";
            } else {
                venue = "0";
            }
            // At least one box must be checked. Only Skip can send both flags as "0".
            if (!chkBoxArtist.isChecked() && !chkBoxVenue.isChecked()) {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.error_choose_profile));
            } else {
                // This screen is not finished on navigation, so back from location selection
                // returns here.
                if (Utility.isNetworkAvailable(context)) {
                    Intent mIntent = new Intent(context, SelectLocationFirstActivity.class);
                    mIntent.putExtra("genre", genreID);
                    mIntent.putExtra("artist", artist);
                    mIntent.putExtra("venue", venue);
                    startActivity(mIntent);
                } else {
                    Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
                }
            }
        } else if (view.getId() == R.id.txtSkip) { //Skips the choice of Artist and Venue profiles.
            if (Utility.isNetworkAvailable(context)) {
                Intent mIntent = new Intent(context, SelectLocationFirstActivity.class);
                mIntent.putExtra("genre", genreID);
                mIntent.putExtra("artist", "0");
                mIntent.putExtra("venue", "0");
                startActivity(mIntent);
            } else {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
            }
        } else if (view.getId() == R.id.imv_cover) {
            // The cover image works as a back button.
            finish();
        }
    }

    /**
     * Used to finish Activity on back button click.
     * Override transition effect.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Method called when user press back button of mobile.
     * Calls finish().
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

}
