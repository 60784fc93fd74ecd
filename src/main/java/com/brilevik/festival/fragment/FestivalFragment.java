/*
 * Shows a festival's artists in a grid, with a horizontal date strip, list, time and stage sort
 * tabs, and a favourites toggle. Every filter change goes through refreshList, which empties the
 * grid and calls getFestivalDetails. That posts the current date, sort and favourite selections;
 * on success it rebuilds the artist adapter, builds the date strip once per view, sets the header
 * title and sends a tracking event. pullToRefresh serves as an in-flight flag that gates swipe
 * refresh. failed() empties the grid, turns swipe refresh off and shows the retry message.
 */
package com.brilevik.festival.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rey.material.widget.ProgressView;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Activity.HomeActivity;
import com.brilevik.Constant.API;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.Interface.UpdateAccount;
import com.brilevik.Interface.UpdateStatus;
import com.brilevik.R;
import com.brilevik.Utility.Utility;
import com.brilevik.Utility.amplitudeTracking;
import com.brilevik.festival.activity.FestivalGenreActivity;
import com.brilevik.festival.adapter.FestivalArtistListAdapter;
import com.brilevik.festival.adapter.FestivalDatesAdapter;
import com.brilevik.festival.model.ArtistModel;
import com.brilevik.festival.model.FestivalDates;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class FestivalFragment extends Fragment implements View.OnClickListener, UpdateStatus {

/**
 * Public and static, so the favourite state is shared by every instance and readable elsewhere;
 * "0" means off and "1" on, sent as isFavourite and reported as Off or On.
 */
public static String mIsFavorite = "0";
private RecyclerView rvDates, rvArtist;
private LinearLayoutManager mLayoutManager;
private boolean loading;

private ArrayList<FestivalDates> mFestivalDatesArrayList = new ArrayList<>();
private ArrayList<ArtistModel> mFestivalArtistList = new ArrayList<>();
private FestivalArtistListAdapter mFestivalArtistAdapter;
private FestivalDatesAdapter mFestivalDateAdapter;
private AQuery aquery;
private Context mContext;
private RelativeLayout rlHeart, rlFilter;
private LinearLayout llInternet, llListFilter;
private ProgressView progressDialog;
private TextView txtConnection, btnRetry, tvStage, tvTime, tvList;
private ImageView ivHeart;
private boolean pullToRefresh = true;
/**
 * Request and tracking selections: mDateSelection holds the chosen chip's actual date, with "" for
 * the full line-up; mListSelection is "1" list, "2" time, "3" stage; mDateFilter is the readable
 * date label sent only to tracking.
 */
private String mFestivalName = "", mDateFilter = "", mOrderFilter = "", mDateSelection = "", mListSelection = "1", mNameSelection = "";
private SwipeRefreshLayout swipeRefreshLayout;
/**
 * Fixed festival id, sent with every request and reported by setAmplitudeValues.
 */
private String festivalId = "4";
private View view;

@Override
public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
view = layoutInflater.inflate(R.layout.fragment_festival, viewGroup, false);
mContext = getActivity();

initView();
setHasOptionsMenu(true);

return view;
}

private void initView() {
tvStage = view.findViewById(R.id.tvStage);
tvTime = view.findViewById(R.id.tvTime);
tvList = view.findViewById(R.id.tvList);
rlHeart = view.findViewById(R.id.rl_heart);
ivHeart = view.findViewById(R.id.iv_heart);
llListFilter = view.findViewById(R.id.ll_list_filter);
rlFilter = view.findViewById(R.id.rl_filter);
progressDialog = view.findViewById(R.id.progress_pv_linear_colors);

/*
 * Set Click
 * */
tvStage.setOnClickListener(this);
tvTime.setOnClickListener(this);
tvList.setOnClickListener(this);
rlHeart.setOnClickListener(this);

rvDates = view.findViewById(R.id.rv_dates);
rvArtist = view.findViewById(R.id.rv_artist);

/*
 * AQuery initialization
 * */
aquery = new AQuery(mContext);

/*
 * Set View
 * */
mDateFilter = "FULL LINE UP ALL BANDS";
// Each newly built view starts with favourites off and the full line-up label.
mIsFavorite = "0";
// A view made again on the same fragment (the pager drops a page's view and remakes it) gets its
// own date strip from the next response.
mFestivalDateAdapter = null;
initInternetView();
setPullToRefresh();
// The first request runs while pullToRefresh still holds its initial true.
getFestivalDetails();
}

/*
 * Set Internet View
 * */
private void initInternetView() {
mContext = getContext();
llInternet = view.findViewById(R.id.ll_internet);
txtConnection = view.findViewById(R.id.no_internet_available);
btnRetry = view.findViewById(R.id.txtReset);
btnRetry.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View view) {
      if (!Utility.isNetworkAvailable(mContext)) {
         Utility.showInternetToast(mContext);
      } else {

         if (Utility.buttonClickTime()) {
            mFestivalArtistList.clear();
            // The date list is emptied only when no strip exists, so after a successful load a
            // retry keeps the strip and its selection; after a failed first load the next success
            // builds it.
            if (mFestivalDateAdapter == null) {
               mFestivalDatesArrayList.clear();
            }
            if (mFestivalArtistAdapter != null)
               mFestivalArtistAdapter.notifyDataSetChanged();

            if (mFestivalDateAdapter != null)
               mFestivalDateAdapter.notifyDataSetChanged();
            getFestivalDetails();
         }
      }
   }
});
}

// background color config
private void changeBgColorLeft() {
tvList.setBackground(getResources().getDrawable(R.drawable.festival_left_side_radius_fill));
tvStage.setBackground(null);
tvTime.setBackground(getResources().getDrawable(R.drawable.festival_rectangle));
}

private void changeBgColorRight() {
tvList.setBackground(null);
tvStage.setBackground(getResources().getDrawable(R.drawable.festival_right_side_radius_fill));
tvTime.setBackground(getResources().getDrawable(R.drawable.festival_rectangle));
}

private void changeBgColorCenter() {
tvList.setBackground(null);
tvStage.setBackground(null);
tvTime.setBackground(getResources().getDrawable(R.drawable.festival_rectangle_fill));
}

//Favorite config
private void selectHeart() {
ivHeart.setImageResource(R.drawable.ic_large_red_heart);
mFestivalDateAdapter.notifyDataSetChanged();
}

private void dSelectHeart() {
rlHeart.setBackground(null);
ivHeart.setImageResource(R.drawable.ic_large_white_heart);
}

@Override
public void onClick(View view) {
if (!Utility.buttonClickTime(500)) {
   return;
}
if (!Utility.isNetworkAvailable(mContext)) {
   Utility.showInternetToast(mContext);
} else {
   switch (view.getId()) {
      case R.id.rl_heart:
         selectHeart();
         // Toggles between "0" and "1" and refetches; the heart image is switched to match
         // afterwards.
         if (!mIsFavorite.equalsIgnoreCase("1")) {
            mIsFavorite = "1";
            refreshList();
            selectHeart();
         } else {
            mIsFavorite = "0";
            refreshList();
            dSelectHeart();
         }
         break;
      case R.id.tvList:
         // Each tab refetches only when the sort mode actually changes, so tapping the current tab
         // does nothing; list is highlighted left, time centre, stage right.
         if (!mListSelection.equalsIgnoreCase("1")) {
            changeBgColorLeft();
            mListSelection = "1";
            refreshList();
         }
         break;
      case R.id.tvStage:
         if (!mListSelection.equalsIgnoreCase("3")) {
            changeBgColorRight();
            mListSelection = "3";
            refreshList();
         }
         break;
      case R.id.tvTime:
         if (!mListSelection.equalsIgnoreCase("2")) {
            changeBgColorCenter();
            mListSelection = "2";
            refreshList();
         }
         break;

   }
}
}

private void getFestivalDetails() {
try {
   JSONObject params = new JSONObject();
   // The id is fixed, and genre is always sent empty.
   params.put("id", festivalId);
   params.put("genre", "");
   params.put("name", mNameSelection);
   params.put("dateFilter", mDateSelection);
   params.put("listType", mListSelection);
   params.put("isFavourite", mIsFavorite);

   // Cancels pending AQuery requests so a slower, older response cannot overwrite the list for the
   // newest filter. AQuery's cancel drops every screen's requests, so it runs only while this
   // screen's own request is in flight (not on the first load, beside the home tabs' loads).
   if (aquery != null && !pullToRefresh) {
      aquery.ajaxCancel();
      progressDialog.stop();
   }
   progressDialog.start();
   // Stays false while the request runs, so pull-to-refresh is refused. Only the success path,
   // failed() and the catches set it back to true.
   pullToRefresh = false;
   // Music from the home player is stopped before each request.
   Utility.stopMusicPlayerHome();

   new API_Call(mContext).post_json_with_token(API.FESTIVAL_DETAIL, params, new Aquery_RequestCallback() {
      @Override
      public void onSuccess(JSONObject json, String message, String code) {
         try {
            llInternet.setVisibility(View.GONE);

            // A non-empty artist array replaces the grid's contents in place (clear then addAll on
            // the same list) and then gets a fresh adapter; an empty array is treated as a failure
            // with the server's message.
            if (json.getJSONArray("festival_artist_list").length() > 0 && json.getJSONArray("festival_artist_list") != null) {
               Type listType = new TypeToken<ArrayList<ArtistModel>>() {
               }.getType();
               mFestivalArtistList.clear();
               ArrayList<ArtistModel> mFestivalArtistListTemp = new Gson().fromJson(json.getJSONArray("festival_artist_list").toString(), listType);
               mFestivalArtistList.addAll(mFestivalArtistListTemp);

               loading = true;
               setArtistAdapter();
               swipeRefreshLayout.setEnabled(true);

            } else {
               failed(message);
            }

            /*
             * Set Date Adapter
             * */
            if (mFestivalDateAdapter == null)
               setDatesAdapter(json.getString("startDate"), json.getString("endDate"));

            /*
             * Set Festival name
             * */
            mFestivalName = json.getString("festivalName");

            // The date strip was built just above only when no adapter existed, so a filter
            // refresh keeps the user's chosen chip; the title is then applied only if this page is
            // visible.
            setHeaderName();
            pullToRefresh = true;
            closeProgress();

            /*
             * Set Amplitude values
             * */
            setAmplitudeValues(mFestivalName, festivalId, mListSelection);

         } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
            pullToRefresh = true;
         }

      }

      @Override
      public void onError(String message, String code) {
         // Error and failure both go through failed(), which also sets pullToRefresh back to true.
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

         // Token expiry and admin block only stop the progress bar and show an alert that receives
         // the stored login type; the grid is left as it is.
         closeProgress();
         Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
      }

      @Override
      public void onBlock_admin(String message, String code) {

         closeProgress();
         Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
      }
   }, aquery);

} catch (Exception e) {
   e.printStackTrace();
   closeProgress();
   pullToRefresh = true;
}
}

/*
 * Set the amplitude values
 * */
private void setAmplitudeValues(String festivalName, String festivalId, String listType) {
// Maps the sort mode to a tracking name, for example "2" gives FestivalTimeSort; any other value
// leaves mOrderFilter at its previous value, initially "".
if (listType.equalsIgnoreCase("1")) {
   mOrderFilter = "FestivalListSort";
} else if (listType.equalsIgnoreCase("2")) {
   mOrderFilter = "FestivalTimeSort";
} else if (listType.equalsIgnoreCase("3")) {
   mOrderFilter = "FestivalStageSort";
}
if (getActivity().getApplication() != null)
   new amplitudeTracking(mContext, getActivity().getApplication()).TrackFestival(mFestivalName, festivalId, mIsFavorite.equalsIgnoreCase("0") ? "Off" : "On", mOrderFilter, "", "", mDateFilter);

}

private void setHeaderName() {
// Requires the host to be HomeActivity; when the page is not visible, setUserVisibleHint sets the
// title later, once it becomes visible.
if (getUserVisibleHint()) {
   ((HomeActivity) mContext).setHeaderTitle(mFestivalName);
}
}

private void failed(String error) {
// Swipe refresh stays off until a successful load turns it on again.
swipeRefreshLayout.setEnabled(false);
mFestivalArtistList.clear();
if (mFestivalArtistAdapter != null)
   mFestivalArtistAdapter.notifyDataSetChanged();
Utility.setMsg(mContext, llInternet, txtConnection, error, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"), btnRetry);
loading = false;
pullToRefresh = true;
}

private void closeProgress() {
progressDialog.stop();
}

private void setDatesAdapter(String startDate, String endDate) {
if (startDate != null && endDate != null) {
   // The dates come from the start and end strings; an entry for the full line-up is then put at
   // index 0 with an empty actual date, which is how choosing it clears the date filter.
   mFestivalDatesArrayList = com.brilevik.festival.helper.Utility.getDates(startDate, endDate);

   /*
    * Add text to the arraylist
    * */
   mFestivalDatesArrayList.add(0, new FestivalDates(getString(R.string.label_full_line_up), getString(R.string.label_all_bands), ""));
   mLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
   rvDates.setLayoutManager(mLayoutManager);
   mFestivalDateAdapter = new FestivalDatesAdapter(mContext, mFestivalDatesArrayList, new UpdateAccount() {
      @Override
      public void onSuccess(int position, Object object) {
         /*
          * Update the date filter value
          * */
         if (object != null) {
            // Tapping the chip that is already chosen skips the refetch but still scrolls to it;
            // choosing index 0 sets mDateSelection to "" and the label back to "FULL LINE UP ALL
            // BANDS".
            if (!mDateSelection.equalsIgnoreCase(((FestivalDates) object).getActualDates())) {
               mDateSelection = ((FestivalDates) object).getActualDates();
               if (!mDateSelection.equalsIgnoreCase("")) {
                  mDateFilter = ((FestivalDates) object).getHeading() + " " + ((FestivalDates) object).getSubHeading();
               } else {
                  mDateFilter = "FULL LINE UP ALL BANDS";
               }
               refreshList();
            }
         }
         rvDates.smoothScrollToPosition(position);
      }
   });
   rvDates.setAdapter(mFestivalDateAdapter);

   // The filter bars appear only once a date strip exists.
   llListFilter.setVisibility(View.VISIBLE);
   rlFilter.setVisibility(View.VISIBLE);
}
}

/*
 * Update the Festival list
 * */
private void refreshList() {
// The grid is emptied at once so the old artists are not shown while the new request runs; the
// festival music player is also stopped.
pullToRefresh = true;
mFestivalArtistList.clear();
if (mFestivalArtistAdapter != null) {
   mFestivalArtistAdapter.notifyDataSetChanged();
}
getFestivalDetails();
Utility.stopMusicPlayerFestival();
}

private void setArtistAdapter() {
// Each successful load gets a new two-column grid and adapter; the adapter receives this fragment
// as UpdateStatus, so its callback to onSuccess triggers a refresh.
rvArtist.setLayoutManager(new GridLayoutManager(mContext, 2));
mFestivalArtistAdapter = new FestivalArtistListAdapter(mContext, mFestivalArtistList, this, festivalId);
rvArtist.setAdapter(mFestivalArtistAdapter);
}


/*
 * Set pull to refresh the layout
 * */
private void setPullToRefresh() {
swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
swipeRefreshLayout.setEnabled(true);
swipeRefreshLayout.setColorSchemeResources(R.color.app_green);
swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
   @Override
   public void onRefresh() {

      // Refused while offline or while a request is in flight, with the same network toast in both
      // cases; the swipe spinner is always dismissed, since progress is shown by the fragment's
      // own ProgressView.
      if (!Utility.isNetworkAvailable(mContext) || !pullToRefresh) {
         Utility.showToast(mContext, getString(R.string.check_network));
      } else {
         refreshList();
      }
      swipeRefreshLayout.setRefreshing(false);
   }
});
}


@Override
public void setUserVisibleHint(boolean isVisibleToUser) {
super.setUserVisibleHint(isVisibleToUser);

// mContext is null until onCreateView runs, so a visibility change that comes before the view
// exists sets no title; music is stopped on every visibility change.
if (mContext != null && isVisibleToUser) {
   ((HomeActivity) mContext).setHeaderTitle(mFestivalName);
}
Utility.stopMusicPlayerFestival();
}

@Override
public void onPause() {
super.onPause();
Utility.stopMusicPlayerFestival();
}

@Override
public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
super.onCreateOptionsMenu(menu, inflater);
inflater.inflate(R.menu.menu_toolbar_festival, menu);

MenuItem itemSearch = menu.findItem(R.id.action_search);
// The shared search item is hidden; festival search opens FestivalGenreActivity instead.
itemSearch.setVisible(false);
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {

if (item.getItemId() == R.id.action_search_festival) {
   if (Utility.buttonClickTime()) {
      Intent intent = new Intent(mContext, FestivalGenreActivity.class);
      startActivity(intent);
   }
   Utility.stopMusicPlayerFestival();
}
// Returning false lets the normal menu handling continue to other handlers.
return false;
}

@Override
public void onSuccess(boolean updateList) {
// Any update reported by the artist adapter refetches the whole list, whatever updateList holds.
refreshList();
}
}
