/*
 * Supplies the five home tabs for the user login: recommended, all genres, festival, showbuds and
 * profile, at positions 0 to 4. getItem builds a fragment only when the FragmentManager lacks one.
 * instantiateItem captures the fragment actually attached, including restored ones, into the
 * public fields. The getters expose four of these fragments; AllGenreFragment is reachable only
 * through its public field.
 */
package com.brilevik.Adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brilevik.Fragment.AllGenreFragment;
import com.brilevik.Fragment.ProfileUserFragment;
import com.brilevik.Fragment.ReccomendedFragmentUser;
import com.brilevik.Fragment.ShowbudsFragment;
import com.brilevik.festival.fragment.FestivalFragment;

public class PagerAdapterHome_User extends FragmentPagerAdapter {
    public ReccomendedFragmentUser Recco_user;
    public AllGenreFragment All_genre_user;
    public ShowbudsFragment Show_buds;
    public FestivalFragment mFestivalFragment;
    public ProfileUserFragment Profile_user;

    private Context appContext;

    public PagerAdapterHome_User(FragmentManager fm, Context applicationContext) {
        super(fm);
        appContext = applicationContext;
    }

    /**
     * The position order here must match instantiateItem and getCount; a position outside 0 to 4
     * returns null.
     */
    @Override
    public Fragment getItem(int position) {
        try {
            if (position == 0) {
                Recco_user = new ReccomendedFragmentUser();
                return Recco_user;
            } else if (position == 1) {
                All_genre_user = new AllGenreFragment();
                return All_genre_user;
            } else if(position==2)
            {
                mFestivalFragment=new FestivalFragment();
                return mFestivalFragment;
            }
            else if (position == 3) {
                Show_buds = new ShowbudsFragment();
                return Show_buds;
            } else if (position == 4) {
                Profile_user = new ProfileUserFragment();
                return Profile_user;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reassigns each field from the fragment super returns, so after recreation the fields point
     * to the restored fragments rather than old ones. Each cast relies on getItem having created
     * that type at that position.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
        if (position == 0) {
            Recco_user = (ReccomendedFragmentUser) createdFragment;
            return Recco_user;
        } else if (position == 1) {
            All_genre_user = (AllGenreFragment) createdFragment;
            return All_genre_user;
        } else if(position==2)
        {
            mFestivalFragment=(FestivalFragment)createdFragment;
            return mFestivalFragment;
        }
        else if (position == 3) {
            Show_buds = (ShowbudsFragment) createdFragment;
            return Show_buds;
        } else if (position == 4) {
            Profile_user = (ProfileUserFragment) createdFragment;
            return Profile_user;
        } else {
            return null;
        }
    }

    /**
     * Five pages, matching positions 0 to 4.
     */
    @Override
    public int getCount() {
        return 5;
    }

    /**
     * Returns null until position 0 has been instantiated; the same holds for the other getters.
     */
    public ReccomendedFragmentUser getRecommandedFragment() {
        return Recco_user;
    }

    public ProfileUserFragment getProfileUser() {
        return Profile_user;
    }

    public ShowbudsFragment getShowBuds() {
        return Show_buds;
    }

    public FestivalFragment getFestivalFragment()
    {
        return mFestivalFragment;
    }
}
