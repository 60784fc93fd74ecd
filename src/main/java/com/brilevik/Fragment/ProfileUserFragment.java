/*
 * Builds the user's profile screen: a toolbar with a drawer button and an edit menu, a header with
 * cover image, avatar and name, and a tab pager below. init wires the views and pager once, and
 * onResume reloads the header from the stored USER_INFORMATION JSON each time, so changes saved
 * elsewhere appear on return. Tapping the name or the switch icon opens an account list popup
 * anchored under the name row. updateEventDetail forwards event changes to the pager's
 * upcoming-events page when that page exists.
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
import com.brilevik.Activity.EditProfileUserActivity;
import com.brilevik.Activity.HomeActivity;
import com.brilevik.Adapter.PagerAdapterMyProfile;
import com.brilevik.CustomView.UserAccountListPopup;
import com.brilevik.Model.EventDetail;
import com.brilevik.R;
import com.brilevik.Utility.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

public class ProfileUserFragment extends Fragment {
    private Context context;
    private ViewGroup root;
    private PagerAdapterMyProfile adapterProfile;
    private TabLayout tab_layout;
    private ViewPager PagerProfile;
    private TextView txtUsername;
    private CircleImageView profileImage;
    private LinearLayout  ll_name;
    private ImageView ivProfileBg, ivSwitch,imv_switch;
    /**
     * Parsed again from shared preferences on every resume, so it is never kept in step with the
     * server.
     */
    private JSONObject mUserObj;
    private RelativeLayout rlName;

    @Override
    public void onResume() {
        super.onResume();
        setUserData();
        // Hides any keyboard left open by a screen the user is returning from. getView is used
        // here, so the view must already exist.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = (ViewGroup) inflater.inflate(R.layout.fragment_profile_user, container, false);
        context = getContext();
        init();
        return root;
    }

    private void init() {
        setToolbar();
        tab_layout = (TabLayout) root.findViewById(R.id.tab_layout);
        PagerProfile = (ViewPager) root.findViewById(R.id.PagerProfile);
        txtUsername = (TextView) root.findViewById(R.id.txt_username);
        profileImage = (CircleImageView) root.findViewById(R.id.iv_profile_image);
        ivProfileBg = (ImageView) root.findViewById(R.id.iv_profile_bg);
        rlName=(RelativeLayout) root.findViewById(R.id.rl_name);
        ll_name = (LinearLayout) root.findViewById(R.id.ll_name);
        imv_switch = (ImageView) root.findViewById(R.id.imv_switch);

        // The switch icon and the name text share one handler, so both open the same popup.
        root.findViewById(R.id.imv_switch).setOnClickListener(new View.OnClickListener() {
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
        adapterProfile = new PagerAdapterMyProfile(getChildFragmentManager(), context);
        PagerProfile.setAdapter(adapterProfile);
        PagerProfile.setCurrentItem(0);
        tab_layout.setupWithViewPager(PagerProfile);
        // With the limit equal to the tab count, every page stays attached while the user switches
        // tabs.
        PagerProfile.setOffscreenPageLimit(tab_layout.getTabCount());
        adapterProfile.notifyDataSetChanged();

        Utility.getProfileData(context, null);

    }

    private void userAccountList() {
        // The popup opens only when Utility.buttonClickTime() returns true.
        if (Utility.buttonClickTime()) {
            new UserAccountListPopup(context).openDialog(rlName);
        }
    }

    private void setToolbar() {
        Toolbar tool = (Toolbar) root.findViewById(R.id.toolbar_profile);
        tool.setTitle(R.string.txt_profile);
        Drawable buttonMenu = getResources().getDrawable(R.mipmap.drawer_menu_icon);
        buttonMenu.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        tool.setNavigationIcon(buttonMenu);
        tool.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) context).OpenLeft();
            }
        });
        tool.inflateMenu(R.menu.menu_toolbar_profile);
        tool.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every menu item opens the edit screen, and the method returns false.
                startActivity(new Intent(context, EditProfileUserActivity.class));
                return false;
            }
        });
    }

    private void setUserData() {
        try {
            mUserObj = new JSONObject(Utility.getSharedPreferencesString(context, "USER_INFORMATION"));
            // An empty cover URL leaves the current background untouched. A missing key makes
            // getString throw, and the catch below then skips every later field.
            if (mUserObj.getString("coverImage").trim().length() > 0) {
                AQuery mAQuery = new AQuery(context);
                mAQuery.id(ivProfileBg).image(mUserObj.getString("coverImage").trim(), true, true, 0, 0);
            }
            if (mUserObj.getString("userImage").trim().length() > 0) {
                AQuery mAQuery = new AQuery(context);
                // AQuery loads the image with memory and file caching, a 200 pixel target width
                // and the default avatar as fallback.
                mAQuery.id(profileImage).image(mUserObj.getString("userImage").trim(), true, true, 200,
                        R.mipmap.avtar_user);
            } else {
                profileImage.setImageResource(R.mipmap.avtar_user);
            }
            txtUsername.setText(mUserObj.getString("name").trim());

            // Both views are detached and added back, name first and then the switch icon, so the
            // row is laid out again with the new name.
            ll_name.removeAllViews();
            ll_name.refreshDrawableState();
            ll_name.addView(txtUsername);
            ll_name.addView(imv_switch);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing if the upcoming-events page has not been created.
     */
    public void updateEventDetail(int position, EventDetail eventDetail, boolean isRemove) {
        if (adapterProfile.getUpcomingEventUser() != null) {
            adapterProfile.getUpcomingEventUser().updateEventDetail(position, eventDetail, isRemove);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // context is null until onCreateView runs, so a visibility change before that is ignored.
        if ((context != null) && isVisibleToUser) {
            setHeader();
        }
    }

    private void setHeader() {
        // The header is updated only when the host is a HomeActivity.
        if (context instanceof HomeActivity) {
            ((HomeActivity) context).setHeader();
        }
    }
}
