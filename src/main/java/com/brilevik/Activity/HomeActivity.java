/*
 * Runs the app's home screen: a five-page ViewPager switched by a bottom navigation bar, a left
 * drawer of account and app actions, a circular-reveal search overlay, a genre, date and region
 * filter bottom sheet, and the chat hooks of the Applozic kit. onCreate calls init, which first
 * routes deep-link extras to detail screens and then wires the drawer, toolbar, pager, a silent
 * genre prefetch and a repeating notification-count refresh; only after that does getHeightWidth
 * bind the search overlay views that onBackPressed, selectFragment and reverseAnimation read. The
 * venueRegion field, flipped by changeCityHome, drives the heading text in selectFragment and
 * travels with search queries. Genres fetched into genreMainList feed the filter sheet, whose
 * suggestion list and chosen list are kept complementary by the item click handler and
 * RemoveAutoComplete_selected_Genre. onResume registers the chat broadcast receiver, and onPause
 * unregisters it.
 */
package com.brilevik.Activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.AQuery;
import com.applozic.mobicomkit.api.account.user.MobiComUserPreference;
import com.applozic.mobicomkit.api.conversation.ApplozicMqttIntentService;
import com.applozic.mobicomkit.api.conversation.Message;
import com.applozic.mobicomkit.broadcast.BroadcastService;
import com.applozic.mobicomkit.uiwidgets.conversation.ConversationUIService;
import com.applozic.mobicomkit.uiwidgets.conversation.MessageCommunicator;
import com.applozic.mobicomkit.uiwidgets.conversation.MobiComKitBroadcastReceiver;
import com.applozic.mobicomkit.uiwidgets.conversation.activity.ConversationActivity;
import com.applozic.mobicomkit.uiwidgets.conversation.activity.MobiComKitActivityInterface;
import com.applozic.mobicomkit.uiwidgets.conversation.fragment.ConversationFragment;
import com.applozic.mobicomkit.uiwidgets.conversation.fragment.MobiComQuickConversationFragment;
import com.applozic.mobicommons.commons.core.utils.Utils;
import com.applozic.mobicommons.people.channel.Channel;
import com.applozic.mobicommons.people.contact.Contact;
import com.appyvet.materialrangebar.RangeBar;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rey.material.app.BottomSheetDialog;
import com.rey.material.widget.CheckBox;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Adapter.PagerAdapterHome_User;
import com.brilevik.Adapter.Selected_Genre_Autocomplete_Adapter;
import com.brilevik.Constant.API;
import com.brilevik.Constant.OTHER;
import com.brilevik.CustomView.UserAccountListPopup;
import com.brilevik.Fragment.ShowbudsFragment;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.Model.AccountDetail;
import com.brilevik.Model.All_Genre;
import com.brilevik.Model.EventDetail;
import com.brilevik.Model.Filter;
import com.brilevik.R;
import com.brilevik.Utility.BottomNavigationViewHelper;
import com.brilevik.Utility.Utility;
import com.brilevik.Utility.amplitudeTracking;
import com.brilevik.animation.reveal.CircularAnimationUtils;
import com.brilevik.animation.reveal.CircularFrameLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener, MessageCommunicator, MobiComKitActivityInterface {

    /**
     * Set to this activity in onCreate before init runs, because nearly every helper call in init
     * and later needs a Context.
     */
    private Context context;
    private Toolbar mToolbar;
    private CoordinatorLayout layout;
    private DrawerLayout drawerLayout;
    private AQuery aq;
    /**
     * Static, so one count is shared by every HomeActivity instance; retry() only increments it
     * and nothing in this class resets it.
     */
    private static int retry = 0;
    private JSONObject User_OBJ;
    private BottomNavigationView bottomNavigationView;
    private ViewPager Pager;
    private PagerAdapterHome_User Pageradapter_user;
    /**
     * Stays null until the first genre request succeeds; onOptionsItemSelected tests for null to
     * decide between opening the filter sheet and fetching first.
     */
    private ArrayList<All_Genre> genreMainList;
    private BottomSheetDialog mBottomSheetDialog;
    private ArrayAdapter<String> adapterGenreAuto;
    /**
     * Genres the user has picked in the open filter sheet; it is the complement of
     * genreListAutocomplete within genreMainList.
     */
    private ArrayList<All_Genre> SelectedGenreList;
    /**
     * Genre names still offered as suggestions, meaning the full list minus the names already in
     * SelectedGenreList.
     */
    private ArrayList<String> genreListAutocomplete;
    private Selected_Genre_Autocomplete_Adapter adapter_selected_GenreAuto;
    private AutoCompleteTextView autocompleteView;
    /**
     * Static title set by setHeaderTitle and reset to empty in finish, so it outlives a single
     * screen but not the home activity.
     */
    public static String mFestivalName = "";
    private SearchView searchView;
    /**
     * Display size and the overlay's on-screen position, measured once in getHeightWidth and used
     * by startAnimation to size the reveal circle.
     */
    private int screenHeight, screenWidth, locationX, locationY;
    private LinearLayout llAnimation;
    Display display;
    private ImageView imvBack;
    private CircularFrameLayout circleFragment;
    /**
     * The radius and center computed in startAnimation are kept so reverseAnimation can rebuild
     * the same circle and shrink it back to the same point.
     */
    private float finalRadius;
    private int centerX, centerY;
    /**
     * True for 2000 ms after a first back press; a second press inside that window exits.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private String search = "";
    /**
     * Public map handed out by getHashmap; this class only creates it and never reads or writes
     * entries.
     */
    public HashMap<String, Integer> positionHashMap = new HashMap<>();
    /**
     * Static value cleared to 0 in finish; nothing else in this class reads or writes it.
     */
    public static int sSelectedValue = 0;
    /**
     * Only 1 or 2: 1 shows the city_seattle heading, 2 the city_newyork one, and the value is
     * passed with search queries.
     */
    public int venueRegion = 1;
    /**
     * Footer container that showErrorMessageView makes visible and uses as the snackbar's anchor.
     */
    public LinearLayout layoutApplozic;
    public Snackbar snackbar;
    ConversationUIService conversationUIService;
    MobiComKitBroadcastReceiver mobiComKitBroadcastReceiver;
    MobiComQuickConversationFragment mobiComQuickConversationFragment;
    private TextView txtHeading;
    /**
     * Repeating timer from ChangeNotificationCount; kept in a field so a later call and onDestroy
     * can cancel it.
     */
    private Timer notificationTimer;

    @Override
    public void onResume() {
        super.onResume();
        try {

            // Keeps the keyboard hidden on return and stops the window from resizing or panning
            // when it does appear.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            // Reloads the name and photo each time the screen returns, so an account switch made
            // elsewhere shows at once.
            setUserData_Drawer();

            // One-shot flag set by other screens: it is read and cleared here, so the jump to the
            // bottom menu's fifth item happens only once per setting.
            if (Utility.getSharedPreferencesBoolean(context, "CHANGE_BOTTOM_TAB")) {
                Utility.setSharedPreferencesBoolean(context, "CHANGE_BOTTOM_TAB", false);
                selectFragment(bottomNavigationView.getMenu().getItem(4));
            }

            // Another one-shot flag: after a new account is created elsewhere, its stored id and
            // type are wrapped in an AccountDetail with two empty fields and the app switches to
            // it.
            if (Utility.getSharedPreferencesBoolean(context, "NEW_USER_CREATE")) {
                Utility.setSharedPreferencesBoolean(context, "NEW_USER_CREATE", false);
                AccountDetail accountDetail = new AccountDetail("", "", Utility.getSharedPreferencesString(context, "NEW_USER_ID"), Utility.getSharedPreferencesString(context, "NEW_USER_TYPE"));
                UserAccountListPopup userAccountListPopup = new UserAccountListPopup(context);
                userAccountListPopup.switchAccount(accountDetail);
            }
        } catch (Exception e) {
            // Any failure above is only logged, and the chat receiver below is still registered
            // because that call sits outside this try.
            e.printStackTrace();
        }
        // Must pair with applozicOnPuase in onPause, so the receiver is registered only while the
        // screen is in the foreground.
        applozicOnResume();
    }

    @Override
    protected void onPause() {
        // Both players are stopped on pause so music does not keep playing once the screen is in
        // the background.
        if (Utility.mediaPlayerHome != null) {
            Utility.stopMusicPlayerHome();
        }
        if (Utility.mediaPlayerFestival != null) {
            Utility.stopMusicPlayerFestival();
        }

        // Unregisters the receiver added in onResume before the superclass pause runs.
        applozicOnPuase();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The Timer runs on its own thread and would keep posting updates to views of a destroyed
        // activity if it were not cancelled here.
        if (notificationTimer != null) {
            notificationTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Flips between the two regions, updates the heading, logs an event carrying the old and new
     * city names, and reloads the recommended list. For example, at venueRegion 1 the value
     * becomes 2, the heading becomes city_newyork and the event reads seattle to newyork.
     */
    public void changeCityHome() {
        if (venueRegion == 1) {
            venueRegion = 2;
            ((TextView) findViewById(R.id.txtHeading)).setText(R.string.city_newyork);
            new amplitudeTracking(context, getApplication()).TrackChangeLocationDropDown(getString(R.string.city_seattle), getString(R.string.city_newyork));

        } else {
            venueRegion = 1;
            ((TextView) findViewById(R.id.txtHeading)).setText(R.string.city_seattle);
            new amplitudeTracking(context, getApplication()).TrackChangeLocationDropDown(getString(R.string.city_newyork), getString(R.string.city_seattle));
        }
        // The recommended fragment reads the new region when it reloads; this class only sets the
        // field.
        Pageradapter_user.getRecommandedFragment().refreshList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The window feature has to be requested before super.onCreate and setContentView,
            // otherwise the request is rejected.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            setContentView(R.layout.activity_home);
            // context must be set before init, since init and everything it calls use it.
            context = HomeActivity.this;
            init();
            // Runs after init so the toolbar and pager already exist; it binds the search overlay
            // and measures the screen.
            getHeightWidth();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        try {

            // Deep-link extras: a non-empty type of "2" opens an event, "3" a venue profile and
            // "4" an artist profile for the given id, and any other code falls through. The home
            // screen keeps going with setup underneath whatever was started.
            String type = getIntent().getExtras().getString("type").trim();
            String id = getIntent().getExtras().getString("id").trim();

            if (type.length() > 0 && id.length() > 0) {
                if (type.equals("2")) {
                    Intent intent_event = new Intent(context, EventDetailsActivity.class);
                    intent_event.putExtra("eventId", id);
                    intent_event.putExtra("isShareEvent", true);
                    startActivity(intent_event);
                } else if (type.equals("3")) {
                    Intent intent_venue = new Intent(context, ArtistVenueAboutActivity.class);
                    intent_venue.putExtra("user_type", "V");
                    intent_venue.putExtra("user_id", id);
                    startActivity(intent_venue);
                } else if (type.equals("4")) {
                    Intent intent_artist = new Intent(context, ArtistVenueAboutActivity.class);
                    intent_artist.putExtra("user_type", "A");
                    intent_artist.putExtra("user_id", id);
                    startActivity(intent_artist);
                }

            }
            // Records the logged-in state so later launches can tell that a session exists.
            Utility.setSharedPreferencesBoolean(context, "IS_LOGIN", true);
            aq = new AQuery(context);
            layout = findViewById(R.id.Cordinator);
            drawerLayout = findViewById(R.id.mydrawerlayout);
            Pager = (ViewPager) findViewById(R.id.pager);
            bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation_user);
            // Called before any items are used, so all bottom tabs keep their labels and fixed
            // widths.
            BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);
            ((LinearLayout) findViewById(R.id.LayLinMain)).setOnClickListener(this);
            ((ImageView) findViewById(R.id.imvDrawerClose)).setOnClickListener(this);
            ((ImageView) findViewById(R.id.profile_image)).setOnClickListener(this);
            ((TextView) findViewById(R.id.txtUsername)).setOnClickListener(this);

            ((TextView) findViewById(R.id.txt_Location_drawer)).setOnClickListener(this);
            ((TextView) findViewById(R.id.txt_AddAccount_drawer)).setOnClickListener(this);
            ((TextView) findViewById(R.id.txt_AddGenre_drawer)).setOnClickListener(this);
            ((TextView) findViewById(R.id.txt_InviteFriends_drawer)).setOnClickListener(this);
            ((TextView) findViewById(R.id.txt_Notifications_drawer)).setOnClickListener(this);
            ((TextView) findViewById(R.id.txt_notifications_count_drawer)).setOnClickListener(this);
            ((TextView) findViewById(R.id.txt_RateReview_drawer)).setOnClickListener(this);
            ((TextView) findViewById(R.id.txt_Settings_drawer)).setOnClickListener(this);

            // Order matters: the toolbar and pager must exist before selectFragment or onClick can
            // touch them.
            setToolbar();
            setupBottomNavigationView();
            // Value 1 means a silent prefetch: the sheet does not open and errors are not shown.
            getGenreAPI(1);
            Utility.CheckVersionCodeAPI(context);
            // Shows the current count at once and starts the 9 second refresh timer.
            ChangeNotificationCount();


            layoutApplozic = (LinearLayout) findViewById(R.id.footerAd);

            // One fragment instance is shared by the UI service and the broadcast receiver, so
            // chat events update the same list that the Show_buds tab resumes.
            mobiComQuickConversationFragment = new MobiComQuickConversationFragment();

            conversationUIService = new ConversationUIService(this, mobiComQuickConversationFragment);
            mobiComKitBroadcastReceiver = new MobiComKitBroadcastReceiver(this, mobiComQuickConversationFragment);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the toolbar as the action bar without its own title; the navigation icon toggles the
     * drawer, and the custom heading shows the region name.
     */
    private void setToolbar() {
        mToolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationIcon(R.mipmap.drawer_menu_icon);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenLeft();
            }
        });

        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        txtHeading = findViewById(R.id.txtHeading);
        txtHeading.setText(R.string.city_seattle);
        ((TextView) findViewById(R.id.txtHeading)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.toolbar_arrow)).setOnClickListener(this);
        // Reset together with the heading text so the field and the visible city start out
        // matching.
        venueRegion = 1;
    }

    /**
     * Connects the pager adapter to the bottom bar; every tab press goes through selectFragment.
     */
    private void setupBottomNavigationView() {

        Pageradapter_user = new PagerAdapterHome_User(getSupportFragmentManager(), context);
        Pager.setAdapter(Pageradapter_user);
        Pager.setCurrentItem(0);
        // Pages 0 to 4 are all within five of any current page, so none are destroyed and rebuilt
        // when tabs switch.
        Pager.setOffscreenPageLimit(5);
        Pageradapter_user.notifyDataSetChanged();
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        selectFragment(item);
                        // Returning false stops the bar from marking the item itself;
                        // selectFragment does that with setChecked(true).
                        return false;
                    }
                });
    }

    /**
     * Maps each bottom-bar item to a pager page and sets up the header to match: 0 recommended, 1
     * all genres, 2 festival, 3 Show_buds, 4 profile. The search overlay is closed first so it
     * never covers a newly selected page.
     */
    protected void selectFragment(MenuItem item) {
        item.setChecked(true);
        reverseAnimation();
        switch (item.getItemId()) {
            case R.id.AllGenre_bt_user:
                // false turns off the smooth scroll, so the page jumps straight to the target.
                Pager.setCurrentItem(1, false);
                ((TextView) findViewById(R.id.txtHeading)).setText(R.string.txt_all_genre);
                ((TextView) findViewById(R.id.txtHeading)).setEnabled(false);
                ((ImageView) findViewById(R.id.toolbar_arrow)).setVisibility(View.GONE);
                Pageradapter_user.notifyDataSetChanged();
                mToolbar.setVisibility(View.VISIBLE);
                break;
            case R.id.Profile_bt_user:
                // The profile page hides the whole toolbar; setHeader applies the same page-4
                // rule.
                Pager.setCurrentItem(4, false);
                ((TextView) findViewById(R.id.txtHeading)).setText(R.string.txt_profile);
                ((TextView) findViewById(R.id.txtHeading)).setEnabled(false);
                ((ImageView) findViewById(R.id.toolbar_arrow)).setVisibility(View.GONE);
                Pageradapter_user.notifyDataSetChanged();
                mToolbar.setVisibility(View.GONE);
                break;
            case R.id.Reco_bt_user:
                Pager.setCurrentItem(0, false);
                // Only this tab re-enables the heading and shows the arrow, because clicking them
                // opens the city chooser in the recommended fragment.
                if (venueRegion == 1) {
                    ((TextView) findViewById(R.id.txtHeading)).setText(R.string.city_seattle);
                } else {
                    ((TextView) findViewById(R.id.txtHeading)).setText(R.string.city_newyork);
                }
                ((TextView) findViewById(R.id.txtHeading)).setEnabled(true);
                ((ImageView) findViewById(R.id.toolbar_arrow)).setVisibility(View.VISIBLE);
                Pageradapter_user.notifyDataSetChanged();
                mToolbar.setVisibility(View.VISIBLE);
                break;
            case R.id.Show_buds:
                Pager.setCurrentItem(3, false);
                ((TextView) findViewById(R.id.txtHeading)).setText(R.string.txt_show_buds);
                ((TextView) findViewById(R.id.txtHeading)).setEnabled(false);
                ((ImageView) findViewById(R.id.toolbar_arrow)).setVisibility(View.GONE);
                Pageradapter_user.notifyDataSetChanged();
                mToolbar.setVisibility(View.VISIBLE);
                if (mobiComQuickConversationFragment != null) {
                    // Calling onResume by hand makes the already attached chat list reload when
                    // its tab is shown.
                    mobiComQuickConversationFragment.onResume();
                }
                break;

            case R.id.festival:
                // The heading text is left alone here; the festival page sets it through
                // setHeaderTitle.
                Pager.setCurrentItem(2, false);
                ((TextView) findViewById(R.id.txtHeading)).setEnabled(false);
                ((ImageView) findViewById(R.id.toolbar_arrow)).setVisibility(View.GONE);
                Pageradapter_user.notifyDataSetChanged();
                mToolbar.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search opens the reveal overlay. Filter opens the sheet only when genres are loaded;
        // otherwise it fetches them with value 2, which opens the sheet on success.
        if (item.getItemId() == R.id.action_search) {
            startAnimation();
        } else if (item.getItemId() == R.id.action_filter) {
            if (genreMainList != null) {
                showBottomSheetFilter();
            } else {
                getGenreAPI(2);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void setUserData_Drawer() {
        try {
            // USER_INFORMATION is a JSON string in shared preferences; a missing or malformed
            // value throws and is only logged, and the drawer keeps its earlier contents.
            User_OBJ = new JSONObject(Utility.getSharedPreferencesString(context, "USER_INFORMATION"));
            String image = User_OBJ.getString("userImage").trim();
            ((TextView) findViewById(R.id.txtUsername)).setText(User_OBJ.getString("name").trim());
            if (image.length() > 0) {
                // AQuery load with memory and file caching, a target width of 200 and the avatar
                // as fallback; an empty URL skips loading and sets the avatar directly.
                aq.id(((ImageView) findViewById(R.id.profile_image))).image(image, true, true, 200, R.mipmap.avtar_user);
            } else {
                ((ImageView) findViewById(R.id.profile_image)).setImageResource(R.mipmap.avtar_user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Drawer items call OpenLeft, which toggles the drawer, to close it before leaving,
        // because the drawer is open whenever they can be clicked.
        if (view.getId() == R.id.imvDrawerClose) {
            new amplitudeTracking(context, getApplication()).TrackNavigationDrawer("Close Side Menu");
            OpenLeft();
        } else if (view.getId() == R.id.profile_image) {

        } else if (view.getId() == R.id.txtUsername) {
            new amplitudeTracking(context, getApplication()).TrackNavigationDrawer("User Name");
            // The account list opens only when Utility.buttonClickTime() returns true, anchored
            // under the name row.
            if (Utility.buttonClickTime()) {
                UserAccountListPopup listPopup = new UserAccountListPopup(context);
                listPopup.openDialog(((RelativeLayout) findViewById(R.id.rl_name)));
            }
        } else if (view.getId() == R.id.txt_Location_drawer) {
            if (Utility.isNetworkAvailable(context)) {
                new amplitudeTracking(context, getApplication()).TrackNavigationDrawer(getString(R.string.location_drawer));
                OpenLeft();
                Intent intent = new Intent(context, EditLocationActivity.class);
                // Started for a result so onActivityResult can reload the recommended list after
                // the location changes.
                startActivityForResult(intent, OTHER.USER_LOCATION_CALLBACK);
            } else {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
            }
        } else if (view.getId() == R.id.txt_AddAccount_drawer) {
            new amplitudeTracking(context, getApplication()).TrackNavigationDrawer(getString(R.string.add_account_drawer));
            OpenLeft();
            // The add-account dialog is given the stored login type.
            Utility.ShowDialogFor_AddAccount(context, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
        } else if (view.getId() == R.id.txt_AddGenre_drawer) {
            if (Utility.isNetworkAvailable(context)) {
                new amplitudeTracking(context, getApplication()).TrackNavigationDrawer(getString(R.string.add_genre_drawer));
                OpenLeft();
                Intent intent = new Intent(context, EditGenerActivity.class);
                // Also started for a result; USER_GENRE_CALLBACK leads to the same list reload.
                startActivityForResult(intent, OTHER.USER_GENRE_CALLBACK);
            } else {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
            }
        } else if (view.getId() == R.id.txt_InviteFriends_drawer) {
            if (Utility.isNetworkAvailable(context)) {
                new amplitudeTracking(context, getApplication()).TrackNavigationDrawer(getString(R.string.invite_friend_drawer));
                OpenLeft();
                Utility.CreateSharableLink(context, 1, getString(R.string.txt_shareapp), "");
            } else {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
            }
        } else if (view.getId() == R.id.txt_Notifications_drawer || view.getId() == R.id.txt_notifications_count_drawer) {
            new amplitudeTracking(context, getApplication()).TrackNavigationDrawer(getString(R.string.notifications_drawer));
            OpenLeft();
            Intent intent = new Intent(context, NotificationActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.txt_RateReview_drawer) {
            if (Utility.isNetworkAvailable(context)) {
                new amplitudeTracking(context, getApplication()).TrackNavigationDrawer(getString(R.string.rate_review_drawer));
                OpenLeft();
                Utility.rateusApp(context);
            } else {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
            }
        } else if (view.getId() == R.id.txt_Settings_drawer) {
            new amplitudeTracking(context, getApplication()).TrackNavigationDrawer(getString(R.string.settings_drawer));
            OpenLeft();
            Intent intent = new Intent(context, SettingsActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.txtHeading || view.getId() == R.id.toolbar_arrow) {
            // Heading and arrow clicks are handed to the recommended fragment, which shows or
            // hides its city options.
            Pageradapter_user.Recco_user.showGoneCity();
        }
    }

    /**
     * Shows NOTIFICATION_COUNT in the drawer badge: 0 or less shows nothing, 1 to 999 shows the
     * number, and above 999 uses Utility.coolFormat. For example, 42 shows "42" and 1500 goes
     * through coolFormat(1500, 0).
     */
    public void ChangeNotificationCount() {
        int Notification_Count = Utility.getSharedPreferencesInteger(context, "NOTIFICATION_COUNT");
        if (Notification_Count > 0) {
            if (Notification_Count > 999) {
                ((TextView) findViewById(R.id.txt_notifications_count_drawer)).setText(Utility.coolFormat(Notification_Count, 0));
            } else {
                ((TextView) findViewById(R.id.txt_notifications_count_drawer)).setText("" + Notification_Count);
            }
        } else {
            ((TextView) findViewById(R.id.txt_notifications_count_drawer)).setText("");
        }

        // The Handler is bound to the calling thread, which is the main thread when called from
        // init, so view updates posted from the timer thread run where views may be touched.
        final Handler handler = new Handler();
        // Same formatting as above, repeated on every tick so a count changed by other code in
        // preferences reaches the badge.
        final Runnable Update = new Runnable() {
            public void run() {
                int Notification_Count = Utility.getSharedPreferencesInteger(context, "NOTIFICATION_COUNT");
                if (Notification_Count > 0) {
                    if (Notification_Count > 999) {
                        ((TextView) findViewById(R.id.txt_notifications_count_drawer)).setText(Utility.coolFormat(Notification_Count, 0));
                    } else {
                        ((TextView) findViewById(R.id.txt_notifications_count_drawer)).setText("" + Notification_Count);
                    }
                } else {
                    ((TextView) findViewById(R.id.txt_notifications_count_drawer)).setText("");
                }
            }
        };

        // One timer at a time: a later call replaces it, and onDestroy cancels it.
        if (notificationTimer != null) {
            notificationTimer.cancel();
        }
        notificationTimer = new Timer();
        // First run after 9000 ms and then every 9000 ms; each tick only posts Update and does no
        // view work on the timer thread.
        notificationTimer.schedule(new TimerTask() {
            public void run() {
                handler.post(Update);
            }
        }, 9000, 9000);
    }

    /**
     * value 1 is the silent prefetch from init, and value 2 comes from the filter menu: the sheet
     * opens after success and error messages are toasted.
     */
    private void getGenreAPI(final int value) {
        try {
            API_Call apiCall = new API_Call(context);
            apiCall.get_data_with_token(API.GET_GENRE_API, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject object, String message, String code) {
                    try {
                        // When genre_list is missing, getJSONArray throws and the catch below logs
                        // it, leaving genreMainList untouched.
                        if (object.getJSONArray("genre_list").length() > 0 && object.getJSONArray("genre_list") != null) {

                            // Each success replaces the list with a new one, so sheets opened
                            // later see the fresh data.
                            genreMainList = new ArrayList<>();
                            genreMainList.clear();
                            // The TypeToken keeps the generic element type that Java erases at
                            // runtime, so Gson builds All_Genre objects rather than maps.
                            Type listType = new TypeToken<ArrayList<All_Genre>>() {}.getType();
                            ArrayList<All_Genre> Genre_list = new Gson().fromJson(object.getJSONArray("genre_list").toString(), listType);
                            genreMainList.addAll(Genre_list);

                            if (value == 2) {
                                showBottomSheetFilter();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Failed, blocked and expired responses do nothing here, so genreMainList keeps
                // its previous value, which may be null.
                @Override
                public void onFailed(String message, String code) {

                }

                @Override
                public void onError(String message, String code) {
                    if (value == 2) {
                        Utility.showToast(context, message);
                    }
                }

                @Override
                public void onBlock_admin(String message, String code) {

                }

                @Override
                public void onToken_expire(String message, String code) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs genreMainList to be non-null, which both callers check. Builds a new sheet with empty
     * selection state on each call, so picks from an earlier sheet do not carry over.
     */
    private void showBottomSheetFilter() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mBottomSheetDialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);
        final View sheetView = LayoutInflater.from(context).inflate(R.layout.filter_bottomsheet, null);
        autocompleteView = sheetView.findViewById(R.id.autocomplete);

        RangeBar priceRange = (RangeBar) sheetView.findViewById(R.id.PriceRange);
        // The price range bar stays hidden until the price checkbox is ticked.
        priceRange.setVisibility(View.GONE);
        final CheckBox chkWeek = (CheckBox) sheetView.findViewById(R.id.chkWeek);
        final CheckBox chkMonth = (CheckBox) sheetView.findViewById(R.id.chkMonth);
        final CheckBox chkNight = (CheckBox) sheetView.findViewById(R.id.chkNight);

        final CheckBox chkSeattle = (CheckBox) sheetView.findViewById(R.id.chkSeattle);
        final CheckBox chkNewYork = (CheckBox) sheetView.findViewById(R.id.chkNewYork);

        RecyclerView recyclerView = sheetView.findViewById(R.id.recy_view);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // New lists each time; the adapters and RemoveAutoComplete_selected_Genre all refer to
        // these fields, so they must point at the open sheet's lists.
        SelectedGenreList = new ArrayList<>();
        SelectedGenreList.clear();
        adapter_selected_GenreAuto = new Selected_Genre_Autocomplete_Adapter(context, SelectedGenreList);
        recyclerView.setAdapter(adapter_selected_GenreAuto);

        genreListAutocomplete = new ArrayList<>();
        genreListAutocomplete.clear();

        if (genreMainList.size() > 0) {
            for (int i = 0; i < genreMainList.size(); i++) {
                genreListAutocomplete.add(genreMainList.get(i).getName());
            }
        }

        adapterGenreAuto = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, genreListAutocomplete);
        // A threshold of 1 shows suggestions after the first typed character.
        autocompleteView.setThreshold(1);
        autocompleteView.setAdapter(adapterGenreAuto);
        adapterGenreAuto.notifyDataSetChanged();

        autocompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the field text, which now holds the chosen suggestion, instead of the
                // position, because position counts within the filtered dropdown rather than
                // within genreListAutocomplete.
                String Selected_Item = autocompleteView.getText().toString().trim();
                for (int j = 0; j < genreListAutocomplete.size(); j++) {
                    if (Selected_Item.equals(genreListAutocomplete.get(j))) {
                        // The name leaves the suggestions and a new adapter is set so the dropdown
                        // draws from the shorter list. Only the first exact match is removed.
                        genreListAutocomplete.remove(j);
                        adapterGenreAuto = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, genreListAutocomplete);
                        autocompleteView.setThreshold(1);
                        autocompleteView.setAdapter(adapterGenreAuto);
                        adapterGenreAuto.notifyDataSetChanged();
                        break;
                    }
                }

                // Adds the first genre object whose name matches. For example, choosing "Jazz"
                // drops it from the suggestions and adds a Jazz chip to the flexbox list.
                for (int i = 0; i < genreMainList.size(); i++) {
                    if (Selected_Item.equals(genreMainList.get(i).getName())) {
                        SelectedGenreList.add(genreMainList.get(i));
                        adapter_selected_GenreAuto.notifyDataSetChanged();
                        break;
                    }
                }
                // Clearing the text lets the next genre be typed and switches the dropdown icon
                // back to the arrow.
                autocompleteView.setText("");
            }
        });

        ((ImageView) sheetView.findViewById(R.id.imvDropDown)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon turns into a cancel button while text is present, and a tap then
                // empties the field.
                if (autocompleteView.getText().toString().trim().length() > 0) {
                    autocompleteView.setText("");
                }
            }
        });

        autocompleteView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // The icon reflects the trimmed text: empty shows the arrow and anything else
                // shows the cancel icon.
                String value = String.valueOf(editable).trim();
                if (value.length() == 0) {
                    ((ImageView) sheetView.findViewById(R.id.imvDropDown)).setImageResource(R.mipmap.arrow_settings);
                } else {
                    ((ImageView) sheetView.findViewById(R.id.imvDropDown)).setImageResource(R.mipmap.cancel_white);
                }
            }
        });

        ((TextView) sheetView.findViewById(R.id.txtClear)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets every checkbox, hides the price bar, puts every genre back into the
                // suggestions and empties the chosen list.
                chkWeek.setChecked(false);
                chkMonth.setChecked(false);
                chkNight.setChecked(false);
                chkSeattle.setChecked(false);
                chkNewYork.setChecked(false);
                autocompleteView.setText("");
                ((CheckBox) sheetView.findViewById(R.id.chkPrice)).setChecked(false);
                ((CheckBox) sheetView.findViewById(R.id.chkFree)).setChecked(false);
                ((RangeBar) sheetView.findViewById(R.id.PriceRange)).setVisibility(View.GONE);

                if (genreMainList.size() > 0) {
                    genreListAutocomplete.clear();
                    for (int i = 0; i < genreMainList.size(); i++) {
                        genreListAutocomplete.add(genreMainList.get(i).getName());
                    }
                    adapterGenreAuto = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, genreListAutocomplete);
                    autocompleteView.setThreshold(1);
                    autocompleteView.setAdapter(adapterGenreAuto);
                    adapterGenreAuto.notifyDataSetChanged();
                }
                SelectedGenreList.clear();
                adapter_selected_GenreAuto.notifyDataSetChanged();
            }
        });

        // Week and month exclude each other: ticking one unticks the other, and night stays
        // independent.
        chkWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chkWeek.isChecked()) {
                    chkMonth.setChecked(false);
                }
            }
        });

        chkMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkMonth.isChecked()) {
                    chkWeek.setChecked(false);
                }
            }
        });

        // The two region boxes exclude each other in the same way.
        chkSeattle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chkSeattle.isChecked()) {
                    chkNewYork.setChecked(false);
                }
            }
        });

        chkNewYork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chkNewYork.isChecked()) {
                    chkSeattle.setChecked(false);
                }
            }
        });

        ((CheckBox) sheetView.findViewById(R.id.chkPrice)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Price and free exclude each other; only price shows the range bar, and unticking
                // price hides it again.
                if (((CheckBox) sheetView.findViewById(R.id.chkPrice)).isChecked()) {
                    ((CheckBox) sheetView.findViewById(R.id.chkFree)).setChecked(false);
                    ((RangeBar) sheetView.findViewById(R.id.PriceRange)).setVisibility(View.VISIBLE);
                } else {
                    ((RangeBar) sheetView.findViewById(R.id.PriceRange)).setVisibility(View.GONE);
                }
            }
        });

        ((CheckBox) sheetView.findViewById(R.id.chkFree)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) sheetView.findViewById(R.id.chkFree)).isChecked()) {
                    ((CheckBox) sheetView.findViewById(R.id.chkPrice)).setChecked(false);
                    ((RangeBar) sheetView.findViewById(R.id.PriceRange)).setVisibility(View.GONE);
                }
            }
        });

        ((Button) sheetView.findViewById(R.id.btnApply)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden before moving on so it does not stay up over the next
                // screen.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // Only the week, month, night and region ticks and the three genre lists go into
                // the Filter passed to EventListActivity.
                Filter filter = new Filter();
                filter.setWeek(chkWeek.isChecked());
                filter.setMonth(chkMonth.isChecked());
                filter.setNight(chkNight.isChecked());
                filter.setSeattle(chkSeattle.isChecked());
                filter.setNewYork(chkNewYork.isChecked());
                filter.setSelectedGenreList(SelectedGenreList);
                filter.setGenreMainList(genreMainList);
                filter.setGenreListAutocomplete(genreListAutocomplete);
                Intent intent = new Intent(context, EventListActivity.class);
                intent.putExtra("filter", filter);
                startActivity(intent);
                // Dismissed after the new activity is started; the list fields stay referenced by
                // the Filter that was built.
                mBottomSheetDialog.dismiss();
            }
        });

        ((Button) sheetView.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.contentView(sheetView).show();
    }

    /**
     * Takes the chip at position out of the chosen list and rebuilds the suggestions as every
     * genre name not still chosen. Example: genres [Rock, Jazz, Pop] with chosen [Jazz, Pop];
     * removing position 0 leaves chosen [Pop] and suggestions [Rock, Jazz]. A sheet must have been
     * opened first, since the lists and autocompleteView are created there.
     */
    public void RemoveAutoComplete_selected_Genre(int position) {
        SelectedGenreList.remove(position);
        adapter_selected_GenreAuto.notifyDataSetChanged();
        genreListAutocomplete.clear();
        for (int i = 0; i < genreMainList.size(); i++) {
            boolean add = true;
            for (int j = 0; j < SelectedGenreList.size(); j++) {
                // Names are compared rather than objects, so a genre counts as chosen whenever its
                // name matches.
                if (SelectedGenreList.get(j).getName().equals(genreMainList.get(i).getName())) {
                    add = false;
                }
            }
            if (add) {
                genreListAutocomplete.add(genreMainList.get(i).getName());
            }
        }

        adapterGenreAuto = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, genreListAutocomplete);
        autocompleteView.setThreshold(1);
        autocompleteView.setAdapter(adapterGenreAuto);
        adapterGenreAuto.notifyDataSetChanged();
    }

    /**
     * Toggles the left drawer; callers rely on this both to open it from the toolbar and to close
     * it from drawer items and the back key.
     */
    public void OpenLeft() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Static fields are reset when home finishes, so a later home screen starts with no
        // festival title and a zero value.
        mFestivalName = "";
        sSelectedValue = 0;
        // Runs after super.finish so the reverse slide replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // The back key closes the drawer first, then the search overlay, and only then counts
        // toward exiting.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            OpenLeft();
        } else if (circleFragment.getVisibility() == View.VISIBLE) {
            reverseAnimation();
        } else {
            // A second press within 2000 ms of the first finishes the activity and ends the
            // process with System.exit.
            if (doubleBackToExitPressedOnce) {
                finish();
                System.exit(0);
                super.onBackPressed();
                return;
            }
            doubleBackToExitPressedOnce = true;
            Utility.ShowSnackbarOther(context, layout, getString(R.string.back_msg));
            // Clears the flag after 2000 ms, so two slower presses only show the message again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. A NullPointerException from missing data or extras is
        // only logged.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == OTHER.ARTIST_HOME_CALLBACK) {
                    // The returned event replaces the item at its position in the recommended
                    // list; false here means it is not removed.
                    int position = data.getExtras().getInt("position");
                    EventDetail ev = data.getExtras().getParcelable("data");
                    Pageradapter_user.getRecommandedFragment().updateEventDetail(position, ev, false);
                } else if (requestCode == OTHER.USER_GENRE_CALLBACK) {// returning from EditGenerActivity
                    Pageradapter_user.getRecommandedFragment().refreshList();
                } else if (requestCode == OTHER.USER_LOCATION_CALLBACK) {// returning from EditLocationActivity
                    Pageradapter_user.getRecommandedFragment().refreshList();
                } else if (requestCode == OTHER.UPCOMING_CALLBACK) {
                    int position = data.getExtras().getInt("position");
                    // Any "type" extra at all marks the event for removal from the profile list,
                    // whatever its value.
                    boolean isRemove = data.hasExtra("type");
                    EventDetail ev = data.getExtras().getParcelable("data");
                    Pageradapter_user.getProfileUser().updateEventDetail(position, ev, isRemove);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the search overlay with an empty focused query and forces the keyboard open. The
     * reveal radius comes from the distances between the overlay's screen position and the
     * display's far corner, and its center is the search menu icon located relative to the
     * overlay's parent; both are stored for reverseAnimation.
     */
    public void startAnimation() {
        View myView = findViewById(R.id.action_search);
        circleFragment.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
        searchView.setQuery("", false);
        searchView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up even though focus came from code rather than a touch.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        finalRadius = CircularAnimationUtils.hypo(screenWidth - locationX, screenHeight - locationY);
        int[] centerPoint = CircularAnimationUtils.getCenter(myView, (View) llAnimation.getParent());
        centerX = centerPoint[0];
        centerY = centerPoint[1];
        ObjectAnimator anim = CircularAnimationUtils.createCircularReveal(llAnimation, centerX, centerY, 0f, finalRadius);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(1000);
        anim.start();
    }

    /**
     * Binds the overlay views and records the display size and the overlay's screen position once;
     * startAnimation reads these values later.
     */
    private void getHeightWidth() {
        circleFragment = (CircularFrameLayout) findViewById(R.id.simple_reveal);
        imvBack = findViewById(R.id.imv_back);
        llAnimation = findViewById(R.id.ll_animation);
        display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        int[] locationId = new int[2];
        llAnimation.getLocationOnScreen(locationId);
        locationX = locationId[0];
        locationY = locationId[1];
        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (circleFragment.getVisibility() == View.VISIBLE) {
                    reverseAnimation();
                }
            }
        });

        searchView = findViewById(R.id.searchView);
        searchView.clearFocus();
        // search_src_text is the AppCompat SearchView's inner text field, restyled here for the
        // dark overlay.
        EditText searchTextView = (EditText) searchView.findViewById(R.id.search_src_text);
        searchTextView.setTextColor(getResources().getColor(R.color.white));
        searchTextView.setHintTextColor(getResources().getColor(R.color.txt_or_color));
        searchTextView.setTextSize(14f);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A query needs a network connection and at least 3 characters after trimming:
                // "ja" gets the length toast and "jaz" opens the event list.
                if (query != null) {
                    if (Utility.isNetworkAvailable(context)) {
                        search = query.trim();
                        if (search.length() > 2) {

                            Intent intent = new Intent(context, EventListActivity.class);
                            intent.putExtra("search", search);
                            // The current region goes with the query, so results match the city
                            // shown in the heading.
                            intent.putExtra("venueRegion", venueRegion);
                            startActivity(intent);

                            // The overlay is hidden at once, without the reverse animation,
                            // because another screen is already opening.
                            circleFragment.setVisibility(View.GONE);
                            searchView.setVisibility(View.GONE);
                            searchView.clearFocus();
                            search = "";
                        } else {
                            Utility.showToast(context, getString(R.string.search_length));
                        }
                    } else {
                        Utility.showToast(context, getString(R.string.check_network));
                    }
                }
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /**
     * Does nothing when the overlay is already gone, which lets selectFragment call it on every
     * tab change. Otherwise it rebuilds the reveal with the stored center and radius and plays it
     * backwards over 100 ms.
     */
    public void reverseAnimation() {
        if (circleFragment.getVisibility() == View.GONE) {
            return;
        }
        ObjectAnimator anim = CircularAnimationUtils.createCircularReveal(llAnimation, centerX, centerY, 0f, finalRadius);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(100);
        anim.reverse();
        // Added straight after reverse(), before any frame runs, so onAnimationEnd still fires;
        // the overlay and search view are hidden only once the circle has shrunk.
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                circleFragment.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
                searchView.clearFocus();
                search = "";
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Returns the live map rather than a copy, so changes by callers show up here.
     */
    public HashMap<String, Integer> getHashmap() {
        return positionHashMap;
    }

    public void refresh(int Position) {
        // The recommended fragment may not exist yet, so the call is skipped when it is null.
        if (Pageradapter_user.getRecommandedFragment() != null) {
            Pageradapter_user.getRecommandedFragment().refreshItem(Position);
        }
    }

    /**
     * Applies the same rule as selectFragment: page 4 hides the toolbar and every other page shows
     * it.
     */
    public void setHeader() {
        try {
            if (Pager.getCurrentItem() == 4) {
                mToolbar.setVisibility(View.GONE);
            } else {
                mToolbar.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ShowbudsFragment getShowBuds() {
        return Pageradapter_user.Show_buds;
    }

    /**
     * The lint suppression covers the raw int passed to setDuration below.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void showErrorMessageView(String error) {
        try {
            // The footer is shown first because the snackbar is anchored to it; dismissing the
            // snackbar leaves the footer visible.
            layoutApplozic.setVisibility(View.VISIBLE);
            snackbar = Snackbar.make(layoutApplozic, error, Snackbar.LENGTH_LONG);
            snackbar.setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    snackbar.dismiss();
                }
            });

            snackbar.setDuration(0);
            ViewGroup group = (ViewGroup) snackbar.getView();
            // The action and message views are found by the Material library's ids so the action
            // text can be colored and the message allowed up to 5 lines.
            TextView textView = group.findViewById(R.id.snackbar_action);
            textView.setTextColor(Color.YELLOW);
            group.setBackgroundColor(getResources().getColor(R.color.error_background_color));
            TextView snackbar_text = group.findViewById(R.id.snackbar_text);
            snackbar_text.setMaxLines(5);
            snackbar.show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Kit callback that counts retries into the static field shared by all instances.
     */
    @Override
    public void retry() {
        retry++;
    }

    @Override
    public int getRetryCount() {
        return retry;
    }

    @Override
    public void addFragment(ConversationFragment fragment) {

    }

    /**
     * Safe to call before any error was shown, since a null snackbar is skipped.
     */
    public void dismissErrorMessage() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    /**
     * Opens a chat for the tapped row: a non-null contact wins and passes the user id and name;
     * otherwise a channel passes the group key and name. The search string and conversation id are
     * always attached.
     */
    @Override
    public void onQuickConversationFragmentItemClick(View view, Contact contact, Channel channel,
                                                     Integer conversationId,
                                                     String searchString) {

        try {
            Intent intent = new Intent(this, ConversationActivity.class);

            intent.putExtra("takeOrder", true);

            intent.putExtra("searchString", searchString);
            intent.putExtra("CONVERSATION_ID", conversationId);
            if (contact != null) {
                intent.putExtra("userId", contact.getUserId());
                intent.putExtra("displayName", contact.getDisplayName());
            } else if (channel != null) {
                intent.putExtra("groupId", channel.getKey());
                intent.putExtra("groupName", channel.getName());
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These three kit callbacks pass straight through to the ConversationUIService built in init.
     */
    @Override
    public void startContactActivityForResult() {
        conversationUIService.startContactActivityForResult();
    }

    @Override
    public void updateLatestMessage(Message message, String formattedContactNumber) {
        conversationUIService.updateLatestMessage(message, formattedContactNumber);
    }

    @Override
    public void removeConversation(Message message, String formattedContactNumber) {
        conversationUIService.removeConversation(message, formattedContactNumber);
    }

    /**
     * After the screen stops, the MQTT service is started with the stored user and device keys;
     * failures are only logged.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            String deviceKeyString = MobiComUserPreference.getInstance(this).getDeviceKeyString();
            String userKeyString = MobiComUserPreference.getInstance(this).getSuUserKeyString();
            Intent mqttPublishIntent = new Intent(this, ApplozicMqttIntentService.class);
            mqttPublishIntent.putExtra("userKeyString", userKeyString);
            mqttPublishIntent.putExtra("deviceKeyString", deviceKeyString);
            startService(mqttPublishIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the receiver registered in applozicOnResume; an exception, such as one from a
     * receiver that was never created, is only logged.
     */
    private void applozicOnPuase() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mobiComKitBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applozicOnResume() {
        try {
            // Registers for the kit's broadcast filter, asks the MQTT service to subscribe, and
            // shows the error snackbar when there is no internet connection.
            LocalBroadcastManager.getInstance(this).registerReceiver(mobiComKitBroadcastReceiver, BroadcastService.getIntentFilter());
            Intent subscribeIntent = new Intent(this, ApplozicMqttIntentService.class);
            subscribeIntent.putExtra("subscribe", true);
            startService(subscribeIntent);
            if (!Utils.isInternetAvailable(getApplicationContext())) {
                showErrorMessageView(getResources().getString(R.string.internet_connection_not_available));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the same fragment instance that the broadcast receiver and UI service update.
     */
    public MobiComQuickConversationFragment getMobiComQuickConversationFragment() {
        return mobiComQuickConversationFragment;
    }

    /**
     * A null title or a heading that is not yet bound is ignored. Otherwise the heading shows one
     * line, and the title is also stored in the static mFestivalName.
     */
    public void setHeaderTitle(String title) {
        if (txtHeading != null && title != null) {
            txtHeading.setText(title);
            txtHeading.setMaxLines(1);
            mFestivalName = title;
        }
    }
}
