/*
 * Shows a two-column grid of genres fetched from the server, with an optional "My preferences"
 * entry in front, plus a search box that opens FestivalActivity with the typed query. onCreate
 * sets up the views, starts the genre request and wires up search. The request callback refills
 * the list that the adapter shares, then notifies the adapter. The pullToRefresh flag links
 * request outcomes to later refreshes: it is cleared when a request starts and set again on
 * failure paths, and refreshItems refetches only while it is set.
 */
package com.brilevik.festival.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Adapter.All_Genre_Adapter;
import com.brilevik.Constant.API;
import com.brilevik.Constant.OTHER;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.Model.All_Genre;
import com.brilevik.R;
import com.brilevik.Utility.MyLoading_User;
import com.brilevik.Utility.Utility;

import java.lang.reflect.Type;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class FestivalGenreActivity extends AppCompatActivity {
    private TextView btnRetry, txtConnection;
    private LinearLayout llInternet;
    private Context context;
    private MyLoading_User myLoadingUser;
    /**
     * Passed to the loading dialog's show call along with an empty message.
     */
    private int mLoginType = 0;
    /**
     * False while a request is running or after a successful load, true after any failure;
     * refreshItems refetches only when this is true.
     */
    private boolean pullToRefresh;
    private RecyclerView RecyView;
    /**
     * The adapter is given this same instance, so clearing or filling it in place and then
     * notifying the adapter updates the grid.
     */
    private LinkedList<All_Genre> LinkListMain;
    private All_Genre_Adapter adapter;
    private GridLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SearchView searchView;
    /**
     * Set by getUserPreference when the user has saved genres; it decides whether the preference
     * entry is put first in the list.
     */
    boolean isMyPreference = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in animation for entering; finish() plays the reverse pair when leaving.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Window features must be requested before setContentView, so this call comes first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_festival_genre);

        init();
        // Runs after init because it uses views from the layout that setContentView has already
        // inflated.
        searchQuery();
    }

    private void init() {
        context = this;
        llInternet = findViewById(R.id.ll_internet);
        txtConnection = findViewById(R.id.no_internet_available);
        btnRetry = findViewById(R.id.txtReset);

        myLoadingUser = new MyLoading_User(context);
        findViewById(R.id.imv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FestivalGenreActivity.this.finish();
            }
        });
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry runs only when Utility.buttonClickTime() allows the tap.
                if (Utility.buttonClickTime()) {
                    refreshItems();
                }
            }
        });
        LinkListMain = new LinkedList<>();
        LinkListMain.clear();
        RecyView = findViewById(R.id.recy_view);
        // Two columns, laid out top to bottom.
        layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        RecyView.setLayoutManager(layoutManager);
        adapter = new All_Genre_Adapter(context, LinkListMain);
        RecyView.setAdapter(adapter);

        // The success handler uses swipeRefreshLayout, which is assigned in setSwipeLayout on the
        // next line.
        GetGenreAPI();
        setSwipeLayout();
    }

    private void GetGenreAPI() {
        try {
            // Every callback path below dismisses this dialog, including the outer catch.
            myLoadingUser.show("", mLoginType);
            // Cleared at the start so a second refresh can't begin until this request fails.
            pullToRefresh = false;
            Aquery_RequestCallback requestCallback = new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject object, String message, String details) {
                    try {
                        // Any success response hides the no-connection panel, even one that then
                        // falls into the empty-list branch.
                        llInternet.setVisibility(View.GONE);

                        if (object.getJSONArray("genre_list").length() > 0 && object.getJSONArray("genre_list") != null) {

                            // Cleared before refilling so a refetch doesn't append duplicates.
                            LinkListMain.clear();
                            All_Genre all_genre = getUserPreference();

                            // The preference entry goes in at index 0, ahead of the server genres.
                            if(isMyPreference)
                                LinkListMain.add(all_genre);

                            // The anonymous TypeToken subclass keeps the generic type
                            // LinkedList<All_Genre> so Gson can build the right element type.
                            final Type type = new TypeToken<LinkedList<All_Genre>>() {
                            }.getType();
                            LinkedList<All_Genre> mList = new Gson().fromJson(object.getJSONArray("genre_list").toString(), type);
                            LinkListMain.addAll(mList);

                            adapter.notifyDataSetChanged();

                            // Swipe-to-refresh is turned off once genres load.
                            swipeRefreshLayout.setEnabled(false);

                            myLoadingUser.dismiss();

                        } else {
                            // An empty genre_list is treated as a failure and shows the server's
                            // message.
                            failed(message);
                            myLoadingUser.dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse or JSON errors fall back to the generic try-again text.
                        failed(getString(R.string.try_again));
                        myLoadingUser.dismiss();
                    }
                }

                @Override
                public void onError(String message, String details) {
                    failed(message);
                    myLoadingUser.dismiss();
                }

                @Override
                public void onFailed(String message, String details) {
                    failed(message);
                    myLoadingUser.dismiss();
                }

                @Override
                public void onToken_expire(String message, String details) {
                    failed(message);
                    pullToRefresh = true;
                    myLoadingUser.dismiss();
                }

                @Override
                public void onBlock_admin(String message, String details) {
                    failed(message);
                    pullToRefresh = true;
                    myLoadingUser.dismiss();
                }
            };
            // Sends an authenticated GET to the genre endpoint; the result comes back through one
            // of the callback methods above.
            new API_Call(context).get_data_with_token(API.GET_GENRE_API, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
            myLoadingUser.dismiss();
        }
    }

    // Builds a "My preferences" entry whose id joins the ids of the user's saved genres
    private All_Genre getUserPreference() {
        All_Genre preference = null;
        try {
            // The stored user JSON must be valid and contain a userGenre array; otherwise
            // JSONException is thrown, caught below, and the method returns null.
            JSONObject jsonObject = new JSONObject(Utility.getSharedPreferencesString(context, "USER_INFORMATION"));

            if (jsonObject.getJSONArray("userGenre").length() > 0) {

                final Type type = new TypeToken<LinkedList<All_Genre>>() {
                }.getType();

                LinkedList<All_Genre> mList = new Gson().fromJson(jsonObject.getJSONArray("userGenre").toString(), type);

                String genreId = "";

                // For saved genres with ids 3, 7 and 12, the loop gives "3,7,12": the first id is
                // taken as is, and each later one is added after a comma.
                for (All_Genre genre : mList) {
                    if (genreId.isEmpty()) {
                        genreId = genre.getId();
                    } else {
                        genreId = genreId + "," + genre.getId();
                    }
                }

                preference = new All_Genre();
                preference.setName(getString(R.string.label_my_preferences));
                preference.setImage(OTHER.MY_PREFERENCE_IMAGE);
                preference.setId(genreId);

                isMyPreference = true;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null when the user has no saved genres or the stored JSON can't be read.
        return preference;
    }

    public void setSwipeLayout() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.app_green);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                refreshItems();
                // Stops the spinner right away instead of waiting for the request; the loading
                // dialog shows progress in its place.
                onItemsLoadComplete();
            }
        });
    }

    private void refreshItems() {
        // When online, nothing happens unless the last request failed. When offline, only a toast
        // appears.
        if (Utility.isNetworkAvailable(context)) {
            if (pullToRefresh) {
                LinkListMain.clear();
                adapter.notifyDataSetChanged();
                GetGenreAPI();
            }
        } else {
            Utility.showToast(context, getString(R.string.check_network));
        }
    }

    void onItemsLoadComplete() {
        swipeRefreshLayout.setRefreshing(false);
    }

    private void failed(String message) {
        // The error panel is shown only when the grid is empty, so a failed refresh leaves genres
        // that are already on screen.
        if (LinkListMain.isEmpty()) {
            Utility.setMsg(context, llInternet, txtConnection, message, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"), btnRetry);
        }
        // Lets the retry button and swipe refresh fetch again.
        pullToRefresh = true;
    }


    @Override
    public void finish() {
        super.finish();
        // Reverses the entry animation from onCreate.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void searchQuery() {

        searchView = findViewById(R.id.searchView);
        // Cleared so the search box doesn't take focus and open the keyboard when the screen
        // starts.
        searchView.clearFocus();
        // Gets SearchView's inner text field by its appcompat id so its text and hint can be
        // styled.
        EditText searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        searchEditText.setHintTextColor(getResources().getColor(R.color.txt_or_color));
        searchEditText.setTextSize(14);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (query != null)
                    if (Utility.isNetworkAvailable(context)) {
                        // The trimmed query needs at least 3 characters: "ab " trims to "ab"
                        // (length 2), which shows the search_length toast.
                        if (query.trim().length() > 2) {
                            Intent intent = new Intent(context, FestivalActivity.class);
                            intent.putExtra("search", query.trim());
                            startActivity(intent);
                            searchView.clearFocus();
                            // Empties the box after launching, so coming back shows a blank
                            // search.
                            searchView.setQuery("", false);
                        } else {
                            Utility.showToast(context, getString(R.string.search_length));
                        }
                    } else {
                        Utility.showToast(context, getString(R.string.check_network));
                    }

                // Returning false leaves submit handling to SearchView as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the keyboard for whatever view has focus when the screen comes back, for example
        // after returning from the search results.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
