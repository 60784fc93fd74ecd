/*
 * Shows a paged, pull-to-refresh list of past events, either for the profile shown by
 * ArtistVenueAboutActivity or for the signed-in account. onCreateView inflates the layout, and
 * init wires the RecyclerView, swipe refresh, retry button and scroll listener, then makes the
 * first request. getDataFromServer posts the query, and its callback appends the returned
 * EventDetail rows to eventList, which the adapter shares. Two flags coordinate the calls: loading
 * gates page loads started by scrolling, and pullToRefresh blocks a refresh while a request is in
 * flight. failed clears loading and sets pullToRefresh.
 */
package com.brilevik.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rey.material.widget.ProgressView;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Activity.ArtistVenueAboutActivity;
import com.brilevik.Adapter.Upcoming_event_user_Adapter;
import com.brilevik.Constant.API;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.Model.EventDetail;
import com.brilevik.R;
import com.brilevik.Utility.MyLoading_User;
import com.brilevik.Utility.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class FragmentPastEventUser extends Fragment {
    private Upcoming_event_user_Adapter adapter;
    /**
     * Backing list shared by reference with the adapter, so every add or clear here must be
     * followed by a notify call for the RecyclerView to update.
     */
    private ArrayList<EventDetail> eventList;
    private RecyclerView RecyView;
    private LinearLayoutManager layoutManager;
    private ProgressView progressDialog, progressDialogOther;
    /**
     * Scroll snapshot refreshed on each onScrolled call and used only for the end-of-list test.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Page size sent as data_limit. A refresh raises it to the current row count, and a successful
     * response drops it back to 10.
     */
    private int dataLimit = 10;
    /**
     * True when no request is in flight; a refresh is ignored while it is false.
     */
    private boolean pullToRefresh = true;
    /**
     * True when reaching the end of the list may start another page load. It is cleared as each
     * request starts and set again only when a page arrives with rows.
     */
    private boolean loading = true;
    /**
     * Holds a color resource id rather than a color value, as setColorSchemeResources expects.
     */
    private int color = 0;
    private ViewGroup root;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView btnRetry;
    private LinearLayout llInternet;
    private TextView txtConnection;
    private Context context;
    private CoordinatorLayout layout;
    private MyLoading_User myLoading_user;

    @Override
    public void onResume() {
        super.onResume();
        // Hides the soft keyboard on every resume so it does not stay open over the list; the view
        // exists because onCreateView returned it.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_upcoming_event, container, false);
        context = getContext();
        init();
        return root;
    }

    private void init() {
        myLoading_user = new MyLoading_User(context);
        layout = root.findViewById(R.id.Cordinator);

        loading = true;

        eventList = new ArrayList<>();
        eventList.clear();

        // USER_LOGIN_TYPE 1 picks the green theme and any other value picks blue; startProgress
        // and closeProgress make the same choice of progress bar.
        if (Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE") == 1) {
            color = R.color.app_green;
        } else {
            color = R.color.app_blue;
        }
        llInternet = root.findViewById(R.id.ll_internet);
        txtConnection = root.findViewById(R.id.no_internet_available);

        btnRetry = root.findViewById(R.id.txtReset);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // buttonClickTime throttles rapid repeated taps before a reload.
                if (Utility.buttonClickTime())
                    refreshItems();
            }

        });

        progressDialog = root.findViewById(R.id.progress_pv_linear_colors);
        progressDialogOther = root.findViewById(R.id.progress_pv_linear_colors1);

        RecyView = root.findViewById(R.id.recy_view);


        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        RecyView.setLayoutManager(layoutManager);


        // Adapter mode 2 matches the eventType 2 sent in each request.
        adapter = new Upcoming_event_user_Adapter(context, eventList, 2);
        RecyView.setAdapter(adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout);
        // Setup refresh listener which triggers new data loading
        swipeRefreshLayout.setColorSchemeResources(color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (Utility.isNetworkAvailable(context)) {
                    if (pullToRefresh) {

                        // Reloads as many rows as are shown, with a minimum of 10. With 25 rows
                        // loaded, dataLimit becomes 25 and the list restarts at offset 0; with 4
                        // rows it stays 10.
                        if (eventList.size() < 10) {
                            dataLimit = 10;
                        } else {
                            dataLimit = eventList.size();
                        }

                        eventList.clear();
                        adapter.notifyDataSetChanged();

                        getDataFromServer();
                    }
                } else {
                    Utility.showToast(context, getString(R.string.check_network));
                }
                // The spinner is stopped at once, whether or not a request started; the linear
                // progress bar shows the load instead.
                swipeRefreshLayout.setRefreshing(false);


            }
        });

        RecyView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                if (loading) {
                    // Fires when the last visible row reaches the end of the list. For example,
                    // with 4 children on screen, first visible position 6 and 10 items, 6 + 4 >=
                    // 10 starts a load.
                    if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                        if (Utility.isNetworkAvailable(context)) {
                            // Cleared before the call so that further scroll events cannot start a
                            // duplicate request for the same offset.
                            loading = false;
                            getDataFromServer();
                        }

                    }
                }
            }
        });

        getDataFromServer();

    }


    private void getDataFromServer() {

        startProgress();
        // Both flags go false so that neither scrolling nor a refresh can start another request
        // until the callback resets them.
        loading = false;
        pullToRefresh = false;
        try {

            JSONObject json = new JSONObject();
            json.put("data_limit", dataLimit);
            json.put("eventType", "2");

            // On a profile screen, the id and account type come from the hosting activity.
            // Elsewhere they come from stored preferences, and user type U sends id 0.
            if (context instanceof ArtistVenueAboutActivity) {
                json.put("id", ((ArtistVenueAboutActivity) context).getUserId_2());
                json.put("accountType", ((ArtistVenueAboutActivity) context).getmUserType());
            } else {
                if (Utility.getSharedPreferencesString(context, "USER_TYPE").equalsIgnoreCase("U")) {
                    json.put("id", "0");
                } else {
                    json.put("id", Utility.getSharedPreferencesString(context, "id"));
                }

                json.put("accountType", Utility.getSharedPreferencesString(context, "USER_TYPE"));
            }

            // getTimeInMillis returns epoch milliseconds, so the GMT zone does not change the
            // value sent.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            long currentTime = cal.getTimeInMillis();

            System.out.println("Time " + currentTime);

            json.put("currentTime", "" + currentTime);
            // The offset is the number of rows already loaded, so after 10 rows the next page
            // starts at 10; a refresh clears the list first, so it restarts at 0.
            json.put("offset", "" + eventList.size());

            API_Call call = new API_Call(context);
            call.post_json_with_token(API.GET_UPCOMING_AND_PAST_EVENT, json, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject object, String message, String statuscode) {

                    try {


                        if (object.getJSONArray("event_list").length() > 0 && object.getJSONArray("event_list") != null) {

                            llInternet.setVisibility(View.GONE);

                            Type listType = new TypeToken<ArrayList<EventDetail>>() {
                            }.getType();
                            // Gson needs the TypeToken to know the element type of the list. The
                            // new rows are appended after any already shown.
                            ArrayList<EventDetail> moreList = new Gson().fromJson(object.getJSONArray("event_list").toString(), listType);

                            eventList.addAll(moreList);
                            adapter.notifyDataSetChanged();
                            // Only a non-empty page re-arms scroll loading. An empty page goes to
                            // failed, which leaves loading off, so paging stops at the end of the
                            // data.
                            loading = true;


                        } else {
                            failed(message);
                        }

                        pullToRefresh = true;

                        // Restores the normal page size after a refresh's enlarged request, so
                        // later scroll pages ask for 10.
                        if (dataLimit > 10) {
                            dataLimit = 10;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Released even on a parse error so that refresh keeps working, though
                        // loading stays false.
                        pullToRefresh = true;
                    }
                    closeProgress();
                }

                @Override
                public void onError(String message, String statuscode) {
                    failed(message);
                    closeProgress();
                }

                @Override
                public void onFailed(String message, String statuscode) {
                    failed(message);
                    closeProgress();
                }

                @Override
                public void onToken_expire(String message, String statuscode) {
                    failed(message);
                    closeProgress();
                }

                @Override
                public void onBlock_admin(String message, String statuscode) {
                    failed(message);
                    closeProgress();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            pullToRefresh = true;
            closeProgress();


        }


    }

    private void startProgress() {
        if (Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE") == 1) {
            progressDialog.start();
            progressDialog.setVisibility(View.VISIBLE);
        } else {
            progressDialogOther.start();
            progressDialogOther.setVisibility(View.VISIBLE);
        }
    }

    private void closeProgress() {
        if (Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE") == 1) {
            progressDialog.stop();
            progressDialog.setVisibility(View.GONE);
        } else {
            progressDialogOther.stop();
            progressDialogOther.setVisibility(View.GONE);
        }
    }

    private void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Shows the message panel with its retry button only when nothing is listed; if a later page
     * fails, the existing rows stay on screen.
     */
    private void failed(String msg) {
        if (eventList.isEmpty()) {
            Utility.setMsg(context, llInternet, txtConnection, msg, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"), btnRetry);

        }
        // Stops further scroll loads until a successful page sets loading again, and allows the
        // next refresh.
        loading = false;
        pullToRefresh = true;
    }

    /**
     * Public, and also called by the retry button. It does nothing while a request is in flight,
     * and without a network it only shows a toast.
     */
    public void refreshItems() {
        if (Utility.isNetworkAvailable(context)) {
            if (pullToRefresh) {

                if (eventList.size() < 10) {
                    dataLimit = 10;
                } else {
                    dataLimit = eventList.size();
                }

                eventList.clear();
                adapter.notifyDataSetChanged();

                getDataFromServer();
            }
        } else {
            Utility.showToast(context, getString(R.string.check_network));
        }

    }
}
