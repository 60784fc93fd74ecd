/*
 * Supplies two tabs for the classified screens: requests at position 0 and the user's own
 * classifieds at position 1, with titles taken from string resources. getItem creates new
 * fragments, while instantiateItem records whichever fragment the FragmentManager returns,
 * including fragments restored after recreation. This keeps the getters pointing at the fragments
 * actually shown.
 */
package com.brilevik.Adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brilevik.Fragment.ClassifiedRequestFragment;
import com.brilevik.Fragment.MyClassifiedFragment;
import com.brilevik.R;

public class PagerAdapterClassified extends FragmentPagerAdapter {
    private Context appContext;
    private ClassifiedRequestFragment classifiedRequestFragment;
    private MyClassifiedFragment myClassifiedFragment;

    public PagerAdapterClassified (FragmentManager fm, Context applicationContext) {
        super(fm);
        appContext = applicationContext;
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment exists yet for the position; positions
     * beyond 1 return null.
     */
    @Override
    public Fragment getItem(int position) {
        try {
            if (position == 0) {
                classifiedRequestFragment = new ClassifiedRequestFragment();
                return classifiedRequestFragment;
            } else if (position == 1) {
                myClassifiedFragment = new MyClassifiedFragment();
                return myClassifiedFragment;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Overridden so the fields are refreshed even when super returns an existing fragment without
     * calling getItem. The getters return null until their page has been instantiated.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
        if (position == 0) {
            classifiedRequestFragment = (ClassifiedRequestFragment) createdFragment;
            return classifiedRequestFragment;
        } else if (position == 1) {
            myClassifiedFragment = (MyClassifiedFragment) createdFragment;
            return myClassifiedFragment;
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Position 0 uses the request string and position 1 uses add_my_classified_drawer; any other
     * position returns null.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        try {
            if (position == 0) {
                return appContext.getString(R.string.request);
            } else if (position == 1) {
                return appContext.getString(R.string.add_my_classified_drawer);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ClassifiedRequestFragment getClassifiedRequestFragment() {
        return classifiedRequestFragment;
    }

    public MyClassifiedFragment getMyClassifiedFragment() {
        return myClassifiedFragment;
    }
}
