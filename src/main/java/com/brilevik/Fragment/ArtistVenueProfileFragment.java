/*
 * Builds the profile screen for an artist or venue account: a toolbar, a header with cover image,
 * avatar and name, and a tabbed pager of profile pages. onCreateView inflates the layout and init
 * wires the views, the pager and the account-switch taps. onResume then reloads the header from
 * the user JSON kept in shared preferences, so each return to the screen shows the stored data.
 * The toolbar menu opens the artist or venue add/edit screen chosen by the stored user type, and
 * the host HomeArtistVenueActivity opens the drawer and refreshes its header.
 */
package com.brilevik.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.AQuery;
import com.google.android.material.tabs.TabLayout;
import com.brilevik.Activity.ArtistProfileAddEditActivity;
import com.brilevik.Activity.HomeArtistVenueActivity;
import com.brilevik.Activity.VenueProfileAddEditActivity;
import com.brilevik.Adapter.PagerAdapterMyProfile;
import com.brilevik.CustomView.UserAccountListPopup;
import com.brilevik.R;
import com.brilevik.Utility.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

public class ArtistVenueProfileFragment extends Fragment {

    private ViewGroup root;
    private Context context;
    private TabLayout tab_layout;
    private ViewPager PagerProfile;
    private PagerAdapterMyProfile adapterProfile;
    private TextView txtUsername;
    private CircleImageView profileImage;
    private ImageView ivProfileBg,ivSwitch,imv_switch;
    private RelativeLayout rlName;
    private JSONObject mUserObj;
    private String name, id;
    private LinearLayout ll_name_reset;

    public ArtistVenueProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = (ViewGroup) inflater.inflate(R.layout.fragment_artist_venue_profile, container, false);
        // The context is taken after inflation and before init because init, the listeners and
        // setUserData all use it.
        context = getContext();
        init();
        return root;
    }

    private void init() {
        // setToolbar only needs root, which is already inflated at this point.
        setToolbar();
        tab_layout = root.findViewById(R.id.tab_layout);
        PagerProfile = root.findViewById(R.id.PagerProfile);
        txtUsername = root.findViewById(R.id.txt_username);
        profileImage = root.findViewById(R.id.iv_profile_image);
        ivProfileBg = root.findViewById(R.id.iv_profile_bg);
        rlName = root.findViewById(R.id.rl_name);
        ll_name_reset = root.findViewById(R.id.ll_name_reset);
        imv_switch=root.findViewById(R.id.imv_switch);
        // The switch icon and the name both open the same account list popup.
        imv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userAccountList();
            }
        });
        txtUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userAccountList();
            }
        });
        // Pages are fragments nested in this one, so the adapter gets the child fragment manager.
        adapterProfile = new PagerAdapterMyProfile(getChildFragmentManager(), context);
        PagerProfile.setAdapter(adapterProfile);
        PagerProfile.setCurrentItem(0);
        tab_layout.setupWithViewPager(PagerProfile);
        // The tab count is read after setupWithViewPager has built the tabs, and using it as the
        // offscreen limit keeps every page alive while tabs change.
        PagerProfile.setOffscreenPageLimit(tab_layout.getTabCount());
        adapterProfile.notifyDataSetChanged();

        Utility.getProfileData(context, null);

    }

    /**
     * Opens the account list popup anchored on the name row, only when Utility.buttonClickTime()
     * returns true.
     */
    private void userAccountList() {
        if (Utility.buttonClickTime()) {
            UserAccountListPopup userAccountListPopup = new UserAccountListPopup(context);
            userAccountListPopup.openDialog(rlName);
        }
    }

    private void setToolbar() {
        Toolbar toolbar = root.findViewById(R.id.toolbar_profile);
        toolbar.setTitle(R.string.txt_profile);
        // The drawer icon is tinted white, and tapping it asks the host activity to open the left
        // drawer; the cast assumes that host type.
        final Drawable upArrow = getResources().getDrawable(R.mipmap.drawer_menu_icon);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeArtistVenueActivity) context).OpenLeft();
            }
        });
        toolbar.inflateMenu(R.menu.menu_toolbar_profile);
        // Any menu item opens the edit screen for the stored user type.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent mIntent;
                // "A" marks an artist account, anything else a venue
                if (Utility.getSharedPreferencesString(context, "USER_TYPE").equalsIgnoreCase("A")) {
                    mIntent = new Intent(context, ArtistProfileAddEditActivity.class);
                } else {
                    mIntent = new Intent(context, VenueProfileAddEditActivity.class);
                }
                // Both extras are sent as empty strings.
                mIntent.putExtra("id", "");
                mIntent.putExtra("name", "");
                startActivity(mIntent);

                return false;
            }
        });
    }

    /**
     * Any missing key or unparsable JSON throws, is printed and skips the rest of the try block,
     * but setHeader still runs afterwards.
     */
    private void setUserData() {
        try {
            mUserObj = new JSONObject(Utility.getSharedPreferencesString(context, "USER_INFORMATION"));
            // A blank coverImage leaves ivProfileBg with whatever image it already shows.
            if (mUserObj.getString("coverImage").trim().length() > 0) {
                new AQuery(context).id(ivProfileBg).image(mUserObj.getString("coverImage").trim(), true,
                        true, 0, 0);
            }
            if (mUserObj.getString("userImage").trim().length() > 0) {
                new AQuery(context).id(profileImage).image(mUserObj.getString("userImage").trim(), true,
                        true, 200, R.mipmap.avtar_user);
            } else {
                // A blank userImage falls back to the default avatar.
                profileImage.setImageResource(R.mipmap.avtar_user);
            }
            txtUsername.setText(mUserObj.getString("name").trim());
            name = mUserObj.getString("name").trim();
            id = mUserObj.getString("id").trim();
            // Clearing the row first leaves the name and the switch icon as its only children,
            // name before icon.
            ll_name_reset.removeAllViews();
            ll_name_reset.refreshDrawableState();
            ll_name_reset.addView(txtUsername);
            ll_name_reset.addView(imv_switch);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setHeader();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the soft keyboard, then refreshes the header from preferences on every resume.
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        setUserData();
    }

    /**
     * Refreshes the upcoming-event page only when the adapter holds one.
     */
    public void updateUpcomingEvent() {
        if (adapterProfile.getUpcomingEventUser() != null) {
            adapterProfile.getUpcomingEventUser().refreshList();
        }
    }

    /**
     * This can be called before onCreateView, so adapterProfile is checked for null; when this
     * fragment is hidden, the about page is told it is hidden too.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (!isVisibleToUser) {
                if (adapterProfile != null && adapterProfile.aboutFragment != null) {
                    adapterProfile.aboutFragment.setUserVisibleHint(false);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The header is refreshed only when the host is HomeArtistVenueActivity.
     */
    private void setHeader() {
        if (context instanceof HomeArtistVenueActivity) {
            ((HomeArtistVenueActivity) context).setHeader();
        }
    }
}
