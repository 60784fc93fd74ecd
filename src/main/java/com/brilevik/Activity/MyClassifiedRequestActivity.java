/*
 * Lists the requests made on one classified, taken from the Classified parcelable in the
 * "classifiedId" intent extra, through the MY_CLASSIFIED_REQUEST_LIST API. Pages are fetched by
 * offset as the user scrolls; pull-to-refresh and the retry button reload everything shown.
 * getList clears the loading and pullToRefresh flags and sends the request. updateData appends a
 * non-empty page to the list the adapter shares and re-enables paging, while failed shows a
 * message when the list is empty. The soft keyboard is kept hidden on resume.
 */
package com.brilevik.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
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

public class MyClassifiedRequestActivity extends AppCompatActivity {

    private Context mContext;
    private RecyclerView mRvClassified;
    private LinearLayout llInternet;
    private TextView txtConnection, btnRetry;
    private CoordinatorLayout cordinator;
    /**
     * The adapter holds this same instance, so it is changed only in place with addAll and clear.
     * Its size is the offset sent with each request.
     */
    private ArrayList<Classified> classifiedList = new ArrayList<>();
    private ClassifiedListAdapter mClassifiedListAdapter;
    private LinearLayoutManager mLayoutManager;

    private int page = 1;
    /**
     * Items per request. It is 10 except right after a refresh, when it is raised to the count
     * already shown; updateData resets it.
     */
    private int dataLimit = 10;

    /**
     * pullToRefresh gates the swipe refresh only; refreshList does not check it. loading allows
     * scroll paging and is cleared whenever a request starts.
     */
    private boolean pullToRefresh = true, loading = true;
    private int visibleItemCount, totalItemCount, pastVisiblesItems;

    private SwipeRefreshLayout swipeRefreshLayout;
    private com.rey.material.widget.ProgressView progressDialog, progressDialogOther;
    private MyLoading_User myLoadingUser;
    /**
     * Set from the intent extra. getList reads its classifiedId for every request.
     */
    private Classified classified;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setTheme(R.style.AppTheme_other);

        setContentView(R.layout.activity_my_classified_request);

        mContext = MyClassifiedRequestActivity.this;

        Utility.setUpToolbarWithColor(mContext, getString(R.string.request_on_classfied), getResources().getColor(R.color.colorPrimary_other));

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
        // Same list and adapter class as the own-classifieds screen, with 2 passed instead of 1.
        mClassifiedListAdapter = new ClassifiedListAdapter(mContext, classifiedList, 2);
        mRvClassified.setAdapter(mClassifiedListAdapter);
        setUpRecyclerListener();

        // The first page is requested only when the extra is present; otherwise classified stays
        // null and the list stays empty.
        if (getIntent().hasExtra("classifiedId")) {
            classified = getIntent().getParcelableExtra("classifiedId");

            getList();
        }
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

                // Triggers once the last item is visible. For example, 5 visible rows with the
                // first at position 5 of 10 give 5 + 5 >= 10.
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
                if (Utility.isNetworkAvailable(mContext)) {
                    // While a request is running this is false, so a swipe does nothing and only
                    // the spinner is cleared.
                    if (pullToRefresh) {
                        // Sizes the reload to what is on screen. With 30 items it asks for 30 at
                        // offset 0, and with 7 items it asks for 10.
                        if (classifiedList.size() < 10) {
                            dataLimit = 10;
                        } else {
                            dataLimit = classifiedList.size();
                        }
                        classifiedList.clear();
                        mClassifiedListAdapter.notifyDataSetChanged();
                        getList();
                    }
                } else {
                    Utility.showToast(mContext, getString(R.string.check_network));
                }
                // The spinner is always stopped; loading is shown by the activity's own progress
                // views.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void getList() {

        // The first load of an empty list uses the full dialog; later pages use the inline bar.
        if (classifiedList.size() > 0) {
            startProgress();
        } else {
            myLoadingUser.show("", Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
        }
        // Cleared before sending so scroll events and swipes do not start an overlapping request.
        loading = false;
        pullToRefresh = false;
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data_limit", dataLimit);
            jsonObject.put("id", Utility.getSharedPreferencesString(mContext, "id"));
            jsonObject.put("accountType", Utility.getSharedPreferencesString(mContext, "USER_TYPE"));
            jsonObject.put("offset", classifiedList.size());
            // Scopes the list to the classified passed in the intent.
            jsonObject.put("classifiedId", classified.getClassifiedId());

            // Epoch milliseconds, sent as a string; the time zone does not change this value.
            long timeT = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis();
            System.out.println("Time " + timeT);
            jsonObject.put("currentDateTime", "" + timeT);

            // Error and failure paths go through failed and then close progress. Token-expiry and
            // admin-block paths only close progress and alert, leaving both flags false.
            new API_Call(mContext).post_json_with_token(API.MY_CLASSIFIED_REQUEST_LIST, jsonObject, new Aquery_RequestCallback() {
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
            // The request was never sent; only refresh is enabled again.
            pullToRefresh = true;
        }
    }


    private void updateData(JSONObject mJsonObjResult, String message, String code) {
        try {

            // A non-empty page is appended and paging is resumed. An empty page goes to failed,
            // which turns scroll paging off until a refresh.
            if (mJsonObjResult.getJSONArray("classified_list") != null && mJsonObjResult.getJSONArray("classified_list").length() > 0) {
                llInternet.setVisibility(View.GONE);
                Type collectionType = new TypeToken<ArrayList<Classified>>() {
                }.getType();
                ArrayList<Classified> tempList = new Gson().fromJson(mJsonObjResult.getJSONArray("classified_list").toString(), collectionType);
                classifiedList.addAll(tempList);
                mClassifiedListAdapter.notifyDataSetChanged();
                loading = true;
            } else {
                failed(message);
            }
            // Returns to the normal page size after a refresh-sized reload.
            if (dataLimit > 10) {
                dataLimit = 10;
            }
        } catch (Exception e) {
            // A parsing exception shows no message; loading stays false from getList, so paging
            // halts until the list is refreshed.
            e.printStackTrace();
        }
        // Reached on every path, so progress closes and swipe refresh works again.
        closeProgress();
        pullToRefresh = true;
    }

    /**
     * Called by the retry button. It reloads from offset 0 with a limit equal to the current
     * count, or at least 10, whether or not a request is running.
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
        // USER_LOGIN_TYPE 1 picks the first bar; every other value picks the second.
        if (Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE") == 1) {
            progressDialog.start();
            progressDialog.setVisibility(View.VISIBLE);
        } else {
            progressDialogOther.start();
            progressDialogOther.setVisibility(View.VISIBLE);
        }
    }

    private void closeProgress() {
        // getList may have shown either the dialog or a bar, so both are closed.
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
        // Keeps already loaded requests visible; the message view replaces the list only when it
        // is empty.
        if (classifiedList.isEmpty()) {
            Utility.setMsg(mContext, llInternet, txtConnection, errorMsg, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"), btnRetry);
        }
        loading = false;
        pullToRefresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on each resume so the keyboard stays hidden whenever the screen returns to the
        // front.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
