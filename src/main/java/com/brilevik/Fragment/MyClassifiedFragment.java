/*
 * Shows the signed-in user's classifieds in a RecyclerView and loads them a page at a time from
 * the MY_CLASSIFIED endpoint. getList posts a JSON request whose offset is the current list size,
 * and updateData appends the parsed reply to the list the adapter shares. Two flags gate new
 * requests: loading allows paging on scroll and pullToRefresh allows a swipe refresh. getList
 * clears both, and the callbacks set them again. A refresh, by swipe or through refreshList,
 * clears the list and asks for at least as many items as were shown, with a minimum of 10.
 */
package com.brilevik.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Adapter.ClassifiedListAdapter;
import com.brilevik.Constant.API;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.Model.Classified;
import com.brilevik.R;
import com.brilevik.Utility.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class MyClassifiedFragment extends Fragment {
    private ViewGroup mRoot;
    private Context mContext;
    private RecyclerView mRvClassified;
    private ClassifiedListAdapter mClassifiedListAdapter;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CoordinatorLayout cordinator;
    private TextView txtnoRecord;
    /**
     * True while scrolling may fetch the next page. updateData sets it only after a non-empty
     * page, so an empty page stops further paging.
     */
    private boolean loading = true;
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;
    /**
     * The adapter holds this same instance, so addAll or clear followed by notifyDataSetChanged
     * updates the screen. Its size is the offset sent to the server.
     */
    private ArrayList<Classified> classifiedList = new ArrayList<>();
    private int page = 1;
    /**
     * Page size sent as data_limit. A refresh raises it so that one request refetches everything
     * that was shown, and updateData then lowers it back to 10.
     */
    private int dataLimit = 10;
    /**
     * False while a request is in flight, so swipes made during a load do nothing.
     */
    private boolean pullToRefresh = true;
    /**
     * Counts list requests. refreshList can start one while another is in flight, and only the
     * latest one's reply is added to the list.
     */
    private int listRequests;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = (ViewGroup) inflater.inflate(R.layout.fragment_my_classified, container, false);
        mContext = getContext();
        init();
        return mRoot;
    }

    private void init() {
        cordinator = (CoordinatorLayout) mRoot.findViewById(R.id.Cordinator);
        mRvClassified = (RecyclerView) mRoot.findViewById(R.id.rv_classified);

        txtnoRecord = (TextView) mRoot.findViewById(R.id.txtnoRecord);
        // A stored login type of 1 tints the empty-state drawable green, and any other value tints
        // it blue.
        if (Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE") == 1) {
            Utility.setTextViewDrawableColor(mContext, txtnoRecord, R.color.app_green);
        } else {
            Utility.setTextViewDrawableColor(mContext, txtnoRecord, R.color.app_blue);
        }
        mLayoutManager = new LinearLayoutManager(mContext);
        mRvClassified.setLayoutManager(mLayoutManager);

        mClassifiedListAdapter = new ClassifiedListAdapter(mContext, classifiedList, 1);
        mRvClassified.setAdapter(mClassifiedListAdapter);

        setUpRecyclerListener();
        getList();
    }

    public void setUpRecyclerListener() {
        // getList runs right after this in init and sets the flag to false again until the first
        // reply arrives.
        loading = true;
        mRvClassified.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                // Load the next page once the end of the list is reached
                if (loading) {
                    // Example: with 10 items, the first visible at position 3 and 7 children on
                    // screen, 3 + 7 >= 10 triggers a fetch. Because getList clears loading,
                    // further scroll events do not send duplicate requests.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        if (Utility.isNetworkAvailable(mContext)) {
                            getList();
                        }
                    }
                }

            }
        });

        setPullToRefresh();
    }

    private void setPullToRefresh() {
        swipeRefreshLayout = (SwipeRefreshLayout) mRoot.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.app_blue);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utility.isNetworkAvailable(mContext)) {
                    if (pullToRefresh) {
                        // The size is read before the clear, as in refreshList.
                        if (classifiedList.size() < 10) {
                            // Example: with 25 items shown, dataLimit becomes 25 and the offset
                            // becomes 0, so one request reloads the same 25.
                            dataLimit = 10;
                        } else {
                            dataLimit = classifiedList.size();
                        }
                        // Clearing makes the next request use offset 0.
                        classifiedList.clear();
                        mClassifiedListAdapter.notifyDataSetChanged();
                        getList();
                    }
                } else {
                    Utility.showToast(mContext, getString(R.string.check_network));
                }
                // The spinner is stopped at once rather than when the reply arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void getList() {
        // Both triggers stay off until a callback or updateData turns them back on.
        loading = false;
        pullToRefresh = false;
        // The number is captured per request. Only onSuccess compares it, so a reply that arrives
        // after a newer request has started is dropped.
        final int request = ++listRequests;

        try {
            final JSONObject object = new JSONObject();
            object.put("data_limit", dataLimit);
            object.put("id", Utility.getSharedPreferencesString(mContext, "id"));
            object.put("accountType", Utility.getSharedPreferencesString(mContext, "USER_TYPE"));
            object.put("offset", classifiedList.size());

            // getTimeInMillis counts milliseconds since the epoch whatever the time zone, and the
            // value is sent as a string.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            long mTimeInMill = calendar.getTimeInMillis();
            System.out.println("Time " + mTimeInMill);
            object.put("currentTime", "" + mTimeInMill);

            new API_Call(mContext).post_json_with_token(API.MY_CLASSIFIED, object, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject jsonObj, String message, String statuscode) {
                    if (request == listRequests) updateData(jsonObj, message, statuscode);
                }

                @Override
                public void onToken_expire(String message, String statuscode) {
                    // Only the refresh gate reopens here. loading stays false, so scrolling does
                    // not retry the load.
                    pullToRefresh = true;
                    Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
                }

                @Override
                public void onFailed(String message, String statuscode) {
                    // The message replaces the list only when nothing is shown, so a failed page
                    // load keeps the items already listed. Scroll paging stays off, but a swipe
                    // can still reload.
                    if (classifiedList.isEmpty()) {
                        txtnoRecord.setText(message);
                        txtnoRecord.setVisibility(View.VISIBLE);
                    }
                    loading = false;
                    pullToRefresh = true;
                }

                @Override
                public void onError(String message, String statuscode) {
                    if (classifiedList.isEmpty()) {
                        txtnoRecord.setText(message);
                        txtnoRecord.setVisibility(View.VISIBLE);
                    }
                    loading = false;
                    pullToRefresh = true;
                }

                @Override
                public void onBlock_admin(String message, String statuscode) {

                    // Unlike the failure paths, this shows the message even when items are already
                    // listed.
                    txtnoRecord.setText(message);
                    txtnoRecord.setVisibility(View.VISIBLE);
                    loading = false;
                    pullToRefresh = true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // If building the request throws, only the swipe gate is reopened.
            pullToRefresh = true;
        }
    }

    private void updateData(JSONObject jsonObj, String message, String statuscode) {
        try {
            // A non-empty classified_list array is converted by Gson into Classified objects and
            // appended after the items already held.
            if (jsonObj.getJSONArray("classified_list").length() > 0 && jsonObj.getJSONArray("classified_list") != null) {
                txtnoRecord.setVisibility(View.GONE);

                Type listType = new TypeToken<ArrayList<Classified>>() {
                }.getType();
                ArrayList<Classified> moreList = new Gson().fromJson(jsonObj.getJSONArray("classified_list").toString(), listType);
                classifiedList.addAll(moreList);

                mClassifiedListAdapter.notifyDataSetChanged();
                loading = true;
            } else {
                if (classifiedList.isEmpty()) {
                    txtnoRecord.setText(message);
                    txtnoRecord.setVisibility(View.VISIBLE);
                }
                // An empty page leaves paging off until a refresh brings back a non-empty page.
                loading = false;
            }
            // After a refresh the page size drops back to 10, so later scroll loads fetch 10 at a
            // time.
            if (dataLimit > 10) {
                dataLimit = 10;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs even when parsing throws, so swipe refresh never stays blocked after a
        // successful reply.
        pullToRefresh = true;
    }

    /**
     * Does the same reload as the swipe handler, but without checking pullToRefresh and without a
     * toast when offline. A request may therefore overlap one already in flight, and listRequests
     * keeps only the latest reply.
     */
    public void refreshList() {
        if (Utility.isNetworkAvailable(mContext)) {
            if (classifiedList.size() < 10) {
                dataLimit = 10;
            } else {
                dataLimit = classifiedList.size();
            }
            classifiedList.clear();
            mClassifiedListAdapter.notifyDataSetChanged();
            getList();
        }
    }
}
