/*
 * Shows a paged list of the signed-in account's notifications, fetched from the server in batches
 * with a full-screen loader, pull-to-refresh and load-more on scroll. The account id and type come
 * either from a notification payload in the launching intent or from shared preferences, and the
 * type picks a green or blue theme plus a login type of 1 or 2 that the adapter and loaders use.
 * getList posts a request whose offset is the current list size, and updateData or failed handle
 * the reply. The pullToRefresh flag blocks a second request while one is in flight, and loading
 * stops scroll-triggered loads after an empty or failed page.
 */
package com.brilevik.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rey.material.widget.ProgressView;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Adapter.NotificationListAdapter;
import com.brilevik.Constant.API;
import com.brilevik.Constant.OTHER;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.Model.Notification;
import com.brilevik.Model.RemoteMessageNotification;
import com.brilevik.R;
import com.brilevik.Utility.MyLoading_User;
import com.brilevik.Utility.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared with the adapter, so every change here must be followed by a notify call.
     */
    private ArrayList<Notification> notificationArrayList = new ArrayList<>();
    private Context mContext;

    private RemoteMessageNotification remoteMessageNotification;

    private RecyclerView mRvEvent;
    private LinearLayoutManager mLayoutManager;
    private NotificationListAdapter mNotificationListAdapter;
    private MyLoading_User myLoadingUser;
    /**
     * Refreshed on each scroll event to decide whether the last row is on screen.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * loading is cleared by failed() and set again by a non-empty page; pullToRefresh is false
     * only while a request is in flight.
     */
    private boolean loading = true, pullToRefresh = true;
    private int page = 1;
    private int color, mColor, mBgColor;

    private CoordinatorLayout layout, cordinator;
    private TextView txtConnection, btnRetry;
    private LinearLayout llInternet;

    private String mGenreId;
    private int mProgressColor;
    private ProgressView progressDialog, progressDialogOther;
    private int style, mLoginType;

    private String mUserType = "", mId = "";
    /**
     * Batch size sent to the server; a refresh widens it to the current list size so the same rows
     * come back, and updateData shrinks it to 10 again.
     */
    private int dataLimit = 10, oldDataLimit = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        if (getIntent().hasExtra("data")) {
            // if we have got any data from notification
            remoteMessageNotification = getIntent().getParcelableExtra("data");
            // Passes false because the toolbar does not exist yet, so setupTheme must not colour
            // it here.
            setAfterNotification(false);
        } else {
            mId = Utility.getSharedPreferencesString(mContext, "id");
            mUserType = Utility.getSharedPreferencesString(mContext, "USER_TYPE");
            // Called before setContentView because a theme has to be set before the layout is
            // inflated.
            setupTheme(false);
        }

        // Opening this screen resets the stored unread count.
        Utility.setSharedPreferencesInteger(mContext, "NOTIFICATION_COUNT", 0);
        setContentView(R.layout.activity_notification);
        // mColor was set by setupTheme above, so the toolbar takes the account's primary colour.
        toolbar = Utility.setUpToolbarWithColor(mContext, getString(R.string.notifications_drawer), mColor);
        initView();
    }

    private void initView() {
        layout = (CoordinatorLayout) findViewById(R.id.Cordinator);
        layout.setBackgroundColor(mBgColor);
        mRvEvent = (RecyclerView) findViewById(R.id.rv_notification);
        llInternet = (LinearLayout) findViewById(R.id.ll_internet);
        txtConnection = (TextView) findViewById(R.id.no_internet_available);
        btnRetry = (TextView) findViewById(R.id.txtReset);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // buttonClickTime guards against rapid repeat taps before a retry refresh.
                if (Utility.buttonClickTime())
                    refreshItems();
            }
        });
        progressDialog = findViewById(R.id.progress_pv_linear_colors);
        progressDialogOther = (ProgressView) findViewById(R.id.progress_pv_linear_colors1);
        myLoadingUser = new MyLoading_User(mContext);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRvEvent.setLayoutManager(mLayoutManager);
        // Builds the adapter and listeners before the first fetch, since getList's callbacks
        // notify mNotificationListAdapter.
        setUpRecyclerListener();
        // The list is empty here, so this first fetch has offset 0 and shows the full-screen
        // loader.
        getList();
    }

    /**
     * Any type other than "U" gets the blue theme and login type 2; color keeps a resource id for
     * the swipe spinner, while mColor, mBgColor and mProgressColor hold resolved colour values.
     */
    private void setupTheme(boolean isNotification) {
        if (mUserType.equalsIgnoreCase("U")) {
            setTheme(R.style.AppTheme);
            color = R.color.app_green;
            mColor = getResources().getColor(R.color.colorPrimary);
            mBgColor = getResources().getColor(R.color.bottom_icon_color_user);
            mProgressColor = getResources().getColor(R.color.app_green);
            mLoginType = 1;
        } else {
            setTheme(R.style.AppTheme_other);
            mColor = getResources().getColor(R.color.colorPrimary_other);
            mBgColor = getResources().getColor(R.color.bottom_icon_color_other);
            mProgressColor = getResources().getColor(R.color.app_blue);
            color = R.color.app_blue;
            mLoginType = 2;
        }
        // Only recolours the toolbar when the screen is already built, as in onNewIntent.
        if (isNotification)
            toolbar.setBackgroundColor(mColor);
    }

    public void setSwipeLayout() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(color);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        refreshItems();
                        // Stops the swipe spinner right away; the request started by refreshItems
                        // shows its own loader.
                        onItemsLoadComplete();
                    }
                }
        );
    }

    /**
     * Reloads from the first row, keeping the list length: with 25 rows loaded, dataLimit becomes
     * 25, the list is cleared so the offset is 0, and all 25 are fetched again. Fewer than 10 rows
     * still asks for 10. Nothing happens while a request is in flight.
     */
    public void refreshItems() {
        if (Utility.isNetworkAvailable(mContext)) {
            if (pullToRefresh) {

                if (notificationArrayList.size() < 10) {
                    dataLimit = 10;
                } else {
                    dataLimit = notificationArrayList.size();
                }
                notificationArrayList.clear();
                // The adapter must learn the list is empty before it shrinks, or it could bind
                // rows that are gone.
                mNotificationListAdapter.notifyDataSetChanged();
                getList();
            }
        } else {
            Utility.showToast(mContext, getString(R.string.check_network));
        }
    }

    void onItemsLoadComplete() {
        // Stop refresh animation
        swipeRefreshLayout.setRefreshing(false);
    }

    public void setUpRecyclerListener() {
        // Recreated on each call so that a login type changed by a new intent reaches the adapter.
        mNotificationListAdapter = new NotificationListAdapter(mContext, notificationArrayList, mLoginType);
        mRvEvent.setAdapter(mNotificationListAdapter);
        loading = true;
        mRvEvent.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                // A load starts when the last row is visible: with first visible position 5 and 5
                // rows on screen, 5 + 5 >= 10 total triggers getList.
                if (loading & pullToRefresh) {
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        if (Utility.isNetworkAvailable(mContext)) {
                            // Load More Data
                            getList();
                        }
                    }
                }
            }
        });
        setSwipeLayout();
    }

    private void getList() {
        try {
            JSONObject object = new JSONObject();
            object.put("data_limit", dataLimit);
            object.put("id", mId);
            object.put("type", mUserType);
            // Paging uses the number of rows already held as the offset.
            object.put("offset", notificationArrayList.size());
            // Current time in milliseconds, taken from a GMT calendar, sent as a string in two
            // fields.
            long currentTime = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis();
            System.out.println("Time " + currentTime);
            object.put("currentTime", "" + currentTime);
            object.put("currentDateTime", "" + currentTime);

            // Later pages show the thin linear bar; an empty list gets the full-screen loader
            // instead.
            if (notificationArrayList.size() > 0)
                startProgress();
            else
                myLoadingUser.show("", mLoginType);
            // Cleared before the call so scroll and refresh cannot fire a second request until a
            // reply sets it back.
            pullToRefresh = false;
            new API_Call(mContext).post_json_with_token(API.NOTIFICATION_LIST, object, new Aquery_RequestCallback() {

                @Override
                public void onSuccess(JSONObject responseObj, String message, String code) {
                    updateData(responseObj, message, code);
                    closeProgress();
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
                    // After a token or block alert, pullToRefresh stays false, so no further loads
                    // start from this screen.
                    closeProgress();
                    Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), message, mLoginType);

                }

                @Override
                public void onBlock_admin(String message, String code) {
                    closeProgress();
                    Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), message, mLoginType);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
            // Without this reset a failed build of the request would block every later load.
            pullToRefresh = true;
        }
    }

    /**
     * Hides the no-connection panel, then appends a non-empty page and re-enables scroll loading;
     * an empty notificationList ends paging through failed().
     */
    private void updateData(JSONObject responseObj, String message, String code) {
        try {
            llInternet.setVisibility(View.GONE);

            if (responseObj.getJSONArray("notificationList").length() > 0) {
                if (responseObj.getJSONArray("notificationList") != null) {
                    Type listType = new TypeToken<ArrayList<Notification>>() {
                    }.getType();
                    Gson gson = new Gson();
                    ArrayList<Notification> tempEvents = gson.fromJson(responseObj.getJSONArray("notificationList").toString(), listType);

                    notificationArrayList.addAll(tempEvents);
                    mNotificationListAdapter.notifyDataSetChanged();
                    loading = true;
                } else {
                    failed(message);
                }
            } else {
                failed(message);
            }

            pullToRefresh = true;
            // Restores the normal batch size after a refresh that widened it.
            if (dataLimit > 10)
                dataLimit = 10;
        } catch (Exception e) {
            e.printStackTrace();
            // A reply that can't be read still ends this request, so later loads can start.
            pullToRefresh = true;
        }
    }

    /**
     * The message panel with its retry button only replaces an empty list; rows already shown stay
     * visible. Paging is stopped either way.
     */
    private void failed(String message) {
        if (notificationArrayList.isEmpty()) {
            Utility.setMsg(mContext, llInternet, txtConnection, message, mLoginType, btnRetry);
        }
        loading = false;
        pullToRefresh = true;
    }

    private void startProgress() {
        if (mLoginType == 1) {
            progressDialog.start();
            progressDialog.setVisibility(View.VISIBLE);
        } else {
            progressDialogOther.start();
            progressDialogOther.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dismisses the full-screen loader and the linear bar for this login type, whichever one was
     * shown.
     */
    private void closeProgress() {
        myLoadingUser.dismiss();
        if (mLoginType == 1) {
            progressDialog.stop();
            progressDialog.setVisibility(View.GONE);
        } else {
            progressDialogOther.stop();
            progressDialogOther.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // When this activity is the task's only one, as when opened straight from a notification,
        // the parent screen is rebuilt first so leaving does not exit the app.
        Intent parentIntent = NavUtils.getParentActivityIntent(this);
        if (parentIntent != null) {
            if (isTaskRoot()) {
                TaskStackBuilder.create(this)
                        .addNextIntentWithParentStack(parentIntent)
                        .startActivities();
            }
        }
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new notification may belong to a different account, so the id, type, theme, toolbar
        // colour and adapter are all reset before reloading.
        remoteMessageNotification = intent.getParcelableExtra("data");
        if (remoteMessageNotification != null) {
            setAfterNotification(true);
            setUpRecyclerListener();
            // Only reloads if no request is in flight, since refreshItems checks pullToRefresh.
            refreshItems();
        }
    }

    private void setAfterNotification(boolean isFilterTheme) {
        if (remoteMessageNotification != null) {
            mUserType = remoteMessageNotification.getAccountType();
            mId = remoteMessageNotification.getReceiverId();
            setupTheme(isFilterTheme);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == OTHER.NOTIFICATION_CALLBACK) {
                try {
                    // The opened item returns its row position, and that row is dropped from the
                    // list; missing result data or extras is caught as NullPointerException.
                    int position = data.getExtras().getInt("position");
                    if (notificationArrayList != null && !notificationArrayList.isEmpty()) {
                        notificationArrayList.remove(position);
                        mNotificationListAdapter.notifyDataSetChanged();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
