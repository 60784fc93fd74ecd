/*
 * Shows a paged list of events from the server and lets the user narrow it by search text, genre,
 * week, month, night and city. Intent extras seed the genre, filter and search state in onCreate,
 * and initView then sends the first request. getEventList is the single fetch path: it posts the
 * current search, genre ids, flags and venueRegion, with an offset equal to the rows already held,
 * and appends the reply to eventList, which the adapter also uses. Search, the filter sheet, the
 * city switch, swipe and retry each clear or keep that list and call back into getEventList. The
 * flags loading and pullToRefresh gate paging, and requestCount drops stale replies.
 */
package com.brilevik.Activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appyvet.materialrangebar.RangeBar;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rey.material.app.BottomSheetDialog;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.ProgressView;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Adapter.EventListAdapter;
import com.brilevik.Adapter.Selected_Genre_Autocomplete_Adapter;
import com.brilevik.Constant.API;
import com.brilevik.Constant.OTHER;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.Model.All_Genre;
import com.brilevik.Model.EventDetail;
import com.brilevik.Model.Filter;
import com.brilevik.R;
import com.brilevik.Utility.MyLoading_User;
import com.brilevik.Utility.Utility;
import com.brilevik.Utility.amplitudeTracking;
import com.brilevik.animation.reveal.CircularAnimationUtils;
import com.brilevik.animation.reveal.CircularFrameLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the toolbar title, heading, arrow and city option; every
 * other view gets an anonymous listener.
 */
public class EventListActivity extends AppCompatActivity implements View.OnClickListener {
    private Context mContext;
    private EventListAdapter mEventListAdapter;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read from the layout manager on each scroll; their sum reaching totalItemCount means the
     * last row is on screen, e.g. 6 visible rows from position 14 with 20 items starts the next
     * page.
     */
    private int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Paging switch: failed() turns it off when a page comes back empty or errors, so scrolling
     * stops asking for more, and a page with rows or a new search turns it back on.
     */
    private boolean loading = true;
    private RecyclerView mRvEvent;
    /**
     * In-flight guard as well as refresh switch: getEventList sets it false before posting and the
     * success and failure paths set it true, so scroll paging and refresh do nothing while a
     * request is pending.
     */
    private boolean pullToRefresh = true;
    private ProgressView progressDialog;
    private int page = 1;
    private ArrayList<EventDetail> eventList = new ArrayList<>();
    private TextView btnRetry, txtConnection;
    private LinearLayout llInternet;
    /**
     * dataLimit is the page size sent as data_limit; refreshItems raises it to the current row
     * count so one request reloads everything shown, and a successful reply drops it back to 10.
     */
    private int oldDataLimit = 10, color, dataLimit = 10;
    private MyLoading_User myLoadingUser;
    /**
     * isMonth, isNight and isWeek hold 0 or 1 for the request; venueRegion is 1 or 2 for the two
     * cities, or 0 after a filter with neither city ticked.
     */
    private int centerX, centerY, screenWidth, screenHeight, locationX, locationY, isMonth, isNight, isWeek, venueRegion = 1;
    private CircularFrameLayout circleFragment;
    private ImageView imvBack;
    private float finalRadius;
    private LinearLayout llAnimation;
    private String search = "";
    private SearchView searchView;
    private Filter filter = null;
    Display display;
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Comma-joined ids of the selected genres, sent as genre; empty when no genre is selected, and
     * null until a genre extra or a filter sets it.
     */
    private String mGenreId;
    private String mGenreName = "All Event";
    private Selected_Genre_Autocomplete_Adapter adapter_selected_GenreAuto;
    private ArrayAdapter<String> adapterGenreAuto;
    private AutoCompleteTextView autocompleteView;
    private ArrayList<String> genreListAutocomplete;
    /**
     * genreMainList holds every genre from the server and stays null until a fetch returns rows;
     * SelectedGenreList holds the chosen genres and genreListAutocomplete the names still offered
     * as suggestions in the sheet.
     */
    private ArrayList<All_Genre> genreMainList, SelectedGenreList;
    private All_Genre localGenre;
    private CoordinatorLayout cordinator;
    /**
     * Cleared together with eventList on every full reload, so entries from the previous list do
     * not carry over; handed out through getHashmap.
     */
    public HashMap<String, Integer> positionHashMap = new HashMap<>();
    /** Counts the requests sent; only the reply to the latest one is added to the list. */
    private int requestCount;

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the keyboard closed on return and hides the city picker card, which most actions
        // on this screen also close.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ((CardView)findViewById(R.id.cardCity)).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Pairs with the reverse slide set in finish().
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.activity_event_list);
        mContext = this;
        // Order matters: a genre extra sets the id, a filter extra then overwrites venueRegion and
        // mGenreId, and a search extra sets venueRegion again (default 1), so the last extra
        // present decides the city. All of this must be set before initView sends the first
        // request.
        if (getIntent().hasExtra("genre")) {
            localGenre = getIntent().getParcelableExtra("genre");
            mGenreId = localGenre.getId();
            mGenreName = localGenre.getName();
            // Status 1 only caches the genre list for the filter sheet; it opens nothing.
            getGenreAPI(1);
        }
        if (getIntent().hasExtra("filter")) {
            filter = getIntent().getParcelableExtra("filter");
            setFilterValues(true);
        }
        if (getIntent().hasExtra("search")) {
            search = getIntent().getStringExtra("search");
            venueRegion = getIntent().getIntExtra("venueRegion", 1);
            new amplitudeTracking(mContext, getApplication()).TrackSearchBar(search);
        }
        // The toolbar shows the genre name, or the field's default when no genre extra was passed.
        Utility.setUpToolbarWithColor(mContext, mGenreName, getResources().getColor(R.color.colorPrimary));
        initView();
    }

    /**
     * Turns the Filter booleans into the 0/1 ints sent with the request. venueRegion starts at 0
     * and New York is checked last, so a filter with both cities set ends at 2. loadLists is true
     * for a filter from the intent, whose genre lists must be copied in; Apply in the sheet passes
     * false because it already holds those lists and derives mGenreId itself.
     */
    private void setFilterValues(boolean loadLists) {
        venueRegion = 0;
        if (filter.isMonth()) {
            isMonth = 1;
        } else {
            isMonth = 0;
        }
        if (filter.isNight()) {
            isNight = 1;
        } else {
            isNight = 0;
        }
        if (filter.isWeek()) {
            isWeek = 1;
        } else {
            isWeek = 0;
        }
        if (filter.isSeattle()) {
            venueRegion = 1;
        }
        if (filter.isNewYork()) {
            venueRegion = 2;
        }


        if (loadLists) {
            genreMainList = filter.getGenreMainList();
            SelectedGenreList = filter.getSelectedGenreList();
            genreListAutocomplete = filter.getGenreListAutocomplete();
            mGenreId = getGenreId();
        }
    }

    /**
     * Binds views, picks the refresh colour, attaches the adapter to eventList and fires the first
     * fetch. The adapter keeps this same list object, so later code must clear and refill
     * eventList rather than assign a new list.
     */
    private void initView() {
        eventList.clear();
        cordinator = findViewById(R.id.Cordinator);

        mRvEvent = findViewById(R.id.rv_events);
        // Login type 2 gets blue and any other value green; the colour is used for the swipe
        // spinner.
        if (Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE") == 2) {
            color = R.color.app_blue;
        } else {
            color = R.color.app_green;
        }

        llInternet = (LinearLayout) findViewById(R.id.ll_internet);
        txtConnection = (TextView) findViewById(R.id.no_internet_available);
        btnRetry = (TextView) findViewById(R.id.txtReset);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry only runs when Utility.buttonClickTime() returns true.
                if (Utility.buttonClickTime())
                    EventListActivity.this.refreshItems();
            }
        });

        progressDialog = (ProgressView) findViewById(R.id.progress_pv_linear_colors);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);


        mLayoutManager = new LinearLayoutManager(mContext);
        mRvEvent.setLayoutManager(mLayoutManager);
        mEventListAdapter = new EventListAdapter(mContext, eventList);
        mEventListAdapter.setHasStableIds(true);
        mRvEvent.setAdapter(mEventListAdapter);
        myLoadingUser = new MyLoading_User(mContext);
        setUpRecyclerListener();
        getEventList();
        // Must run before search or back is used, since it binds circleFragment and searchView,
        // which startAnimation, reverseAnimation and onBackPressed read.
        getHeightWidth();

        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        TextView txtHeading = (TextView) findViewById(R.id.txtHeading);
        ImageView toolbar_arrow = (ImageView) findViewById(R.id.toolbar_arrow);
        TextView txtCity = (TextView) findViewById(R.id.txtCity);

        toolbar_title.setOnClickListener(this);
        txtHeading.setOnClickListener(this);
        toolbar_arrow.setOnClickListener(this);
        txtCity.setOnClickListener(this);


        // Any region but 2, including 0 from a filter with no city, is labelled as Seattle.
        if (venueRegion == 2)
            txtHeading.setText(" - " + getString(R.string.city_newyork));
        else
            txtHeading.setText(" - " + getString(R.string.city_seattle));
    }

    public void setSwipeLayout() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(color);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                EventListActivity.this.refreshItems();

                // The spinner is stopped right after the reload starts; progress is then shown by
                // the loaders getEventList opens.
                onItemsLoadComplete();
            }
        });
    }

    /**
     * Reloads the whole list from offset 0 while keeping as many rows as were shown: with 25 rows
     * dataLimit becomes 25, with 4 rows it stays 10. Does nothing while a request is pending, and
     * only toasts when offline, leaving the current rows in place.
     */
    public void refreshItems() {
        ((CardView)findViewById(R.id.cardCity)).setVisibility(View.GONE);
        if (Utility.isNetworkAvailable(mContext)) {
            if (pullToRefresh) {
                if (eventList.size() < 10) {
                    dataLimit = 10;
                } else {
                    dataLimit = eventList.size();
                }

                eventList.clear();
                positionHashMap.clear();
                // Emptying the list first makes getEventList send offset 0 and show the
                // full-screen loader.
                mEventListAdapter.notifyDataSetChanged();
                getEventList();
            }
        } else {
            Utility.showToast(mContext, getString(R.string.check_network));

        }
    }

    void onItemsLoadComplete() {
        // Stop refresh animation
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Installs the end-of-list pager and then the swipe handler; loading starts true so the first
     * scroll to the bottom may fetch.
     */
    public void setUpRecyclerListener() {

        loading = true;

        mRvEvent.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                ((CardView)findViewById(R.id.cardCity)).setVisibility(View.GONE);
                // A fetch starts only when paging is on and no request is pending, which keeps one
                // scroll gesture from sending many requests.
                if (loading & pullToRefresh) {
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        // Load the next page
                        if (Utility.isNetworkAvailable(mContext)) {
                            getEventList();
                        } else {
                            Utility.ShowSnackbarOther(mContext, cordinator, getString(R.string.check_network));
                        }
                    }
                }
            }
        });
        setSwipeLayout();
    }

    /**
     * Builds the filter request from the current fields and posts it. offset is the number of rows
     * already held, so the same method serves the first load (offset 0), later pages (offset 10,
     * 20, and so on) and reloads after clearing. An exception while building closes the loaders
     * and releases the pending guard.
     */
    private void getEventList() {

        try {

            ((CardView)findViewById(R.id.cardCity)).setVisibility(View.GONE);
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("eventTitle", search);
            jsonObject.put("genre", mGenreId);
            jsonObject.put("location", "0");
            jsonObject.put("currentMonth", isMonth);
            jsonObject.put("currentWeek", isWeek);
            jsonObject.put("venueRegion", venueRegion);
            jsonObject.put("minPrice", "0");
            jsonObject.put("maxPrice", "0");
            jsonObject.put("isEventFree", "");
            jsonObject.put("data_limit", dataLimit);
            jsonObject.put("nightTime", isNight);
            jsonObject.put("offset", eventList.size());

            // Current time in epoch milliseconds, sent as a string; the GMT calendar does not
            // change the millisecond value.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            long unixTime1 = calendar.getTimeInMillis();
            System.out.println("Time " + unixTime1);

            jsonObject.put("currentTime", unixTime1 + "");

            // An empty list shows the full-screen loader, otherwise only the linear progress view.
            if (eventList.size() > 0) {
                progressDialog.start();
            } else {
                myLoadingUser.show("");
            }

            // Marks a request as pending; see pullToRefresh.
            pullToRefresh = false;
            // This number is compared in onSuccess: if a search sends a new request in the
            // meantime, the older reply no longer matches requestCount and is dropped.
            final int request = ++requestCount;
            API_Call api_call = new API_Call(mContext);
            api_call.post_json_with_token(API.GET_EVENT_BY_FILTER, jsonObject, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject response, String message, String code) {
                    // A newer request (a search started meanwhile) made this reply stale.
                    if (request != requestCount)
                        return;
                    try {
                        page = page + 1;
                        llInternet.setVisibility(View.GONE);

                        // An empty event_list means there are no more rows: failed() then turns
                        // paging off, and shows the message panel only if nothing is listed.
                        if (response.getJSONArray("event_list").length() > 0 && response.getJSONArray("event_list") != null) {
                            Type collection = new TypeToken<ArrayList<EventDetail>>() {
                            }.getType();
                            ArrayList<EventDetail> userEventList = new Gson().fromJson(response.getJSONArray("event_list").toString(), collection);
                            // Appends in server order to the list the adapter reads, then redraws
                            // it.
                            eventList.addAll(userEventList);
                            mEventListAdapter.notifyDataSetChanged();
                            loading = true;

                        } else {
                            failed(message);
                        }
                        pullToRefresh = true;
                        // A reload that asked for the full row count goes back to the normal page
                        // size of 10 for later pages.
                        if (dataLimit > 10) {
                            dataLimit = 10;
                        }
                        closeProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse error is handled like a failed page.
                        failed(message);
                        closeProgress();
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
                public void onToken_expire(String message, String code) {
                    // Token expiry and admin block only close the loaders and show the alert for
                    // the stored login type.
                    closeProgress();
                    Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
                }

                @Override
                public void onBlock_admin(String message, String code) {
                    closeProgress();
                    Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
            pullToRefresh = true;
        }
    }

    /**
     * Common failure handling: the message panel with its retry button appears only when no rows
     * are listed, so a failed later page keeps the existing rows visible. A stored login type
     * below 1 is passed as 1. Paging stays off until a page with rows or a new search, and the
     * pending guard is released so refresh and retry can run.
     */
    private void failed(String errorMsg) {

        if (eventList.isEmpty()) {
            Utility.setMsg(mContext, llInternet, txtConnection, errorMsg, Math.max(1, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE")), btnRetry);
        }
        loading = false;
        pullToRefresh = true;
    }

    /**
     * Stops both loaders, whichever one getEventList started.
     */
    private void closeProgress() {
        progressDialog.stop();
        myLoadingUser.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The event screen opened from a card (OTHER.ARTIST_HOME_CALLBACK) returns an edited event
        // and its list position, and that row is replaced in place. Missing extras end in the
        // NullPointerException catch.
        if (resultCode == Activity.RESULT_OK) {

            try {
                if (requestCode == OTHER.ARTIST_HOME_CALLBACK) {
                    int position = data.getExtras().getInt("position");
                    EventDetail localEventDetail = data.getExtras().getParcelable("data");

                    if (eventList != null) {
                        eventList.set(position, localEventDetail);
                        mEventListAdapter.notifyItemChanged(position);
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar_home, menu);

        // The first menu item is hidden for users without the IS_LOGIN flag.
        if (!Utility.getSharedPreferencesBoolean(mContext, "IS_LOGIN")) {
            menu.getItem(0).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Search opens the reveal overlay; filter opens the sheet at once if genres are cached,
        // otherwise fetches them with status 2 so the sheet opens when they arrive.
        if (id == R.id.action_search) {
            startAnimation();

        } else if (id == R.id.action_filter) {
            if (genreMainList != null) {
                showBottomSheetFilter();
            } else {
                getGenreAPI(2);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads all genres into a new genreMainList. Status 1 is the silent prefetch from onCreate;
     * status 2 comes from the filter menu, opens the sheet on success and toasts on error. An
     * empty genre_list leaves genreMainList as it was, so a null list makes the next filter tap
     * fetch again. The failure, token and block callbacks do nothing.
     */
    private void getGenreAPI(final int status) {
        try {

            ((CardView)findViewById(R.id.cardCity)).setVisibility(View.GONE);

            API_Call api_call = new API_Call(mContext);
            api_call.get_data_with_token(API.GET_GENRE_API, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject response, String message, String code) {
                    try {
                        if (response.getJSONArray("genre_list").length() > 0 && response.getJSONArray("genre_list") != null) {
                            genreMainList = new ArrayList<>();
                            genreMainList.clear();
                            Type collection = new TypeToken<ArrayList<All_Genre>>() {
                            }.getType();
                            ArrayList<All_Genre> genreList = new Gson().fromJson(response.getJSONArray("genre_list").toString(), collection);
                            genreMainList.addAll(genreList);
                            if (status == 2) {
                                showBottomSheetFilter();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String message, String code) {

                    if (status == 2) {
                        Utility.showToast(mContext, message);
                    }

                }

                @Override
                public void onFailed(String message, String code) {
                }

                @Override
                public void onToken_expire(String message, String code) {
                }

                @Override
                public void onBlock_admin(String message, String code) {
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a new sheet on each call. Its checkboxes start from the last applied Filter, or
     * unchecked with the intent genre preselected when there is none; the query itself changes
     * only on Apply, which builds a new Filter and reloads. genreMainList must be non-null here,
     * which both callers ensure.
     */
    private void showBottomSheetFilter() {

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mBottomSheetDialog = new BottomSheetDialog(mContext, R.style.BottomSheetDialog);
        final View sheetView = LayoutInflater.from(mContext).inflate(R.layout.filter_bottomsheet, null);

        autocompleteView = sheetView.findViewById(R.id.autocomplete);
        RangeBar PriceRange = sheetView.findViewById(R.id.PriceRange);
        // The price range stays hidden until the price checkbox is ticked.
        PriceRange.setVisibility(View.GONE);

        final CheckBox checkBoxWeek = sheetView.findViewById(R.id.chkWeek);
        final CheckBox checkBoxMonth = sheetView.findViewById(R.id.chkMonth);
        final CheckBox checkBoxNight = sheetView.findViewById(R.id.chkNight);
        final CheckBox checkBoxSeattle = sheetView.findViewById(R.id.chkSeattle);
        final CheckBox checkBoxNewYork = sheetView.findViewById(R.id.chkNewYork);

        final RecyclerView recyGenre = sheetView.findViewById(R.id.recy_view);
        recyGenre.setLayoutManager(new FlexboxLayoutManager(mContext));

        // Reuses the lists the last Filter holds, so chips and suggestions picked earlier
        // reappear.
        if (filter != null) {

            SelectedGenreList = filter.getSelectedGenreList();
            genreListAutocomplete = filter.getGenreListAutocomplete();
            checkBoxMonth.setChecked(filter.isMonth());
            checkBoxWeek.setChecked(filter.isWeek());
            checkBoxNight.setChecked(filter.isNight());
            checkBoxSeattle.setChecked(filter.isSeattle());
            checkBoxNewYork.setChecked(filter.isNewYork());
        } else {
            genreListAutocomplete = new ArrayList<>();
            SelectedGenreList = new ArrayList<>();
            if (localGenre != null) SelectedGenreList.add(localGenre);
        }

        adapter_selected_GenreAuto = new Selected_Genre_Autocomplete_Adapter(mContext, SelectedGenreList);
        recyGenre.setAdapter(adapter_selected_GenreAuto);

        // Suggestions are filled from all genre names only when the list is empty, so a list kept
        // in the Filter keeps its earlier removals.
        if (genreMainList.size() > 0 && genreListAutocomplete.isEmpty()) {
            for (int i = 0; i < genreMainList.size(); i++) {
                genreListAutocomplete.add(genreMainList.get(i).getName());
            }
        }

        // The intent genre is already a chip, so its name is taken out of the suggestions.
        if (SelectedGenreList.size() > 0) {
            if (localGenre != null) {
                String genreName = localGenre.getName();
                for (int i = 0; i < genreListAutocomplete.size(); i++) {

                    if (genreName.equals(genreListAutocomplete.get(i))) {
                        genreListAutocomplete.remove(i);
                    }
                }
            }
        }

        adapterGenreAuto = new ArrayAdapter<>(mContext, android.R.layout.simple_dropdown_item_1line, genreListAutocomplete);

        // Threshold 1 shows suggestions after one typed character.
        autocompleteView.setThreshold(1);
        autocompleteView.setAdapter(adapterGenreAuto);
        adapterGenreAuto.notifyDataSetChanged();

        autocompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // Matches on the field text, which holds the picked suggestion; only the first
                // equal name is removed and only the first matching genre becomes a chip. The
                // suggestion adapter is rebuilt over the changed list, and the field is cleared
                // for the next pick.
                String name = autocompleteView.getText().toString().trim();
                for (int i = 0; i < genreListAutocomplete.size(); i++) {
                    if (name.equals(genreListAutocomplete.get(i))) {
                        genreListAutocomplete.remove(i);
                        adapterGenreAuto = new ArrayAdapter<>(mContext, android.R.layout.simple_dropdown_item_1line, genreListAutocomplete);
                        autocompleteView.setThreshold(1);
                        autocompleteView.setAdapter(adapterGenreAuto);
                        adapterGenreAuto.notifyDataSetChanged();
                        break;
                    }
                }
                for (int i = 0; i < genreMainList.size(); i++) {
                    if (name.equals(genreMainList.get(i).getName())) {
                        SelectedGenreList.add(genreMainList.get(i));
                        adapter_selected_GenreAuto.notifyDataSetChanged();
                        break;
                    }
                }
                autocompleteView.setText("");
            }
        });


        // Clear the typed genre text
        ImageView imvDropDown = sheetView.findViewById(R.id.imvDropDown);
        // The icon clears typed text; the watcher below shows a cancel icon while there is text
        // and the arrow when the field is empty.
        imvDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autocompleteView.getText().toString().trim().length() > 0) {
                    autocompleteView.setText("");
                }
            }
        });


        autocompleteView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String mString = String.valueOf(s);
                if (mString.trim().length() == 0) {
                    ImageView imvDropDown = sheetView.findViewById(R.id.imvDropDown);
                    imvDropDown.setImageResource(R.mipmap.arrow_settings);
                } else {
                    ImageView imvDropDown = sheetView.findViewById(R.id.imvDropDown);
                    imvDropDown.setImageResource(R.mipmap.cancel_white);
                }
            }
        });


        /**
         * Clear Button
         */
        TextView txtClear = sheetView.findViewById(R.id.txtClear);
        // Clear resets every control in the sheet, refills the suggestions from all genres and
        // empties the chips; the query stays as it was until Apply.
        txtClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBoxWeek.setChecked(false);
                checkBoxMonth.setChecked(false);
                checkBoxNight.setChecked(false);
                checkBoxSeattle.setChecked(false);
                checkBoxNewYork.setChecked(false);
                autocompleteView.setText("");

                CheckBox chkPrice = sheetView.findViewById(R.id.chkPrice);
                chkPrice.setChecked(false);
                CheckBox chkFree = sheetView.findViewById(R.id.chkFree);
                chkFree.setChecked(false);

                RangeBar PriceRange = sheetView.findViewById(R.id.PriceRange);
                PriceRange.setVisibility(View.GONE);

                if (genreMainList.size() > 0) {
                    genreListAutocomplete.clear();
                    for (int i = 0; i < genreMainList.size(); i++) {
                        genreListAutocomplete.add(genreMainList.get(i).getName());
                    }
                    adapterGenreAuto = new ArrayAdapter<>(mContext, android.R.layout.simple_dropdown_item_1line, genreListAutocomplete);
                    autocompleteView.setThreshold(1);
                    autocompleteView.setAdapter(adapterGenreAuto);
                    adapterGenreAuto.notifyDataSetChanged();
                }
                SelectedGenreList.clear();

                adapter_selected_GenreAuto.notifyDataSetChanged();
            }
        });

        /**
         * Week/month and Seattle/New York are mutually exclusive
         */
        checkBoxWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking week unticks month; unticking leaves the other box alone, so both may be
                // off.
                if (checkBoxWeek.isChecked()) {
                    checkBoxMonth.setChecked(false);
                }
            }
        });

        checkBoxMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBoxMonth.isChecked()) {
                    checkBoxWeek.setChecked(false);
                }
            }
        });
        checkBoxSeattle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule for the two cities; with both off, Apply gives venueRegion 0.
                if (checkBoxSeattle.isChecked()) {
                    checkBoxNewYork.setChecked(false);
                }
            }
        });

        checkBoxNewYork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBoxNewYork.isChecked()) {
                    checkBoxSeattle.setChecked(false);
                }
            }
        });


        final CheckBox chkPrice = sheetView.findViewById(R.id.chkPrice);

        final CheckBox chkFree = sheetView.findViewById(R.id.chkFree);


        chkPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Price and free exclude each other, and only price shows the range bar.
                if (chkPrice.isChecked()) {
                    chkFree.setChecked(false);
                    RangeBar PriceRange = sheetView.findViewById(R.id.PriceRange);
                    PriceRange.setVisibility(View.VISIBLE);

                } else {
                    RangeBar PriceRange = sheetView.findViewById(R.id.PriceRange);
                    PriceRange.setVisibility(View.GONE);
                }
            }
        });

        chkFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkFree.isChecked()) {
                    chkPrice.setChecked(false);
                    RangeBar PriceRange = sheetView.findViewById(R.id.PriceRange);
                    PriceRange.setVisibility(View.GONE);
                }
            }
        });

        Button btnApply = sheetView.findViewById(R.id.btnApply);
        // Apply copies the checkboxes and genre lists into a fresh Filter, maps them to request
        // fields with setFilterValues(false), joins the chip ids into mGenreId and reloads through
        // refreshItems. If a request is still pending, refreshItems does nothing, but the new
        // values stay set for the next fetch.
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                //hide the keyboard
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                filter = new Filter();

                filter.setWeek(checkBoxWeek.isChecked());
                filter.setMonth(checkBoxMonth.isChecked());
                filter.setNight(checkBoxNight.isChecked());
                filter.setSeattle(checkBoxSeattle.isChecked());
                filter.setNewYork(checkBoxNewYork.isChecked());

                /**
                 * Genre ID
                 */
                filter.setSelectedGenreList(SelectedGenreList);
                filter.setGenreMainList(genreMainList);
                filter.setGenreListAutocomplete(genreListAutocomplete);
                setFilterValues(false);
                mGenreId = getGenreId();
                refreshItems();
                mBottomSheetDialog.dismiss();

            }
        });

        Button btnCancel = sheetView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (mBottomSheetDialog).dismiss();
            }
        });

        (mBottomSheetDialog)
                .contentView(sheetView)
                .show();
    }

    /**
     * Drops a chip and rebuilds the suggestions as every genre name not among the remaining chips,
     * compared by name: genres Rock, Jazz and Pop with Jazz still selected leave Rock and Pop. The
     * sheet must have been shown first, since autocompleteView and both adapters are set there.
     */
    public void RemoveAutoComplete_selected_Genre(int position) {

        SelectedGenreList.remove(position);

        adapter_selected_GenreAuto.notifyDataSetChanged();

        genreListAutocomplete.clear();
        for (int l = 0; l < genreMainList.size(); l++) {
            boolean notSelected = true;
            for (int u = 0; u < SelectedGenreList.size(); u++) {
                if (SelectedGenreList.get(u).getName().equals(genreMainList.get(l).getName()))
                    notSelected = false;
            }

            if (notSelected) {
                genreListAutocomplete.add(genreMainList.get(l).getName());
            }
        }

        adapterGenreAuto = new ArrayAdapter<>(mContext, android.R.layout.simple_dropdown_item_1line, genreListAutocomplete);
        autocompleteView.setThreshold(1);
        autocompleteView.setAdapter(adapterGenreAuto);
        adapterGenreAuto.notifyDataSetChanged();
    }

    /**
     * Joins the selected genre ids with commas. counter counts the models seen, and when it
     * reaches the list size the join of all collected ids is returned, e.g. ids 4, 7 and 9 give
     * "4,7,9" on the third pass. A null or empty list gives "".
     */
    private String getGenreId() {

        int counter = 1;
        ArrayList<String> items = new ArrayList<>();
        if (SelectedGenreList != null && !SelectedGenreList.isEmpty()) {
            for (All_Genre model : SelectedGenreList) {
                items.add(model.getId());
                if (SelectedGenreList.size() > counter) {
                    counter = counter + 1;
                } else {
                    return TextUtils.join(",", items);
                }
            }
        }
        return "";
    }


    /**
     * Collapses the search overlay by playing the opening reveal (0 to finalRadius around the
     * stored center) backwards over 100 ms. Returns at once if the overlay is already gone.
     */
    public void reverseAnimation() {
        if (circleFragment.getVisibility() == View.GONE) {
            return;
        }
        ObjectAnimator aoAnimator = CircularAnimationUtils.createCircularReveal(llAnimation, centerX, centerY, 0, finalRadius);
        aoAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        aoAnimator.setDuration(100);
        aoAnimator.reverse();
        aoAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The overlay and search view are hidden only once the circle has shrunk, so they
                // stay visible during the animation.
                circleFragment.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
                searchView.clearFocus();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /**
     * Opens the search overlay with a circular reveal from the search menu button. The field is
     * emptied and then refilled with the current search, so the last query shows. oldDataLimit
     * records the row count at that moment.
     */
    public void startAnimation() {

        oldDataLimit = eventList.size();

        View myView = findViewById(R.id.action_search);
        circleFragment.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
        searchView.setQuery("", false);
        searchView.requestFocus();

        if (!search.isEmpty()) {
            searchView.setQuery(search, false);
        }

        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(this.getResources().getColor(R.color.white));
        searchEditText.setHintTextColor(this.getResources().getColor(R.color.txt_or_color));
        searchEditText.setTextSize(14);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Forces the keyboard open for typing.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);


        // finalRadius comes from CircularAnimationUtils.hypo over the distances from llAnimation's
        // screen position, read once in getHeightWidth, to the screen's right and bottom edges.
        finalRadius = CircularAnimationUtils.hypo(screenWidth - locationX, screenHeight - locationY);

        // Center of the search menu item view relative to llAnimation's parent; reverseAnimation
        // reuses it.
        int[] center = CircularAnimationUtils.getCenter(myView, (View) llAnimation.getParent());

        centerX = center[0];
        centerY = center[1];

        ObjectAnimator anim = CircularAnimationUtils.createCircularReveal(llAnimation, centerX, centerY, 0, finalRadius);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(1000);
        anim.start();
    }

    /**
     * Binds the reveal views, measures the screen and llAnimation's position for startAnimation,
     * and wires the back icon and the search submit. Runs once, from initView.
     */
    private void getHeightWidth() {
        circleFragment = findViewById(R.id.simple_reveal);
        imvBack = findViewById(R.id.imv_back);
        llAnimation = findViewById(R.id.ll_animation);
        display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        int[] location = new int[2];
        llAnimation.getLocationOnScreen(location);
        locationX = location[0];
        locationY = location[1];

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
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // A null query is rejected without searching; typing alone never fetches, since
                // onQueryTextChange does nothing.
                if (query==null)
                    return false;

                else {

                    if (Utility.isNetworkAvailable(mContext)) {
                        search = query.trim();

                        // Trimmed queries of 2 characters or fewer are refused: "ab" toasts, "abc"
                        // searches. A valid search empties the list, re-enables paging and fetches
                        // from offset 0, and its new request number makes any reply still pending
                        // from before be dropped.
                        if (search.length() > 2) {
                            new amplitudeTracking(mContext, getApplication()).TrackSearchBar(search);
                            loading = true;
                            eventList.clear();
                            positionHashMap.clear();
                            mEventListAdapter.notifyDataSetChanged();
                            getEventList();
                        } else {
                            Utility.showToast(mContext, getString(R.string.search_length));

                        }
                    } else {
                        Utility.showToast(mContext, getString(R.string.check_network));
                    }
                }

                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

        });

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search overlay, and leaves the screen only when none is
        // showing.
        if (circleFragment.getVisibility() == View.VISIBLE) {
            reverseAnimation();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Reverse of the slide used on opening.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public HashMap<String, Integer> getHashmap() {
        return positionHashMap;
    }

    /**
     * Redraws one row; any exception from the adapter is printed and ignored.
     */
    public void refreshItem(final int position) {
        try {
            mEventListAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Title, heading and arrow toggle the city card. The card's text switches the region
        // between 1 and 2 (0 goes to 1), updates the heading, records the change with the tracking
        // helper and reloads; offline it only toasts.
        if(view.getId()==R.id.toolbar_title || view.getId()==R.id.txtHeading
                || view.getId()==R.id.toolbar_arrow){

            showGoneCity();
        }
        else if(view.getId()==R.id.txtCity){
            if (Utility.isNetworkAvailable(mContext)) {
                if(venueRegion==1){
                    venueRegion=2;
                    ((TextView) findViewById(R.id.txtHeading)).setText(" - " + getString(R.string.city_newyork));


                    new amplitudeTracking(mContext,getApplication()).TrackChangeLocationDropDown(getString(R.string.city_seattle),getString(R.string.city_newyork));
                }
                else{
                    venueRegion=1;
                    ((TextView) findViewById(R.id.txtHeading)).setText(" - " + getString(R.string.city_seattle));

                    new amplitudeTracking(mContext,getApplication()).TrackChangeLocationDropDown(getString(R.string.city_newyork),getString(R.string.city_seattle));
                }
                refreshItems();
            } else {
                Utility.showToast(mContext, getString(R.string.check_network));
            }
        }
    }

    /**
     * The card offers the city not currently chosen: region 1 offers New York and any other value
     * offers Seattle, matching the switch in onClick.
     */
    public void showGoneCity() {

        if (((CardView) findViewById(R.id.cardCity)).getVisibility() == View.VISIBLE) {
            ((CardView) findViewById(R.id.cardCity)).setVisibility(View.GONE);
        } else {
            ((CardView) findViewById(R.id.cardCity)).setVisibility(View.VISIBLE);
        }

        if (venueRegion == 1) {
            ((TextView) findViewById(R.id.txtCity)).setText(R.string.city_newyork);
        } else {
            ((TextView) findViewById(R.id.txtCity)).setText(R.string.city_seattle);

        }
    }
}
