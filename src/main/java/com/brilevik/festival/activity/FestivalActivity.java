/*
 * Shows one festival's artist line-up, loaded from the FESTIVAL_DETAIL endpoint and filtered by
 * genre, search text, selected date, list ordering and a favourites switch. Every filter change
 * goes through refreshList, which clears the shown artists and calls getFestivalDetails to post
 * all current filter fields together. The first successful response also builds the date strip,
 * which then stays for the life of the screen. A circular-reveal search panel opens from the
 * toolbar search item and closes through back or the panel's back icon. The favourites flag,
 * festival name and selected value are static, so finish resets them for the next opening.
 */
package com.brilevik.festival.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rey.material.widget.ProgressView;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Constant.API;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.Interface.UpdateAccount;
import com.brilevik.Interface.UpdateStatus;
import com.brilevik.Model.All_Genre;
import com.brilevik.R;
import com.brilevik.Utility.Utility;
import com.brilevik.Utility.amplitudeTracking;
import com.brilevik.animation.reveal.CircularAnimationUtils;
import com.brilevik.animation.reveal.CircularFrameLayout;
import com.brilevik.festival.adapter.FestivalArtistListAdapter;
import com.brilevik.festival.adapter.FestivalDatesAdapter;
import com.brilevik.festival.model.ArtistModel;
import com.brilevik.festival.model.FestivalDates;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/* Festival Screen Activity */
public class FestivalActivity extends AppCompatActivity implements View.OnClickListener, UpdateStatus {

    /**
     * Read once in getHeightWidth to get the screen size that bounds the reveal radius.
     */
    Display display;
    private int screenWidth;
    private int screenHeight;
    private LinearLayout llAnimation;
    /**
     * Set by startAnimation and reused by reverseAnimation so the closing animation mirrors the
     * opening one.
     */
    private float finalRadius;
    /**
     * Centre of the reveal, derived from the toolbar search item, and shared by both animations
     * like finalRadius.
     */
    private int centerX;
    private int centerY;
    private CircularFrameLayout circleFragment;
    private ImageView imvBack;
    private SearchView searchView;
    private AQuery aquery;
    private Context mContext;
    private LinearLayoutManager
            mLayoutManager;
    private ArrayList<FestivalDates> mFestivalDatesArrayList = new ArrayList<>();
    private FestivalDatesAdapter mFestivalDateAdapter;
    private TextView tvStage, tvTime, tvList, btnRetry;
    private ImageView ivHeart;
    private ProgressView progressDialog;
    private RelativeLayout rlHeart, rlFilter;
    private RecyclerView rvDates, rvArtist;
    private LinearLayout llInternet, llListFilter;
    private TextView txtConnection;
    /**
     * Screen position of llAnimation as recorded when getHeightWidth runs; used only in the radius
     * calculation.
     */
    private int locationX;
    private int locationY;
    private FestivalArtistListAdapter mFestivalArtistAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<ArtistModel> mFestivalArtistList = new ArrayList<>();
    /**
     * pullToRefresh is false while a request is pending, which blocks swipe refresh; loading is
     * true after a non-empty list arrives and false after failed().
     */
    private boolean pullToRefresh, loading;
    /**
     * mDateSelection holds the actual date sent as dateFilter, with "" meaning all dates;
     * mListSelection is the list type "1", "2" or "3" sent as listType.
     */
    private String mDateSelection = "", mListSelection = "1", mNameSelection = "";
    /**
     * festivalId is fixed at "4" and sent with every request; search and mGenreId default to ""
     * when the intent carries no such extra.
     */
    private String festivalId = "4", search = "", mGenreId = "";
    private All_Genre localGenre;
    /**
     * Human-readable labels sent only to analytics, not to the server.
     */
    private String mDateFilter = "", mOrderFilter = "";
    String mGenreName = "";
    public static String mFestivalName = "";
    /**
     * Not set anywhere in this class; finish only resets it to 0.
     */
    public static int sSelectedValue;
    /**
     * Static, so the favourites state outlives this instance until finish resets it.
     */
    public static String mIsFavorite = "0"; //0 : off, 1: on

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay ahead of it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
        setContentView(R.layout.activity_festival);
        initView();
    }

    /**
     * The order matters: intent extras must be read before the toolbar uses mGenreName,
     * getHeightWidth must bind the reveal views before any search click, and initInternetView must
     * bind the message panel before getFestivalDetails can report a failure.
     */
    private void initView() {

        mContext = FestivalActivity.this;
        tvStage = findViewById(R.id.tvStage);
        tvTime = findViewById(R.id.tvTime);
        tvList = findViewById(R.id.tvList);
        rlHeart = findViewById(R.id.rl_heart);
        ivHeart = findViewById(R.id.iv_heart);
        llListFilter = findViewById(R.id.ll_list_filter);
        rlFilter = findViewById(R.id.rl_filter);
        progressDialog = findViewById(R.id.progress_pv_linear_colors);

        tvStage.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        tvList.setOnClickListener(this);
        rlHeart.setOnClickListener(this);

        rvDates = findViewById(R.id.rv_dates);
        rvArtist = findViewById(R.id.rv_artist);

        aquery = new AQuery(mContext);

        // The genre extra supplies both the id sent to the server and the toolbar title; without
        // it both stay "".
        if (getIntent().hasExtra("genre")) {
            localGenre = getIntent().getParcelableExtra("genre");
            mGenreId = localGenre.getId();
            mGenreName = localGenre.getName();
        }

        if (getIntent().hasExtra("search")) {
            search = getIntent().getStringExtra("search");
        }

        Utility.setUpToolbarWithColor(mContext, mGenreName, getResources().getColor(R.color.colorPrimary));
        getHeightWidth();
        initInternetView();
        setPullToRefresh();
        getFestivalDetails();
    }

    /**
     * Opens the search panel, puts any earlier search text back, forces the soft keyboard up and
     * plays a one-second circular reveal of llAnimation.
     */
    public void startAnimation() {

        final View myView = findViewById(R.id.action_search);
        circleFragment.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
        searchView.setQueryHint(getString(R.string.label_search_artist_stage));
        if (!search.isEmpty()) {
            searchView.setQuery(search, false);
        } else {
            searchView.setQuery("", false);
        }
        searchView.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // The radius spans the width and height left below and right of the container, e.g. a
        // 1080x1920 screen with the container at (0, 200) gives hypo(1080, 1720).
        finalRadius = CircularAnimationUtils.hypo(screenWidth - locationX, screenHeight - locationY);
        // The centre is the toolbar search item's position relative to llAnimation's parent, so
        // the circle grows out of that icon.
        int a[] = CircularAnimationUtils.getCenter(myView, (View) llAnimation
                .getParent());
        centerX = a[0];
        centerY = a[1];
        ObjectAnimator anim = CircularAnimationUtils.createCircularReveal(llAnimation, centerX, centerY, 0,
                finalRadius);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(1000);
        anim.start();
    }

    /**
     * Apart from the screen size, this binds the search panel and its back icon and configures the
     * SearchView text style and submit handling.
     */
    private void getHeightWidth() {
        circleFragment =
                findViewById(R.id.simple_reveal);
        imvBack = findViewById(R.id.imv_back);
        llAnimation = findViewById(R.id.ll_animation);
        display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        int a[] = new int[2];
        llAnimation.getLocationOnScreen(a);
        locationX = a[0];
        locationY = a[1];
        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (circleFragment.getVisibility() == View.VISIBLE) {
                    reverseAnimation();
                }
            }
        });
        searchView = findViewById(R.id.searchView);
        searchView.clearFocus();
        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        searchEditText.setHintTextColor(getResources().getColor(R.color.txt_or_color));
        searchEditText.setTextSize(14f);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // search is assigned the trimmed text before the length check, so a short query is
                // not sent but still replaces the text used by later requests. For example "ab"
                // only shows a toast, while "abc" reloads the list.
                if (query != null) {
                    if (Utility.isNetworkAvailable(mContext)) {
                        search = query.trim();
                        if (search.length() > 2) {
                            refreshList();
                        } else {
                            Utility.showToast(mContext, getString(R.string.search_length));
                        }

                    } else {
                        Utility.showToast(mContext, getString(R.string.check_network));
                    }
                }
                // Returning false leaves the SearchView to do its default submit handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /**
     * Plays the same reveal animator backwards over 100 ms, then hides the panel and clears the
     * search text. Clearing the text only affects the next request; the artists on screen are not
     * reloaded here.
     */
    public void reverseAnimation() {
        // Already closed, so there is nothing to reverse; this keeps repeated back presses from
        // replaying the animation.
        if (circleFragment.getVisibility() == View.GONE) {
            return;
        }
        ObjectAnimator anim = CircularAnimationUtils
                .createCircularReveal(llAnimation, centerX, centerY,
                        0, finalRadius);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(100);
        anim.reverse();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                circleFragment.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
                searchView.clearFocus();
                search = "";
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //To clear focus from search bar when click back from any screen.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }


    /**
     * Binds the no-connection panel that failed() fills and wires its retry button to reload the
     * current filters.
     */
    private void initInternetView() {
        llInternet = findViewById(R.id.ll_internet);
        txtConnection = findViewById(R.id.no_internet_available);
        btnRetry = findViewById(R.id.txtReset);

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isNetworkAvailable(mContext)) {
                    if (Utility.buttonClickTime()) {
                        mFestivalArtistList.clear();
                        // The date list is cleared only while no dates adapter exists. Once the
                        // strip is built it is kept, because getFestivalDetails builds it only
                        // when mFestivalDateAdapter is null.
                        if (mFestivalDateAdapter == null) {
                            mFestivalDatesArrayList.clear();
                        }
                        if (mFestivalArtistAdapter != null) {
                            mFestivalArtistAdapter.notifyDataSetChanged();
                        }
                        if (mFestivalDateAdapter != null) {
                            mFestivalDateAdapter.notifyDataSetChanged();
                        }
                        getFestivalDetails();
                    }
                } else {
                    Utility.showInternetToast(mContext);
                }
            }
        });
    }

    /**
     * The three list-type segments share one toggle look: left fills tvList, right fills tvStage
     * and centre fills tvTime, while tvTime keeps its rectangle outline in the other two states.
     */
    private void changeBgColorLeft() {
        tvList.setBackground(getResources().getDrawable(R.drawable.festival_left_side_radius_fill));
        tvStage.setBackground(null);
        tvTime.setBackground(getResources().getDrawable(R.drawable.festival_rectangle));
    }

    private void changeBgColorRight() {
        tvList.setBackground(null);
        tvStage.setBackground(getResources().getDrawable(R.drawable.festival_right_side_radius_fill));
        tvTime.setBackground(getResources().getDrawable(R.drawable.festival_rectangle));
    }

    private void changeBgColorCenter() {
        tvList.setBackground(null);
        tvStage.setBackground(null);
        tvTime.setBackground(getResources().getDrawable(R.drawable.festival_rectangle_fill));
    }

    /**
     * Besides swapping the heart icon, this asks the dates adapter to redraw its items.
     */
    private void selectHeart() {
        ivHeart.setImageResource(R.drawable.ic_large_red_heart);
        mFestivalDateAdapter.notifyDataSetChanged();
    }

    private void dSelectHeart() {
        rlHeart.setBackground(null);
        ivHeart.setImageResource(R.drawable.ic_large_white_heart);
    }

    /**
     * Clicks are debounced to 500 ms and dropped when offline, so no filter state changes unless a
     * request can follow.
     */
    @Override
    public void onClick(View v) {

        if (!Utility.buttonClickTime(500)) {
            return;
        }

        if (!Utility.isNetworkAvailable(mContext)) {
            Utility.showInternetToast(mContext);
            return;
        }

        switch (v.getId()) {
            case R.id.rl_heart:
                // mIsFavorite flips between "0" and "1"; the request is sent with the new value
                // before the icon is updated.
                if (!mIsFavorite.equalsIgnoreCase("1")) {
                    mIsFavorite = "1";
                    refreshList();
                    //Select Heart
                    selectHeart();
                } else {
                    mIsFavorite = "0";
                    refreshList();
                    //D Select Heart
                    dSelectHeart();
                }
                break;
            case R.id.tvList:
                // Clicking the segment that is already active does nothing; otherwise the
                // highlight moves and the list reloads with the new listType.
                if (!mListSelection.equalsIgnoreCase("1")) {
                    changeBgColorLeft();
                    mListSelection = "1"; //1 : List View
                    refreshList();
                }
                break;
            case R.id.tvStage:
                if (!mListSelection.equalsIgnoreCase("3")) {
                    changeBgColorRight();
                    mListSelection = "3";// 3 : Stage List View
                    refreshList();
                }
                break;
            case R.id.tvTime:
                if (!mListSelection.equalsIgnoreCase("2")) {
                    changeBgColorCenter();
                    mListSelection = "2"; // 2 : Time List View
                    refreshList();
                }
                break;
        }
    }

    /**
     * Posts every current filter in one JSON body, so the server always gets the complete filter
     * state. On the first load with no extras this is id "4", genre "", name "", dateFilter "",
     * listType "1" and isFavourite "0".
     */
    private void getFestivalDetails() {
        try {

            String url = API.FESTIVAL_DETAIL;
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("id", festivalId);
            mJsonObject.put("genre", mGenreId);
            mJsonObject.put("name", search);
            mJsonObject.put("dateFilter", mDateSelection);
            mJsonObject.put("listType", mListSelection);
            mJsonObject.put("isFavourite", mIsFavorite);

            // Cancels every AQuery request still in flight (AQuery's cancel is not limited to this
            // instance) before starting a new one, so a slow earlier response cannot overwrite the
            // list for the newer filters.
            if (aquery != null) {
                aquery.ajaxCancel();
                progressDialog.stop();
            }
            progressDialog.start();
            // While a request is pending, pullToRefresh stays false and a swipe does not send
            // another; the success path, failed() and the catches set it back to true.
            pullToRefresh = false;

            // Also stops home-screen playback before the new list is loaded.
            Utility.stopMusicPlayerHome();

            new API_Call(mContext).post_json_with_token(url, mJsonObject, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject, String msg, String code) {
                    try {
                        llInternet.setVisibility(View.GONE);
                        // An empty artist array goes to failed(msg), which shows the server
                        // message in the panel; the date strip and festival name below are still
                        // processed.
                        if (jsonObject.getJSONArray("festival_artist_list").length() > 0 && jsonObject.getJSONArray("festival_artist_list") != null) {
                            Type type = new TypeToken<ArrayList<ArtistModel>>() {
                            }.getType();
                            mFestivalArtistList.clear();
                            ArrayList<ArtistModel> mArrayList = new Gson().fromJson(jsonObject.getJSONArray("festival_artist_list").toString(), type);
                            mFestivalArtistList.addAll(mArrayList);
                            loading = true;
                            setArtistAdapter();
                        } else {
                            failed(msg);
                        }

                        // Dates come only from the first successful response; later responses with
                        // other filters never rebuild the strip.
                        if (mFestivalDateAdapter == null) {
                            setDatesAdapter(jsonObject.getString("startDate"), jsonObject.getString("endDate"));
                        }

                        // Stored in the static field that setAmplitudeValues reads, so the
                        // analytics call gets this same name.
                        mFestivalName = jsonObject.getString("festivalName");
                        pullToRefresh = true;
                        closeProgress();

                        setAmplitudeValues(mFestivalName, festivalId, mListSelection);


                    } catch (Exception e) {
                        e.printStackTrace();
                        closeProgress();
                        pullToRefresh = true;
                    }
                }

                @Override
                public void onError(String message, String code) {
                    failed(message);
                    closeProgress();
                }

                @Override
                public void onFailed(String message, String code) {
                    failed(message);
                    closeProgress();
                }

                @Override
                public void onToken_expire(String msg, String code) {
                    closeProgress();
                    Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), msg,
                            Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));

                }

                @Override
                public void onBlock_admin(String msg, String code) {
                    closeProgress();
                    Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), msg,
                            Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
                }
            }, aquery);
        } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
            pullToRefresh = true;
        }
    }

    /**
     * Clears the artists, shows the message in the no-connection panel with its retry button
     * through Utility.setMsg, and allows swipe refresh again.
     */
    private void failed(String message) {
        mFestivalArtistList.clear();
        if (mFestivalArtistAdapter != null) {
            mFestivalArtistAdapter.notifyDataSetChanged();
        }
        Utility.setMsg(mContext, llInternet, txtConnection, message, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"), btnRetry);
        loading = false;
        pullToRefresh = true;
    }

    private void closeProgress() {
        progressDialog.stop();
    }

    /**
     * Builds the horizontal date strip from the list that helper Utility.getDates returns for the
     * two dates, then reveals the filter rows that stay hidden until dates are known.
     */
    private void setDatesAdapter(String startDate, String endDate) {
        if (startDate != null && endDate != null) {
            // The helper Utility is written out in full because the imported Utility is a
            // different class.
            mFestivalDatesArrayList = com.brilevik.festival.helper.Utility.getDates(startDate, endDate);
            // Index 0 is a "full line up" entry with an empty actual date, so choosing it sends
            // dateFilter "" and removes the date filter.
            mFestivalDatesArrayList.add(0, new FestivalDates(getString(R.string.label_full_line_up), getString(R.string.label_all_bands), ""));
            mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            rvDates.setLayoutManager(mLayoutManager);
            mFestivalDateAdapter = new FestivalDatesAdapter(mContext, mFestivalDatesArrayList, new UpdateAccount() {
                @Override
                public void onSuccess(int position, Object obj) {
                    if (obj != null) {
                        // Tapping the date that is already selected sends no request but still
                        // scrolls the strip to it.
                        if (!mDateSelection.equalsIgnoreCase(((FestivalDates) obj).getActualDates())) {
                            mDateSelection = ((FestivalDates) obj).getActualDates();
                            if (!mDateSelection.equalsIgnoreCase("")) {
                                // The analytics label joins heading and subheading with a space,
                                // e.g. heading "A" and subheading "B" give "A B"; the empty date
                                // maps to the fixed full-line-up label.
                                mDateFilter = ((FestivalDates) obj).getHeading() + " " + ((FestivalDates) obj).getSubHeading();
                            } else {
                                mDateFilter = "FULL LINE UP ALL BANDS";
                            }
                            refreshList();
                        }
                    }
                    rvDates.smoothScrollToPosition(position);

                }
            });

            rvDates.setAdapter(mFestivalDateAdapter);
            llListFilter.setVisibility(View.VISIBLE);
            rlFilter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every filter change goes through here. Clearing and notifying first removes stale artists at
     * once, and getFestivalDetails then sets pullToRefresh back to false for the pending request.
     */
    private void refreshList() {
        pullToRefresh = true;
        mFestivalArtistList.clear();
        if (mFestivalArtistAdapter != null) {
            mFestivalArtistAdapter.notifyDataSetChanged();
        }
        getFestivalDetails();
        Utility.stopMusicPlayerFestival();
    }

    /**
     * A new two-column grid adapter is made on each successful load. It receives this activity as
     * its UpdateStatus listener, and onSuccess below reloads the list whenever it is called.
     */
    private void setArtistAdapter() {
        rvArtist.setLayoutManager(new GridLayoutManager(mContext, 2));
        mFestivalArtistAdapter = new FestivalArtistListAdapter(mContext, mFestivalArtistList, this, festivalId);
        rvArtist.setAdapter(mFestivalArtistAdapter);
    }

    private void setPullToRefresh() {
        swipeRefreshLayout =
                findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setColorSchemeResources(R.color.app_green);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a request is pending the same network toast is shown, even when the device
                // is online.
                if (Utility.isNetworkAvailable(mContext) && pullToRefresh) {
                    refreshList();
                } else {
                    Utility.showToast(mContext, getString(R.string.check_network));
                }
                // The swipe spinner is hidden at once because progressDialog already shows the
                // request's progress.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops festival playback whenever the screen leaves the foreground.
        Utility.stopMusicPlayerFestival();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_toolbar_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The search item opens the reveal panel and stops festival playback; the click still goes
        // on to the default handling.
        if (id == R.id.action_search) {
            startAnimation();
            Utility.stopMusicPlayerFestival();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess(boolean isUpdated) {
        refreshList();
    }

    @Override
    public void onBackPressed() {
        // An open search panel is closed first, and only a back press with the panel hidden leaves
        // the screen.
        if (circleFragment.getVisibility() == View.VISIBLE) {
            reverseAnimation();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The static state is cleared so the next festival screen starts with favourites off and
        // no name; the slide transition is then reversed for the exit.
        sSelectedValue = 0;
        mFestivalName = "";
        mIsFavorite = "0";
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    /**
     * Maps listType "1", "2" and "3" to sort labels. Any other value leaves mOrderFilter as it
     * was, and mDateFilter stays "" until a date is picked.
     */
    private void setAmplitudeValues(String fName, String mFestivalId, String mListType) {

        if (mListType.equalsIgnoreCase("1")) {
            mOrderFilter = "FestivalListSort";
        } else if (mListType.equalsIgnoreCase("2")) {
            mOrderFilter = "FestivalTimeSort";
        } else if (mListType.equalsIgnoreCase("3")) {
            mOrderFilter = "FestivalStageSort";
        }

        // Analytics is sent only while an Application object is available; favourites go as "Off"
        // for "0" and "On" for anything else.
        if (getApplication() != null) {
            new amplitudeTracking(mContext,
                    getApplication()).TrackFestival(
                    mFestivalName,
                    mFestivalId,
                    (mIsFavorite.equalsIgnoreCase("0") ? "Off" : "On"),
                    mOrderFilter,
                    search,
                    mGenreName,
                    mDateFilter);
        }

    }

}
