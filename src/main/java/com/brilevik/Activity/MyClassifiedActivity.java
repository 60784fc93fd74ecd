/*
 * Shows a paged list of classifieds from the MY_CLASSIFIED API for the id and account type stored
 * in shared preferences, with scroll paging, pull-to-refresh and a retry button. getList posts a
 * request whose offset is the current list size; updateData appends the returned page to
 * classifiedList, which the adapter shares, and failed shows a message only while the list is
 * empty. Two flags coordinate this: loading allows scroll paging, and pullToRefresh allows a
 * refresh. getList clears both, and the response handlers set them back.
 */
package com.brilevik.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import com.brilevik.Utility.MyLoading_User;
import com.brilevik.Utility.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class MyClassifiedActivity extends AppCompatActivity {

    private Context mContext;
    private RecyclerView mRvClassified;
    private LinearLayout llInternet;
    private TextView txtConnection, btnRetry;

    /**
     * The adapter holds this same list instance, so it is only changed in place (addAll, clear)
     * and each change is followed by notifyDataSetChanged. Its size is also the offset of the next
     * request.
     */
    private ArrayList<Classified> classifiedList = new ArrayList<>();
    private ClassifiedListAdapter mClassifiedListAdapter;
    private LinearLayoutManager mLayoutManager;

    private int page = 1;
    /**
     * Number of items asked for per request. It is normally 10; refreshList raises it to reload
     * everything already shown, and updateData drops it back to 10.
     */
    private int dataLimit = 10;

    /**
     * pullToRefresh is true when no request is running, and refreshList acts only then. loading is
     * true when scrolling to the end may fetch another page.
     */
    private boolean pullToRefresh = true, loading = true;

    private int visibleItemCount, totalItemCount, pastVisiblesItems;

    private SwipeRefreshLayout swipeRefreshLayout;
    private com.rey.material.widget.ProgressView progressDialog, progressDialogOther;
    private MyLoading_User myLoadingUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this comes first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setTheme(R.style.AppTheme_other);

        setContentView(R.layout.activity_my_classified);

        mContext = MyClassifiedActivity.this;

        Utility.setUpToolbarWithColor(mContext, getString(R.string.add_my_classified_drawer), getResources().getColor(R.color.colorPrimary_other));

        initView();
    }

    private void initView() {
        mRvClassified = findViewById(R.id.rv_classified);

        llInternet = findViewById(R.id.ll_internet);
        txtConnection = findViewById(R.id.no_internet_available);
        btnRetry = findViewById(R.id.txtReset);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.buttonClickTime()) {
                    refreshList();
                }
            }
        });

        progressDialog = findViewById(R.id.progress_pv_linear_colors);
        progressDialogOther = findViewById(R.id.progress_pv_linear_colors1);
        myLoadingUser = new MyLoading_User(mContext);

        mLayoutManager = new LinearLayoutManager(mContext);
        mRvClassified.setLayoutManager(mLayoutManager);
        // The same classifiedList is handed to the adapter, so later appends and clears show up
        // after notifyDataSetChanged.
        mClassifiedListAdapter = new ClassifiedListAdapter(mContext, classifiedList, 1);
        mRvClassified.setAdapter(mClassifiedListAdapter);
        setUpRecyclerListener();

        // Loads the first page at offset 0 as soon as the views exist.
        getList();
    }

    /*
     *  SET UP RECYCLER LISTENER
     * */
    public void setUpRecyclerListener() {
        loading = true;
        mRvClassified.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                // Fires when the last item is on screen. For example, 6 visible rows starting at
                // position 4 of 10 give 6 + 4 >= 10. The loading check stops repeated scroll
                // events from sending overlapping requests.
                if (loading && (visibleItemCount + pastVisiblesItems >= totalItemCount)) {
                    if (Utility.isNetworkAvailable(mContext)) {
                        getList();
                    }
                }
            }
        });
        setPullToRefresh();
    }

    private void setPullToRefresh() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.app_blue);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
                // The swipe spinner is hidden at once because getList shows the activity's own
                // progress views instead.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void getList() {
        // An empty list gets the full loading dialog; a list that already has items gets only the
        // inline progress bar.
        if (classifiedList.size() > 0) {
            startProgress();
        } else {
            myLoadingUser.show("", Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
        }
        // Both flags are cleared before the request so scrolling and refresh cannot start a second
        // one while this one runs.
        loading = false;
        pullToRefresh = false;
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data_limit", dataLimit);
            jsonObject.put("id", Utility.getSharedPreferencesString(mContext, "id"));
            jsonObject.put("accountType", Utility.getSharedPreferencesString(mContext, "USER_TYPE"));
            // Paging uses the item count rather than the page field, so offset 0 after a refresh
            // clear, then 10, 20 and so on.
            jsonObject.put("offset", classifiedList.size());

            // getTimeInMillis is epoch milliseconds, which does not depend on the time zone
            // chosen.
            long timeT = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis();
            System.out.println("Time " + timeT);
            jsonObject.put("currentDateTime", "" + timeT);

            // Error and failure paths call failed and then close the progress views. Token-expiry
            // and admin-block paths only close progress and show an alert, so loading and
            // pullToRefresh both stay false.
            new API_Call(mContext).post_json_with_token(API.MY_CLASSIFIED, jsonObject, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject result, String message, String code) {
                    updateData(result, message, code);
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
            // No request was sent, so only refresh is enabled again; the progress views shown
            // above stay up.
            pullToRefresh = true;
        }
    }

    private void updateData(JSONObject mJsonObjResult, String message, String code) {
        // A missing or non-array classified_list throws and is caught here, and is reported as a
        // failure: progress still closes, and paging stays off until a refresh.
        try {

            if (mJsonObjResult.getJSONArray("classified_list").length() > 0 && mJsonObjResult.getJSONArray("classified_list") != null) {
                llInternet.setVisibility(View.GONE);
                Type collectionType = new TypeToken<ArrayList<Classified>>() {
                }.getType();
                ArrayList<Classified> tempList = new Gson().fromJson(mJsonObjResult.getJSONArray("classified_list").toString(), collectionType);
                classifiedList.addAll(tempList);
                mClassifiedListAdapter.notifyDataSetChanged();
                // Only a non-empty page turns scroll paging back on; an empty page goes through
                // failed, which leaves it off.
                loading = true;
            } else {
                failed(message);
            }
            // Undoes the larger limit set by refreshList, so later pages go back to 10 items.
            if (dataLimit > 10) {
                dataLimit = 10;
            }
        } catch (Exception e) {
            e.printStackTrace();
            failed(message);
        }
        // Runs on every path through this method, so progress always closes and refresh is allowed
        // again.
        closeProgress();
        pullToRefresh = true;
    }

    /**
     * Reloads everything shown so far in one request. With 25 items, dataLimit becomes 25, the
     * list is cleared and the request asks for offset 0 with limit 25. With 4 items the limit
     * stays 10.
     */
    public void refreshList() {
        if (Utility.isNetworkAvailable(mContext)) {
            if (pullToRefresh) {
                if (classifiedList.size() < 10) {
                    dataLimit = 10;
                } else {
                    dataLimit = classifiedList.size();
                }
                // Clearing first makes getList send offset 0 and show the full loading dialog.
                classifiedList.clear();
                mClassifiedListAdapter.notifyDataSetChanged();
                getList();
            }
        } else {
            Utility.showToast(mContext, getString(R.string.check_network));
        }
    }

    /*
     *  ACTIVITY TRANSITION (SLIDE)
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void startProgress() {
        // USER_LOGIN_TYPE 1 uses the first bar; any other value uses the second.
        if (Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE") == 1) {
            progressDialog.start();
            progressDialog.setVisibility(View.VISIBLE);
        } else {
            progressDialogOther.start();
            progressDialogOther.setVisibility(View.VISIBLE);
        }
    }

    private void closeProgress() {
        // Both kinds of progress are closed here because getList may have shown either the dialog
        // or a bar.
        myLoadingUser.dismiss();
        if (Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE") == 1) {
            progressDialog.stop();
            progressDialog.setVisibility(View.GONE);
        } else {
            progressDialogOther.stop();
            progressDialogOther.setVisibility(View.GONE);
        }
    }

    private void failed(String errorMsg) {
        // The error view appears only when nothing is listed; items already loaded stay visible.
        if (classifiedList.isEmpty()) {
            Utility.setMsg(mContext, llInternet, txtConnection, errorMsg, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"), btnRetry);
        }
        loading = false;
        pullToRefresh = true;
    }
}
