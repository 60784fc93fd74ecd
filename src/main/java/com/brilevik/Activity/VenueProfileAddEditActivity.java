/*
 * Edits a venue profile, either the signed-in account's own or another profile chosen by the
 * caller, and saves it through a single multipart update call. The JSON cached under
 * "USER_INFORMATION" in shared preferences seeds the form, and the server's reply is written back
 * into it. Click handlers collect extra data into fields before Save reads them: images via camera
 * or gallery plus a cropper, a sound clip of at most 20 seconds from device audio, social links,
 * and an address from Places autocomplete limited to the chosen region. onActivityResult and the
 * permission callback continue these flows using the mode flags SetImageType and clickType, which
 * each click sets beforehand.
 */
package com.brilevik.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.compat.AutocompleteFilter;
import com.google.android.libraries.places.compat.Place;
import com.google.android.libraries.places.compat.ui.PlaceAutocomplete;
import com.rey.material.app.BottomSheetDialog;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Adapter.SoundClipAdapter;
import com.brilevik.Constant.API;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.Model.soundClip;
import com.brilevik.R;
import com.brilevik.Utility.MyLoading_Other;
import com.brilevik.Utility.PermissionsUtils;
import com.brilevik.Utility.Utility;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mode is set by the launch extras "id" and "name". When both are non-empty, the screen edits that
 * profile and only prefills the name. When either is empty, it edits the account in the cached
 * user JSON and prefills every field.
 */
public class VenueProfileAddEditActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes for the image pickers. They must differ from PLACE_AUTOCOMPLETE_REQUEST_CODE
     * and the cropper's code, because onActivityResult tells the flows apart only by this number.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_FILE = 2;
    /**
     * JPEG bytes of the cropped profile image. It stays null until a crop finishes with
     * SetImageType 1, and Save sends it only when it is non-null.
     */
    private byte[] imageFile = null;
    /**
     * Camera output target, or the URI of the picked image. It is read back in onActivityResult,
     * so it has to survive until the picker returns.
     */
    private Uri mImageCaptureUri;
    private BottomSheetDialog mBottomSheetDialog;
    private Context context;
    private CoordinatorLayout layout;
    /**
     * 1 means the profile image (oval crop, profile_image view, imageFile). 2 means the cover
     * image (5:3 rectangle crop, imvBackGround view, BannerFile).
     */
    private int SetImageType;
    /**
     * Holds whichever dialog is open at the moment, the sound-clip list or the social-link form.
     * selectSoundClip and the Done/Cancel handlers dismiss it through this field.
     */
    private AlertDialog dialogConform;
    /**
     * Filtered clip list shown in the dialog. It is kept as a field because selectSoundClip
     * receives only a position into it.
     */
    private ArrayList<soundClip> audioList;
    private JSONObject UserOBJ;
    /**
     * Public and static, so other classes can reach the gallery image list. onResume copies it
     * into the cached user JSON when the change flag is set.
     */
    public static JSONArray gallaryImage;
    /**
     * Clip picked in this session. Save attaches it only when it is non-null.
     */
    private File SoundClip = null;
    /**
     * 1 when storage permission was asked for the sound clip, 2 when it was asked for an image.
     * onRequestPermissionsResult uses it to resume the right flow.
     */
    private int clickType;
    /**
     * JPEG bytes of the cropped cover image, filled when a crop finishes with SetImageType 2.
     */
    private byte[] BannerFile = null;
    private MyLoading_Other myLoading_other;
    private String spotifyURL = "", facebookURL = "", twitterURL = "", soundcloudURL = "", instagramURL = "";
    private AQuery aq ;
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 4;
    /**
     * Coordinates kept as strings. Save refuses to proceed while either is empty, so an address
     * has to be chosen or loaded from the cache first.
     */
    private String LAT = "",LONG="";
    /**
     * Region chosen by radio button when the address picker opens: 0 none, 1 for radioSeattle, 2
     * for radioNewYork. The same value chooses the bounds that are checked later in
     * onActivityResult.
     */
    private int cityType=0;
    private String userID,userName;
    private String webURL="";

    @Override
    public void onResume() {
        super.onResume();
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        try{
            // init clears this flag before the first onResume runs, so only a later return to this
            // screen, with the flag set to true by then, writes the gallery into the cache.
            if(Utility.getSharedPreferencesBoolean(context,"GALLERY_IMAGE_CHANGE")){
                Utility.setSharedPreferencesBoolean(context,"GALLERY_IMAGE_CHANGE",false);

                // The JSON is saved right away, so the cached copy holds the new gallery even if
                // the user leaves without pressing Save.
                UserOBJ.put("gallaryImages",gallaryImage);
                Utility.setSharedPreferencesString(context,"USER_INFORMATION",UserOBJ.toString());
            }
        }catch (Exception e){e.printStackTrace();}

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in animation for entering. finish() plays the mirrored pair when leaving.
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
        setTheme(R.style.AppTheme_other);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_edit_profile_venue);
        this.context = this;
        init();
    }

    /**
     * Wires the click targets and loads the stored data. Click handling depends on the fields set
     * here (context, layout, aq, the loading dialog), so this has to run before any click.
     */
    private void init() {
        Utility.setSharedPreferencesBoolean(context,"GALLERY_IMAGE_CHANGE",false);
        // Both extras are read without a null check and later compared with length(), so the
        // launching Intent must carry them as strings. Empty strings choose own-profile mode.
        userID=getIntent().getExtras().getString("id");
        userName=getIntent().getExtras().getString("name");

        // Starts empty. SetUserData replaces it only in own-profile mode, and only when the cached
        // gallery array has at least one entry.
        gallaryImage=new JSONArray();

        myLoading_other= new MyLoading_Other(context);

        layout = (CoordinatorLayout) findViewById(R.id.Cordinator);
        aq = new AQuery(context);

        findViewById(R.id.imv_cover).setOnClickListener(this);
        findViewById(R.id.txtSave).setOnClickListener(this);
        findViewById(R.id.imvEdit).setOnClickListener(this);
        findViewById(R.id.txtAddress).setOnClickListener(this);
        findViewById(R.id.layReyImage).setOnClickListener(this);
        findViewById(R.id.LayRelGallery).setOnClickListener(this);
        findViewById(R.id.LayRelSoundClip).setOnClickListener(this);
        findViewById(R.id.LayRelSocialLink).setOnClickListener(this);

        SetUserData();
    }

    /**
     * Any missing key or parse failure drops into the catch, and the remaining fields keep their
     * defaults. For example, an absent "audioClip" leaves the social URLs and the region unset,
     * because they are read after it.
     */
    private void SetUserData() {
        try{
            UserOBJ = new JSONObject(Utility.getSharedPreferencesString(context,"USER_INFORMATION"));

            // In linked-profile mode the else branch below is skipped entirely. LAT, LONG, the
            // address, links and region stay empty, so the user must pick an address before Save
            // passes validation.
            if(userID.length()>0 && userName.length()>0){
                ((EditText)findViewById(R.id.edtName)).setText(userName);
            }else{

                if(UserOBJ.getString("coverImage").trim().length()>0){
                    // Passes a target width of 0 and no fallback image, so an empty cover URL
                    // leaves the layout's default background in place.
                    aq.id((ImageView) findViewById(R.id.imvBackGround)).image(UserOBJ.getString("coverImage").trim(), true, true, 0, 0);
                }

                if(UserOBJ.getString("userImage").trim().length()>0){
                    // Passes a 200 target width and the avatar as the fallback. The else branch
                    // sets the same avatar when no URL is stored.
                    aq.id((ImageView) findViewById(R.id.profile_image)).image(UserOBJ.getString("userImage").trim(), true, true, 200, R.mipmap.avtar_user);
                }else{
                    ((ImageView) findViewById(R.id.profile_image)).setImageResource(R.mipmap.avtar_user);
                }

            ((EditText)findViewById(R.id.edtName)).setText(UserOBJ.getString("name").trim());
            ((EditText)findViewById(R.id.edtAbout)).setText(UserOBJ.getString("about").trim());

            ((TextView)findViewById(R.id.txtAddress)).setText(UserOBJ.getString("userLocation").trim());
            LAT=UserOBJ.getString("userLat").trim();
            LONG=UserOBJ.getString("userLng").trim();

            // An empty stored gallery keeps the fresh array from init rather than the stored one.
            if(UserOBJ.getJSONArray("gallaryImages").length()>0){
                gallaryImage=UserOBJ.getJSONArray("gallaryImages");
            }


                // Only the part of the stored path after a fixed offset is shown, not the whole
                // URL.
                String Clip=UserOBJ.getString("audioClip").trim();
                if(Clip.length()>0){
                    int index=Clip.lastIndexOf("/");
                    if(index!=-1){
                        // Skip the fixed-length prefix of the stored file name
                        index=index+16;
                        // Worked example: if the last slash is at index 30, the displayed name
                        // starts at index 46. The slash itself is dropped, along with the 15
                        // characters that follow it.
                        String ClipName=Clip.substring(index,Clip.length());
                        ((TextView)findViewById(R.id.txtSoundClip)).setText(ClipName);
                    }
                }

                spotifyURL=UserOBJ.getString("spotify").trim();
                facebookURL=UserOBJ.getString("facebook").trim();
                twitterURL=UserOBJ.getString("tweeter").trim();
                soundcloudURL=UserOBJ.getString("soundcloud").trim();
                instagramURL=UserOBJ.getString("instagram").trim();
                webURL=UserOBJ.getString("website").trim();

            // Only "1" and "2" check a radio button. Any other value leaves both unchecked, and
            // the address picker will then refuse to open until one is chosen.
            if(UserOBJ.getString("venueRegion").trim().equals("1")){
                ((RadioButton)findViewById(R.id.radioSeattle)).setChecked(true);
            }else if(UserOBJ.getString("venueRegion").trim().equals("2")){
                ((RadioButton)findViewById(R.id.radioNewYork)).setChecked(true);
            }

            }

        }catch (Exception e){e.printStackTrace();}
    }


    @Override
    public void onClick(View view) {
        // Hides the keyboard on every click, so dialogs and pickers don't open with it still
        // showing.
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        if (view.getId() == R.id.imv_cover) {
            finish();
        } else if (view.getId() == R.id.txtSave) {

            String name=((EditText)findViewById(R.id.edtName)).getText().toString().trim();
            String about=((EditText)findViewById(R.id.edtAbout)).getText().toString().trim();
            String address=((TextView)findViewById(R.id.txtAddress)).getText().toString().trim();

            // Checks run in order and only the first failure is reported. Example: name "Bar" (3
            // characters) shows name_length. A 10-character about shows about_length.
            if (name.length() == 0) {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.name_blank));
            } else if (name.length() < 4) {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.name_length));
            } else if (about.length() == 0) {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.about_blank));
            } else if (about.length() < 15) {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.about_length));
            } else if (LAT.length()==0 || LONG.length()==0 || address.length()==0) {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.txt_address_blank));
            }else{

                if(Utility.isNetworkAvailable(context)){
                    EditProfileAPI(name,about,address);
                }else{
                    Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
                }

            }

        } else if (view.getId() == R.id.imvEdit) {
            // Cover-image path. It skips the bottom sheet and goes straight to the gallery, and
            // the rectangle crop follows because SetImageType is 2.
            SetImageType = 2;
            clickType=2;
            // If permission is not yet granted, the helper asks with request code 1.
            // onRequestPermissionsResult then opens the gallery, and clickType 2 sends it down the
            // image branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(PermissionsUtils.getInstance(context).isPermissionGranted( context,Manifest.permission.READ_EXTERNAL_STORAGE, "Read External Storage",1)){
                    Intent fromFile = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(fromFile, PICK_FROM_FILE);
                }
            }else{
                Intent fromFile = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(fromFile, PICK_FROM_FILE);
            }

        }else if (view.getId() == R.id.layReyImage) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // When the required permissions are missing, the click does nothing here. Per the
                // code, a grant arriving with request code 2 opens the bottom sheet.
                if (! PermissionsUtils.getInstance(context).requiredPermissionsGranted (context)) return;
                showBottomSheet();
            } else {
                showBottomSheet();
            }
        } else if (view.getId() == R.id.LayRelGallery) {

            // The gallery screen gets the current images as a JSON string. Changes come back
            // through the static gallaryImage and the preference flag checked in onResume.
            Intent intent=new Intent(context, AddGalleryImagesActivity.class);
            intent.putExtra("images",gallaryImage.toString());
            intent.putExtra("user_type","V");
            intent.putExtra("user_id",userID);
            startActivity(intent);

        } else if (view.getId() == R.id.LayRelSoundClip) {
            // Marks the request as a sound clip, so a permission grant with code 1 reopens the
            // clip dialog instead of the image picker.
            clickType=1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(PermissionsUtils.getInstance(context).isPermissionGranted( context,Manifest.permission.READ_EXTERNAL_STORAGE, "Read External Storage",1)){
                    ShowSoundClipDialog();
                }

            }else{
                ShowSoundClipDialog();
            }

        } else if (view.getId() == R.id.LayRelSocialLink) {
            ShowDialogSocialLink();
        } else if (view.getId() == R.id.txtAddress) {

            // Reset on each click, so a region chosen earlier does not carry over once both radios
            // are unchecked.
            cityType=0;
            if(((RadioButton)findViewById(R.id.radioSeattle)).isChecked()){
                cityType=1;
            }else if(((RadioButton)findViewById(R.id.radioNewYork)).isChecked()){
                cityType=2;
            }

            if(cityType>0){
                if(Utility.isNetworkAvailable(context)){
                    try {
                        // Limits suggestions to addresses in the country given by
                        // Utility.getCountry().
                        AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                                .setCountry(Utility.getCountry())
                                .setTypeFilter(AutocompleteFilter.TYPE_FILTER_ADDRESS)
                                .setTypeFilter(AutocompleteFilter.TYPE_FILTER_ADDRESS)
                                .build();

                        // Bounds only bias the suggestions here. Restriction to the region is
                        // enforced after the result comes back.
                        Intent intent = new PlaceAutocomplete.IntentBuilder
                                (PlaceAutocomplete.MODE_OVERLAY)
                                .setFilter(typeFilter)
                                .setBoundsBias(Utility.getBounds(cityType))
                                .build(VenueProfileAddEditActivity.this);
                        // If Play services throw below, both exceptions are ignored and no picker
                        // opens.
                        startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                    } catch (GooglePlayServicesRepairableException e) {
                    } catch (GooglePlayServicesNotAvailableException e) {
                    }
                }else{
                    Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
                }
            }else{

                Toast.makeText(context,R.string.city_select,Toast.LENGTH_SHORT).show();

            }

        }
    }


    /**
     * Collects device audio, keeps short clips, and shows them in a list dialog. The adapter's row
     * choice ends up in selectSoundClip.
     */
    private void ShowSoundClipDialog() {
        ArrayList<soundClip> audioList1 = new ArrayList<>();

        audioList1.clear();
        // External-storage audio is added first, then internal. Positions in the list follow that
        // order, and a null cursor skips its source.
        Cursor cursor = Utility.populateQueriesExternal(context);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                audioList1.add(new soundClip(cursor));
            }
            cursor.close();
        }

        Cursor cursor1 = Utility.populateQueriesInternal(context);
        if (cursor1 != null) {
            while (cursor1.moveToNext()) {
                audioList1.add(new soundClip(cursor1));
            }
            cursor1.close();
        }

        // The filtered list is rebuilt on each open, so positions always match the adapter created
        // below from this same list.
        audioList = new ArrayList<>();
        audioList.clear();

        if (audioList1.size() > 0) {
            for (int i = 0; i < audioList1.size(); i++) {
                // Durations are parsed as milliseconds, so the window is over 0 up to 20 seconds.
                // For example, 20000 is kept, while 20001 and 0 are dropped.
                if (Long.parseLong(audioList1.get(i).getDuration()) > 0 && Long.parseLong(audioList1.get(i).getDuration()) <= 20000) {
                    audioList.add(audioList1.get(i));
                }
            }
        }

        if (audioList.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(VenueProfileAddEditActivity.this);
            LayoutInflater inflater = (LayoutInflater) VenueProfileAddEditActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.dialog_sound_clip, null);
            builder.setView(v);

            RecyclerView recy_view = (RecyclerView) v.findViewById(R.id.recy_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(VenueProfileAddEditActivity.this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recy_view.setLayoutManager(layoutManager);
            // The adapter receives this activity, the object that offers selectSoundClip for the
            // chosen position.
            SoundClipAdapter cAdp = new SoundClipAdapter(VenueProfileAddEditActivity.this, audioList);
            recy_view.setAdapter(cAdp);
            recy_view.getAdapter().notifyDataSetChanged();

            // Stored in dialogConform so selectSoundClip can dismiss it. Tapping outside does not
            // close it.
            dialogConform = builder.create();
            dialogConform.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogConform.setCanceledOnTouchOutside(false);
            dialogConform.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogConform.show();

        }else{
            Toast.makeText(context,R.string.txt_no_audio,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Position indexes audioList as filtered in ShowSoundClipDialog, which must have run first.
     * The dialog is dismissed before the file is checked.
     */
    public void selectSoundClip(int position){
        dialogConform.dismiss();

        // Only the file's size is checked, not its format.
        File clip = new File(audioList.get(position).getData());
        // The file is only recorded here; it is uploaded on the next Save. An empty or missing
        // file keeps the clip chosen before.
        if(clip!=null && clip.length()>0){
            SoundClip = clip;
            ((TextView)findViewById(R.id.txtSoundClip)).setText(audioList.get(position).getName());
        }else{
            Utility.ShowSnackbarOther(context, layout, getString(R.string.try_again));
        }

    }


    /**
     * Shows the link form prefilled from the current fields. Values are copied back only after
     * every non-empty entry passes Utility.isValidURL.
     */
    private void ShowDialogSocialLink() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_social_link, null);
        builder.setView(v);

        ((LinearLayout)v.findViewById(R.id.ll_spotify)).setVisibility(View.GONE);
        ((LinearLayout)v.findViewById(R.id.ll_band_camp)).setVisibility(View.GONE);
        ((LinearLayout)v.findViewById(R.id.ll_sound_cloud)).setVisibility(View.GONE);
        ((LinearLayout)v.findViewById(R.id.ll_web)).setVisibility(View.VISIBLE);


        ((EditText)v.findViewById(R.id.edtSpotify)).setText(spotifyURL);
        ((EditText)v.findViewById(R.id.edtFacebook)).setText(facebookURL);
        ((EditText)v.findViewById(R.id.edtSoundCloud)).setText(soundcloudURL);
        ((EditText)v.findViewById(R.id.edtTwitter)).setText(twitterURL);
        ((EditText)v.findViewById(R.id.edtInstagram)).setText(instagramURL);


        // Kept as a local and read inside the Done handler, unlike the other fields, which are
        // looked up through dialogConform.
        EditText edt_web=(EditText)v.findViewById(R.id.edtWeb);
        edt_web.setText(webURL);


        // Replaces whatever dialogConform held before. The handlers below act on this dialog.
        dialogConform = builder.create();
        dialogConform.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConform.setCanceledOnTouchOutside(false);
        dialogConform.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogConform.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogConform.show();

        // Listeners are attached after show(), when the dialog's content view is in place for
        // findViewById.
        dialogConform.findViewById(R.id.imvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogConform.dismiss();
            }
        });

        // Checks run in order: twitter, spotify, facebook, soundcloud, instagram, web. The first
        // invalid link shows a toast and returns, leaving the dialog open and every stored URL
        // unchanged. Empty fields are allowed and clear that link.
        dialogConform.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String twitter = ((EditText) dialogConform.findViewById(R.id.edtTwitter)).getText().toString().trim();
                String spotify = ((EditText) dialogConform.findViewById(R.id.edtSpotify)).getText().toString().trim();
                String facebook = ((EditText) dialogConform.findViewById(R.id.edtFacebook)).getText().toString().trim();
                String soundcloud = ((EditText) dialogConform.findViewById(R.id.edtSoundCloud)).getText().toString().trim();
                String instagram = ((EditText) dialogConform.findViewById(R.id.edtInstagram)).getText().toString().trim();
                String web = edt_web.getText().toString().trim();


                // Rows hidden in the layout (spotify, band camp, sound cloud) are still read and
                // checked. Their prefilled values therefore pass through unchanged.
                if(twitter.length()>0){
                    if(!Utility.isValidURL(twitter)){
                        Toast.makeText(context,R.string.txt_twitter_link_wrong,Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                if(spotify.length()>0){
                    if(!Utility.isValidURL(spotify)){
                        Toast.makeText(context,R.string.txt_spotify_link_wrong,Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                if(facebook.length()>0){
                    if(!Utility.isValidURL(facebook)){
                        Toast.makeText(context,R.string.txt_facebook_link_wrong,Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                if(soundcloud.length()>0){
                    if(!Utility.isValidURL(soundcloud)){
                        Toast.makeText(context,R.string.txt_soundcloud_link_wrong,Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                if(instagram.length()>0){
                    if(!Utility.isValidURL(instagram)){
                        Toast.makeText(context,R.string.txt_instagram_link_wrong,Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                if (web.length() > 0) {
                    if (!Utility.isValidURL(web)) {
                        Toast.makeText(context, R.string.txt_web_link_wrong, Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // Saved only here, after every check passes. Nothing is sent to the server until
                // Save.
                twitterURL=twitter;
                spotifyURL=spotify;
                facebookURL=facebook;
                soundcloudURL=soundcloud;
                instagramURL=instagram;
                webURL=web;
                dialogConform.dismiss();
            }
        });

    }


    /**
     * Profile-image chooser. It sets SetImageType 1 (oval crop into profile_image) and clickType 2
     * before either option starts a picker.
     */
    private void showBottomSheet() {
        SetImageType = 1;
        clickType=2;
        mBottomSheetDialog = new BottomSheetDialog(context, R.style.Material_App_BottomSheetDialog);
        View sheetView = LayoutInflater.from(context).inflate(R.layout.selectimage_bottomsheet, null);

        Utility.ChangeImageViewColor(context,(ImageView)sheetView.findViewById(R.id.imvCamera),R.color.app_blue);
        Utility.ChangeImageViewColor(context,(ImageView)sheetView.findViewById(R.id.imvFile),R.color.app_blue);

        (sheetView.findViewById(R.id.imvCamera)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                if (Build.VERSION.SDK_INT <= 23) {
                    mImageCaptureUri = Uri.fromFile(new File(android.os.Environment.getExternalStorageDirectory() + "/brilevik_profile.jpeg"));
                } else {
                    // Both branches point at the same fixed file, so each capture overwrites the
                    // previous one.
                    mImageCaptureUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(Environment.getExternalStorageDirectory() + "/brilevik_profile.jpeg"));
                }

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                // The result is read from mImageCaptureUri, not from the returned intent.
                intent.putExtra("return-data", true);
                startActivityForResult(intent, PICK_FROM_CAMERA);
            }
        });

        (sheetView.findViewById(R.id.imvFile)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                Intent fromFile = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(fromFile, PICK_FROM_FILE);
            }
        });
        mBottomSheetDialog.contentView(sheetView).show();
    }

    /**
     * Cancelled or failed results are ignored, so earlier selections and fields stay as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera result carries no data. The photo is cropped from the file URI saved
                // before launch.
                case PICK_FROM_CAMERA: {
                    if (mImageCaptureUri != null) {
                        cropImage_oval(mImageCaptureUri);
                    }
                }
                break;

                case PICK_FROM_FILE: {
                    // The crop shape follows SetImageType. Example: a gallery pick after the
                    // imvEdit click has type 2 and gets the 5:3 rectangle.
                    mImageCaptureUri = data.getData();
                    if (mImageCaptureUri != null && SetImageType==1) {
                        cropImage_oval(mImageCaptureUri);
                    }else if (mImageCaptureUri != null && SetImageType==2) {
                        cropImage_rectangle(mImageCaptureUri);
                    }
                }
                break;

                // The same SetImageType chooses both the view that shows the crop and the byte
                // field that Save uploads.
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE: {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    if(SetImageType==1){
                        ((ImageView) findViewById(R.id.profile_image)).setImageURI(result.getUri());
                    }else{
                        ((ImageView) findViewById(R.id.imvBackGround)).setImageURI(result.getUri());
                    }
                    // Converts right away, so Save needs only the bytes and not the URI.
                    CreateFileForSend(result.getUri());
                }

                break;

                // Runs with the cityType that was set when the picker opened.
                case PLACE_AUTOCOMPLETE_REQUEST_CODE:

                    Place place = PlaceAutocomplete.getPlace(this, data);

                    LatLng latLng  = place.getLatLng();

                    // The same bounds that biased the search are used here as a hard limit.
                    LatLngBounds bounds = Utility.getBounds(cityType);

                    // Only a place inside the bounds of the selected region is taken as the
                    // address with its coordinates; otherwise a toast reports the restriction.
                    if (bounds.contains(latLng)) {
                        // Stored as decimal strings, for example 47.62 and -122.35, and sent as-is
                        // in venueLat and venueLng.
                        LAT=String.valueOf(latLng.latitude);
                        LONG=String.valueOf(latLng.longitude);
                        ((TextView)findViewById(R.id.txtAddress)).setText(place.getAddress());
                    } else {
                        Utility.showToast(context,getString(R.string.venue_restrict));
                    }

                    break;
            }
        }
    }

    /**
     * Square 1:1 oval crop for the profile image. The result returns through
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void cropImage_oval(Uri mImageCaptureUri) {
        CropImage.activity(mImageCaptureUri).setActivityTitle(getString(R.string.txt_crop)).setCropShape(CropImageView.CropShape.OVAL).setAspectRatio(1, 1).setFixAspectRatio(true).start((Activity) context);
    }

    /**
     * Fixed 5:3 rectangle for the cover. A padding ratio of 0 makes the starting crop window fill
     * the image.
     */
    private void cropImage_rectangle(Uri mImageCaptureUri) {
        CropImage.activity(mImageCaptureUri).setActivityTitle(getString(R.string.txt_crop))
                .setCropShape(CropImageView.CropShape.RECTANGLE).setInitialCropWindowPaddingRatio(0).setAspectRatio(5, 3).setFixAspectRatio(true).start((Activity) context);
    }

    /**
     * Which field is filled depends on SetImageType at the time of the crop. A second crop of the
     * same kind overwrites the first.
     */
    public void CreateFileForSend(Uri uri) {
        if(SetImageType==1){
            imageFile = Utility.convertImageToByte(context, uri);
        }else{
            BannerFile = Utility.convertImageToByte(context, uri);
        }
    }


    /**
     * Sends every field in one call, with optional files added when present. Success updates the
     * cache and closes the screen. Every other outcome reports a message and keeps the screen
     * open.
     */
    private void EditProfileAPI(String name,String about,String address) {
        try{
            myLoading_other.show(getString(R.string.wait));

            // Values mix strings, byte arrays and a File, so API_Call has to send them as a
            // multipart request.
            Map<String, Object> map = new HashMap<>();
            map.put("venueName", name);
            // Sends "2" whenever the Seattle radio is unchecked, including when neither radio is
            // checked.
            if(((RadioButton)findViewById(R.id.radioSeattle)).isChecked()){
                map.put("venueRegion","1");
            }else{
                map.put("venueRegion","2");
            }
            map.put("venueAddress", address);
            map.put("venueLat", LAT);
            map.put("venueLng", LONG);
            map.put("about", about);
            map.put("type", "2");

            // Own-profile mode takes the id from the cached user. A missing "id" key throws into
            // the outer catch, which closes the loading dialog.
            if(userID.length()>0 && userName.length()>0){
                map.put("id", userID);
            }else{
                map.put("id", UserOBJ.getString("id").trim());
            }

            map.put("spotify", spotifyURL);
            map.put("facebook", facebookURL);
            map.put("tweeter", twitterURL);
            map.put("soundcloud", soundcloudURL);
            map.put("instagram", instagramURL);
            map.put("website", webURL);

            // Images and the clip go only when chosen in this session. Otherwise the request omits
            // those keys.
            if (imageFile != null) {
                map.put("venueImage", imageFile);
            }
            if (BannerFile != null) {
                map.put("venueCoverImage", BannerFile);
            }

            if (SoundClip != null) {
                map.put("audioClip", SoundClip);
            }

            // The loading dialog shown above is dismissed in each callback. The outer catch
            // dismisses it only if building the request throws.
            new API_Call(context).post_param_with_token(API.UPDATE_VENUE_PROFILE, map, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject object, String msg, String status) {
                    try{
                        // In linked-profile mode only the matching entry of the "userProfile"
                        // array is updated (same id, type "V"): name and both image keys. The loop
                        // stops at the first match.
                        if(userID.length()>0 && userName.length()>0){
                            if(UserOBJ.getJSONArray("userProfile").length()>0){
                                for(int i=0;i<UserOBJ.getJSONArray("userProfile").length();i++){
                                    if(UserOBJ.getJSONArray("userProfile").getJSONObject(i).getString("id").equals(userID) &&
                                            UserOBJ.getJSONArray("userProfile").getJSONObject(i).getString("type").equals("V")){
                                        UserOBJ.getJSONArray("userProfile").getJSONObject(i).put("name",object.getString("venueName").trim());
                                        UserOBJ.getJSONArray("userProfile").getJSONObject(i).put("userImage",object.getString("venueImage").trim());
                                        UserOBJ.getJSONArray("userProfile").getJSONObject(i).put("image",object.getString("venueImage").trim());
                                        break;
                                    }
                                }
                            }
                        }else{
                            // Own-profile mode mirrors the reply into the top-level cached fields.
                            // Any missing key throws before the save below, leaving the cache and
                            // the screen as they were.
                            UserOBJ.put("name",object.getString("venueName").trim());
                            UserOBJ.put("about",object.getString("about").trim());
                            UserOBJ.put("userImage",object.getString("venueImage").trim());
                            UserOBJ.put("image",object.getString("venueImage").trim());
                            UserOBJ.put("coverImage",object.getString("venueCoverImage").trim());
                            UserOBJ.put("audioClip",object.getString("audioClip").trim());
                            UserOBJ.put("venueRegion",object.getString("venueRegion").trim());
                            UserOBJ.put("userLocation",object.getString("venueAddress").trim());
                            UserOBJ.put("userLat",object.getString("venueLat").trim());
                            UserOBJ.put("userLng",object.getString("venueLng").trim());
                            UserOBJ.put("spotify",object.getString("spotify").trim());
                            UserOBJ.put("facebook",object.getString("facebook").trim());
                            UserOBJ.put("tweeter",object.getString("tweeter").trim());
                            UserOBJ.put("soundcloud",object.getString("soundcloud").trim());
                            UserOBJ.put("instagram",object.getString("instagram").trim());
                            // "website" is copied only when the reply contains it, so an older
                            // reply without it keeps the cached value.
                            if(object.has("website")){
                                UserOBJ.put("website",object.getString("website").trim());
                            }
                        }

                        // The cache is saved before finish(), so the next screen reads the updated
                        // profile.
                        Utility.setSharedPreferencesString(context,"USER_INFORMATION",UserOBJ.toString());

                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                        finish();

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Dismissed after finish() as well, and also when the reply could not be
                    // parsed.
                    myLoading_other.dismiss();
                }

                // Both onError and onFailed show the server message and leave the form as-is for
                // another try.
                @Override
                public void onError(String msg, String status) {
                    Utility.ShowSnackbarOther(context, layout, msg);
                    myLoading_other.dismiss();
                }

                @Override
                public void onFailed(String msg, String status) {
                    Utility.ShowSnackbarOther(context, layout, msg);
                    myLoading_other.dismiss();
                }

                // Token expiry and an admin block show the same alert, given the login type from
                // preferences.
                @Override
                public void onToken_expire(String msg, String status) {
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), msg, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                    myLoading_other.dismiss();
                }

                @Override
                public void onBlock_admin(String msg, String status) {

                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), msg, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                    myLoading_other.dismiss();
                }

            });

        }catch (Exception e){
            e.printStackTrace();
            myLoading_other.dismiss();
        }
    }


    /**
     * Resumes the flow that asked for permission. On denial it defers to
     * Utility.checkIfPermissionsGranted with the saved login type.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Request code 1 is shared by the sound-clip and cover-image requests. clickType tells
            // them apart.
            case 1:
                if (PermissionsUtils.getInstance(context).areAllPermissionsGranted(grantResults)){

                    // The other branch sets SetImageType to 2 again before opening the gallery, so
                    // the cover is cropped as a rectangle.
                    if(clickType==1){
                        ShowSoundClipDialog();
                    }else{
                        SetImageType = 2;
                        Intent fromFile = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(fromFile, PICK_FROM_FILE);
                    }
                }else{
                    Utility.checkIfPermissionsGranted(context, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                }
                break;
            // Request code 2 reopens the profile-image bottom sheet.
            case 2:
                if (PermissionsUtils.getInstance(context).areAllPermissionsGranted(grantResults)){
                    showBottomSheet();
                }else{
                    Utility.checkIfPermissionsGranted(context, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Every exit, including after a save, plays the reverse of the entry animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    /**
     * Builds bounds from a fixed center point, padded on both sides.
     */
    public LatLngBounds getLatlngBounds() {
        double latitude1 = 47.622451;
        double longitude1 = -122.352033;

        // 0 / 60 is integer division and evaluates to 0, so both corners equal the center and the
        // bounds enclose that single point.
        double dif_lat = 0 / 60;
        double dif_long = 0 / 60;

        LatLng center = new LatLng(latitude1, longitude1);
        LatLng northSide = new LatLng(center.latitude + dif_lat, center.longitude + dif_long);
        LatLng southSide = new LatLng(center.latitude - dif_lat, center.longitude - dif_long);

        return LatLngBounds.builder()
                .include(northSide)
                .include(southSide)
                .build();
    }

}
