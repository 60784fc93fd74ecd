/*
 * Supplies the two pages of the showbuds pager: a freshly created discover fragment at position 0
 * and the conversation fragment that HomeActivity provides at position 1. getItem only builds a
 * page when the FragmentManager has none stored; instantiateItem runs in both cases and records
 * whichever fragment is actually shown, so the getters return the live pages.
 */
package com.brilevik.Adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.applozic.mobicomkit.uiwidgets.conversation.fragment.MobiComQuickConversationFragment;
import com.brilevik.Activity.HomeActivity;
import com.brilevik.Fragment.ChatShowbudFragment;
import com.brilevik.Fragment.DiscoverShowbudFragment;

public class ShowbudsAdapter extends FragmentPagerAdapter {
    /**
     * The page count reported to the pager; getItem and instantiateItem only handle positions 0
     * and 1.
     */
    private int No_of_tabs;
    public Context context;
    public DiscoverShowbudFragment mDiscoverShowbudFragment;
    public ChatShowbudFragment mChatShowbudFragment;
    MobiComQuickConversationFragment mobiComQuickConversationFragment;

    public ShowbudsAdapter(Context context, FragmentManager fm, int No_of_tabs) {
        super(fm);
        this.No_of_tabs = No_of_tabs;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                mDiscoverShowbudFragment = new DiscoverShowbudFragment();
                return mDiscoverShowbudFragment;
            case 1:
                // Position 1 is not created here but taken from the host, so the context must be a
                // HomeActivity.
                mobiComQuickConversationFragment = ((HomeActivity) context).getMobiComQuickConversationFragment();
                return mobiComQuickConversationFragment;
            default:
                // Any position past 1 yields no fragment.
                return null;
        }
    }

    @Override
    public int getCount() {
        return No_of_tabs;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either reattaches a fragment the manager already holds, for example after
        // recreation, or calls getItem. The fields are set here so they match the restored
        // instances.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (position == 0) {
            mDiscoverShowbudFragment = (DiscoverShowbudFragment) fragment;
            return mDiscoverShowbudFragment;
        } else if (position == 1) {
            mobiComQuickConversationFragment = (MobiComQuickConversationFragment) fragment;
            return mobiComQuickConversationFragment;
        }
        return null;
    }

    public DiscoverShowbudFragment getDiscoverShowbudFragment() {
        return mDiscoverShowbudFragment;
    }

    public ChatShowbudFragment getChatShowbudFragment() {
        return mChatShowbudFragment;
    }

    public MobiComQuickConversationFragment getMobComConversationFrgament() {
        return mobiComQuickConversationFragment;
    }

}
