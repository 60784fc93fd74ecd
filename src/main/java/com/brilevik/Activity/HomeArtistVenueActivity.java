/*
 * Hosts a three-page ViewPager switched by a bottom navigation bar, plus a left drawer with
 * account and app actions for the signed-in artist or venue. onCreate calls init, which first
 * forwards any link extras to a detail screen and then wires the drawer, toolbar, pager and bottom
 * bar. onResume re-reads the stored user JSON into the drawer header and acts on one-shot
 * preference flags. A Timer keeps copying the stored notification count into the drawer badge
 * through a main-thread Handler. The public methods hand items or refresh requests to fragments
 * held by the pager adapter.
 */
package com.brilevik.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.AQuery;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.brilevik.Adapter.PagerAdapterHomeVenueArtist;
import com.brilevik.CustomView.UserAccountListPopup;
import com.brilevik.Model.AccountDetail;
import com.brilevik.Model.All_Genre;
import com.brilevik.Model.ArtistData;
import com.brilevik.Model.VenueData;
import com.brilevik.R;
import com.brilevik.Utility.BottomNavigationViewHelper;
import com.brilevik.Utility.Utility;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HomeArtistVenueActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar mToolbar;
    private Context mContext;
    private ViewPager Pager;
    private PagerAdapterHomeVenueArtist pagerAdapterHomeArtist;
    /**
     * Set by the first back press and cleared 2000 ms later; a second press inside that window
     * exits.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private AQuery aq;
    private MenuItem itemSubmit, itemPlus;
    private CoordinatorLayout layout;
    private JSONObject UserOBJ;
    private DrawerLayout drawerLayout;
    /**
     * Index of the page last chosen in selectFragment, or -1 before any choice; written to and
     * read back from the saved instance state.
     */
    private int position = -1;
    private BottomNavigationView bottomNavigationView;
    /**
     * Holds the running badge refresher so a new one can replace it and onDestroy can cancel it.
     */
    private Timer notificationTimer;

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden and stops it from resizing the layout each time the
        // screen returns.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setUserData_Drawer();

        // Each flag is cleared before it is acted on, so setting it once triggers exactly one tab
        // change or account switch.
        if (Utility.getSharedPreferencesBoolean(mContext, "CHANGE_BOTTOM_TAB")) {
            Utility.setSharedPreferencesBoolean(mContext, "CHANGE_BOTTOM_TAB", false);
            // Passes the bar's third menu item; selectFragment picks the page from that item's id,
            // not from its index.
            selectFragment(bottomNavigationView.getMenu().getItem(2));
        }

        if (Utility.getSharedPreferencesBoolean(mContext, "NEW_USER_CREATE")) {
            Utility.setSharedPreferencesBoolean(mContext, "NEW_USER_CREATE", false);
            // Builds an account record with two empty strings plus the stored new user id and
            // type, which the popup's switchAccount then uses.
            AccountDetail accountDetail = new AccountDetail("", "", Utility.getSharedPreferencesString(mContext, "NEW_USER_ID"), Utility.getSharedPreferencesString(mContext, "NEW_USER_TYPE"));
            UserAccountListPopup userAccountListPopup = new UserAccountListPopup(this.mContext);

            userAccountListPopup.switchAccount(accountDetail);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set before init and the lifecycle methods read preferences through it.
        mContext = this;
        setTheme(R.style.AppTheme_other);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_artist_venue);
        // Restores the page index saved by onSaveInstanceState.
        if (savedInstanceState != null)
            position = savedInstanceState.getInt("position");
        init();
    }

    @Override
    protected void onDestroy() {
        if (notificationTimer != null) {
            notificationTimer.cancel();
        }
        super.onDestroy();
    }

    private void init() {
        try {
            // The rest of init runs only when both extras can be read; if either read throws,
            // control goes straight to the catch and the views below are not wired.
            String type = getIntent().getExtras().getString("type").trim();
            String id = getIntent().getExtras().getString("id").trim();

            // Both values must be non-empty. Type "2" opens event details, "3" the about screen as
            // "V", "4" as "A"; any other type starts nothing. Setup then continues underneath the
            // started screen.
            if (type.length() > 0 && id.length() > 0) {
                if (type.equals("2")) {
                    Intent intent = new Intent(mContext, EventDetailsActivity.class);
                    intent.putExtra("eventId", id);
                    intent.putExtra("isShareEvent", true);
                    startActivity(intent);
                } else if (type.equals("3")) {
                    Intent intent = new Intent(mContext, ArtistVenueAboutActivity.class);
                    intent.putExtra("user_type", "V");
                    intent.putExtra("user_id", id);
                    startActivity(intent);
                } else if (type.equals("4")) {
                    Intent intent = new Intent(mContext, ArtistVenueAboutActivity.class);
                    intent.putExtra("user_type", "A");
                    intent.putExtra("user_id", id);
                    startActivity(intent);
                }
            }

            Utility.setSharedPreferencesBoolean(mContext, "IS_LOGIN", true);

            aq = new AQuery(mContext);
            layout = findViewById(R.id.Cordinator);
            drawerLayout = findViewById(R.id.mydrawerlayout);
            Pager = findViewById(R.id.pager);
            bottomNavigationView = findViewById(R.id.bottom_navigation_user);
            BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);

            findViewById(R.id.LayLinMain).setOnClickListener(this);
            findViewById(R.id.imvDrawerClose).setOnClickListener(this);

            findViewById(R.id.profile_image).setOnClickListener(this);
            findViewById(R.id.txtUsername).setOnClickListener(this);

            findViewById(R.id.txt_AddAccount_drawer).setOnClickListener(this);
            findViewById(R.id.txt_MyClassified).setOnClickListener(this);
            findViewById(R.id.txt_AddGenre_drawer).setOnClickListener(this);
            findViewById(R.id.txt_InviteFriends_drawer).setOnClickListener(this);
            findViewById(R.id.txt_Notifications_drawer).setOnClickListener(this);
            // The badge opens the same screen as the notifications label.
            findViewById(R.id.txt_notifications_count_drawer).setOnClickListener(this);
            findViewById(R.id.txt_RateReview_drawer).setOnClickListener(this);
            findViewById(R.id.txt_Settings_drawer).setOnClickListener(this);

            // Venue accounts ("V") do not get the add-genre drawer entry.
            if (Utility.getSharedPreferencesString(mContext, "USER_TYPE").equalsIgnoreCase("V")) {
                findViewById(R.id.txt_AddGenre_drawer).setVisibility(View.GONE);
            }

            // The toolbar must be the support action bar before selectFragment sets titles on it,
            // and the last call here starts the badge timer.
            setToolbar();
            setupBottomNavigationView();
            Utility.CheckVersionCodeAPI(mContext);
            ChangeNotificationCount();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setToolbar() {
        mToolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        mToolbar.setNavigationIcon(R.mipmap.drawer_menu_icon);
        // SRC_IN makes the whole icon take the tint color while keeping its shape.
        mToolbar.getNavigationIcon().setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.bottom_icon_color_other), PorterDuff.Mode.SRC_IN));

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenLeft();
            }
        });

        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary_other));
        // Matches the title selectFragment gives page 0, the page shown first.
        getSupportActionBar().setTitle(getString(R.string.txt_add_event));
    }

    private void setupBottomNavigationView() {
        pagerAdapterHomeArtist = new PagerAdapterHomeVenueArtist(getSupportFragmentManager(), mContext);
        Pager.setAdapter(pagerAdapterHomeArtist);
        Pager.setCurrentItem(0);
        // Keeps up to three pages on each side alive, so the pages 0 to 2 used by selectFragment
        // are not destroyed when switching.
        Pager.setOffscreenPageLimit(3);
        pagerAdapterHomeArtist.notifyDataSetChanged();

        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override public boolean onNavigationItemSelected(MenuItem item) {
                        selectFragment(item);
                        // Returning false stops the bar from marking the item itself;
                        // selectFragment calls setChecked instead, which also covers calls from
                        // onResume.
                        return false;
                    }
                });
    }

    protected void selectFragment(MenuItem item) {
        item.setChecked(true);
        switch (item.getItemId()) {
            case R.id.item_add_event:
                // Jumps without the scroll animation.
                Pager.setCurrentItem(0, false);
                getSupportActionBar().setTitle(getString(R.string.txt_add_event));
                pagerAdapterHomeArtist.notifyDataSetChanged();
                mToolbar.setVisibility(View.VISIBLE);
                position = 0;
                break;

            case R.id.item_classified:
                Pager.setCurrentItem(1, false);
                getSupportActionBar().setTitle(R.string.txt_classified);
                pagerAdapterHomeArtist.notifyDataSetChanged();
                mToolbar.setVisibility(View.VISIBLE);
                position = 1;
                break;

            case R.id.item_profile:
                Pager.setCurrentItem(2, false);
                getSupportActionBar().setTitle(R.string.txt_profile);
                pagerAdapterHomeArtist.notifyDataSetChanged();
                // The profile page has no toolbar; setHeader applies the same rule from the
                // pager's current item.
                mToolbar.setVisibility(View.GONE);
                position = 2;
                break;
        }
    }

    public void setUserData_Drawer() {
        try {
            // The stored string must parse as JSON with "userImage" and "name" keys; otherwise a
            // JSONException is printed and the header keeps its previous content.
            UserOBJ = new JSONObject(Utility.getSharedPreferencesString(mContext, "USER_INFORMATION"));
            String imagepath = "";
            imagepath = UserOBJ.getString("userImage").trim();
            ((TextView) findViewById(R.id.txtUsername)).setText(UserOBJ.getString("name").trim());
            if (imagepath.length() > 0) {
                // AQuery loads the URL with memory and file caching, a 200 px target width, and
                // avtar_user as fallback if loading fails.
                aq.id(((ImageView) findViewById(R.id.profile_image))).image(imagepath, true, true, 200, R.mipmap.avtar_user);
            } else {
                ((ImageView) findViewById(R.id.profile_image)).setImageResource(R.mipmap.avtar_user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // OpenLeft toggles, so this button closes the drawer it sits in.
        if (view.getId() == R.id.imvDrawerClose) {
            OpenLeft();
        } else if (view.getId() == R.id.profile_image) {
            // profile image click has no action
        } else if (view.getId() == R.id.txtUsername) {
            // The popup opens only when Utility.buttonClickTime() returns true, and is anchored to
            // the name row.
            if (Utility.buttonClickTime()) {
                UserAccountListPopup userAccountListPopup = new UserAccountListPopup(mContext);
                userAccountListPopup.openDialog(((RelativeLayout) findViewById(R.id.rl_name)));
            }
        } else if (view.getId() == R.id.txt_AddAccount_drawer) {
            // Drawer items call OpenLeft first, which closes the open drawer before the next
            // screen or dialog appears.
            OpenLeft();
            Utility.ShowDialogFor_AddAccount(mContext, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
        } else if (view.getId() == R.id.txt_MyClassified) {
            OpenLeft();
            startActivity(new Intent(mContext, MyClassifiedActivity.class));
        } else if (view.getId() == R.id.txt_AddGenre_drawer) {
            // Without a network the drawer stays open and only a snackbar is shown; the same
            // pattern applies to invite and rate.
            if (Utility.isNetworkAvailable(mContext)) {
                OpenLeft();
                startActivity(new Intent(mContext, EditGenerActivity.class));
            } else {
                Utility.ShowSnackbarOther(mContext, layout, getString(R.string.check_network));
            }
        } else if (view.getId() == R.id.txt_InviteFriends_drawer) {
            if (Utility.isNetworkAvailable(mContext)) {
                OpenLeft();
                Utility.CreateSharableLink(mContext, 1, getString(R.string.txt_shareapp), "");
            } else {
                Utility.ShowSnackbarOther(mContext, layout, getString(R.string.check_network));
            }

        } else if (view.getId() == R.id.txt_Notifications_drawer || view.getId() == R.id.txt_notifications_count_drawer) {
            OpenLeft();
            startActivity(new Intent(mContext, NotificationActivity.class));
        } else if (view.getId() == R.id.txt_RateReview_drawer) {
            if (Utility.isNetworkAvailable(mContext)) {
                OpenLeft();
                Utility.rateusApp(mContext);
            } else {
                Utility.ShowSnackbarOther(mContext, layout, getString(R.string.check_network));
            }
        } else if (view.getId() == R.id.txt_Settings_drawer) {
            OpenLeft();
            startActivity(new Intent(mContext, SettingsActivity.class));
        }
    }

    public void ChangeNotificationCount() {
        int notification_count = Utility.getSharedPreferencesInteger(mContext, "NOTIFICATION_COUNT");
        if (notification_count > 0) {
            // Counts above 999 go through Utility.coolFormat; e.g. 42 shows "42", while 0 or a
            // negative value clears the badge.
            if (notification_count > 999) {
                ((TextView) findViewById(R.id.txt_notifications_count_drawer)).setText(Utility.coolFormat(notification_count, 0));
            } else {
                ((TextView) findViewById(R.id.txt_notifications_count_drawer)).setText("" + notification_count);
            }
        } else {
            ((TextView) findViewById(R.id.txt_notifications_count_drawer)).setText("");
        }

        // The Handler is bound to the thread that calls this method (the main thread from init),
        // so views are only touched there.
        final Handler handler = new Handler();
        // Repeats the badge formatting above on each tick, re-reading the preference so later
        // changes appear.
        final Runnable update = new Runnable() {
            public void run() {
                int notification_count = Utility.getSharedPreferencesInteger(mContext, "NOTIFICATION_COUNT");
                if (notification_count > 0) {
                    if (notification_count > 999) {
                        ((TextView) findViewById(R.id.txt_notifications_count_drawer)).setText(Utility.coolFormat(notification_count, 0));
                    } else {
                        ((TextView) findViewById(R.id.txt_notifications_count_drawer)).setText("" + notification_count);
                    }
                } else {
                    ((TextView) findViewById(R.id.txt_notifications_count_drawer)).setText("");
                }
            }
        };

        // specify a task to be run every specific interval of time (9 seconds); one timer at a
        // time: a later call replaces it, and onDestroy cancels it
        if (notificationTimer != null) {
            notificationTimer.cancel();
        }
        notificationTimer = new Timer();
        notificationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the view update is posted to the
                // Handler instead of run here.
                handler.post(update);
            }
        }, /*delay*/ 9000, /*period*/ 9000);
    }

    public void OpenLeft() {
        // Toggles: an open drawer closes, a closed one opens.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    public void setVenueCreateEvent(VenueData item) {
        try {
            // Does nothing when the adapter has no add-event fragment yet.
            if (pagerAdapterHomeArtist.getAddEventFragment() != null)
                pagerAdapterHomeArtist.getAddEventFragment().setvenue(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void DeletePerformerCreateEvent(ArtistData item) {
        try {
            // Reads the adapter field directly; if the fragment is absent, the resulting exception
            // is caught and printed.
            pagerAdapterHomeArtist.addEventFragment.DeletePerformer(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void DeleteCategoriesCreateEvent(All_Genre item) {
        try {
            pagerAdapterHomeArtist.addEventFragment.DeleteCatigories(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshUpcomingEvent() {
        // Skips the refresh when the profile fragment has not been created.
        if (pagerAdapterHomeArtist.artistVenueProfileFragment != null) {
            pagerAdapterHomeArtist.artistVenueProfileFragment.updateUpcomingEvent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The pages ask through this activity (PermissionsUtils), so they get the answer from here.
        for (androidx.fragment.app.Fragment fragment : getSupportFragmentManager().getFragments())
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse of the slide used in onCreate, so leaving slides the other way.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes it.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            OpenLeft();
        } else {
            // Second press within the window: the activity finishes and System.exit(0) ends the
            // process.
            if (doubleBackToExitPressedOnce) {
                finish();
                System.exit(0);
                super.onBackPressed();
                return;
            }
            doubleBackToExitPressedOnce = true;
            Utility.ShowSnackbarOther(mContext, layout, getString(R.string.back_msg));
            // Clears the flag after 2000 ms; e.g. presses at 0 s and 1.5 s exit, while presses at
            // 0 s and 2.5 s only show the message twice.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            // The index is stored before the superclass saves its own state into the same bundle.
            outState.putInt("position", position);
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setToolbarState(){
        // Guards for calls made before setToolbar has assigned the toolbar.
        if(mToolbar != null){
            mToolbar.setVisibility(View.GONE);
        }
    }

    public void setHeader(){
        // Page 2 is the profile page, which hides the toolbar; every other page shows it.
        if (Pager.getCurrentItem() == 2) {
           mToolbar.setVisibility(View.GONE);
        } else {
            mToolbar.setVisibility(View.VISIBLE);
        }
    }
}
