/*
 * Loads the genre list from API.GET_GENRE_API into a two-column grid. init builds the adapter over
 * a shared LinkedList, starts the request and then sets up swipe-to-refresh. The pullToRefresh
 * flag gates reloading: it is cleared when a request starts and set only on the failure paths. As
 * a result, a swipe or retry fetches again only after a failed load, and a successful non-empty
 * load disables the swipe layout.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Adapter.All_Genre_Adapter;
import com.brilevik.Constant.API;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.Model.All_Genre;
import com.brilevik.R;
import com.brilevik.Utility.Utility;

import java.lang.reflect.Type;
import java.util.LinkedList;

import org.json.JSONObject;

public class AllGenreFragment extends Fragment {
    private ViewGroup root;
    private Context context;

    private CoordinatorLayout layout;
    private LinearLayout llInternet;
    private TextView txtConnection, btnRetry;
    private LinkedList<All_Genre> LinkListMain;
    private RecyclerView RecyView;
    private All_Genre_Adapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * False while a request is pending or after success; true after an error, failure, token
     * expiry, admin block or empty list.
     */
    private boolean pullToRefresh;

    @Override
    public void onResume() {
        super.onResume();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_all_genre, container, false);
        context = getContext();
        init();
        return root;
    }

    private void init() {
        layout = root.findViewById(R.id.Cordinator);
        llInternet = root.findViewById(R.id.ll_internet);
        txtConnection = root.findViewById(R.id.no_internet_available);
        btnRetry = root.findViewById(R.id.txtReset);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry tap proceeds only when Utility.buttonClickTime returns true.
                if (Utility.buttonClickTime())
                    refreshItems();
            }
        });
        LinkListMain = new LinkedList<>();
        LinkListMain.clear();
        RecyView = root.findViewById(R.id.recy_view);

        // Two columns that scroll vertically.
        layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        RecyView.setLayoutManager(layoutManager);
        adapter = new All_Genre_Adapter(context, LinkListMain);
        RecyView.setAdapter(adapter);

        // The success callback uses swipeRefreshLayout, which setSwipeLayout assigns only after
        // this request has been started.
        GetGenerAPI();
        setSwipeLayout();
    }

    private void GetGenerAPI() {
        try {
            // Cleared before the call, so further refresh attempts do nothing until this request
            // reports a failure.
            pullToRefresh = false;
            new API_Call(context).get_data_with_token(API.GET_GENRE_API, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject response, String message, String statuscode) {
                    try {
                        llInternet.setVisibility(View.GONE);
                        // An empty genre_list is handled as a failure, which shows the message
                        // panel.
                        if (response.getJSONArray("genre_list").length() > 0 && response.getJSONArray("genre_list") != null) {
                            Type listType = new TypeToken<LinkedList<All_Genre>>() {
                            }.getType();
                            LinkedList<All_Genre> List = new Gson().fromJson(response.getJSONArray("genre_list").toString(), listType);
                            // Appends rather than replaces; refreshItems clears the list before
                            // calling again, so entries are not doubled.
                            LinkListMain.addAll(List);
                            adapter.notifyDataSetChanged();
                            // Once genres have loaded, pull-to-refresh is switched off.
                            swipeRefreshLayout.setEnabled(false);
                        } else {
                            failed(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String message, String statuscode) {
                    failed(message);
                }

                @Override
                public void onFailed(String message, String statuscode) {
                    failed(message);
                }

                @Override
                public void onToken_expire(String message, String statuscode) {
                    failed(message);
                    pullToRefresh = true;
                }

                @Override
                public void onBlock_admin(String message, String statuscode) {
                    failed(message);
                    pullToRefresh = true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SwipeRefreshLayout swipeRefreshLayout;

    public void setSwipeLayout() {
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.app_green);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshItems();
                // Stops the spinner straight after the refetch starts, not when the response
                // arrives.
                onItemsLoadComplete();
            }
        });
    }

    private void refreshItems() {
        if (Utility.isNetworkAvailable(context)) {
            // With no failure recorded, a refresh leaves the list untouched.
            if (pullToRefresh) {
                LinkListMain.clear();
                adapter.notifyDataSetChanged();
                GetGenerAPI();
            }
        } else {
            Utility.showToast(context, getString(R.string.check_network));
        }
    }

    void onItemsLoadComplete() {
        swipeRefreshLayout.setRefreshing(false);
    }


    private void failed(String message) {
        // The error panel is shown only when no genres are listed. The stored USER_LOGIN_TYPE is
        // passed through to Utility.setMsg.
        if (LinkListMain.isEmpty()) {
            Utility.setMsg(context, llInternet, txtConnection, message, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"), btnRetry);
        }
        pullToRefresh = true;
    }
}
