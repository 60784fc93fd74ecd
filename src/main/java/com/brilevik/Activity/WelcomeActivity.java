/*
 * Runs a five-page onboarding pager, where each page shows one image and one message, and a row of
 * dots marks the current page. The static IMAGE_NAME and arrayWelcomeMessage arrays are shared
 * with the static SwipeFragment, which reads them by page position. This means arrayWelcomeMessage
 * must be loaded in initView before any page view is created. Page changes reach
 * setCurrentFragment through the pager listener, and that method recolours the dots. The start
 * button opens LoginActivity and closes this screen.
 */
package com.brilevik.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brilevik.R;
import com.brilevik.Utility.DepthPageTransformer;
import com.brilevik.Utility.Utility;

public class WelcomeActivity extends AppCompatActivity {
    /**
     * The arrays are static so the static SwipeFragment can read them without holding a reference
     * to the activity.
     */
    private static int[] IMAGE_NAME;
    /**
     * This array is reloaded from resources each time initView runs. Pages index into it directly,
     * so it needs at least NUM_OF_PAGES entries.
     */
    private static String[] arrayWelcomeMessage;
    private ViewPager viewPager;
    /**
     * This count must not exceed the five entries of IMAGE_NAME or the number of welcome messages.
     * If it did, onCreateView would index past the end of an array.
     */
    private static final int NUM_OF_PAGES = 5;
    private PagerAdapter pagerAdapter;
    private Context mContext;
    private Resources resources;
    /**
     * indicator1 to indicator5 are assigned in initView, and each one marks one page, from page 0
     * through page 4.
     */
    private ImageView indicator1, indicator2, indicator3, indicator4, indicator5, indicator6;
    private Context context;

    static {
        IMAGE_NAME = new int[]{
                R.drawable.welcome_1,
                R.drawable.welcome_2,
                R.drawable.welcome_3,
                R.drawable.welcome_4,
                R.drawable.welcome_5
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);

        initView();
    }

    private void initView() {
        resources = getResources();
        arrayWelcomeMessage = resources.getStringArray(R.array.array_welcome_message);
        context = this;
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The first argument, true, draws pages in reverse order, and the transformer then
        // animates each page as it scrolls.
        viewPager.setPageTransformer(true, new DepthPageTransformer());

        indicator1 = (ImageView) findViewById(R.id.img_welcome_1);
        indicator2 = (ImageView) findViewById(R.id.img_welcome_2);
        indicator3 = (ImageView) findViewById(R.id.img_welcome_3);
        indicator4 = (ImageView) findViewById(R.id.img_welcome_4);
        indicator5 = (ImageView) findViewById(R.id.img_welcome_5);

        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only acts when Utility.buttonClickTime() returns true. finish()
                // removes this screen, so Back from the login screen does not return here.
                if (Utility.buttonClickTime()) {
                    startActivity(new Intent(context, LoginActivity.class));
                    finish();
                }
            }
        });

        // Only onPageSelected is used, to keep the dots in step with the visible page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurrentFragment(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * All dots are first set to gray, and then the chosen one is set to white. For example,
     * position 2 lights indicator3. A position outside 0 to 4 leaves every dot gray.
     */
    private void setCurrentFragment(int position) {
        resetHighlightView();
        switch (position) {
            case 0:
                indicator1.setImageResource(R.drawable.white_dot_indicator);
                break;
            case 1:
                indicator2.setImageResource(R.drawable.white_dot_indicator);
                break;
            case 2:
                indicator3.setImageResource(R.drawable.white_dot_indicator);
                break;
            case 3:
                indicator4.setImageResource(R.drawable.white_dot_indicator);
                break;
            case 4:
                indicator5.setImageResource(R.drawable.white_dot_indicator);
                break;
        }
    }

    private void resetHighlightView() {
        indicator1.setImageResource(R.drawable.gray_dot_indicator);
        indicator2.setImageResource(R.drawable.gray_dot_indicator);
        indicator3.setImageResource(R.drawable.gray_dot_indicator);
        indicator4.setImageResource(R.drawable.gray_dot_indicator);
        indicator5.setImageResource(R.drawable.gray_dot_indicator);
    }

    /**
     * FragmentPagerAdapter calls getItem only when a page's fragment does not exist yet. The page
     * count is fixed at NUM_OF_PAGES.
     */
    public static class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return SwipeFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return NUM_OF_PAGES;
        }
    }

    /**
     * The fragment is static and public with the default constructor, so the system can recreate
     * it. Its position comes from the arguments Bundle, so the position survives recreation.
     */
    public static class SwipeFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.content_welcome_images, container, false);
            ImageView iv_welcome_img = (ImageView) view.findViewById(R.id.iv_welcome_img);
            TextView tv_welcome_text = (TextView) view.findViewById(R.id.tv_welcome_text);
            // The arguments are set only by newInstance, so the fragment must be created through
            // that method.
            int position = getArguments().getInt("position");
            iv_welcome_img.setImageResource(IMAGE_NAME[position]);
            tv_welcome_text.setText(arrayWelcomeMessage[position]);
            return view;
        }

        static SwipeFragment newInstance(int position) {
            SwipeFragment swipeFragment = new SwipeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            swipeFragment.setArguments(bundle);
            return swipeFragment;
        }
    }

}
