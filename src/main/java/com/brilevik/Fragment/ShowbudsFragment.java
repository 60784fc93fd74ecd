/*
 * Hosts a two-tab pager and an options-menu switch that sets the user's chat status on the server.
 * The switch starts from the chatStatus stored in the USER_INFORMATION preference, and isCallAPI
 * tells its change listener whether a change came from the user, which sends a request, or from
 * code, which does not. On success the new status is written back to the stored JSON and the
 * discover page's list is refreshed. On error or failure the switch is flipped back without
 * another request. mySwitch exists only after onCreateOptionsMenu, which updateValues and
 * turnOnOffShowBuds rely on.
 */
package com.brilevik.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Adapter.ShowbudsAdapter;
import com.brilevik.Constant.API;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.R;
import com.brilevik.Utility.MyLoading_User;
import com.brilevik.Utility.Utility;

import org.json.JSONObject;

public class ShowbudsFragment extends Fragment {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewGroup root;

    private Context mContext;
    private ShowbudsAdapter mShowbudsAdapter;
    private MyLoading_User myLoading_user;

    /**
     * Null until onCreateOptionsMenu finds it in the menu item's action view.
     */
    Switch mySwitch;
    private JSONObject UserOBJ;
    /**
     * True when the next switch change should send a request; code sets it false just before
     * changing the switch itself.
     */
    private boolean isCallAPI = true;

    public ShowbudsFragment() {
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_show_buds, container, false);
        mContext = getContext();
        init();
        return root;
    }

    private void init() {
        // Without this call onCreateOptionsMenu is never invoked and the switch is never set up.
        setHasOptionsMenu(true);
        myLoading_user = new MyLoading_User(mContext);

        mTabLayout = (TabLayout) root.findViewById(R.id.tab_layout);
        // Tab 0 is discover and tab 1 is chat; the adapter receives the tab count, 2.
        mTabLayout.addTab(mTabLayout.newTab().setText(getText(R.string.discover)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getText(R.string.chat)));
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        mViewPager = (ViewPager) root.findViewById(R.id.pagerbuds);
        mShowbudsAdapter = new ShowbudsAdapter(mContext, getChildFragmentManager(), mTabLayout.getTabCount());
        mViewPager.setAdapter(mShowbudsAdapter);
        // Keeps the tabs in step with swipes; the tab listener below moves the pager when a tab is
        // tapped.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        // A limit of 2 keeps both pages alive when switching between them.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_show_buds, menu);
        MenuItem menuItem = menu.findItem(R.id.item_show_bud);
        menu.findItem(R.id.action_search).setVisible(false);
        mySwitch = (Switch) menuItem.getActionView().findViewById(R.id.SwitchNotifications);
        // isCallAPI is false while the switch is set from code, so no request is sent then
        mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isCallAPI) {
                    turnOnOffShowBuds(isChecked);
                }
                // Reset after every change so the next user toggle sends a request again.
                isCallAPI = true;
            }
        });
        updateValues();
    }

    private void updateValues() {
        try {
            // A missing or malformed stored string throws and is caught, leaving the switch as it
            // was.
            UserOBJ = new JSONObject(Utility.getSharedPreferencesString(mContext, "USER_INFORMATION"));
            // Without a chatStatus key the switch keeps its default state and isCallAPI is left
            // unchanged.
            if (UserOBJ.has("chatStatus")) {
                isCallAPI = false;
                if (UserOBJ.getString("chatStatus").equalsIgnoreCase("Y")) {
                    mySwitch.setChecked(true);
                    // Reset after setChecked so the flag is correct whether or not the listener
                    // fired; setChecked fires it only when the state changes.
                    isCallAPI = true;
                } else {
                    mySwitch.setChecked(false);
                    isCallAPI = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void turnOnOffShowBuds(final boolean isChecked) {
        try {
            myLoading_user.show(getString(R.string.wait));
            JSONObject object = new JSONObject();
            object.put("status", isChecked ? "Y" : "N");
            new API_Call(mContext).post_json_with_token(API.ON_OFF_CHAT_SETTING, object, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject response, String message, String status) {
                    myLoading_user.dismiss();
                    Utility.showToast(mContext, message);
                    changeStatus(isChecked ? "Y" : "N");
                }

                @Override
                public void onError(String errorMessage, String status) {
                    myLoading_user.dismiss();
                    Utility.showToast(mContext, errorMessage);
                    // The revert below fires the listener with isCallAPI false, so no second
                    // request is sent and the flag is reset to true.
                    isCallAPI = false;
                    mySwitch.setChecked(!isChecked);
                }

                @Override
                public void onFailed(String errorMessage, String status) {
                    myLoading_user.dismiss();
                    Utility.showToast(mContext, errorMessage);
                    isCallAPI = false;
                    mySwitch.setChecked(!isChecked);
                }

                @Override
                public void onToken_expire(String message, String status) {
                    // On token expiry or a block the switch is left in the state the user chose
                    // and nothing is saved.
                    Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
                    myLoading_user.dismiss();
                }

                @Override
                public void onBlock_admin(String message, String status) {
                    myLoading_user.dismiss();
                    Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            myLoading_user.dismiss();
        }
    }

    private void changeStatus(String status) {
        try {
            // Reads the stored JSON again rather than reusing UserOBJ, so other fields stored
            // since updateValues are kept.
            UserOBJ = new JSONObject(Utility.getSharedPreferencesString(mContext, "USER_INFORMATION"));
            UserOBJ.put("chatStatus", status);
            Utility.setSharedPreferencesString(mContext, "USER_INFORMATION", UserOBJ.toString());

            // The discover page may not have been created yet, in which case no refresh is made.
            if (mShowbudsAdapter.mDiscoverShowbudFragment != null) {
                mShowbudsAdapter.mDiscoverShowbudFragment.refreshList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
