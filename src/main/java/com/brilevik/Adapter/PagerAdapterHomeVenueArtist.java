/*
 * Supplies three tabs: add event at 0, classifieds at 1 and the artist/venue profile at 2. getItem
 * creates new fragments, and instantiateItem stores the fragment the FragmentManager actually
 * attaches. Once a page has been instantiated, the public fields and getters refer to its live
 * fragment.
 */
package com.brilevik.Adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brilevik.Fragment.AddEventFragment;
import com.brilevik.Fragment.ArtistVenueProfileFragment;
import com.brilevik.Fragment.ClassifiedFragment;

public class PagerAdapterHomeVenueArtist extends FragmentPagerAdapter {
    public AddEventFragment addEventFragment;
    public ArtistVenueProfileFragment artistVenueProfileFragment;
    public ClassifiedFragment classifiedFragment;
    private Context appContext;


    public PagerAdapterHomeVenueArtist(FragmentManager fm, Context applicationContext) {
        super(fm);
        appContext = applicationContext;
    }

    /**
     * Called only when the FragmentManager has no fragment for the position; positions outside 0
     * to 2 return null.
     */
    @Override
    public Fragment getItem(int position) {
        try {
            if (position == 0) {
                addEventFragment = new AddEventFragment();
                return addEventFragment;
            } else if (position == 1) {
                classifiedFragment = new ClassifiedFragment();
                return classifiedFragment;
            } else if (position == 2) {
                artistVenueProfileFragment = new ArtistVenueProfileFragment();
                return artistVenueProfileFragment;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps the fields in step with fragments restored by super.instantiateItem, which may skip
     * getItem. The cast for each position must match the type getItem creates there.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
        if (position == 0) {
            addEventFragment = (AddEventFragment) createdFragment;
            return addEventFragment;
        } else if (position == 1) {
            classifiedFragment = (ClassifiedFragment) createdFragment;
            return classifiedFragment;
        } else if (position == 2) {
            artistVenueProfileFragment = (ArtistVenueProfileFragment) createdFragment;
            return artistVenueProfileFragment;
        } else {
            return null;
        }
    }

    /**
     * Must match the positions handled above. This adapter defines no page titles.
     */
    @Override
    public int getCount() {
        return 3;
    }

    public AddEventFragment getAddEventFragment() {
        return addEventFragment;
    }

    public ArtistVenueProfileFragment getArtistVenueProfileFragment() {
        return artistVenueProfileFragment;
    }

    public ClassifiedFragment getClassifiedFragment() {
        return classifiedFragment;
    }
}
