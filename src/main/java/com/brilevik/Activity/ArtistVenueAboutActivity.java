package com.brilevik.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.AQuery;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.brilevik.Adapter.PagerAdapterMyProfile;
import com.brilevik.Interface.UpdateUniversal;
import com.brilevik.R;
import com.brilevik.Utility.Utility;
import com.brilevik.festival.model.ArtistModel;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Shows the profile of an artist or venue in tabs.
 * Lets a logged in user add or remove the profile from favourites.
 */
public class ArtistVenueAboutActivity extends AppCompatActivity {
    private CoordinatorLayout coordinatorLayout;
    private Context mContext;
    public static String userName;
    private CircleImageView iv_profile_image, iv_default;
    private TabLayout tab_layout;
    private TextView txt_username;
    private ImageView iv_profile_bg;
    private ViewPager PagerProfile;
    private PagerAdapterMyProfile adapterProfile;
    private String mUserId = "", mUserType = "";
    private ArtistModel mArtistModel;
    private MenuItem favMenu;
    private CollapsingToolbarLayout collapsing_toolbar;
    private String mFestivalId, mFestivalName;


    /**
     * Method called on Activity creation and set Contentview of activity and Override transition effect.
     *
     * @param savedInstanceState Saved state of the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides in from the right; finish() plays the mirror slide, so change both together.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Window features must be requested before setContentView, or the call throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        // Changes the theme Based on Selected Profile Type.
        if (Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE") == 2)
            setTheme(R.style.AppTheme_other);
        // The login-type-2 theme has to be set before this inflation, or the views keep the
        // default theme.
        setContentView(R.layout.activity_artist_venue_about);
        // Runs after setContentView because it looks up the toolbar in the inflated layout.
        setUpToolbarWithColor(mContext, "", getResources().getColor(android.R.color.transparent));
        init();
    }

    /**
     * Used to initialize Widgets and set up the profile tabs.
     */
    private void init() {
        // The intent must carry extras, or getExtras() is null and this throws. A missing
        // "user_id" or "user_type" leaves the field null.
        mUserId = getIntent().getExtras().getString("user_id");
        mUserType = getIntent().getExtras().getString("user_type");
        // This model is what apiFavourite sends, and setFavourite and each successful call replace
        // or change it.
        mArtistModel = new ArtistModel(mUserId, "0");
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.Cordinator);
        iv_profile_image = (CircleImageView) findViewById(R.id.iv_profile_image);
        iv_default = (CircleImageView) findViewById(R.id.iv_default);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        txt_username = (TextView) findViewById(R.id.txt_username);
        iv_profile_bg = (ImageView) findViewById(R.id.iv_profile_bg);
        PagerProfile = (ViewPager) findViewById(R.id.PagerProfile);
        collapsing_toolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        // The no-argument setTheme below only recolours widgets, so it must run after all the
        // findViewById calls above.
        setTheme();

        adapterProfile = new PagerAdapterMyProfile(getSupportFragmentManager(), mContext);
        PagerProfile.setAdapter(adapterProfile);
        PagerProfile.setCurrentItem(0);
        tab_layout.setupWithViewPager(PagerProfile);
        // Set after setupWithViewPager so the tab count comes from the adapter. All tab pages then
        // stay in memory and are not rebuilt on swipe.
        PagerProfile.setOffscreenPageLimit(tab_layout.getTabCount());

        adapterProfile.notifyDataSetChanged();
    }

    /**
     * Used to set colors for Profile and Tab bar.
     * Uses green colors for login type 1 and blue colors otherwise.
     */
    private void setTheme() {
        // Only type 1 gets green. Every other value, including types that never got the other
        // theme in onCreate, gets blue.
        if (Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE") == 1) {
            coordinatorLayout.setBackgroundColor(getResources().getColor(R.color.bottom_icon_color_user));
            iv_profile_image.setCircleBackgroundColor(getResources().getColor(R.color.app_green));
            iv_default.setBorderColor(getResources().getColor(R.color.app_green));
            iv_profile_image.setBorderColor(getResources().getColor(R.color.app_green));
            iv_profile_image.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.dimen_05));
            iv_default.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.dimen_05));
            tab_layout.setBackgroundColor(getResources().getColor(R.color.profile_tab_color));
            tab_layout.setSelectedTabIndicatorColor(getResources().getColor(R.color.app_green));
            tab_layout.setSelectedTabIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.dimen_02));
            tab_layout.setTabTextColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.app_green));
            collapsing_toolbar.setBackgroundColor(getResources().getColor(R.color.bottom_icon_color_user));
        } else {
            coordinatorLayout.setBackgroundColor(getResources().getColor(R.color.edit_profile_bg_other));
            iv_default.setCircleBackgroundColor(getResources().getColor(R.color.app_blue));
            iv_profile_image.setBorderColor(getResources().getColor(R.color.app_blue));
            iv_default.setBorderColor(getResources().getColor(R.color.app_blue));
            tab_layout.setBackgroundColor(getResources().getColor(R.color.colorPrimary_other));
            tab_layout.setSelectedTabIndicatorColor(getResources().getColor(R.color.app_blue));
            tab_layout.setTabTextColors(getResources().getColor(R.color.colorTxtColor), getResources().getColor(R.color.app_blue));
            tab_layout.setSelectedTabIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.dimen_02));
            collapsing_toolbar.setBackgroundColor(getResources().getColor(R.color.edit_profile_image_bg_other));
            iv_profile_image.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.dimen_05));
            iv_default.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.dimen_05));
        }
    }

    /**
     * Used to load Image for Profile Banner.
     *
     * @param url This parameter use as a url for Profile. Used to load Banner in Custom Height Width
     */
    public void setBannerImage(String url) {
        //Set cover image
        AQuery aq = new AQuery(mContext);
        // Cached in memory and on disk, and scaled to a 200 px target width for the banner. The
        // profile image below passes 0 and keeps its full size.
        aq.id(iv_profile_bg).image(url, true, true, 200, 0);
    }

    /**
     * Used to load Profile Image in Circle  Form.
     *
     * @param url This parameter use as a url for Profile Image
     */
    public void setImage(String url) {
        AQuery aq = new AQuery(mContext);
        aq.id(iv_profile_image).image(url, true, true, 0, 0);
    }

    /**
     * Used to set User Name on Profile Header.
     *
     * @param name This parameter contains name  of Selected profile.
     */
    public void setName(String name) {
        // userName is static, so the last name set by any instance stays readable after this
        // screen closes.
        userName = name;
        txt_username.setText(name);
    }

    /**
     * Returns null when the intent had no "user_id".
     */
    public String getUserId_2() {
        return mUserId;
    }

    public String getmUserType() {
        return mUserType;
    }

    /**
     * Used for initialize Toolbar and add Click listener over back button of Toolbar and finish Activity on back button click.
     *
     * @param mContext      Not used.
     * @param header        Not used.
     * @param headerBgColor This parameter use for Set Background Color in Toolbar.
     * @return object of Toolbar that contain all changes value for display on Screen
     */
    public Toolbar setUpToolbarWithColor(final Context mContext, String header, int headerBgColor) {
        // The layout must contain toolbar_profile, or setSupportActionBar gets null.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_profile);
        setSupportActionBar(toolbar);

        ActionBar mActionBar = getSupportActionBar();

        // Not null here, because setSupportActionBar was just called with a toolbar.
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        // A value of 0 leaves the toolbar background as the layout defines it.
        if (headerBgColor != 0)
            toolbar.setBackgroundColor(headerBgColor);

        toolbar.setNavigationIcon(R.mipmap.arrow_white_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden finish(), so the back arrow also plays the slide-out
                // transition.
                finish();
            }
        });
        return toolbar;
    }

    /**
     * Used to finish Activity on back button click.
     * Override transition effect.
     */
    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish() to replace the default exit animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_toolbar_event_details, menu);
        // The menu resource needs at least three items, or getItem throws. Items 1 and 2 are
        // always hidden on this screen.
        menu.getItem(1).setVisible(false);
        menu.getItem(2).setVisible(false);

        // Kept for setFavourite, which does nothing until this menu has been created.
        favMenu = menu.getItem(0);

        // Hidden only for logged-in users whose type is not 1. Logged-out users still see the
        // star, but tapping it does nothing.
        if (Utility.getSharedPreferencesBoolean(mContext, "IS_LOGIN")) {
            if (Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE") != 1)
                menu.getItem(0).setVisible(false);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_favorite:
                if (Utility.getSharedPreferencesBoolean(mContext, "IS_LOGIN")) {
                    apiFavourite(item);
                }
                break;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Used to hit the api on server for add or remove in Favourite list .
     *
     * @param item Menu item whose icon is updated with the result
     */
    private void apiFavourite(final MenuItem item) {
        // Only success is handled. On failure the icon and mArtistModel stay as they were.
        Utility.isFavouriteApi(mContext, mArtistModel, 0, null, new UpdateUniversal() {
            @Override
            public void onSuccess(int position, int flag, Object data) {
                // The callback data must be an ArtistModel, or this cast throws.
                mArtistModel = (ArtistModel) data;
                // Update Star Icon
                if (item != null) {
                    // getIsFavourite() must not be null. Only "1" shows the filled star.
                    if (mArtistModel.getIsFavourite().equals("1")) {
                        item.setIcon(ContextCompat.getDrawable(mContext, R.drawable.favorite_fill));
                        // Looks up the toolbar view of the favourite action so the heart animation
                        // plays on it.
                        Utility.animateHeart(findViewById(R.id.action_favorite), mContext);
                    } else {
                        item.setIcon(ContextCompat.getDrawable(mContext, R.drawable.favorite_white));
                    }
                }
            }
        }, "", "");
    }

    /**
     * Used to set the favourite icon and state.
     *
     * @param value "0" or null for not favourite, any other value for favourite.
     */
    public void setFavourite(String value) {
        // Calls made before onCreateOptionsMenu are dropped, and the model is not updated either.
        if (favMenu == null)
            return;

        // The stored value is reduced to "0" or "1". For example, null or "0" become "0", while
        // "1" or "5" become "1".
        if (value != null) {
            if (value.equals("0")) {
                favMenu.setIcon(ContextCompat.getDrawable(mContext, R.drawable.favorite_white));
                mArtistModel.setIsFavourite("0");
            } else {
                favMenu.setIcon(ContextCompat.getDrawable(mContext, R.drawable.favorite_fill));
                mArtistModel.setIsFavourite("1");
            }
        } else {
            favMenu.setIcon(ContextCompat.getDrawable(mContext, R.drawable.favorite_white));
            mArtistModel.setIsFavourite("0");
        }

    }
}
