/*
 * Supplies profile tabs whose set depends on the class of the context. In HomeActivity there are
 * two pages, upcoming and past events. In ArtistVenueAboutActivity there are three, starting with
 * AboutArtistVenueForUserFragment, and in any other context there are three, starting with
 * AboutFragment. getItem, instantiateItem, getCount and getPageTitle each repeat the same
 * instanceof tests, so a new case has to be added to all four to keep positions, counts and titles
 * aligned.
 */
package com.brilevik.Adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brilevik.Activity.ArtistVenueAboutActivity;
import com.brilevik.Activity.HomeActivity;
import com.brilevik.Fragment.AboutArtistVenueForUserFragment;
import com.brilevik.Fragment.AboutFragment;
import com.brilevik.Fragment.FragmentPastEventUser;
import com.brilevik.Fragment.FragmentUpcomingEventUser;
import com.brilevik.R;

public class PagerAdapterMyProfile extends FragmentPagerAdapter {
    /**
     * Tested with instanceof in every method. Only a HomeActivity or ArtistVenueAboutActivity
     * instance selects those layouts; any other context, such as an application context, falls to
     * the third layout.
     */
    private Context appContext;
    public FragmentUpcomingEventUser upcomingEventUser;
    public FragmentPastEventUser fragmentPastEventUser;
    public AboutFragment aboutFragment;
    public AboutArtistVenueForUserFragment aboutArtistVenueForUserFragment;

    public PagerAdapterMyProfile(FragmentManager fm, Context context) {
        super(fm);
        appContext = context;
    }

    /**
     * Creates the fragment for the position in the current layout. Outside HomeActivity every
     * event page moves up by one because an about page takes position 0: upcoming events is 0 in
     * HomeActivity but 1 elsewhere. Unhandled positions fall through to the null return.
     */
    @Override
    public Fragment getItem(int position) {
        try {
            if (appContext instanceof HomeActivity) {
                if (position == 0) {
                    upcomingEventUser = new FragmentUpcomingEventUser();
                    return upcomingEventUser;
                } else if (position == 1) {
                    fragmentPastEventUser = new FragmentPastEventUser();
                    return fragmentPastEventUser;
                }
            } else if (appContext instanceof ArtistVenueAboutActivity) {
                if (position == 0) {
                    aboutArtistVenueForUserFragment = new AboutArtistVenueForUserFragment();
                    return aboutArtistVenueForUserFragment;
                } else if (position == 1) {
                    upcomingEventUser = new FragmentUpcomingEventUser();
                    return upcomingEventUser;
                } else if (position == 2) {
                    fragmentPastEventUser = new FragmentPastEventUser();
                    return fragmentPastEventUser;
                }
            } else {
                if (position == 0) {
                    aboutFragment = new AboutFragment();
                    return aboutFragment;
                } else if (position == 1) {
                    upcomingEventUser = new FragmentUpcomingEventUser();
                    return upcomingEventUser;
                } else if (position == 2) {
                    fragmentPastEventUser = new FragmentPastEventUser();
                    return fragmentPastEventUser;
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Mirrors the layout of getItem, storing whatever fragment super returns so the fields also
     * track fragments the FragmentManager restored without calling getItem.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
        if (appContext instanceof HomeActivity) {
            if (position == 0) {
                upcomingEventUser = (FragmentUpcomingEventUser) createdFragment;
                return upcomingEventUser;
            } else if (position == 1) {
                fragmentPastEventUser = (FragmentPastEventUser) createdFragment;
                return fragmentPastEventUser;
            }
        } else if (appContext instanceof ArtistVenueAboutActivity) {
            if (position == 0) {
                aboutArtistVenueForUserFragment = (AboutArtistVenueForUserFragment) createdFragment;
                return aboutArtistVenueForUserFragment;
            } else if (position == 1) {
                upcomingEventUser = (FragmentUpcomingEventUser) createdFragment;
                return upcomingEventUser;
            } else if (position == 2) {
                fragmentPastEventUser = (FragmentPastEventUser) createdFragment;
                return fragmentPastEventUser;
            }
        } else {
            if (position == 0) {
                aboutFragment = (AboutFragment) createdFragment;
                return aboutFragment;
            } else if (position == 1) {
                upcomingEventUser = (FragmentUpcomingEventUser) createdFragment;
                return upcomingEventUser;
            } else if (position == 2) {
                fragmentPastEventUser = (FragmentPastEventUser) createdFragment;
                return fragmentPastEventUser;
            }
        }
        return null;
    }

    /**
     * 2 for HomeActivity, otherwise 3, matching the branches in getItem.
     */
    @Override
    public int getCount() {
        if (appContext instanceof HomeActivity) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * ArtistVenueAboutActivity and the fallback case share the else branch, so both get the about,
     * upcoming and past titles; e.g. position 1 outside HomeActivity is titled txt_upcoming_event.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        try {
            if (appContext instanceof HomeActivity) {
                if (position == 0) {
                    return appContext.getString(R.string.txt_upcoming_event);
                } else if (position == 1) {
                    return appContext.getString(R.string.txt_past_event);
                }
            } else {
                if (position == 0) {
                    return appContext.getString(R.string.txt_about);
                } else if (position == 1) {
                    return appContext.getString(R.string.txt_upcoming_event);
                } else if (position == 2) {
                    return appContext.getString(R.string.txt_past_event);
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



    public FragmentUpcomingEventUser getUpcomingEventUser() {
        return upcomingEventUser;
    }

    public FragmentPastEventUser getFragmentPastEventUser() {
        return fragmentPastEventUser;
    }

    /**
     * Set only in the fallback layout; in HomeActivity and ArtistVenueAboutActivity it stays null.
     * The artist/venue about fragment is reachable only through its public field.
     */
    public AboutFragment getAboutFragment() {
        return aboutFragment;
    }

}
