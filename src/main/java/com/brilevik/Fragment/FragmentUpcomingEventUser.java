/*
 * Shows a paged list of upcoming events, either for the profile shown by ArtistVenueAboutActivity
 * or for the signed-in account. The list reloads on pull-to-refresh, on retry, or on resume when
 * the isBook preference flag is set. init wires the views and listeners and starts the first
 * request; getDataFromServer posts the query, and its callback appends rows to eventList, which
 * the adapter shares. loading gates page loads started by scrolling, and pullToRefresh blocks
 * overlapping refreshes. updateEventDetail lets callers replace or remove one row in place.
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

public class FragmentUpcomingEventUser extends Fragment {
    private Upcoming_event_user_Adapter adapter;
    /**
     * True when reaching the end of the list may start another page. It is cleared as each request
     * starts and set again only when a page arrives with rows.
     */
    private boolean loading = true;
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    private int color = 0;
    private ProgressView progressDialog, progressDialogOther;
    private Context context;
    private RecyclerView RecyView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ViewGroup root;
    /**
     * True when no request is in flight; refreshList does nothing while it is false.
     */
    private boolean pullToRefresh = true;
    private int dataLimit = 10;
    /**
     * Shared by reference with the adapter, so every change here must be followed by a notify
     * call.
     */
    private ArrayList<EventDetail> eventList;
    private TextView btnRetry;
    private LinearLayout llInternet;
    private TextView txtConnection;
    private CoordinatorLayout layout;
    private MyLoading_User myLoading_user;

    @Override
    public void onResume() {
        super.onResume();

        // isBook works as a one-shot flag: it is cleared after triggering one reload, so later
        // resumes do not reload again.
        if(Utility.getSharedPreferencesBoolean(context,"isBook"))
        {
            refreshList();
            Utility.setSharedPreferencesBoolean(context,"isBook",false);
        }

        // Hides the soft keyboard on every resume; the view exists because onCreateView returned
        // it.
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

        // USER_LOGIN_TYPE 1 selects the green theme and otherwise blue, matching the progress bar
        // that startProgress picks.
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
                // buttonClickTime throttles rapid repeated taps before the reload.
                if (Utility.buttonClickTime())
                    refreshList();

            }

        });


        progressDialog = root.findViewById(R.id.progress_pv_linear_colors);
        progressDialogOther = root.findViewById(R.id.progress_pv_linear_colors1);
        RecyView = root.findViewById(R.id.recy_view);


        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        RecyView.setLayoutManager(layoutManager);


        // Adapter mode 1 matches the eventType 1 sent in each request.
        adapter = new Upcoming_event_user_Adapter(context, eventList, 1);
        RecyView.setAdapter(adapter);


        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout);
        // Setup refresh listener which triggers new data loading

        swipeRefreshLayout.setColorSchemeResources(color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refreshList always stops the spinner itself, whether or not it reloaded.
                refreshList();

            }
        });

        RecyView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                if (loading) {
                    // Fires when the last visible row reaches the end. For example, with 4
                    // children on screen, first visible position 6 and 10 items, 6 + 4 >= 10
                    // starts a load.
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
        // Both flags go false so that no scroll or refresh starts another request until the
        // callback resets them.
        pullToRefresh = false;
        loading = false;

        try {


            JSONObject json = new JSONObject();
            json.put("data_limit", "10");
            json.put("eventType", "1");

            // On a profile screen, the id and account type come from the hosting activity.
            // Otherwise they come from stored preferences, and user type U sends id 0.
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


            // The offset is the number of rows already loaded: after 10 rows, the next page starts
            // at 10, and after a refresh clears the list it starts at 0.
            json.put("offset", "" + eventList.size());

            API_Call call = new API_Call(context);
            call.post_json_with_token(API.GET_UPCOMING_AND_PAST_EVENT, json, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject object, String message, String statuscode) {

                    try {
                        // The message panel is hidden on any response before its rows are checked;
                        // an empty result can show it again through failed.
                        llInternet.setVisibility(View.GONE);
                        if (object.getJSONArray("event_list").length() > 0 && object.getJSONArray("event_list") != null) {

                            Type listType = new TypeToken<ArrayList<EventDetail>>() {
                            }.getType();
                            ArrayList<EventDetail> moreList = new Gson().fromJson(object.getJSONArray("event_list").toString(), listType);

                            eventList.addAll(moreList);
                            adapter.notifyDataSetChanged();
                            // Only a non-empty page re-arms scroll loading, so an empty page stops
                            // paging until a refresh.
                            loading = true;

                        } else {
                            failed(message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Released after a success, an empty result or a parse error alike, so a later
                    // refresh is never blocked by this response.
                    pullToRefresh = true;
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

    private void stopRefreshing() {

        swipeRefreshLayout.setRefreshing(false);

    }

    /**
     * Reloads as many rows as are shown, with a minimum of 10. With 25 rows, dataLimit becomes 25;
     * with 4 rows it stays 10. The list is cleared first, so the new request's offset is 0.
     */
    public void refreshList() {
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
        // Runs even when no reload started, so a swipe gesture never leaves the spinner spinning.
        stopRefreshing();
    }

    /**
     * Shows the progress bar that matches the theme chosen in init; closeProgress makes the same
     * preference check to stop the same bar.
     */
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

    /**
     * Replaces or removes the row at position and updates the list. When the list is empty, both
     * branches are skipped. An out-of-range position throws inside the try and is only logged.
     */
    public void updateEventDetail(int position, EventDetail eventDetail, boolean isRemove) {
        try {

            if (isRemove) {

                if (eventList != null && eventList.size() > 0) {
                    eventList.remove(position);
                    adapter.notifyDataSetChanged();


                    // Removing the last row triggers a reload from the server, so that new rows or
                    // the empty-state message appear.
                    if (eventList.size() == 0) {
                        refreshList();

                    }

                }

            } else {
                if (eventList != null && eventList.size() > 0) {
                    eventList.set(position, eventDetail);
                    // notifyItemChanged rebinds only the changed row, unlike the full refresh
                    // after a removal.
                    adapter.notifyItemChanged(position);

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the message panel with retry only when no rows are listed; if a later page fails, the
     * rows already shown stay.
     */
    private void failed(String msg) {
        if (eventList.isEmpty()) {
            Utility.setMsg(context, llInternet, txtConnection, msg, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"), btnRetry);

        }
        // Stops scroll loading until a page arrives with rows, and allows the next refresh.
        loading = false;
        pullToRefresh = true;

    }


}
