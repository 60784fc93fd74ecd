/*
 * Shows a form for creating an event (banner image, title, description, venue, schedule, genres
 * and performers) and posts it to the create-event endpoint when the toolbar submit item is
 * tapped. Venue, genre and performer choices come from server lists shown one at a time in an
 * AlertDialog held in dialogConform. Venue and performer lists can be searched and load further
 * pages as the user scrolls, and the picks land in selected lists that flexbox chip adapters
 * display. The banner goes from camera or gallery through a fixed 5:3 crop into a byte array sent
 * with the form. An optional location gate, set up only when mSeattleCheck is true, keeps the form
 * hidden until a position inside Utility.getBounds(1) is reported.
 */
package com.brilevik.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rey.material.app.BottomSheetDialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.TimePickerDialog;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Activity.HomeArtistVenueActivity;
import com.brilevik.Adapter.CategoriesListAdapter;
import com.brilevik.Adapter.PerformerListAdapter;
import com.brilevik.Adapter.SelectedCategoriesListAdapter;
import com.brilevik.Adapter.SelectedPerformerListAdapter;
import com.brilevik.Adapter.VenueListAdapter;
import com.brilevik.Constant.API;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.Interface.GpsRequestCallback;
import com.brilevik.Model.All_Genre;
import com.brilevik.Model.ArtistData;
import com.brilevik.Model.VenueData;
import com.brilevik.R;
import com.brilevik.Utility.GPSTracker;
import com.brilevik.Utility.MyLoading_Other;
import com.brilevik.Utility.PermissionsUtils;
import com.brilevik.Utility.Utility;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddEventFragment extends Fragment implements View.OnClickListener
{
    private static final String TAG = AddEventFragment.class.getCanonicalName();
    private ViewGroup root;
    private Context context;
    private CoordinatorLayout layout;
    /**
     * Holds whichever venue, schedule, genre or performer dialog was created last. Every dialog
     * listener and the list callbacks look their views up through this field, so the code expects
     * only one of these dialogs to be open at a time.
     */
    private AlertDialog dialogConform;

    /**
     * Request codes for startActivityForResult and startIntentSenderForResult, matched in
     * onActivityResult. That switch also has a case for
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, so the values must stay distinct from it or the
     * switch will not compile.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_FILE = 2;
    private static final int REQUEST_CHECK_SETTINGS = 3;

    /**
     * Source image for the next crop. It is the camera output Uri set before capture, or the Uri
     * the gallery returns in its result.
     */
    private Uri mImageCaptureUri;
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * The cropped banner as bytes. Null means no image has been chosen, which SubmitEvent rejects.
     * It is set back to null after a successful create.
     */
    private byte[] BannerFile = null;

    /**
     * Shared by the venue, genre and performer dialogs, and each new dialog replaces it. The
     * scroll listeners read this field rather than their own recycler's manager, so they always
     * measure the most recently built list.
     */
    private LinearLayoutManager layoutManager;
    private VenueListAdapter VenueAdapter;
    /**
     * Holds the venue pages accumulated so far. Its size is sent as the offset of the next page
     * request, so it must be cleared before a new search or a fresh opening to start again at
     * offset 0.
     */
    private ArrayList<VenueData> VenueList;
    /**
     * Stops the scroll listener from requesting another venue page while one is in flight.
     * onFailed, token expiry and admin block leave it true, so after those scrolling asks for no
     * more pages until a direct reload resets it.
     */
    private boolean isLoadingVenue = false;

    private CategoriesListAdapter CategoriesAdapter;
    /**
     * CategoriesList holds every genre fetched, CategoriesListPassAdapter holds the unselected
     * subset shown in the picker, and SelectedCategoriesList holds the chips on the form. The
     * adapters keep references to these lists, so they are cleared and refilled, never replaced.
     */
    private ArrayList<All_Genre> CategoriesList, CategoriesListPassAdapter,SelectedCategoriesList;
    private SelectedCategoriesListAdapter SelectedCategoriesAdapter;

    private PerformerListAdapter PerformerAdapter;
    /**
     * Same three roles as the genre lists, for artists: all fetched pages, the unselected subset
     * shown in the picker, and the chips on the form.
     */
    private ArrayList<ArtistData> PerformerList, PerformerListPassAdapter,SelectedPerformerList;
    /**
     * Page guard for the performer picker, used the way isLoadingVenue is. It is also left true
     * after an empty page, which ends paging.
     */
    private boolean isLoadingPerformer = false;
    private SelectedPerformerListAdapter SelectedPerformerAdapter;

    /**
     * Venue picked in the dialog. Only accounts whose type is not "V" use it, because a venue
     * account sends its own id as venueId.
     */
    private VenueData SelectedVenue = null;

    /**
     * The saved schedule parts. The schedule dialog's submit sets all three together, in the text
     * forms of dateFormater and timeFormater. A successful create clears them.
     */
    private String EventDate = "", StartTime = "", EndTime = "";
    /**
     * Both formatters use the default locale. SubmitEvent re-parses their joined output with the
     * pattern "MMM dd, yyyy hh:mm a", so these patterns must stay in step with that one.
     */
    private SimpleDateFormat dateFormater = new SimpleDateFormat("MMM dd, yyyy");
    private SimpleDateFormat timeFormater = new SimpleDateFormat("hh:mm a");
    /**
     * Profile JSON read from the USER_INFORMATION preference and parsed again on each onResume.
     * CreateEventAPI reads accountType, id and audioClip from it.
     */
    private JSONObject UserOBJ;

    /**
     * Current search keys sent as search_key. They are reset to empty when a picker is opened
     * fresh or its search box is cleared.
     */
    private String VenueSearchTXT = "", PerformerSearchTXT = "";
    private boolean isImage = false;
    private MyLoading_Other myLoading_other;
    private ScrollView scrollView;
    private GoogleApiClient googleApiClient;
    private GPSTracker gpsTracker;

    private LocationManager manager;
    /**
     * Number of delayed location retries left in onBothOff. It starts at 2 and nothing restores
     * it, so one fragment instance makes at most two retries.
     */
    private int mAskGpsCount = 2;
    /**
     * When true, init builds the location gate before the form can appear. When false, the form's
     * scroll view is shown straight away.
     */
    private boolean mSeattleCheck = false;
    private TextView btnRefresh, btnRetry;
    private TextView txtConnection, txtHead, txtSubHead;
    private LinearLayout llSeattle, llInternet;
    private LocationSettingsRequest.Builder builder;
    /**
     * The four arrays are read at the same index to form one gate message: heading, subheading,
     * button label and icon. setMessage is called here with 2 and 3. The refresh button compares
     * its label with sbuttonText[2] to pick an action, so the entries must keep the same order in
     * all four arrays.
     */
    private static int[] sPrimaryText = {0, R.string.check_network, R.string.head_allow_location, R.string.head_service_na};
    private static int[] sSecondaryText = {0, R.string.sub_check_network, R.string.sub_head_allow_location, R.string.sub_head_service_na};
    private static int[] sbuttonText = {0, R.string.txt_refresh, R.string.enable, R.string.refresh};
    private static int[] sIcImage = {0, R.mipmap.internet_blue, R.mipmap.allow_gps_event, R.mipmap.sad_face_event};
    final Handler handler = new Handler();
    /**
     * onBothOff posts this with a 3 s delay. It re-runs the location check with type 0, which
     * skips the forced permission path of type 2, then removes any further queued copy of itself
     * from the handler.
     */
    private Runnable myRunnable = new Runnable() {

        public void run() {
            checkLocation(0);
            handler.removeCallbacks(this);
        }
    };

    /**
     * Toolbar submit item. It stays null until onCreateOptionsMenu runs, which is why every place
     * that changes its visibility checks it first.
     */
    private MenuItem menuSubmit;

    @Override
    public void onResume()
    {
        super.onResume();
        // Hides the keyboard on return. setVenue_SoundClip then reloads the venue label, sound
        // clip and artist entry from the stored profile so that changes made elsewhere show up.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        setVenue_SoundClip();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Hides the keyboard so it does not stay open over the next screen.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // root is kept for every later findViewById, including those in network callbacks.
        // setHasOptionsMenu(true) is what makes onCreateOptionsMenu run and create the submit
        // item.
        root = (ViewGroup) inflater.inflate(R.layout.fragment_add_event, container, false);
        context = getContext();
        setHasOptionsMenu(true);
        init();
        return root;
    }

    private void init()
    {
        layout = (CoordinatorLayout) root.findViewById(R.id.Cordinator);
        myLoading_other = new MyLoading_Other(context);

        // The lists are created once here, and the adapters built below hold references to them.
        // Later code must mutate these instances and notify the adapters; assigning new lists
        // would leave the adapters showing stale data.
        VenueList = new ArrayList<>();VenueList.clear();
        CategoriesList = new ArrayList<>();CategoriesList.clear();CategoriesListPassAdapter = new ArrayList<>();CategoriesListPassAdapter.clear();SelectedCategoriesList = new ArrayList<>();SelectedCategoriesList.clear();
        PerformerList = new ArrayList<>();PerformerList.clear();PerformerListPassAdapter = new ArrayList<>();PerformerListPassAdapter.clear();SelectedPerformerList = new ArrayList<>();SelectedPerformerList.clear();

        scrollView = (ScrollView) root.findViewById(R.id.scrollView);

        // With the gate on, initIncludedView decides when the scroll view becomes visible.
        // Otherwise the form is visible at once and onCreateOptionsMenu will show the submit item.
        if (mSeattleCheck) {
            initIncludedView();
        } else {
            scrollView.setVisibility(View.VISIBLE);
        }

        // An artist account (USER_TYPE "A") is put at index 0 of the selected performers, so the
        // creator starts out as one of the event's artists. If the profile JSON is missing or bad,
        // the exception is printed and the list stays empty.
        if (Utility.getSharedPreferencesString(context, "USER_TYPE").equalsIgnoreCase("A"))
        {
            try
            {
                UserOBJ = new JSONObject(Utility.getSharedPreferencesString(context, "USER_INFORMATION"));
                String Name = UserOBJ.getString("name");

                ArtistData item = new ArtistData();
                item.setId(Utility.getSharedPreferencesString(context, "id"));
                item.setArtistName(Name);

                SelectedPerformerList.add(0,item);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }


        ((RelativeLayout) root.findViewById(R.id.LayRelImage)).setOnClickListener(this);
        ((LinearLayout) root.findViewById(R.id.LayLinAddSchedule)).setOnClickListener(this);
        ((TextView) root.findViewById(R.id.txtAddCategories)).setOnClickListener(this);
        ((TextView) root.findViewById(R.id.txtAddPerformer)).setOnClickListener(this);

        // Flexbox managers wrap the selected chips across lines. Each adapter renders its Selected
        // list directly, so notify calls after changes to those lists keep the chips current.
        FlexboxLayoutManager CatLayoutManager = new FlexboxLayoutManager(context);
        RecyclerView recyler_view_Categories = (RecyclerView) root.findViewById(R.id.recy_view_Categories);
        recyler_view_Categories.setLayoutManager(CatLayoutManager);
        SelectedCategoriesAdapter = new SelectedCategoriesListAdapter(context, SelectedCategoriesList);
        recyler_view_Categories.setAdapter(SelectedCategoriesAdapter);

        FlexboxLayoutManager ArtistLayoutManager = new FlexboxLayoutManager(context);
        RecyclerView recyler_view_Performer = (RecyclerView) root.findViewById(R.id.recy_view_Performer);
        recyler_view_Performer.setLayoutManager(ArtistLayoutManager);
        SelectedPerformerAdapter = new SelectedPerformerListAdapter(context, SelectedPerformerList);
        recyler_view_Performer.setAdapter(SelectedPerformerAdapter);


    }
    private void setVenue_SoundClip()
    {
        try
        {
            UserOBJ = new JSONObject(Utility.getSharedPreferencesString(context, "USER_INFORMATION"));
            // A venue account is its own venue: its name fills the venue label and the venue row
            // gets no click listener, so the picker cannot open. Other accounts get the listener
            // that opens the picker.
            if (UserOBJ.getString("accountType").trim().equals("V"))
            {
                ((TextView) root.findViewById(R.id.txtAddVenue)).setText(UserOBJ.getString("name").trim());

            }
            else {
                ((LinearLayout) root.findViewById(R.id.LayLinAddVenue)).setOnClickListener(this);
            }
            // The displayed name starts 16 characters past the last slash, so the slash and the
            // next 15 characters are left out. A 20-character tail shows its last 5 and a
            // 15-character tail shows nothing. A shorter tail makes substring throw, and the outer
            // catch then skips the rest of this method, including the menu update.
            String audioClip = UserOBJ.getString("audioClip").trim();
            if (audioClip.length() > 0)
            {
                int index = audioClip.lastIndexOf("/");
                if (index != -1) {
                    String name = audioClip.substring(index + 16, audioClip.length());
                    ((TextView) root.findViewById(R.id.txtSoundClip)).setText(name);
                }
            }

            // Rebuilds the artist's own entry from the freshly parsed profile so that a renamed
            // account shows its new name on the chip.
            if (Utility.getSharedPreferencesString(context, "USER_TYPE").equalsIgnoreCase("A"))
            {
                try
                {
                    String Name = UserOBJ.getString("name");

                    ArtistData item = new ArtistData();
                    item.setId(Utility.getSharedPreferencesString(context, "id"));
                    item.setArtistName(Name);

                    // init put the user at index 0; the entry is renewed only while it is still
                    // there, as the user may have removed it from the performers.
                    if (!SelectedPerformerList.isEmpty() && SelectedPerformerList.get(0).getId().equals(item.getId())) {
                        SelectedPerformerList.set(0,item);
                        SelectedPerformerAdapter.notifyItemChanged(0);
                    }

                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
            }

            // A visible form means the location gate, if any, has passed, so the submit item can
            // be turned on. This method never hides the item.
            if (menuSubmit!=null && scrollView!=null && scrollView.getVisibility()==View.VISIBLE)
            {
                menuSubmit.setVisible(true);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Every tap on the form's rows hides the keyboard first, whatever the row does next.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        if (v.getId() == R.id.LayRelImage)
        {
            // The tap goes ahead only when Utility.buttonClickTime() returns true; otherwise
            // nothing happens.
            if (Utility.buttonClickTime())
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    // When the required permissions are missing, the tap ends here.
                    // onRequestPermissionsResult opens the picker sheet under request code 2 once
                    // all of them are granted.
                    if (!PermissionsUtils.getInstance(context).requiredPermissionsGranted(context))
                    {
                        isImage = true;
                        return;
                    }
                    showBottomSheet();
                }
                else
                {
                    showBottomSheet();
                }
            }
        }
        else if (v.getId() == R.id.LayLinAddVenue)
        {
            if (Utility.isNetworkAvailable(context))
            {
                if (Utility.buttonClickTime2())
                {
                    // A fresh opening starts with no search key at offset 0. PopupOpen 1 tells the
                    // callback to build the dialog rather than refresh one that is already open.
                    VenueSearchTXT = "";
                    VenueList.clear();
                    GetVenueListAPI(1);
                }
            }else
            {
                Toast.makeText(context, R.string.check_network, Toast.LENGTH_SHORT).show();
            }
        }
        else if (v.getId() == R.id.LayLinAddSchedule)
        {
            ShowScheduleDialog();
        }
        else if (v.getId() == R.id.txtAddCategories)
        {
            if (Utility.isNetworkAvailable(context))
            {
                if (Utility.buttonClickTime2())
                {
                    // Both genre working lists are emptied so that the fetched genres are not
                    // appended to leftovers from an earlier opening.
                    CategoriesList.clear();
                    CategoriesListPassAdapter.clear();
                    GetCategoriesListAPI();
                }
            }
            else
            {
                Toast.makeText(context, R.string.check_network, Toast.LENGTH_SHORT).show();
            }
        }
        else if (v.getId() == R.id.txtAddPerformer)
        {
            if (Utility.isNetworkAvailable(context))
            {
                if (Utility.buttonClickTime2())
                {
                    // Resets the search and both working lists so the first page is requested at
                    // offset 0 and filtered again against the current selection.
                    PerformerSearchTXT = "";
                    PerformerList.clear();
                    PerformerListPassAdapter.clear();
                    GetPerformerListAPI(1);
                }
            }
            else
            {
                Toast.makeText(context, R.string.check_network, Toast.LENGTH_SHORT).show();
            }
        }

    }
    /**
     * Posts one venue page request: the search key, a page size of 15 and an offset equal to the
     * number of venues already held. For example, after two full pages VenueList holds 30, so the
     * next offset is 30. With PopupOpen 1 the first non-empty page builds the dialog. With 0 the
     * venue dialog is already open and only its list and no-record label change.
     */
    private void GetVenueListAPI(final int PopupOpen)
    {
        try
        {
            myLoading_other.show(getString(R.string.wait));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("search_key", VenueSearchTXT);
            jsonObject.put("data_limit", "15");
            jsonObject.put("offset", VenueList.size());

            // Set before the request so that scroll events arriving meanwhile do not start a
            // second request with the same offset.
            isLoadingVenue = true;
            new API_Call(context).post_json_with_token(API.VENUE_LIST, jsonObject, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject responce, String msg, String statuscode)
                {
                    try
                    {
                        // An empty page adds nothing and opens no dialog. The flag below is still
                        // released.
                        if (responce.getJSONArray("venue_list").length() > 0 && responce.getJSONArray("venue_list") != null)
                        {
                            Gson gson = new Gson();
                            // Gson needs the anonymous TypeToken subclass to keep the generic
                            // ArrayList<VenueData> type at runtime. A plain class literal would
                            // lose the element type.
                            Type type = new TypeToken<ArrayList<VenueData>>() {
                            }.getType();
                            ArrayList<VenueData> mList = gson.fromJson(responce.getJSONArray("venue_list").toString(), type);
                            VenueList.addAll(mList);

                            if (PopupOpen == 1)
                            {
                                ShowVenueDialog();
                            }
                            else
                            {
                                // Hides the no-record label because this page has items. This
                                // branch expects dialogConform to be the venue dialog.
                                TextView txtnoRecord = (TextView) dialogConform.findViewById(R.id.txtnoRecord);
                                txtnoRecord.setVisibility(View.GONE);
                                VenueAdapter.notifyDataSetChanged();
                            }
                        }
                        isLoadingVenue = false;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        myLoading_other.dismiss();
                    }
                    myLoading_other.dismiss();
                }

                @Override
                public void onError(String msg, String statuscode) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    isLoadingVenue = false;
                    myLoading_other.dismiss();
                }

                @Override
                public void onFailed(String msg, String statuscode) {
                    // Leaves the flag true, so the scroll listener asks for no further pages. In
                    // the open dialog the no-record label appears only when nothing has been
                    // loaded. On a fresh opening the message is shown as a toast instead, and only
                    // when the list is empty.
                    isLoadingVenue = true;
                    if (PopupOpen == 0)
                    {
                        if (VenueList.size() == 0) {
                            TextView txtnoRecord = (TextView) dialogConform.findViewById(R.id.txtnoRecord);
                            txtnoRecord.setVisibility(View.VISIBLE);
                        } else {
                            TextView txtnoRecord = (TextView) dialogConform.findViewById(R.id.txtnoRecord);
                            txtnoRecord.setVisibility(View.GONE);
                        }
                    } else {
                        if (VenueList.size() == 0)
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                    myLoading_other.dismiss();
                }

                @Override
                public void onToken_expire(String msg, String statuscode) {
                    // Closes the venue dialog if it is open, then shows the expiry alert using the
                    // stored login type.
                    isLoadingVenue = true;
                    if (PopupOpen == 0)
                        dialogConform.dismiss();
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), msg, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                    myLoading_other.dismiss();
                }

                @Override
                public void onBlock_admin(String msg, String statuscode) {
                    isLoadingVenue = true;
                    if (PopupOpen == 0)
                        dialogConform.dismiss();
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), msg, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                    myLoading_other.dismiss();
                }
            });
        }
        catch (Exception e)
        {
            // A failure while building the request releases the flag so that later scrolling can
            // try again.
            e.printStackTrace();
            myLoading_other.dismiss();
            isLoadingVenue = false;
        }

    }
    /**
     * Builds the venue picker over VenueList, which the callback has just filled. It then wires
     * search, clear, end-of-list paging and close to the shared dialogConform.
     */
    private void ShowVenueDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mview = mInflater.inflate(R.layout.dialog_add_venue, null);
        builder.setView(mview);

        TextView txtAlert = (TextView) mview.findViewById(R.id.txtAlert);
        txtAlert.setText(R.string.txt_select_venue);

        RelativeLayout LayRelSearch = (RelativeLayout) mview.findViewById(R.id.LayRelSearch);
        LayRelSearch.setVisibility(View.VISIBLE);

        EditText edtSearch = (EditText) mview.findViewById(R.id.edtSearch);
        Utility.setEditTextDrawableColor(context, edtSearch, R.color.app_blue);

        RecyclerView recyler_view = (RecyclerView) mview.findViewById(R.id.recy_view);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyler_view.setLayoutManager(layoutManager);

        VenueAdapter = new VenueListAdapter(context, VenueList);
        recyler_view.setAdapter(VenueAdapter);
        VenueAdapter.notifyDataSetChanged();

        // The dialog is set up and shown first. All the wiring after this line looks its views up
        // through dialogConform rather than mview.
        dialogConform = builder.create();
        dialogConform.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConform.setCanceledOnTouchOutside(false);
        dialogConform.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogConform.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialogConform.show();

        ((EditText) dialogConform.findViewById(R.id.edtSearch)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search, and returning true consumes
                // it. The list is cleared so that the new search begins at offset 0.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    EditText edtSearch = (EditText) dialogConform.findViewById(R.id.edtSearch);

                    String txtSearch = edtSearch.getText().toString().trim();

                    if (Utility.isNetworkAvailable(context)) {
                        if (Utility.buttonClickTime()) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            VenueSearchTXT = txtSearch;

                            VenueList.clear();
                            GetVenueListAPI(0);
                        }
                    } else {
                        Toast.makeText(context, R.string.check_network, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });


        ((ImageView) dialogConform.findViewById(R.id.imvCancelSearch)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Emptying the field triggers afterTextChanged below, and that reloads the
                // unfiltered list.
                if (Utility.isNetworkAvailable(context))
                {
                    if (Utility.buttonClickTime())
                    {
                        EditText edtSearch = (EditText) dialogConform.findViewById(R.id.edtSearch);
                        edtSearch.setText("");
                    }
                }
                else
                {
                    Toast.makeText(context, R.string.check_network, Toast.LENGTH_SHORT).show();
                }
            }
        });

        ((EditText) dialogConform.findViewById(R.id.edtSearch)).addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s)
            {
                String txtSearch = String.valueOf(s);
                // Non-blank text only shows the clear button; searching waits for the search
                // action. Text that becomes empty or whitespace-only drops the search key and
                // reloads from offset 0.
                if (txtSearch.trim().length() > 0)
                {
                    ((ImageView) dialogConform.findViewById(R.id.imvCancelSearch)).setVisibility(View.VISIBLE);
                } else
                {
                    ((ImageView) dialogConform.findViewById(R.id.imvCancelSearch)).setVisibility(View.INVISIBLE);

                    if (Utility.isNetworkAvailable(context)) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        EditText edtSearch = (EditText) dialogConform.findViewById(R.id.edtSearch);

                        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);

                        VenueSearchTXT = "";
                        VenueList.clear();
                        GetVenueListAPI(0);
                    }
                    else {
                        Toast.makeText(context, R.string.check_network, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        recyler_view.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // Loads the next page when the last item is reached. For example, with 15 items, 6
                // visible and the first visible at position 9, 6 + 9 >= 15 triggers a request.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    if (Utility.isNetworkAvailable(context)) {
                        // While a page is loading, repeated scroll events at the end send no new
                        // requests. When offline, each such event shows the network toast.
                        if (!isLoadingVenue) {
                            GetVenueListAPI(0);
                        }
                    } else {
                        Toast.makeText(context, R.string.check_network, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        ((ImageView) dialogConform.findViewById(R.id.imvCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Hides the keyboard and closes the picker. VenueList keeps its pages, but the
                // next tap on the row clears it before fetching again.
                dialogConform.dismiss();
            }
        });

    }
    /**
     * Scratch values for the scroll listeners, written fresh on each scroll event.
     */
    private int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Stores the picked venue, closes the picker through dialogConform and clears VenueList so the
     * next opening starts at offset 0. It then shows the venue name on the form; SubmitEvent
     * checks that label.
     */
    public void setvenue(VenueData Item)
    {
        SelectedVenue = Item;
        dialogConform.dismiss();

        VenueList.clear();
        ((TextView) root.findViewById(R.id.txtAddVenue)).setText(SelectedVenue.getVenueName());
    }
    /**
     * Opens the schedule editor filled with the saved parts. The fields keep their values only
     * until submit passes all three checks, so closing the dialog leaves the earlier schedule in
     * place.
     */
    private void ShowScheduleDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mview = mInflater.inflate(R.layout.dialog_add_schedule, null);
        builder.setView(mview);

        ((TextView) mview.findViewById(R.id.txtEventDate)).setText(EventDate);
        ((TextView) mview.findViewById(R.id.txtStartTime)).setText(StartTime);
        ((TextView) mview.findViewById(R.id.txtEndTime)).setText(EndTime);

        // Applies the same color to all three schedule fields.
        Utility.change_view__Color(context, (TextView) mview.findViewById(R.id.txtEventDate), R.color.edit_profile_bg_other);
        Utility.change_view__Color(context, (TextView) mview.findViewById(R.id.txtStartTime), R.color.edit_profile_bg_other);
        Utility.change_view__Color(context, (TextView) mview.findViewById(R.id.txtEndTime), R.color.edit_profile_bg_other);

        dialogConform = builder.create();

        dialogConform.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConform.setCanceledOnTouchOutside(false);
        dialogConform.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogConform.show();
        ((TextView) dialogConform.findViewById(R.id.txtEventDate)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // The picker allows today through the same day and month one year later. A
                    // saved date is preselected. If that text fails to parse, the exception is
                    // printed and today stays selected.
                    Calendar calendar = Calendar.getInstance();
                    int min_day = calendar.get(Calendar.DAY_OF_MONTH);
                    int min_month = calendar.get(Calendar.MONTH);
                    int min_year = calendar.get(Calendar.YEAR);

                    int max_day = calendar.get(Calendar.DAY_OF_MONTH);
                    int max_month = calendar.get(Calendar.MONTH);
                    int max_year = calendar.get(Calendar.YEAR) + 1;

                    if (((TextView) dialogConform.findViewById(R.id.txtEventDate)).getText().toString().trim().length() > 0)
                    {
                        String Date = ((TextView) dialogConform.findViewById(R.id.txtEventDate)).getText().toString().trim();
                        try
                        {
                            calendar.setTime(dateFormater.parse(Date));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int month = calendar.get(Calendar.MONTH);
                    int year = calendar.get(Calendar.YEAR);

                    com.rey.material.app.DatePickerDialog.Builder builder;
                    builder = new com.rey.material.app.DatePickerDialog.Builder(min_day, min_month, min_year, max_day, max_month, max_year, day, month, year)
                    {
                        @Override
                        public void onPositiveActionClicked(com.rey.material.app.DialogFragment fragment)
                        {
                            try
                            {
                                com.rey.material.app.DatePickerDialog dialog = (com.rey.material.app.DatePickerDialog) fragment.getDialog();
                                long date = dialog.getDate();

                                // Compare by day only, ignoring the time of day
                                Date currdate = dateFormater.parse(dateFormater.format(Calendar.getInstance().getTime()));
                                // A past day is refused with a toast, and the field keeps its old
                                // text. Today is accepted, because both sides were cut down to the
                                // day before the comparison.
                                Date eventdate = dateFormater.parse(dateFormater.format(new Date(date)));
                                if (eventdate.before(currdate))
                                {
                                    Toast.makeText(context, R.string.event_date_wrong, Toast.LENGTH_LONG).show();
                                } else
                                {
                                    ((TextView) dialogConform.findViewById(R.id.txtEventDate)).setText(dateFormater.format(new Date(date)));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            super.onPositiveActionClicked(fragment);
                        }

                        @Override
                        public void onNegativeActionClicked(com.rey.material.app.DialogFragment fragment) {

                            super.onNegativeActionClicked(fragment);
                        }
                    };

                    builder.positiveAction(getString(R.string.ok))
                            .negativeAction(getString(R.string.txt_cancel_big))
                            .style(R.style.Date_Picker);

                    // Shown through the fragment manager as its own dialog on top of the schedule
                    // dialog.
                    com.rey.material.app.DialogFragment.newInstance(builder).show(getFragmentManager(), null);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        ((TextView) dialogConform.findViewById(R.id.txtStartTime)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // An empty field seeds the picker with the current time in the same "hh:mm a"
                    // form, so one parsing path serves both cases.
                    String Time = "";

                    if (((TextView) dialogConform.findViewById(R.id.txtStartTime)).getText().toString().trim().length() > 0)
                    {
                        Time = ((TextView) dialogConform.findViewById(R.id.txtStartTime)).getText().toString().trim();
                    }
                    else
                    {
                        Time = timeFormater.format(Calendar.getInstance().getTime());
                    }

                    // Convert "hh:mm a" into 24-hour values for the picker
                    String hrStr = Time.substring(0, 2);
                    // Example: "07:30 PM" splits into "07", "30" and "PM", so the picker opens at
                    // 19:30. "12:15 AM" opens at 00:15, and "12:15 PM" stays 12:15. The fixed
                    // positions depend on the two-digit hour that "hh" always writes.
                    String minStr = Time.substring(3, 5);
                    String format = Time.substring(5).trim();

                    if (format.equalsIgnoreCase("PM"))
                    {
                        if (!hrStr.equals("12"))
                        {
                            int hour = Integer.parseInt(hrStr);
                            int newhr = hour + 12;
                            hrStr = String.valueOf(newhr);
                        }

                    }
                    else
                    {
                        if (hrStr.equals("12"))
                        {
                            hrStr = "00";
                        }
                    }


                    // The builder takes the picker style, then the hour in 24-hour form, then the
                    // minute.
                    TimePickerDialog.Builder builder = new TimePickerDialog.Builder(R.style.Time_Picker, Integer.parseInt(hrStr), Integer.parseInt(minStr)) {



                        @Override
                        public void onPositiveActionClicked(DialogFragment fragment)
                        {
                            TimePickerDialog dialog = (TimePickerDialog) fragment.getDialog();

                            // The chosen time is written back in timeFormater form, so opening the
                            // field again parses it at the same positions.
                            super.onPositiveActionClicked(fragment);

                            ((TextView) dialogConform.findViewById(R.id.txtStartTime)).setText(dialog.getFormattedTime(timeFormater));
                        }

                        @Override
                        public void onNegativeActionClicked(DialogFragment fragment) {

                            super.onNegativeActionClicked(fragment);
                        }
                    };

                    builder.positiveAction(getString(R.string.ok))
                            .negativeAction(getString(R.string.txt_cancel_big));

                    DialogFragment fragment = DialogFragment.newInstance(builder);
                    fragment.show(getFragmentManager(), null);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        ((TextView) dialogConform.findViewById(R.id.txtEndTime)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                try
                {
                    String Time = "";

                    if (((TextView) dialogConform.findViewById(R.id.txtEndTime)).getText().toString().trim().length() > 0)
                    {
                        Time = ((TextView) dialogConform.findViewById(R.id.txtEndTime)).getText().toString().trim();
                    }
                    else
                    {
                        Time = timeFormater.format(Calendar.getInstance().getTime());
                    }

                    // Same 12-to-24-hour conversion as for the start time, applied to the end time
                    // field.
                    String hrStr = Time.substring(0, 2);
                    String minStr = Time.substring(3, 5);
                    String format = Time.substring(5).trim();

                    if (format.equalsIgnoreCase("PM")) {
                        if (!hrStr.equals("12")) {
                            int hour = Integer.parseInt(hrStr);
                            int newhr = hour + 12;
                            hrStr = String.valueOf(newhr);
                        }

                    } else {
                        if (hrStr.equals("12")) {
                            hrStr = "00";
                        }
                    }


                    // Same picker as the start time; it writes its result into the end time field.
                    TimePickerDialog.Builder builder = new TimePickerDialog.Builder(R.style.Time_Picker, Integer.parseInt(hrStr), Integer.parseInt(minStr)) {



                        @Override
                        public void onPositiveActionClicked(DialogFragment fragment)
                        {
                            TimePickerDialog dialog = (TimePickerDialog) fragment.getDialog();

                            super.onPositiveActionClicked(fragment);

                            ((TextView) dialogConform.findViewById(R.id.txtEndTime)).setText(dialog.getFormattedTime(timeFormater));
                        }

                        @Override
                        public void onNegativeActionClicked(DialogFragment fragment) {

                            super.onNegativeActionClicked(fragment);
                        }
                    };

                    builder.positiveAction(getString(R.string.ok))
                            .negativeAction(getString(R.string.txt_cancel_big));

                    DialogFragment fragment = DialogFragment.newInstance(builder);
                    fragment.show(getFragmentManager(), null);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        ((ImageView) dialogConform.findViewById(R.id.imvCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Closes without saving. The fragment's schedule fields and label keep their
                // previous values.
                dialogConform.dismiss();
            }
        });

        ((Button) dialogConform.findViewById(R.id.btnSubmit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks date, start and end in that order and stops at the first empty one with
                // its toast. When all three are set, they are saved together and the form label
                // reads "start-end date".
                String date = ((TextView) dialogConform.findViewById(R.id.txtEventDate)).getText().toString().trim();
                String startTime = ((TextView) dialogConform.findViewById(R.id.txtStartTime)).getText().toString().trim();
                String endTime = ((TextView) dialogConform.findViewById(R.id.txtEndTime)).getText().toString().trim();

                if (date.length() == 0)
                {
                    Toast.makeText(context, R.string.txt_no_event_date, Toast.LENGTH_SHORT).show();
                }
                else if (startTime.length() == 0)
                {
                    Toast.makeText(context, R.string.txt_no_start_time, Toast.LENGTH_SHORT).show();
                }
                else if (endTime.length() == 0)
                {
                    Toast.makeText(context, R.string.txt_no_end_time, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    EventDate = date;
                    StartTime = startTime;
                    EndTime = endTime;
                    dialogConform.dismiss();

                    ((TextView) root.findViewById(R.id.txtAddSchedule)).setText(StartTime + "-" + EndTime + " " + EventDate);
                }
            }
        });

    }
    /**
     * Fetches the whole genre list in one GET, with no paging or search, and opens the picker with
     * only the genres not yet chosen.
     */
    private void GetCategoriesListAPI()
    {
        try
        {
            myLoading_other.show(getString(R.string.wait));

            new API_Call(context).get_data_with_token(API.GET_GENRE_API, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject responce, String msg, String statuscode) {
                    try {
                        // Copies the genres into the offered list as they are when nothing is
                        // selected yet. Otherwise it drops the ones already chosen by id. Example:
                        // fetched ids 1, 2 and 3 with 2 selected leave 1 and 3 to offer.
                        if (responce.getJSONArray("genre_list").length() > 0 && responce.getJSONArray("genre_list") != null) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<All_Genre>>() {
                            }.getType();
                            ArrayList<All_Genre> mList = gson.fromJson(responce.getJSONArray("genre_list").toString(), type);
                            CategoriesList.addAll(mList);

                            if (SelectedCategoriesList.size() == 0)
                            {
                                CategoriesListPassAdapter.addAll(mList);
                            }
                            else
                            {
                                // Offer only the genres that are not selected yet
                                CategoriesListPassAdapter.clear();
                                for (int i = 0; i < CategoriesList.size(); i++)
                                {
                                    boolean isSelected = false;
                                    for (int j = 0; j < SelectedCategoriesList.size(); j++)
                                    {
                                        if (CategoriesList.get(i).getId().equals(SelectedCategoriesList.get(j).getId()))
                                        {
                                            isSelected = true;
                                        }
                                    }

                                    if (isSelected == false)
                                    {
                                        CategoriesListPassAdapter.add(CategoriesList.get(i));
                                    }
                                }
                            }


                            // When every genre is already chosen, no dialog opens and no message
                            // is shown.
                            if (CategoriesListPassAdapter.size() > 0)
                            {
                                ShowCategoriesDialog();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(String msg, String statuscode) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailed(String msg, String statuscode) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onToken_expire(String msg, String statuscode) {
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), msg, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                }

                @Override
                public void onBlock_admin(String msg, String statuscode) {
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), msg, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                }
            });
            // The wait indicator is dismissed here, right after the request is issued. None of the
            // callbacks above dismiss it.
            myLoading_other.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            myLoading_other.dismiss();
        }
    }
    /**
     * Reuses the venue dialog layout with the title changed and the apply button shown. The search
     * row stays as the layout defines it, and there is no paging listener.
     */
    private void ShowCategoriesDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mview = mInflater.inflate(R.layout.dialog_add_venue, null);
        builder.setView(mview);

        TextView txtAlert = (TextView) mview.findViewById(R.id.txtAlert);
        txtAlert.setText(R.string.txt_select_categories);

        Button btnApply = (Button) mview.findViewById(R.id.btnApply);
        btnApply.setVisibility(View.VISIBLE);


        RecyclerView recyler_view = (RecyclerView) mview.findViewById(R.id.recy_view);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyler_view.setLayoutManager(layoutManager);

        // Apply reads each offered item's getIsSelected() value, where "1" counts as ticked. The
        // adapter works directly on CategoriesListPassAdapter.
        CategoriesAdapter = new CategoriesListAdapter(context, CategoriesListPassAdapter);
        recyler_view.setAdapter(CategoriesAdapter);
        CategoriesAdapter.notifyDataSetChanged();

        dialogConform = builder.create();
        dialogConform.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConform.setCanceledOnTouchOutside(false);
        dialogConform.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogConform.show();


        ((ImageView) dialogConform.findViewById(R.id.imvCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogConform.dismiss();
            }
        });

        ((Button) dialogConform.findViewById(R.id.btnApply)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Appends the ticked genres to the selection. Items already selected were filtered
                // out of the offer, so they cannot be added twice. Both working lists are then
                // cleared so the next opening fetches and filters again.
                if (CategoriesListPassAdapter.size() > 0)
                {
                    for (int j = 0; j < CategoriesListPassAdapter.size(); j++)
                    {
                        if (CategoriesListPassAdapter.get(j).getIsSelected().equals("1"))
                        {
                            SelectedCategoriesList.add(CategoriesListPassAdapter.get(j));
                        }
                    }
                    dialogConform.dismiss();
                    CategoriesList.clear();
                    CategoriesListPassAdapter.clear();

                    SelectedCategoriesAdapter.notifyDataSetChanged();
                }
                else
                {
                    dialogConform.dismiss();
                }
            }
        });

    }

    /**
     * Removes the first selected genre whose id equals the item's id, so the item need not be the
     * same object. An unknown id removes nothing, but the adapter is still refreshed.
     */
    public void DeleteCatigories(All_Genre item)
    {
        for (int i = 0; i < SelectedCategoriesList.size(); i++)
        {
            if (SelectedCategoriesList.get(i).getId().equals(item.getId()))
            {
                SelectedCategoriesList.remove(i);
                break;
            }
        }
        SelectedCategoriesAdapter.notifyDataSetChanged();
    }


    /**
     * Posts one artist page request with a page size of 300 and an offset equal to the number of
     * artists already held. PopupOpen chooses between building the dialog (1) and refreshing the
     * open one (0), as it does for venues.
     */
    private void GetPerformerListAPI(final int PopupOpen)
    {
        try
        {
            isLoadingPerformer = true;
            myLoading_other.show(getString(R.string.wait));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("search_key", PerformerSearchTXT);
            jsonObject.put("data_limit", "300");
            jsonObject.put("offset", PerformerList.size());
            // The account's own id goes with the search. Nothing here uses it afterwards.
            jsonObject.put("id", Utility.getSharedPreferencesString(context, "id"));

            new API_Call(context).post_json_with_token(API.ARTIST_LIST, jsonObject, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject responce, String msg, String statuscode)
                {
                    try
                    {
                        if (responce.getJSONArray("artist_list").length() > 0 && responce.getJSONArray("artist_list") != null)
                        {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<ArtistData>>() {
                            }.getType();
                            ArrayList<ArtistData> mList = gson.fromJson(responce.getJSONArray("artist_list").toString(), type);
                            PerformerList.addAll(mList);

                            // Rebuilds the offered list from every page fetched so far, not just
                            // the new page. Example: pages of 300 and 120 artists with 2 of them
                            // selected leave 418 to offer.
                            if (SelectedPerformerList.size() == 0)
                            {
                                PerformerListPassAdapter.addAll(mList);
                            }
                            else
                            {
                                // Offer only the artists that are not selected yet
                                PerformerListPassAdapter.clear();
                                for (int i = 0; i < PerformerList.size(); i++)
                                {
                                    boolean isSelected = false;
                                    for (int j = 0; j < SelectedPerformerList.size(); j++)
                                    {
                                        if (PerformerList.get(i).getId().equals(SelectedPerformerList.get(j).getId()))
                                        {
                                            isSelected = true;
                                        }
                                    }

                                    if (isSelected == false)
                                    {
                                        PerformerListPassAdapter.add(PerformerList.get(i));
                                    }
                                }
                            }


                            // On a fresh opening, a non-empty offer builds the dialog.
                            if (PopupOpen == 1)
                            {
                                if (PerformerListPassAdapter.size() > 0)
                                {
                                    ShowPerformerDialog();
                                } else
                                {
                                    // Reached when every artist fetched is already selected. It
                                    // updates the no-record label through dialogConform and
                                    // refreshes PerformerAdapter, whichever dialog and adapter
                                    // those fields hold at the time.
                                    if (PerformerListPassAdapter.size() == 0)
                                    {
                                        TextView txtnoRecord = (TextView) dialogConform.findViewById(R.id.txtnoRecord);
                                        txtnoRecord.setVisibility(View.VISIBLE);
                                    } else
                                    {
                                        TextView txtnoRecord = (TextView) dialogConform.findViewById(R.id.txtnoRecord);
                                        txtnoRecord.setVisibility(View.GONE);
                                    }
                                    PerformerAdapter.notifyDataSetChanged();
                                }
                            }
                            else
                            {
                                // The open dialog shows the no-record label when nothing is left
                                // to offer and hides it otherwise, then redraws the list.
                                if (PerformerListPassAdapter.size() == 0)
                                {
                                    TextView txtnoRecord = (TextView) dialogConform.findViewById(R.id.txtnoRecord);
                                    txtnoRecord.setVisibility(View.VISIBLE);
                                } else
                                {
                                    TextView txtnoRecord = (TextView) dialogConform.findViewById(R.id.txtnoRecord);
                                    txtnoRecord.setVisibility(View.GONE);
                                }
                                PerformerAdapter.notifyDataSetChanged();
                            }

                            // The flag is released only when the page had items. An empty page
                            // leaves it true, so scrolling stops requesting more.
                            isLoadingPerformer = false;
                        }

                        myLoading_other.dismiss();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        myLoading_other.dismiss();
                    }
                }

                @Override
                public void onError(String msg, String statuscode) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    isLoadingPerformer = false;
                    myLoading_other.dismiss();
                }

                @Override
                public void onFailed(String msg, String statuscode) {
                    // The flag stays true, which ends paging. In an open dialog the label reflects
                    // whether anything is offered. On a fresh opening a toast appears only when no
                    // artist was loaded at all.
                    isLoadingPerformer = true;
                    if (PopupOpen == 0)
                    {
                        if (PerformerListPassAdapter.size() == 0)
                        {
                            TextView txtnoRecord = (TextView) dialogConform.findViewById(R.id.txtnoRecord);
                            txtnoRecord.setVisibility(View.VISIBLE);
                        } else {
                            TextView txtnoRecord = (TextView) dialogConform.findViewById(R.id.txtnoRecord);
                            txtnoRecord.setVisibility(View.GONE);
                        }
                    } else
                    {
                        // Only shown when no artist at all has been loaded.
                        if (PerformerList.size() == 0)
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                    myLoading_other.dismiss();
                }

                @Override
                public void onToken_expire(String msg, String statuscode) {
                    // Closes the performer dialog if it is open before showing the expiry alert.
                    isLoadingPerformer = true;
                    if (PopupOpen == 0)
                        dialogConform.dismiss();
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), msg, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                    myLoading_other.dismiss();
                }

                @Override
                public void onBlock_admin(String msg, String statuscode) {
                    isLoadingPerformer = true;
                    if (PopupOpen == 0)
                        dialogConform.dismiss();
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), msg, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                    myLoading_other.dismiss();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            myLoading_other.dismiss();
            // A failure while building the request releases the flag so that a later scroll can
            // retry.
            isLoadingPerformer = false;
        }

    }
    /**
     * Builds the performer picker: a search row with the performer hint, an apply button,
     * end-of-list paging and close, all driven through the shared dialogConform.
     */
    private void ShowPerformerDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mview = mInflater.inflate(R.layout.dialog_add_venue, null);
        builder.setView(mview);

        TextView txtAlert = (TextView) mview.findViewById(R.id.txtAlert);
        txtAlert.setText(R.string.txt_select_performer);

        RelativeLayout LayRelSearch = (RelativeLayout) mview.findViewById(R.id.LayRelSearch);
        LayRelSearch.setVisibility(View.VISIBLE);

        EditText edtSearch = (EditText) mview.findViewById(R.id.edtSearch);
        edtSearch.setHint(R.string.txt_search_performer);

        Utility.setEditTextDrawableColor(context, edtSearch, R.color.app_blue);

        Button btnApply = (Button) mview.findViewById(R.id.btnApply);
        btnApply.setVisibility(View.VISIBLE);


        RecyclerView recyler_view = (RecyclerView) mview.findViewById(R.id.recy_view);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyler_view.setLayoutManager(layoutManager);

        // The adapter shows PerformerListPassAdapter, so each new page appears already filtered
        // against the current selection.
        PerformerAdapter = new PerformerListAdapter(context, PerformerListPassAdapter);
        recyler_view.setAdapter(PerformerAdapter);
        PerformerAdapter.notifyDataSetChanged();

        dialogConform = builder.create();
        dialogConform.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConform.setCanceledOnTouchOutside(false);
        dialogConform.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogConform.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialogConform.show();

        ((EditText) dialogConform.findViewById(R.id.edtSearch)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    EditText edtSearch = (EditText) dialogConform.findViewById(R.id.edtSearch);

                    String txtSearch = edtSearch.getText().toString().trim();

                    if (Utility.isNetworkAvailable(context))
                    {
                        if (Utility.buttonClickTime())
                        {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                            // A new search clears both working lists, so the request starts at
                            // offset 0 and the offer is filtered again.
                            PerformerSearchTXT = txtSearch;

                            PerformerList.clear();
                            PerformerListPassAdapter.clear();
                            GetPerformerListAPI(0);
                        }
                    } else {
                        Toast.makeText(context, R.string.check_network, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });


        ((ImageView) dialogConform.findViewById(R.id.imvCancelSearch)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isNetworkAvailable(context)) {
                    if (Utility.buttonClickTime()) {
                        EditText edtSearch = (EditText) dialogConform.findViewById(R.id.edtSearch);
                        // Emptying the field triggers afterTextChanged, which drops the search key
                        // and reloads from offset 0.
                        edtSearch.setText("");
                    }
                } else {
                    Toast.makeText(context, R.string.check_network, Toast.LENGTH_SHORT).show();
                }
            }
        });

        ((EditText) dialogConform.findViewById(R.id.edtSearch)).addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String txtSearch = String.valueOf(s);
                // Non-blank text only shows the clear button. Empty text resets the search and
                // fetches the first page again.
                if (txtSearch.trim().length() > 0)
                {
                    ((ImageView) dialogConform.findViewById(R.id.imvCancelSearch)).setVisibility(View.VISIBLE);
                } else
                {
                    ((ImageView) dialogConform.findViewById(R.id.imvCancelSearch)).setVisibility(View.INVISIBLE);

                    if (Utility.isNetworkAvailable(context)) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        EditText edtSearch = (EditText) dialogConform.findViewById(R.id.edtSearch);

                        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);

                        PerformerSearchTXT = "";
                        PerformerList.clear();
                        PerformerListPassAdapter.clear();
                        GetPerformerListAPI(0);
                    }
                    else
                    {
                        Toast.makeText(context, R.string.check_network, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        recyler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Same end-of-list check as the venue picker, measured on the shared
                // layoutManager.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    if (Utility.isNetworkAvailable(context)) {
                        // isLoadingPerformer blocks overlapping requests and, once left true after
                        // an empty or failed page, ends paging.
                        if (!isLoadingPerformer) {
                            GetPerformerListAPI(0);
                        }
                    } else {
                        Toast.makeText(context, R.string.check_network, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        ((ImageView) dialogConform.findViewById(R.id.imvCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dialogConform.dismiss();
            }
        });


        ((Button) dialogConform.findViewById(R.id.btnApply)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Adds every offered artist whose getIsSelected() is "1" after those already
                // selected, so an artist's own entry stays at index 0. The working lists are then
                // cleared for the next opening.
                if (PerformerListPassAdapter.size() > 0)
                {
                    for (int j = 0; j < PerformerListPassAdapter.size(); j++)
                    {
                        if (PerformerListPassAdapter.get(j).getIsSelected().equals("1"))
                        {
                            SelectedPerformerList.add(PerformerListPassAdapter.get(j));
                        }
                    }
                    dialogConform.dismiss();
                    PerformerList.clear();
                    PerformerListPassAdapter.clear();

                    SelectedPerformerAdapter.notifyDataSetChanged();
                }
                else
                {
                    dialogConform.dismiss();
                }
            }
        });

    }

    /**
     * Removes the first selected artist with a matching id and refreshes the chips. The artist's
     * own entry at index 0 can be removed this way too.
     */
    public void DeletePerformer(ArtistData item)
    {
        for (int i = 0; i < SelectedPerformerList.size(); i++)
        {
            if (SelectedPerformerList.get(i).getId().equals(item.getId()))
            {
                SelectedPerformerList.remove(i);
                break;
            }
        }
        SelectedPerformerAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a bottom sheet with camera and gallery choices. Each choice closes the sheet before
     * starting its activity, and the result returns to onActivityResult.
     */
    private void showBottomSheet()
    {
        mBottomSheetDialog = new BottomSheetDialog(context, R.style.Material_App_BottomSheetDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.selectimage_bottomsheet, null);


        Utility.ChangeImageViewColor(context, (ImageView) view.findViewById(R.id.imvCamera), R.color.app_blue);
        Utility.ChangeImageViewColor(context, (ImageView) view.findViewById(R.id.imvFile), R.color.app_blue);

        ((ImageView) view.findViewById(R.id.imvCamera)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                // Up to M the camera gets a plain file Uri. Later versions get a FileProvider Uri
                // with the authority package name + ".provider", which has to match a provider
                // declared in the manifest.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
                {
                    // The same file name is used for every capture, so each new photo overwrites
                    // the last one.
                    mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "brilevik_profile.jpeg"));
                }
                else
                {
                    mImageCaptureUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(Environment.getExternalStorageDirectory(), "brilevik_profile.jpeg"));
                }

                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                intent.putExtra("return-data", true);
                startActivityForResult(intent, PICK_FROM_CAMERA);
            }
        });

        ((ImageView) view.findViewById(R.id.imvFile)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();

                // ACTION_PICK on the external images collection returns the chosen image's Uri in
                // the result data.
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_FROM_FILE);
            }
        });

        mBottomSheetDialog.contentView(view)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. A cancelled capture, pick or crop leaves the banner
        // and the gate as they were.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case PICK_FROM_CAMERA:
                    // The camera result carries no Uri; the image is in the file whose Uri was set
                    // before capture.
                    if (mImageCaptureUri != null)
                    {
                        cropImage_rectangle(mImageCaptureUri);
                    }
                    break;
                case PICK_FROM_FILE:
                    // The gallery returns the picked image's Uri in the result data.
                    mImageCaptureUri = data.getData();
                    if (mImageCaptureUri != null)
                    {
                        cropImage_rectangle(mImageCaptureUri);
                    }
                    break;

                case REQUEST_CHECK_SETTINGS:
                    if (resultCode == Activity.RESULT_OK)
                    {
                        // The user accepted the location settings change, so the permission check
                        // and GPS read can go ahead.
                        checkPermission();
                    }
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    // The crop result both updates the preview and fills BannerFile, which
                    // SubmitEvent requires.
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    ((ImageView) root.findViewById(R.id.imvBackGround)).setImageURI(result.getUri());
                    CreateFileForSend(result.getUri());
                    break;

            }
        }
    }
    private void cropImage_rectangle(Uri uri)
    {
        // Opens the crop screen fixed to a 5:3 rectangle, with the initial window covering the
        // whole image because the padding ratio is 0. start is given this fragment, so the result
        // comes back to this fragment's onActivityResult under CropImage's request code.
        CropImage.activity(uri)
                .setActivityTitle(getString(R.string.txt_crop))
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setInitialCropWindowPaddingRatio(0)
                .setAspectRatio(5, 3)
                .setFixAspectRatio(true)

                .start(getContext(), this);
    }

    public void CreateFileForSend(Uri uri)
    {
        try {
            // If the conversion throws, the exception is printed and BannerFile keeps its previous
            // value, which is null if no image was chosen before.
            BannerFile = Utility.convertImageToByte(context, uri);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs the checks in order and stops at the first failure with its toast: banner, title
     * present and at least 4 characters, venue label, description present and at least 15
     * characters, full schedule, at least one genre, at least one performer, then network. For a
     * venue account the label holds its own name, so the venue check passes.
     */
    public void SubmitEvent()
    {
        String eventTitle = ((EditText) root.findViewById(R.id.edtEventTitle)).getText().toString().trim();
        String description = ((EditText) root.findViewById(R.id.edtDescription)).getText().toString().trim();

        if (BannerFile == null)
        {
            Toast.makeText(context, R.string.txt_no_photo, Toast.LENGTH_SHORT).show();
        }
        else if (eventTitle.length() == 0) {
            Toast.makeText(context, R.string.txt_no_title, Toast.LENGTH_SHORT).show();
        } else if (eventTitle.length() < 4) {
            Toast.makeText(context, R.string.title_length, Toast.LENGTH_LONG).show();
        }
        else if (((TextView) root.findViewById(R.id.txtAddVenue)).getText().toString().trim().length() == 0) {
            Toast.makeText(context, R.string.no_venue, Toast.LENGTH_SHORT).show();
        }
        else if (description.length() == 0) {
            Toast.makeText(context, R.string.txt_no_description, Toast.LENGTH_SHORT).show();
        }
        else if (description.length() < 15) {
            Toast.makeText(context, R.string.description_length, Toast.LENGTH_LONG).show();
        }
        else if (((TextView) root.findViewById(R.id.txtAddSchedule)).getText().toString().trim().length() == 0 || EventDate.length() == 0 || StartTime.length() == 0 || EndTime.length() == 0)
        {
            Toast.makeText(context, R.string.no_schedule, Toast.LENGTH_SHORT).show();
        }
        else if (SelectedCategoriesList.size() == 0)
        {
            Toast.makeText(context, R.string.no_categories, Toast.LENGTH_SHORT).show();
        }
        else if (SelectedPerformerList.size() == 0)
        {
            Toast.makeText(context, R.string.no_performer, Toast.LENGTH_SHORT).show();
        }
        else if (Utility.isNetworkAvailable(context))
        {
            try
            {
                // EventDate and StartTime are joined into one string and parsed with the combined
                // pattern into epoch milliseconds in the device's time zone. If parsing fails, the
                // catch below handles it and nothing is sent.
                String strEventDate = EventDate + " " + StartTime;
                SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
                Date eventDatetime = dateFormatter.parse(strEventDate);
                long mEventDatetime = eventDatetime.getTime();

                String GenreIDs = "";
                String ArtistIDs = "";
                // Joins the ids with commas and no trailing separator. For example, ids 3, 7 and
                // 12 become "3,7,12". The artist ids are joined the same way below.
                for (int i = 0; i < SelectedCategoriesList.size(); i++)
                {
                    if (i == 0)
                    GenreIDs = SelectedCategoriesList.get(i).getId();
                    else
                        GenreIDs = GenreIDs + "," +SelectedCategoriesList.get(i).getId();
                }

                for (int i = 0; i < SelectedPerformerList.size(); i++)
                {
                    if (i == 0)
                        ArtistIDs = SelectedPerformerList.get(i).getId();
                    else
                        ArtistIDs = ArtistIDs + "," + SelectedPerformerList.get(i).getId();
                }


                CreateEventAPI(eventTitle, description, strEventDate, mEventDatetime, GenreIDs, ArtistIDs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else
        {
            Toast.makeText(context, R.string.check_network, Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Sends the event with both the epoch time and its text form, plus the creator's account type,
     * id and audio clip from UserOBJ. When the create succeeds, the form is reset for the next
     * event.
     */
    private void CreateEventAPI(String eventTitle, String description, String strEventDate, long mEventDatetime,String GenreIDs,String ArtistIDs)
    {
        try {
            myLoading_other.show(getString(R.string.wait));

            Map<String, Object> params = new HashMap<>();
            params.put("eventTitle", eventTitle);
            params.put("description", description);
            params.put("eventDateTime", mEventDatetime);
            params.put("event_date_time", strEventDate);

            // A venue account sends its own id as venueId. Other accounts send the id of the venue
            // picked in the dialog.
            if (UserOBJ.getString("accountType").trim().equals("V"))
            {
                params.put("venueId", UserOBJ.getString("id").trim());
            }
            else
            {
                params.put("venueId", SelectedVenue.getId());
            }


            params.put("artistId", ArtistIDs);
            params.put("genre", GenreIDs);
            params.put("createdBy", UserOBJ.getString("accountType").trim());
            params.put("createdById", UserOBJ.getString("id").trim());
            params.put("audioClip", UserOBJ.getString("audioClip").trim());
            params.put("classifiedId", "0");

            // Puts the banner bytes into the request parameters under eventImage.
            if (BannerFile != null)
            {
                params.put("eventImage", BannerFile);
            }

            new API_Call(context).post_param_with_token(API.CREATE_EVENT, params, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject responce, String msg, String statuscode)
                {
                    try
                    {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                        // Clears the banner, title, description, schedule and genre chips. The
                        // venue label is cleared only for artist accounts, because a venue account
                        // keeps its own name there.
                        BannerFile = null;
                        ((ImageView) root.findViewById(R.id.imvBackGround)).setImageResource(0);

                        ((EditText) root.findViewById(R.id.edtEventTitle)).setText("");

                        if (UserOBJ.getString("accountType").trim().equals("A")) {
                            SelectedVenue = null;
                            ((TextView) root.findViewById(R.id.txtAddVenue)).setText("");
                        }
                        ((EditText) root.findViewById(R.id.edtDescription)).setText("");

                        EventDate = "";StartTime = "";EndTime = "";
                        ((TextView) root.findViewById(R.id.txtAddSchedule)).setText("");

                        SelectedCategoriesList.clear();SelectedCategoriesAdapter.notifyDataSetChanged();
                        // An artist's own entry at index 0 stays; only the performers the user added
                        // go. The refresh call that follows needs the host activity to be
                        // HomeArtistVenueActivity; any other host throws, and the catch below
                        // swallows it.
                        SelectedPerformerList.subList(Utility.getSharedPreferencesString(context, "USER_TYPE").equalsIgnoreCase("A") ? 1 : 0, SelectedPerformerList.size()).clear();SelectedPerformerAdapter.notifyDataSetChanged();

                        ((HomeArtistVenueActivity) context).refreshUpcomingEvent();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myLoading_other.dismiss();
                }

                @Override
                public void onError(String msg, String statuscode) {
                    // On error the form keeps everything entered, so the user can submit again.
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    myLoading_other.dismiss();
                }

                @Override
                public void onFailed(String msg, String statuscode) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    myLoading_other.dismiss();
                }

                @Override
                public void onToken_expire(String msg, String statuscode) {
                    // Token expiry and admin block both show the same expiry alert with the stored
                    // login type.
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), msg, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                    myLoading_other.dismiss();
                }

                @Override
                public void onBlock_admin(String msg, String statuscode) {
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), msg, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                    myLoading_other.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            myLoading_other.dismiss();
        }
    }

    /**
     * Code 1 checks the current fine-location state rather than grantResults and continues to the
     * GPS read once it is granted. Code 2 needs every requested permission granted before it opens
     * the image sheet. Otherwise Utility.checkIfPermissionsGranted is called with the stored login
     * type.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 1:
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    checkPermission();
                } else {
                    Utility.checkIfPermissionsGranted(context, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                }
                break;
            case 2:
                if (PermissionsUtils.getInstance(context).areAllPermissionsGranted(grantResults))
                {
                    showBottomSheet();
                }
                else
                {
                    Utility.checkIfPermissionsGranted(context, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Hides the plus item. The submit item is shown only while the form's scroll view is
        // visible, so it stays hidden while the location gate covers the form.
        inflater.inflate(R.menu.menu_toolbar_home_other, menu);

        menu.findItem(R.id.action_plus).setVisible(false);
        menuSubmit = menu.findItem(R.id.action_submit);

        if (menuSubmit!=null && scrollView!=null && scrollView.getVisibility()==View.VISIBLE)
        {
            menuSubmit.setVisible(true);
        }
        else
        {
            menuSubmit.setVisible(false);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Submit runs validation and the request. The super call still runs, and its result is
        // what this method returns.
        if (item.getItemId() == R.id.action_submit)
        {
            SubmitEvent();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks Play services whether the device settings meet a high-accuracy request, with a 10 s
     * interval and a 5 s fastest interval. The settings builder is created once and reused.
     * setAlwaysShow(true) asks for the resolution dialog to be shown whenever settings fall short.
     */
    private void displayLocationSettingsRequest()
    {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);

        if (builder == null) {
            builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);
        }

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // Settings already met go straight to the permission check. A fixable shortfall
                // shows the resolution dialog. SETTINGS_CHANGE_UNAVAILABLE is only logged, so the
                // gate message stays on screen.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
						Log.i(TAG, "All location settings are satisfied.");
                        checkPermission();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
						Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // Show the resolution dialog; the result arrives in onActivityResult().
                            startIntentSenderForResult(status.getResolution().getIntentSender(), REQUEST_CHECK_SETTINGS, null, 0, 0, 0, null);
                        } catch (IntentSender.SendIntentException e) {
							Log.i(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
						Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }

    /**
     * Requests a location from GPSTracker. Each callback either passes the fix to setLatLong or,
     * when both sources are off, retries or asks for location settings.
     */
    private void initGps() {
        gpsTracker.getLocation(new GpsRequestCallback() {
            @Override
            public void onNetwork(boolean Network, Location location) {
                Log.e("Network " + Network + " Location ", "" + location);
                // The network path sends on a fix only when the reported location is not null;
                // otherwise it just logs.
                if (Network) {
                    if (location != null) {
                        setLatLong(location);
                    } else {
						Log.d(TAG, "Network ----> Location not found");
                    }
                }
            }

            @Override
            public void onGPS(boolean GPS, Location location) {
                Log.e("GPS " + GPS + " Location ", "" + location);
                if (GPS) {
                    setLatLong(location);
                } else {
                    Log.d(TAG, "GPS ----> Location not found");
                }
            }

            @Override
            public void onBothOff(boolean check, Location location) {
                Log.e("GPS " + check + " Location ", "" + location);
                // Both providers enabled but no fix: the check is retried after 3 s, up to
                // mAskGpsCount times. The count goes 2, then 1, then 0, after which this path
                // gives up silently. If either provider is disabled, the settings dialog is
                // requested instead.
                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    if (mAskGpsCount == 0) {
                        return;
                    }
                    mAskGpsCount--;
                    handler.postDelayed(myRunnable, 3000);
                } else {
                    displayLocationSettingsRequest();
                }
            }

        });
    }

    /**
     * Below M there is no runtime check. On M and later, a missing fine-location grant stops here.
     * onRequestPermissionsResult code 1 calls this method again once the permission is granted.
     */
    public void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionsUtils.getInstance(context).isPermissionGranted(context, this, Manifest.permission.ACCESS_FINE_LOCATION, "Location Access"))
            {
                isImage = false;
                return;
            }
        }
        initGps();
    }

    /**
     * Builds the location gate. It binds the gate views, connects a GoogleApiClient for the
     * location services, and creates the GPSTracker and LocationManager that the later checks use.
     * It then starts the first network check.
     */
    private void initIncludedView() {
        llInternet = (LinearLayout) root.findViewById(R.id.ll_internet);
        llSeattle = (LinearLayout) root.findViewById(R.id.ll_seattle);
        txtConnection = (TextView) root.findViewById(R.id.no_internet_available);
        txtHead = (TextView) root.findViewById(R.id.txt_head);
        txtSubHead = (TextView) root.findViewById(R.id.txt_sub_head);
        btnRefresh = (TextView) root.findViewById(R.id.txt_refresh);
        btnRetry = (TextView) root.findViewById(R.id.txtReset);
        scrollView = (ScrollView) root.findViewById(R.id.scrollView);

        txtConnection.setTextColor(context.getResources().getColor(R.color.app_blue));
        btnRetry.setBackground(context.getResources().getDrawable(R.drawable.rounded_all_blue));
        txtConnection.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.internet_blue, 0, 0);

        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();

        if (googleApiClient != null) {
            googleApiClient.connect();
        }

        gpsTracker = new GPSTracker(context, googleApiClient);
        manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.buttonClickTime()) {
                    isNetworkLocation();
                }
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.buttonClickTime()) {
                    // A refresh label equal to sbuttonText[2] means the enable-location message is
                    // showing, so type 2 forces the permission path. Any other label re-runs the
                    // normal check.
                    if (btnRefresh.getText().toString().equalsIgnoreCase(getString(sbuttonText[2]))) {
                        checkLocation(2);
                    } else {
                        checkLocation(1);
                    }
                }
            }
        });

        isNetworkLocation();
    }

    private void isNetworkLocation() {
        // Offline shows only the network panel and hides both the form and the location panel.
        // Online goes on to the location check.
        if (!Utility.isNetworkAvailable(context)) {
            llInternet.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            llSeattle.setVisibility(View.GONE);
        } else {
            checkLocation(1);
        }
    }

    /**
     * Always shows the enable-location message first, then either forces the permission path (type
     * 2) or continues only when a provider is on and fine location is already granted. For
     * example, type 1 with both providers off stays on that message.
     */
    private void checkLocation(int type) {
        askforPermission();
        if (type == 2) {

            checkPermission();
        } else if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                checkPermission();
            }
        }
    }

    private void askforPermission() {
        // Hides the network panel and the form, and shows the location panel with message set 2.
        llInternet.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        llSeattle.setVisibility(View.VISIBLE);
        setMessage(2);
    }

    private void setMessage(int type) {
        // Reads the same index from all four message arrays, so the index must exist in each of
        // them.
        btnRefresh.setText(getString(sbuttonText[type]));
        txtHead.setText(getString(sPrimaryText[type]));
        txtSubHead.setText(getString(sSecondaryText[type]));
        txtHead.setCompoundDrawablesWithIntrinsicBounds(0, sIcImage[type], 0, 0);
    }


    /**
     * Shows the form only when both coordinates are non-zero and the point falls inside
     * Utility.getBounds(1). A reading where either coordinate is exactly 0.0 is treated like one
     * outside the bounds and shows message set 3.
     */
    private void setLatLong(Location location) {
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        if (lat != 0.0 && lng != 0.0) {
            if (arePointsNear(lat, lng)) {
                scrollView.setVisibility(View.VISIBLE);
                llSeattle.setVisibility(View.GONE);
                if (menuSubmit!=null)
                {
                    menuSubmit.setVisible(true);
                }

            } else {
                scrollView.setVisibility(View.GONE);
                llSeattle.setVisibility(View.VISIBLE);
                setMessage(3);
            }
            llInternet.setVisibility(View.GONE);
            Log.d("lat & lng ", lat + ", " + lng);
        } else {
            scrollView.setVisibility(View.GONE);
            llSeattle.setVisibility(View.VISIBLE);
            setMessage(3);
        }
    }

    /**
     * Wraps the coordinates in a LatLng and tests whether the bounds returned by
     * Utility.getBounds(1) contain it.
     */
    private boolean arePointsNear(double lat, double lng) {
        LatLng mPickUpLatLng = new LatLng(lat, lng);
        return Utility.getBounds(1).contains(mPickUpLatLng);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the fragment becomes visible, this turns the submit item on if the form is showing.
        // It never hides the item.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && menuSubmit!=null)
        {
            if (scrollView!=null && scrollView.getVisibility()==View.VISIBLE)
            {
                menuSubmit.setVisible(true);
            }
        }
    }
}
