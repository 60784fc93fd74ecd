/*
 * Shows the user's classified requests in a list that loads more pages from the server as the user
 * scrolls, and can be reloaded from the top. init builds the list and its scroll and
 * pull-to-refresh listeners, then getList posts the first request. Each request asks for dataLimit
 * items, starting at an offset equal to the number of items already shown, and updateData appends
 * the reply. The loading flag gates scroll paging and pullToRefresh gates swipe reloads. getList
 * clears both; updateData and the error handlers raise them again as the outcome allows. A reload
 * clears the list and fetches as many items as were shown, then later pages go back to ten.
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

public class ClassifiedRequestFragment extends Fragment {
    private ViewGroup mRoot;
    private Context mContext;
    private RecyclerView mRvClassified;
    private ClassifiedListAdapter mClassifiedListAdapter;
    /**
     * Backing list shared with the adapter. Its size is the offset sent with the next request, so
     * it should only grow by appended replies or be cleared before a reload.
     */
    private ArrayList<Classified> classifiedList = new ArrayList<>();
    /**
     * dataLimit is the page size sent as data_limit. A reload raises it to the current item count
     * for one request, and updateData sets it back to 10.
     */
    private int page = 1, dataLimit = 10;
    private LinearLayoutManager mLayoutManager;// for paging...
    /**
     * True when no list request is waiting for a reply. A swipe is ignored while it is false.
     */
    private boolean pullToRefresh = true;
    /**
     * True when scrolling to the end may fetch another page. It is false while a request is
     * pending, after an empty page and after an error.
     */
    private boolean loading = true;// for paging...
    /**
     * Counts list requests. refreshList can start one while another is in flight, and only the
     * latest one's reply is added to the list.
     */
    private int listRequests;
    private CoordinatorLayout cordinator;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int pastVisiblesItems, visibleItemCount, totalItemCount;//for paging....
    private TextView txtnoRecord;

    public ClassifiedRequestFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = (ViewGroup) inflater.inflate(R.layout.fragment_classified_request, container, false);
        mContext = getContext();
        init();
        return mRoot;
    }

    private void init() {

        cordinator = mRoot.findViewById(R.id.Cordinator);
        mRvClassified = mRoot.findViewById(R.id.rv_classified);
        txtnoRecord = mRoot.findViewById(R.id.txtnoRecord);

        // The empty-state tint follows the stored login type: 1 gives green, and any other value
        // gives blue.
        if (Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE") == 1) {
            Utility.setTextViewDrawableColor(mContext,txtnoRecord,R.color.app_green);

        } else {
            Utility.setTextViewDrawableColor(mContext,txtnoRecord,R.color.app_blue);

        }
        //create instance of LayoutManager of our list
        mLayoutManager = new LinearLayoutManager(mContext);
        mRvClassified.setLayoutManager(mLayoutManager);

        // The adapter holds the same classifiedList object, so every change to the list below is
        // followed by notifyDataSetChanged.
        mClassifiedListAdapter = new ClassifiedListAdapter(mContext, classifiedList, 2);
        mRvClassified.setAdapter(mClassifiedListAdapter);

        setUpRecyclerListener();
        // The first page goes out with offset 0 and the default limit of 10.
        getList();
    }


    /// TO set up Scroller and pull to refresh
    public void setUpRecyclerListener() {
        // getList clears this again at once, so scroll paging only resumes after a non-empty page
        // arrives.
        loading = true;

        mRvClassified.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                if (loading) {
                    // True when the last item is on screen. For example, first visible 5 plus 6
                    // children gives 11, which is at least 11 items. getList clears loading, so a
                    // burst of scroll events sends only one request.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        // With no network the page is skipped silently. loading stays true, so a
                        // later scroll tries again.
                        if (Utility.isNetworkAvailable(mContext)) {
                            getList();
                        }
                    }
                }
            }
        });


        setPullToRefresh();
    }


    /// To Refresh List.
    private void setPullToRefresh() {
        swipeRefreshLayout = mRoot.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.app_blue);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (Utility.isNetworkAvailable(mContext)) {

                    // Ignored while a request is pending, so a swipe cannot stack a reload on top
                    // of an earlier fetch.
                    if (pullToRefresh) {
                        // Reload size: 7 items shown gives 10 and 37 items gives 37, so the user
                        // gets back as many rows. Clearing first makes the offset 0.
                        if (classifiedList.size() < 10)
                            dataLimit = 10;
                        else
                            dataLimit = classifiedList.size();
                        classifiedList.clear();
                        mClassifiedListAdapter.notifyDataSetChanged();
                        getList();
                    }
                } else {
                    Utility.showToast(mContext, getString(R.string.check_network));
                }
                // The swipe spinner is hidden as soon as the swipe is handled, not when the reply
                // arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    // API to Get classified list

    private void getList() {

        loading = false;
        pullToRefresh = false;
        // Each call takes a new number. onSuccess drops any reply whose number is no longer the
        // latest.
        final int request = ++listRequests;
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data_limit", dataLimit);
            jsonObject.put("id", Utility.getSharedPreferencesString(mContext,"id"));
            jsonObject.put("accountType", Utility.getSharedPreferencesString(mContext,"USER_TYPE"));
            // The offset is the count already loaded, so for a reload it must be read after the
            // list is cleared.
            jsonObject.put("offset", classifiedList.size());
            // Epoch milliseconds, which are the same whatever time zone the Calendar uses; they
            // are sent as a string.
            long currentMilliSec = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis();
            System.out.println("Time " + currentMilliSec);
            jsonObject.put("currentTime", currentMilliSec + "");
            new API_Call(mContext).post_json_with_token(API.GET_CLASSIFIED_REQUEST, jsonObject,new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject object, String message, String statuscode) {
                    if (request == listRequests) updateData(object,message,statuscode);
                }

                @Override
                public void onError(String message, String statuscode) {
                    // The error text replaces an empty list only. If items are already shown, they
                    // stay and no message appears.
                    if (classifiedList.isEmpty()) {
                        txtnoRecord.setText(message);
                        txtnoRecord.setVisibility(View.VISIBLE);
                    }
                    // Paging stops after an error until a reload brings back a non-empty page.
                    loading = false;
                    pullToRefresh =true;
                }

                @Override
                public void onFailed(String message, String statuscode) {
                    if (classifiedList.isEmpty()) {
                        txtnoRecord.setText(message);
                        txtnoRecord.setVisibility(View.VISIBLE);
                    }
                    loading = false;
                    pullToRefresh = true;
                }

                @Override
                public void onToken_expire(String message, String statuscode) {
                    // loading stays false here, so paging halts until a reload.
                    pullToRefresh = true;
                    Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
                }

                @Override
                public void onBlock_admin(String message, String statuscode) {

                    // Unlike the other failures, this message is shown even when the list already
                    // has items.
                    txtnoRecord.setText(message);
                    txtnoRecord.setVisibility(View.VISIBLE);
                    loading = false;
                    pullToRefresh = true;
                }
            });
        } catch (Exception e) {
            // If building the body throws, no request is sent. A swipe can retry, but loading
            // stays false.
            e.printStackTrace();
            pullToRefresh = true;
        }
    }

    /*To update the data for pagination and refresh data*/
    private void updateData(JSONObject objResponse, String message, String statuscode) {
        try {


            // A reply with items hides the empty-state text, appends the page and turns paging
            // back on. An empty reply marks the end of the list.
            if (objResponse.getJSONArray("classified_list").length() > 0 && objResponse.getJSONArray("classified_list") != null) {
                txtnoRecord.setVisibility(View.GONE);
                Type listType = new TypeToken<ArrayList<Classified>>() {
                }.getType();
                ArrayList<Classified> moreList = new Gson().fromJson(objResponse.getJSONArray("classified_list").toString(), listType);
                classifiedList.addAll(moreList);
                mClassifiedListAdapter.notifyDataSetChanged();
                loading = true;

            } else {

                // An empty reply on an empty list shows the server's message. On a non-empty list
                // it just stops paging.
                if (classifiedList.isEmpty()) {
                    txtnoRecord.setText(message);
                    txtnoRecord.setVisibility(View.VISIBLE);

                }

                loading = false;
            }
            // After a reload that asked for more than 10 items, later pages go back to 10.
            if (dataLimit > 10) {
                dataLimit = 10;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Raised after a page with items, an empty page or a parse failure alike. A parse failure
        // leaves loading false.
        pullToRefresh = true;
    }

    // To refresh List of classified
    public void refreshList() {
        // With no network nothing changes and no message is shown. Otherwise it reloads like a
        // swipe, but without the pullToRefresh check.
        if (Utility.isNetworkAvailable(mContext)) {

            if (classifiedList.size() < 10)
                dataLimit = 10;
            else
                dataLimit = classifiedList.size();

            classifiedList.clear();
            mClassifiedListAdapter.notifyDataSetChanged();

            getList();
        }
    }

}
