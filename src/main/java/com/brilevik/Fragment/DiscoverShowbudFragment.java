/*
 * Shows a list of DiscoverBud entries read from the chatUserList array that the server returns. It
 * has a progress bar, pull-to-refresh, and a message panel with one button for when nothing can be
 * listed. init wires the views and the button, then getDiscoverList posts an empty request and
 * appends the reply. pullToRefresh is false while a request is in flight, and refreshList and the
 * button skip reloading until a reply or an error raises it again. failed shows the server's
 * message only when nothing is listed. It labels the button either to switch on a ShowBuds switch
 * in HomeActivity or to reload.
 */
package com.brilevik.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rey.material.widget.ProgressView;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Activity.HomeActivity;
import com.brilevik.Adapter.DiscoverBudsListAdapter;
import com.brilevik.Constant.API;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.Model.DiscoverBud;
import com.brilevik.R;
import com.brilevik.Utility.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DiscoverShowbudFragment extends Fragment{
    View rootView;
    /**
     * Shared with the adapter. Every change is followed by notifyDataSetChanged.
     */
    private List<DiscoverBud> mDiscoverBudList;
    private DiscoverBudsListAdapter mDiscoverBudsListAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Neither value goes into the request body built by getDiscoverList. page rises by one per
     * successful reply, and dataLimit follows the refresh sizing.
     */
    private int page = 1, dataLimit = 10;
    /**
     * False only while a request is awaiting its reply. The swipe, refreshList and the button
     * check it before reloading.
     */
    private boolean pullToRefresh = true;
    private boolean loading = true;// for paging...
    private Context mContext;
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    private ProgressView progressDialog;
    private LinearLayout llInternet;
    private TextView txtConnection,btnRetry;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init reads every view from rootView, so the layout has to be inflated first.
        rootView = inflater.inflate(R.layout.fragment_discover_buds, container, false);
        init();
        return rootView;
    }

    private void init() {
        mContext = getContext();
        llInternet = rootView.findViewById(R.id.ll_internet);
        txtConnection = rootView.findViewById(R.id.no_internet_available);
        btnRetry = rootView.findViewById(R.id.txtReset);

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps count only when Utility.buttonClickTime() returns true and no request is
                // pending.
                if (Utility.buttonClickTime() && pullToRefresh) {

                    // The label set by failed decides the action, so this "Turn On" text must
                    // match the one set there. Case is ignored.
                    if (btnRetry.getText().toString().equalsIgnoreCase("Turn On")) {

                        // The cast requires the host activity to be HomeActivity, or it throws
                        // ClassCastException. If the ShowBuds object or its switch is null, the
                        // tap does nothing.
                        if (((HomeActivity) mContext).getShowBuds() != null) {
                            if (((HomeActivity) mContext).getShowBuds().mySwitch != null) {
                              ((HomeActivity) mContext).getShowBuds().mySwitch.setChecked(true);
                            }
                        }
                    } else {

                        // Any other label, such as "Reload", clears the list and fetches it again.
                        refreshList();
                    }

                }

            }
        });

        progressDialog = rootView.findViewById(R.id.progress_pv_linear_colors);
        mDiscoverBudList = new ArrayList<>();
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_discover);
        mDiscoverBudsListAdapter = new DiscoverBudsListAdapter(mContext, mDiscoverBudList);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mDiscoverBudsListAdapter);

        // The swipe listener is in place before the first fetch starts.
        setSwipeLayout();
        getDiscoverList();
    }


    public void setSwipeLayout() {
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.app_green);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
    }


    //To get list of Showbuds


    private void getDiscoverList() {

        loading = false;
        pullToRefresh = false;
        // Every callback below, and the catch, stop the progress bar again.
        progressDialog.start();

        try {
            JSONObject jsonObject = new JSONObject();
            // The body is empty, so the whole list comes back in one reply.
            new API_Call(mContext).post_json_with_token(API.CHAT_USER_LIST, jsonObject, new Aquery_RequestCallback() {
                                @Override
                                public void onSuccess(JSONObject response, String message, String statuscode) {
                                    try {
                                        // Counted on every successful reply, including an empty
                                        // one.
                                        page++;
                                        // Entries hide the message panel, are appended, and set
                                        // loading. An empty array goes to failed with the server's
                                        // message.
                                        if (response.getJSONArray("chatUserList").length() > 0 && response.getJSONArray("chatUserList") != null) {
                                            llInternet.setVisibility(View.GONE);
                                            Type listType = new TypeToken<ArrayList<DiscoverBud>>() {
                                            }.getType();
                                            ArrayList<DiscoverBud> moreList = new Gson().fromJson(response.getJSONArray("chatUserList").toString(), listType);
                                            mDiscoverBudList.addAll(moreList);
                                            mDiscoverBudsListAdapter.notifyDataSetChanged();
                                            loading = true;

                                        } else {
                                             failed(message);
                                        }
                                        // After a refresh sized above 10, the value drops back to
                                        // 10.
                                        if (dataLimit > 10) {
                                            dataLimit = 10;
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Reached even when parsing throws, so a success reply always
                                    // clears the progress bar and raises pullToRefresh.
                                    progressDialog.stop();
                                    pullToRefresh = true;
                                }

                                @Override
                                public void onError(String message, String statuscode) {
                                    // failed raises pullToRefresh, so a later refresh or button
                                    // tap can retry.
                                    failed(message);
                                    progressDialog.stop();
                                }

                                @Override
                                public void onFailed(String message, String statuscode) {

                                    failed(message);
                                    progressDialog.stop();

                                }

                    @Override
                    public void onToken_expire(String message, String statuscode) {
                        Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(mContext,"USER_LOGIN_TYPE"));
                        pullToRefresh = true;
                        progressDialog.stop();
                    }

                    @Override
                    public void onBlock_admin(String message, String statuscode) {
                        pullToRefresh=true;
                        progressDialog.stop();
                        // An admin block uses the same alert as token expiry. The list and panel
                        // are left unchanged.
                        Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(mContext,"USER_LOGIN_TYPE"));

                    }
                }


            );
    }

    catch(
    Exception e
    )

    {
        // If building or sending the request throws, the flags and progress bar are restored so a
        // retry is possible.
        e.printStackTrace();
        pullToRefresh=true;

        progressDialog.stop();
    }

}



    //To refresh List


    public void refreshList() {
        // The spinner is turned on here and turned off before this method returns, whichever
        // branch runs.
        mSwipeRefreshLayout.setRefreshing(true);
        if (Utility.isNetworkAvailable(mContext)) {

            // Skipped while a request is pending. The spinner still toggles.
            if (pullToRefresh) {
                // Refresh sizing: 4 entries gives 10 and 25 entries gives 25. The list is cleared
                // before the fetch.
                if (mDiscoverBudList.size() < 10)
                    dataLimit = 10;
                else
                    dataLimit = mDiscoverBudList.size();
                mDiscoverBudList.clear();
                mDiscoverBudsListAdapter.notifyDataSetChanged();
                getDiscoverList();
            }
        } else {
            // With no network only a toast appears, and the current entries stay.
            Utility.showToast(mContext, getString(R.string.check_network));
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }



    /*Failed case: show the message and set the retry button text*/

    private void failed(String message) {

        // The panel appears only when nothing is listed. With entries shown, the message is
        // dropped.
        if (mDiscoverBudList.isEmpty()) {
            Utility.setMsg(mContext, llInternet, txtConnection, message, 3, btnRetry);
            // This exact message, case ignored, makes the button read "Turn On", which the click
            // handler maps to switching ShowBuds on. Any other message gives "Reload".
            if (message.equalsIgnoreCase("Turn on showbuds to meet friends interested in the same shows as you.")) {
                btnRetry.setText("Turn On");
            }else{
                btnRetry.setText("Reload");
            }
        }

        // Reset whether or not the panel was shown, so paging stays off and a refresh may run.
        loading = false;
        pullToRefresh = true;
    }
}
