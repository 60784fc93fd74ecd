/*
 * Shows a paged list of events for the region chosen in HomeActivity, inside a pull-to-refresh
 * RecyclerView. getRecommendedList posts a filter JSON whose offset is the current list size, then
 * appends the reply's event_list to eventList, which the adapter renders. The scroll listener,
 * swipe refresh, retry button and adapter callback all lead to getRecommendedList or refreshList.
 * The loading flag gates paging on scroll and pullToRefresh gates swipe refresh while a request is
 * pending. A refresh empties the list but raises dataLimit to the old size, so one request reloads
 * everything that was shown, and dataLimit then drops back to 10.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rey.material.widget.ProgressView;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Activity.HomeActivity;
import com.brilevik.Adapter.EventListAdapter;
import com.brilevik.Constant.API;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.Interface.UpdateUniversal;
import com.brilevik.Model.EventDetail;
import com.brilevik.R;
import com.brilevik.Utility.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class ReccomendedFragmentUser extends Fragment {

    private Context mContext;
    private RecyclerView mRvEvent;
    private EventListAdapter mEventListAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Handed to EventListAdapter; the code changes it in place and then calls a notify method on
     * the adapter, and its size is sent as the request offset.
     */
    private ArrayList<EventDetail> eventList = new ArrayList<>();
    private int page = 1;
    /**
     * dataLimit is the page size sent as data_limit, normally 10. The other three hold the scroll
     * state read in the last onScrolled call.
     */
    private int dataLimit = 10, pastVisiblesItems, visibleItemCount, totalItemCount;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * pullToRefresh is false while a list request is pending, so swipe refresh is ignored then.
     * loading is true only when reaching the end of the list may request another page; it stays
     * false after an empty or failed reply, so paging stops after the last page.
     */
    private boolean pullToRefresh = true, loading = true;
    /**
     * Counts list requests. refreshList can start one while another is in flight, and only the
     * latest one's reply is added to the list.
     */
    private int listRequests;
    private LinearLayout ll_internet;
    private TextView txtConnection, btnRetry;
    private CoordinatorLayout cordinator;
    private ProgressView progressDialog;
    private ViewGroup mRoot;

    @Override
    public void onResume() {
        super.onResume();
        // Hides the keyboard each time the fragment returns to the front; getView() is non-null
        // here because onCreateView returned the inflated root.
        InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        ((TextView) mRoot.findViewById(R.id.txtCity)).setVisibility(View.GONE);
    }

    public ReccomendedFragmentUser() {
    }

    @Override
    public
    @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mRoot = (ViewGroup) inflater.inflate(R.layout.fragment_reccomended, container, false);
        mContext = getContext();
        init();
        return mRoot;
    }

    private void init() {
        // Emptied first because init runs on every onCreateView; kept entries would be shown twice
        // and would make the next offset too large.
        eventList.clear();
        cordinator = (CoordinatorLayout) mRoot.findViewById(R.id.Cordinator);
        mRvEvent = (RecyclerView) mRoot.findViewById(R.id.rv_events);
        ll_internet = (LinearLayout) mRoot.findViewById(R.id.ll_internet);
        txtConnection = (TextView) mRoot.findViewById(R.id.no_internet_available);
        btnRetry = (TextView) mRoot.findViewById(R.id.txtReset);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.buttonClickTime()) {

                    refreshList();
                }
            }
        });
        progressDialog = (ProgressView) mRoot.findViewById(R.id.progress_pv_linear_colors);

        mLayoutManager = new LinearLayoutManager(mContext);
        mRvEvent.setLayoutManager(mLayoutManager);
        // Any success callback from the adapter reloads the whole list rather than a single row.
        mEventListAdapter = new EventListAdapter(mContext, eventList, new UpdateUniversal() {
            @Override
            public void onSuccess(int pos, int tag, Object data) {
                refreshList();
            }
        });
        // Stable ids must be set before setAdapter, which this order keeps.
        mEventListAdapter.setHasStableIds(true);
        mRvEvent.setAdapter(mEventListAdapter);
        setUpRecyclerListener();
        // First page is requested at once with offset 0; it sets loading to false until its reply
        // arrives.
        getRecommendedList();

        ((TextView) mRoot.findViewById(R.id.txtCity)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.isNetworkAvailable(mContext)) {
                    ((HomeActivity) mContext).changeCityHome();
                } else {
                    Utility.showToast(mContext, getString(R.string.check_network));
                }
            }
        });
    }

    public void setUpRecyclerListener() {
        // Set true here, but the getRecommendedList call that follows in init clears it again
        // until the first reply.
        loading = true;
        mRvEvent.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                ((TextView) mRoot.findViewById(R.id.txtCity)).setVisibility(View.GONE);
                // Load the next page once the end of the list is reached
                if (loading) {
                    // Fires when the last item is on screen, e.g. 5 visible children from position
                    // 6 with 11 items gives 11 >= 11.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        if (Utility.isNetworkAvailable(mContext)) {
                            getRecommendedList();
                        } else {
                            Utility.showToast(mContext, getString(R.string.check_network));
                        }

                    }
                }
            }
        });
        setPullToRefresh();
    }

    private void setPullToRefresh() {
        swipeRefreshLayout = (SwipeRefreshLayout) mRoot.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.app_green);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utility.isNetworkAvailable(mContext)) {
                    if (pullToRefresh) {
                        clearHashMap();
                        // Example: with 25 items shown, dataLimit becomes 25 and the list is
                        // cleared, so one request with offset 0 brings back all 25; under 10 items
                        // still asks for 10.
                        if (eventList.size() < 10) {
                            dataLimit = 10;
                        } else {
                            dataLimit = eventList.size();
                        }
                        eventList.clear();

                        mEventListAdapter.notifyDataSetChanged();
                        Utility.stopMusicPlayerHome();
                        getRecommendedList();
                    }
                } else {
                    Utility.showToast(mContext, getString(R.string.check_network));
                }
                // The swipe spinner is stopped right away; progressDialog shows the pending
                // request instead.
                swipeRefreshLayout.setRefreshing(false);
                ((TextView) mRoot.findViewById(R.id.txtCity)).setVisibility(View.GONE);
            }
        });
    }

    public void refreshList() {
        ((TextView) mRoot.findViewById(R.id.txtCity)).setVisibility(View.GONE);
        // Not gated by pullToRefresh, so it can start a request while another is pending;
        // listRequests drops the older reply.
        swipeRefreshLayout.setRefreshing(true);
        if (Utility.isNetworkAvailable(mContext)) {
            if (eventList.size() < 10) {
                dataLimit = 10;
            } else {
                dataLimit = eventList.size();
            }
            eventList.clear();
            clearHashMap();
            mEventListAdapter.notifyDataSetChanged();

            Utility.stopMusicPlayerHome();
            getRecommendedList();
        } else {
            Utility.showToast(mContext, getString(R.string.check_network));
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    public void showGoneCity() {
        // A venueRegion of 1 picks one label and any other value picks the other; each call then
        // toggles the label between shown and gone.
        if (((HomeActivity) mContext).venueRegion == 1) {
            ((TextView) mRoot.findViewById(R.id.txtCity)).setText(R.string.city_newyork);
        } else {
            ((TextView) mRoot.findViewById(R.id.txtCity)).setText(R.string.city_seattle);
        }
        if (((TextView) mRoot.findViewById(R.id.txtCity)).getVisibility() == View.VISIBLE) {
            ((TextView) mRoot.findViewById(R.id.txtCity)).setVisibility(View.GONE);
        } else {
            ((TextView) mRoot.findViewById(R.id.txtCity)).setVisibility(View.VISIBLE);
        }
    }

    private void getRecommendedList() {

        // Both flags are cleared before sending so scrolling and swipe refresh start no further
        // request until a reply sets them back.
        loading = false;
        pullToRefresh = false;
        // Numbers this request so its reply can be checked against the newest one.
        final int request = ++listRequests;


        progressDialog.start();
        try {
            JSONObject object = new JSONObject();


            object.put("eventTitle", "");
            object.put("genre", "");
            // Only venueRegion, data_limit and offset vary; every other filter is sent as a fixed
            // empty or "0" value.
            object.put("venueRegion", ((HomeActivity) mContext).venueRegion);


            object.put("location", "0");
            object.put("currentMonth", "0");
            object.put("currentWeek", "0");
            object.put("minPrice", "0");
            object.put("maxPrice", "0");
            object.put("isEventFree", "");
            object.put("data_limit", dataLimit);
            object.put("offset", eventList.size());
            object.put("nightTime", "0");
            // getTimeInMillis is milliseconds since the epoch, so the GMT zone does not change the
            // value sent.
            Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            long timeInMillis = now.getTimeInMillis();
            System.out.println("Time " + timeInMillis);
            object.put("currentTime", timeInMillis + "");
            new API_Call(mContext).post_json_with_token(API.GET_EVENT_BY_FILTER, object, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject response, String message, String status) {
                    // A stale reply is dropped whole, including the progress stop and the flag
                    // reset, which the newest request's reply performs.
                    if (request != listRequests) return;

                    try {

                        page++;
                        // An empty page goes to failed, which clears loading so scrolling stops
                        // requesting once the server has no more events.
                        if (response.getJSONArray("event_list").length() > 0 && response.getJSONArray("event_list") != null) {
                            ll_internet.setVisibility(View.GONE);
                            Type type = new TypeToken<ArrayList<EventDetail>>() {
                            }.getType();
                            ArrayList<EventDetail> moreList = new Gson().fromJson(response.getJSONArray("event_list").toString(), type);
                            eventList.addAll(moreList);
                            mEventListAdapter.notifyDataSetChanged();
                            loading = true;
                        } else {
                            failed(message);
                        }

                        // Returns the page size to 10 after a widened refresh, so later scroll
                        // pages ask for 10 again.
                        if (dataLimit > 10) {
                            dataLimit = 10;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    progressDialog.stop();
                    pullToRefresh = true;
                }

                @Override
                public void onError(String errorMessage, String status) {
                    // Error and failure replies are not checked against listRequests and go
                    // straight to failed.
                    failed(errorMessage);
                    progressDialog.stop();
                }

                @Override
                public void onFailed(String errorMessage, String status) {
                    failed(errorMessage);
                    progressDialog.stop();
                }

                @Override
                public void onToken_expire(String message, String status) {
                    // After token expiry or a block, pullToRefresh is restored but loading stays
                    // false, so scrolling requests nothing more.
                    Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
                    pullToRefresh = true;
                    progressDialog.stop();
                }

                @Override
                public void onBlock_admin(String message, String status) {
                    pullToRefresh = true;
                    progressDialog.stop();
                    Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            pullToRefresh = true;
            progressDialog.stop();
        }
    }

    public void updateEventDetail(int position, EventDetail eventDetail, boolean isRemove) {
        if (isRemove) {
            // Removing the last remaining event triggers a full reload.
            eventList.remove(position);
            mEventListAdapter.notifyDataSetChanged();

            if (eventList.size() == 0) {
                refreshList();
            }
        } else {
            if (eventList != null) {
                // Replaces the entry in place and redraws only that row.
                eventList.set(position, eventDetail);
                mEventListAdapter.notifyItemChanged(position);
            }
        }
    }

    private void clearHashMap() {
        ((HomeActivity) mContext).getHashmap().clear();
    }

    private void failed(String message) {
        // The message panel with the retry button is shown only when there is nothing in the list;
        // existing items stay visible otherwise.
        if (eventList.isEmpty()) {
            Utility.setMsg(mContext, ll_internet, txtConnection, message, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"), btnRetry);
        }
        loading = false;
        pullToRefresh = true;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stops the home media player whenever the pager hides this fragment.
        if (!isVisibleToUser) {
            if (Utility.mediaPlayerHome != null) {
                Utility.stopMusicPlayerHome();
            }
        }
    }

    public void refreshItem(int positon) {
        try {
            // Any exception from the adapter notify is caught and printed, so a bad position does
            // not end the caller.
            mEventListAdapter.notifyItemChanged(positon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
