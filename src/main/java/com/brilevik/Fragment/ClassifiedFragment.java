/*
 * Shows classifieds as a paged RecyclerView: each request posts the user id, account type, page
 * size and the current row count as offset, and the returned rows are appended. Scrolling to the
 * end loads the next page, while swipe-to-refresh, the retry button and adapter callbacks clear
 * the list and reload as many rows as were shown. The loading and pullToRefresh flags block these
 * triggers while a request is pending, and failed shows the message panel only when no rows are
 * listed. The toolbar plus item opens the screen for creating a classified.
 */
package com.brilevik.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.brilevik.Activity.CreateClassifiedActivity;
import com.brilevik.Adapter.ClassifiedListAdapter;
import com.brilevik.Constant.API;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.Interface.UpdateUniversal;
import com.brilevik.Model.Classified;
import com.brilevik.R;
import com.brilevik.Utility.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class ClassifiedFragment extends Fragment implements UpdateUniversal {
    private Context mContext;
    private ViewGroup mRoot;
    private LinearLayoutManager mLayoutManager;
    private ArrayList<Classified> classifiedList = new ArrayList<>();
    private RecyclerView mRvClassified;
    /**
     * Scroll position values, overwritten on every scroll event.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * dataLimit is the number of rows asked for; it is 10 except during a reload, when it is
     * raised to the shown row count and then set back.
     */
    private int page = 1, dataLimit = 10;
    /**
     * loading allows scroll paging and pullToRefresh allows swipe reloads; getList clears both
     * while a request is pending.
     */
    private boolean pullToRefresh = true, loading = true;
    /**
     * Counts list requests. refreshList can start one while another is in flight, and only the
     * latest one's reply is added to the list.
     */
    private int listRequests;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ClassifiedListAdapter mClassifiedListAdapter;
    private ProgressView progressDialog;
    private LinearLayout llInternet;
    private TextView txtConnection, btnRetry;
    private CoordinatorLayout cordinator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = (ViewGroup) inflater.inflate(R.layout.fragment_classified, container, false);
        mContext = getContext();
        init();
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // used.
        setHasOptionsMenu(true);
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only hides the keyboard; the list is not reloaded on resume.
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    private void init() {
        cordinator = (CoordinatorLayout) mRoot.findViewById(R.id.Cordinator);
        mRvClassified = mRoot.findViewById(R.id.rv_classified);
        llInternet = mRoot.findViewById(R.id.ll_internet);
        txtConnection = mRoot.findViewById(R.id.no_internet_available);
        btnRetry = mRoot.findViewById(R.id.txtReset);
        // Retry runs the same full reload as refreshList, only when Utility.buttonClickTime()
        // returns true.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.buttonClickTime()) {
                    refreshList();
                }
            }
        });

        progressDialog = mRoot.findViewById(R.id.progress_pv_linear_colors);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRvClassified.setLayoutManager(mLayoutManager);
        mClassifiedListAdapter = new ClassifiedListAdapter(mContext, classifiedList, 3, ClassifiedFragment.this);
        mRvClassified.setAdapter(mClassifiedListAdapter);
        // The listeners are set before the first page is requested.
        setUpRecyclerListener();
        getList();
    }


    public void setUpRecyclerListener() {
        loading = true;
        mRvClassified.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // With 5 rows visible, the first at position 7 and 12 loaded, 5 + 7 >= 12 so the
                // next page is requested with offset 12.
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                if (loading) {
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        if (Utility.isNetworkAvailable(mContext)) {
                            // Next Page Api Call list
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
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (Utility.isNetworkAvailable(mContext)) {
                            // Swipe to refresh
                            if (pullToRefresh) {
                                // The size is read before clearing, so the reload asks for as many
                                // rows as were shown.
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
                        // The swipe spinner is stopped at once; request progress shows on
                        // progressDialog instead.
                        swipeRefreshLayout.setRefreshing(false);

                    }
                });
    }

    private void getList() {
        // Both flags are cleared before sending, so scrolls and swipes during the request start no
        // second one.
        loading = false;
        pullToRefresh = false;
        final int request = ++listRequests;
        progressDialog.start();
        try {
            JSONObject mJobject = new JSONObject();
            mJobject.put("data_limit", dataLimit);
            mJobject.put("id", Utility.getSharedPreferencesString(mContext, "id"));
            mJobject.put("accountType", Utility.getSharedPreferencesString(mContext, "USER_TYPE"));
            // Offset is the row count, so a cleared list asks from the first row.
            mJobject.put("offset", classifiedList.size());
            // The current time is sent as a decimal string of epoch milliseconds.
            long currentMilliSec = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis();
            System.out.println("Time " + currentMilliSec);
            mJobject.put("currentDateTime", "" + currentMilliSec);
            new API_Call(mContext).post_json_with_token(API.GET_CLASSIFIED_LIST, mJobject, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject response, String message, String statuscode) {
                    // A stale reply is dropped without touching the list or the flags.
                    if (request == listRequests) updateData(response, message, statuscode);
                }

                @Override
                public void onError(String message, String statuscode) {
                    // failed restores pullToRefresh and leaves scroll paging off until a page
                    // arrives.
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
                    // loading stays false here, so scrolling does not page until a later reload
                    // succeeds.
                    progressDialog.stop();
                    pullToRefresh = true;
                    Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
                }

                @Override
                public void onBlock_admin(String message, String statuscode) {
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

    /**
     * A non-empty classified_list is parsed with Gson into Classified objects, appended, and
     * scroll paging turned back on; an empty array goes to failed, which stops scroll paging, and
     * a missing key throws into failed too.
     */
    private void updateData(JSONObject response, String message, String statuscode) {
        try {
            if (response.getJSONArray("classified_list").length() > 0 &&
                    response.getJSONArray("classified_list") != null) {
                llInternet.setVisibility(View.GONE);
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<Classified>>() {
                }.getType();
                ArrayList<Classified> classifiedArrayList = gson.fromJson(response.getJSONArray("classified_list").toString(), listType);
                classifiedList.addAll(classifiedArrayList);
                mClassifiedListAdapter.notifyDataSetChanged();
                loading = true;
            } else {
                failed(message);
            }

            // Puts the page size back after an enlarged reload: after reloading 25 rows, the next
            // page asks for 10 from offset 25.
            if (dataLimit > 10) {
                dataLimit = 10;
            }

        } catch (Exception e) {
            e.printStackTrace();
            failed(message);
        }
        pullToRefresh = true;
        progressDialog.stop();
    }

    /**
     * The message panel shows only when no rows are listed, so a failed later page keeps the rows
     * already shown.
     */
    private void failed(String error) {
        if (classifiedList.isEmpty()) {
            Utility.setMsg(mContext, llInternet, txtConnection, error, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"), btnRetry);
        }
        loading = false;
        pullToRefresh = true;
    }

    public void refreshList() {
        if (Utility.isNetworkAvailable(mContext)) {
            // Same sizing as the swipe reload, but pullToRefresh is not checked here.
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

    @Override
    public void onSuccess(int position, int type, Object mObject) {
        refreshList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_toolbar_home_other, menu);
        // This menu hides submit and shows plus.
        menu.findItem(R.id.action_submit).setVisible(false);
        menu.findItem(R.id.action_plus).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_plus) {
            // Plus opens the create screen; the list is not reloaded when it returns.
            startActivity(new Intent(mContext, CreateClassifiedActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
