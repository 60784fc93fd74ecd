/*
 * Lets an artist edit a profile. It fills the form from the "USER_INFORMATION" JSON in shared
 * preferences and collects a new profile photo, cover image, short sound clip and social links. It
 * then posts them to the update endpoint and writes the server's reply back into that stored JSON.
 * The "id" and "name" extras pick the mode: with both non-empty it edits a linked artist entry,
 * otherwise the signed-in user's own record. Image picking chains a chooser or gallery intent, the
 * cropper activity and a byte conversion, with SetImageType carried across these callbacks to tell
 * which image is being replaced. PICK_FROM_CAMERA and PICK_FROM_FILE also serve as permission
 * request codes, so onRequestPermissionsResult resumes the action that asked for access.
 */
package com.brilevik.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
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
 * Every click on the form itself goes through onClick; the dialogs and the bottom sheet register
 * their own anonymous listeners.
 */
public class ArtistProfileAddEditActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    /**
     * Encoded bytes of the cropped profile photo and cover image, set by CreateFileForSend. Null
     * means no new image was picked, and EditProfileAPI then leaves that key out of the request.
     */
    private byte[] imageFile = null,BannerFile = null;
    /**
     * Source of the current image: either the camera output file set before capture or the URI the
     * gallery returned. onActivityResult hands it to the cropper.
     */
    private Uri mImageCaptureUri;
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * 1 for the profile photo with an oval crop, 2 for the cover image with a 5:3 rectangle. It
     * must still hold the right value when the crop result arrives, because that callback uses it
     * to choose the target view and byte field.
     */
    private int SetImageType;
    /**
     * These two codes tag both the pick intents and the permission requests, and
     * onRequestPermissionsResult switches on the same values.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_FILE = 2;
    private CoordinatorLayout layout;
    private JSONObject UserOBJ;
    private AQuery aq;
    /**
     * 1 when the sound clip row asked for storage access, 2 for an image. It is read after a grant
     * under PICK_FROM_CAMERA to continue the right action.
     */
    private int clickType;
    /**
     * Chosen audio file, sent as "audioClip" only when not null; null leaves the clip out of the
     * request.
     */
    private File SoundClip =null;
    /**
     * Device clips that passed the duration filter. selectSoundClip indexes into this list.
     */
    private ArrayList<soundClip> audioList;
    /**
     * Shared by the sound clip and social link dialogs; each opening replaces the reference.
     */
    private AlertDialog dialogConform;
    /**
     * Current social links, loaded from the stored profile and replaced by the link dialog's Done
     * button. EditProfileAPI sends all six even when they are empty.
     */
    private String spotifyURL  = "",
            facebookURL = "",
            twitterURL = "",
            soundcloudURL = "",
            instagramURL = "",
            webURL = "";
    private MyLoading_Other myLoading_other;
    private String userID,userName;
    /**
     * Static, so it is reachable without this instance. onResume copies it into the stored profile
     * when the gallery change flag is set, and the gallery row passes it on as a JSON string.
     */
    public static JSONArray gallaryImage;

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the keyboard hidden on entry and lets the layout resize when the keyboard does
        // open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Runs after onCreate, so UserOBJ has already been parsed. The flag is cleared before the
        // write, so one change is saved once. If UserOBJ is null the put throws and the catch
        // skips the save.
        try{
            if (Utility.getSharedPreferencesBoolean(context,"GALLERY_IMAGE_CHANGE")){
                Utility.setSharedPreferencesBoolean(context,"GALLERY_IMAGE_CHANGE",false);
                UserOBJ.put("gallaryImages",gallaryImage);
                Utility.setSharedPreferencesString(context,"USER_INFORMATION", UserOBJ.toString());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The incoming slide pairs with the reverse animation in finish().
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setTheme(R.style.AppTheme_other);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_edit_profile_artist);
        context = ArtistProfileAddEditActivity.this;
        init();
    }

    private void init() {
        // Clears a leftover flag so onResume does not overwrite the stored gallery with the empty
        // array created below.
        Utility.setSharedPreferencesBoolean(context,"GALLERY_IMAGE_CHANGE",false);
        // Both extras must be present: a missing one makes the later length() calls throw. Two
        // non-empty values select linked-profile mode in SetUserData, EditProfileAPI and its
        // success handler.
        userID = getIntent().getExtras().getString("id");
        userName= getIntent().getExtras().getString("name");
        // Starts empty. SetUserData replaces it with the stored array only when that array has
        // entries.
        gallaryImage = new JSONArray();
        myLoading_other = new MyLoading_Other(context);
        layout = findViewById(R.id.Cordinator);
        aq = new AQuery(context);
        findViewById(R.id.imv_cover).setOnClickListener(this);
        findViewById(R.id.txtSave).setOnClickListener(this);
        findViewById(R.id.imvEdit).setOnClickListener(this);
        findViewById(R.id.layReyImage).setOnClickListener(this);
        findViewById(R.id.LayRelGallery).setOnClickListener(this);
        findViewById(R.id.LayRelSoundClip).setOnClickListener(this);
        findViewById(R.id.LayRelSocialLink).setOnClickListener(this);
        SetUserData();
    }

    private void SetUserData() {
        try {
            // org.json throws on unparsable text or a missing key, and the catch then leaves every
            // field after the failing read at its default.
            UserOBJ =  new JSONObject(Utility.getSharedPreferencesString(context,"USER_INFORMATION"));
            // In profile mode only the name is filled. The images, about text, links and sound
            // clip keep their defaults.
            if (userID.length()>0 && userName.length()>0){
                ((EditText) findViewById(R.id.edtName)).setText(userName);
            }else {
                // Images load only for non-empty URLs. The profile photo falls back to the avatar
                // resource, and the cover keeps the layout's image.
                if (UserOBJ.getString("coverImage").trim().length()>0){
                    aq.id(((ImageView)findViewById(R.id.imvBackGround))).image(UserOBJ.getString("coverImage").trim(), true, true, 0, 0);
                }
                if (UserOBJ.getString("userImage").trim().length()>0){
                    aq.id(((ImageView)findViewById(R.id.profile_image))).image(UserOBJ.getString("userImage").trim(), true, true, 200, R.mipmap.avtar_user);
                }else {
                    ((ImageView)findViewById(R.id.profile_image)).setImageResource(R.mipmap.avtar_user);
                }
                ((EditText) findViewById(R.id.edtName)).setText(UserOBJ.getString("name").trim());
                ((EditText) findViewById(R.id.edtAbout)).setText(UserOBJ.getString("about").trim());
                if(UserOBJ.getJSONArray("gallaryImages").length()>0) {
                    gallaryImage = UserOBJ.getJSONArray("gallaryImages");
                }
                String audio = UserOBJ.getString("audioClip").trim();
                if (audio.length()>0){
                    // Only clips hosted on the app server show a file name; any other non-empty
                    // value is labelled as a Spotify link.
                    if (audio.contains(API.BASE_URL_SERVER)){
                        int start_index = audio.lastIndexOf("/");
                        if (start_index!=-1){
                            // The label starts 16 characters past the last slash, skipping the
                            // slash and the 15 characters after it. For
                            // ".../123456789012345song.mp3" the label is "song.mp3".
                            int index = start_index + 16;
                            String lastString = audio.substring(index,audio.length());
                            ((TextView) findViewById(R.id.txtSoundClip)).setText(lastString);
                        }
                    }else {
                        ((TextView) findViewById(R.id.txtSoundClip)).setText(R.string.powered_spotify);
                    }
                }
                // The stored key is spelled "tweeter"; EditProfileAPI sends and reads back the
                // same key.
                spotifyURL = UserOBJ.getString("spotify").trim();
                facebookURL = UserOBJ.getString("facebook").trim();
                twitterURL = UserOBJ.getString("tweeter").trim();
                soundcloudURL = UserOBJ.getString("soundcloud").trim();
                instagramURL = UserOBJ.getString("instagram").trim();
                webURL = UserOBJ.getString("website").trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // hide keyboard
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before any action, so pickers and dialogs open over the full
        // layout.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        if (view.getId()==R.id.imv_cover){
            // Leaves without saving; edits reach storage only through EditProfileAPI.
            finish();
        }else if (view.getId()==R.id.txtSave){
            String name = ((EditText) findViewById(R.id.edtName)).getText().toString().trim();
            String about = ((EditText) findViewById(R.id.edtAbout)).getText().toString().trim();
            // Checks run on trimmed text in this order and stop at the first failure: the name
            // needs at least 4 characters and the about text at least 15. For example "Ana" fails
            // the name length check before the about text is looked at.
            if (name.length()==0){
                Utility.ShowSnackbarOther(context, layout, getString(R.string.name_blank));
            }else if (name.length()<4){
                Utility.ShowSnackbarOther(context, layout, getString(R.string.name_length));
            }
            else if (about.length()==0){
                Utility.ShowSnackbarOther(context, layout, getString(R.string.about_blank));
            }else if (about.length()<15){
                Utility.ShowSnackbarOther(context, layout, getString(R.string.about_length));
            }else {
                // Nothing is sent offline; the snackbar is the only result.
                if (Utility.isNetworkAvailable(context)){
                    EditProfileAPI(name, about);
                }else {
                    Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
                }
            }
        }else if (view.getId()==R.id.imvEdit){
            // Cover image path. SetImageType 2 makes the later crop a 5:3 rectangle, and clickType
            // 2 tells the permission callback to reopen the gallery rather than the sound list.
            SetImageType = 2;clickType = 2;
            // Runtime permission checks apply from Android 6.0. Older versions go straight to the
            // picker.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // PICK_FROM_CAMERA is passed as the code even though this opens the gallery.
                // onRequestPermissionsResult relies on that code together with clickType.
                if (PermissionsUtils.getInstance(context).isPermissionGranted(context,Manifest.permission.READ_EXTERNAL_STORAGE,"Read External Storage",PICK_FROM_CAMERA))
                {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, PICK_FROM_FILE);
                }
            }else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_FROM_FILE);
            }

        }else if (view.getId()==R.id.layReyImage){
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // When access is missing nothing opens here; a grant reported under PICK_FROM_FILE
                // reopens the bottom sheet.
                if (PermissionsUtils.getInstance(context).requiredPermissionsGranted(context))
                {
                    showBottomSheet();
                }
            }else {
                showBottomSheet();
            }
        }else if (view.getId()==R.id.LayRelGallery){
            // The gallery screen gets the current array as a string, the user type "A" and userID,
            // which may be empty.
            Intent intent = new Intent(context, AddGalleryImagesActivity.class);
            intent.putExtra("images",gallaryImage.toString());
            intent.putExtra("user_type", "A");
            intent.putExtra("user_id", userID);
            startActivity(intent);
        }
        else if (view.getId()==R.id.LayRelSoundClip){
            // clickType 1 routes a later permission grant back to the sound clip list.
            clickType = 1;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (PermissionsUtils.getInstance(context).isPermissionGranted(context,Manifest.permission.READ_EXTERNAL_STORAGE,"Read External Storage",PICK_FROM_CAMERA))
                {
                    ShowSoundClipDialog();
                }
            }else {
                ShowSoundClipDialog();
            }
        }else if (view.getId()==R.id.LayRelSocialLink){
            ShowDialogSocialLink();
        }
    }

    private void ShowSoundClipDialog() {
        final ArrayList<soundClip> list = new ArrayList<>();
        list.clear();
        // Reads external audio first, then internal, into one list. Each cursor is closed after
        // reading, and a null cursor is skipped.
        final Cursor externalSongCursor =  Utility.populateQueriesExternal(context);
        if(externalSongCursor!=null) {
            // moveToFirst returns false on an empty cursor, so the do-while never reads a row that
            // is not there.
            if (externalSongCursor.moveToFirst()) {
                do {
                    soundClip library = new soundClip(externalSongCursor);
                    list.add(library);
                } while (externalSongCursor.moveToNext());
            }
            externalSongCursor.close();
        }
        final Cursor internalSongCursor =  Utility.populateQueriesInternal(context);
        if(internalSongCursor!=null) {
            if (internalSongCursor.moveToFirst()) {
                do {
                    soundClip library = new soundClip(internalSongCursor);
                    list.add(library);
                } while (internalSongCursor.moveToNext());
            }
            internalSongCursor.close();
        }
        // Rebuilt on each opening, so its positions match the adapter created below.
        audioList = new ArrayList<>();
        audioList.clear();
        if (list.size()>0){
            // Durations are read as milliseconds: 19500 passes, while 20001 and 0 are dropped.
            for (int i=0;i<list.size();i++){
                // keep only clips up to 20 seconds long
                if (Long.parseLong(list.get(i).getDuration())>0 && Long.parseLong(list.get(i).getDuration())<=20000L){
                    audioList.add(list.get(i));
                }
            }
        }
        if (audioList.size()>0){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.dialog_sound_clip, null);
            builder.setView(layout);
            RecyclerView recyclerView = layout.findViewById(R.id.recy_view);
            LinearLayoutManager layoutmanager1 = new LinearLayoutManager(context);
            layoutmanager1.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutmanager1);

            // The adapter is given audioList itself, so a position in the adapter is also a
            // position in audioList.
            SoundClipAdapter adapter = new SoundClipAdapter(context,audioList);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            dialogConform = builder.create();
            dialogConform.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Touching outside does not close the dialog.
            dialogConform.setCanceledOnTouchOutside(false);
            dialogConform.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogConform.show();
        }else {
            // No clip in the 1 to 20000 millisecond range means no dialog.
            Toast.makeText(context, R.string.txt_no_audio, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Public entry for picking a clip by its position in audioList. It dismisses dialogConform
     * first, so that field must still hold the sound clip dialog.
     */
    public void selectSoundClip(int pos) {
        dialogConform.dismiss();
        File clip = new File(audioList.get(pos).getData());
        // new File never returns null, so this is a length test. File.length() gives 0 for a
        // missing file, which shows the retry message and keeps the clip chosen before.
        if (clip !=null && clip.length()>0)
        {
            SoundClip = clip;
            ((TextView) findViewById(R.id.txtSoundClip)).setText(audioList.get(pos).getName());
        }else {
            Utility.ShowSnackbarOther(context, layout, getString(R.string.try_again));
        }
    }

    /**
     * Fills a fresh dialog with the current links. Edits stay in the fields until Done passes
     * validation.
     */
    private void ShowDialogSocialLink() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.dialog_social_link, null);
        builder.setView(layout);
        ((EditText)layout.findViewById(R.id.edtSpotify)).setText(spotifyURL);
        ((EditText)layout.findViewById(R.id.edtFacebook)).setText(facebookURL);
        ((EditText)layout.findViewById(R.id.edtSoundCloud)).setText(soundcloudURL);
        ((EditText)layout.findViewById(R.id.edtTwitter)).setText(twitterURL);
        ((EditText)layout.findViewById(R.id.edtInstagram)).setText(instagramURL);
        ((EditText)layout.findViewById(R.id.edtWeb)).setText(webURL);
        dialogConform = builder.create();
        dialogConform.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConform.setCanceledOnTouchOutside(false);
        dialogConform.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogConform.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogConform.show();
        ((dialogConform.findViewById(R.id.imvCancel))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogConform.dismiss();
            }
        });
        ((dialogConform.findViewById(R.id.btnDone))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in a fixed order: Twitter, Spotify, Facebook, SoundCloud,
                // Instagram. The first invalid non-empty field shows its toast and returns,
                // leaving the dialog open and every stored link unchanged.
                String twitter = ((EditText)dialogConform.findViewById(R.id.edtTwitter)).getText().toString().trim();
                String Spotify = ((EditText)dialogConform.findViewById(R.id.edtSpotify)).getText().toString().trim();
                String Facebook = ((EditText)dialogConform.findViewById(R.id.edtFacebook)).getText().toString().trim();
                String SoundCloud = ((EditText)dialogConform.findViewById(R.id.edtSoundCloud)).getText().toString().trim();
                String Instagram = ((EditText)dialogConform.findViewById(R.id.edtInstagram)).getText().toString().trim();
                // An empty field skips validation, so a link can be cleared.
                if (twitter.length()>0)
                {
                    if (!Utility.isValidURL(twitter))
                    {
                        Toast.makeText(context, R.string.txt_twitter_link_wrong, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                if (Spotify.length()>0)
                {
                    if (!Utility.isValidURL(Spotify))
                    {
                        Toast.makeText(context, R.string.txt_spotify_link_wrong, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                if (Facebook.length()>0)
                {
                    if (!Utility.isValidURL(Facebook))
                    {
                        Toast.makeText(context, R.string.txt_facebook_link_wrong, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                if (SoundCloud.length()>0)
                {
                    if (!Utility.isValidURL(SoundCloud))
                    {
                        Toast.makeText(context, R.string.txt_soundcloud_link_wrong, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                if (Instagram.length()>0)
                {
                    if (!Utility.isValidURL(Instagram))
                    {
                        Toast.makeText(context, R.string.txt_instagram_link_wrong, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // These five links are replaced together only after every check has passed.
                twitterURL  = twitter;
                spotifyURL  = Spotify;
                facebookURL = Facebook;
                soundcloudURL = SoundCloud;
                instagramURL = Instagram;
                dialogConform.dismiss();
            }
        });

    }

    private void showBottomSheet() {
        // Profile photo path. SetImageType 1 gives an oval crop for both camera and gallery
        // results.
        SetImageType = 1;clickType=2;
        mBottomSheetDialog = new BottomSheetDialog(context, R.style.Material_App_BottomSheetDialog);
        final View view_ = LayoutInflater.from(context).inflate(R.layout.selectimage_bottomsheet, null);
        Utility.ChangeImageViewColor(context, ((ImageView)view_.findViewById(R.id.imvCamera)), R.color.app_blue);
        Utility.ChangeImageViewColor(context, ((ImageView)view_.findViewById(R.id.imvFile)), R.color.app_blue);

        ((ImageView)view_.findViewById(R.id.imvCamera)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                // Up to API 23 a plain file URI goes to the camera app. From API 24, sharing a
                // file URI with another app throws, so a FileProvider content URI is used, with
                // its authority built from the package name.
                if (Build.VERSION.SDK_INT <= 23) {
                    // Both branches point at the same fixed file, so each capture replaces the
                    // last one.
                    mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"brilevik_profile.jpeg"));
                } else {
                    mImageCaptureUri = FileProvider.getUriForFile(context, context.getPackageName() +".provider",new File(Environment.getExternalStorageDirectory(),"brilevik_profile.jpeg"));
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                intent.putExtra("return-data", true);
                startActivityForResult(intent, PICK_FROM_CAMERA);
            }
        });
        ((ImageView)view_.findViewById(R.id.imvFile)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_FROM_FILE);
            }
        });
        mBottomSheetDialog.contentView(view_).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored, leaving all image state as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_FROM_CAMERA:
                    // The camera writes into the file set before launch, so the saved URI is
                    // cropped rather than anything in the result intent.
                    if (mImageCaptureUri != null) {
                        cropImage_oval(mImageCaptureUri);
                    }
                    break;
                case PICK_FROM_FILE:
                    // For a gallery pick, the chosen image arrives as the intent's data.
                    mImageCaptureUri = intent.getData();
                    if (mImageCaptureUri != null && SetImageType == 1) {
                        cropImage_oval(mImageCaptureUri);
                    }else if (mImageCaptureUri != null && SetImageType == 2) {
                        cropImage_rectangle(mImageCaptureUri);
                    }
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    // The SetImageType value set when the pick began decides which view shows the
                    // crop and which byte field receives it.
                    CropImage.ActivityResult result = CropImage.getActivityResult(intent);
                    if (SetImageType ==1) {
                        ((ImageView) findViewById(R.id.profile_image)).setImageURI(result.getUri());
                    }else {
                        ((ImageView) findViewById(R.id.imvBackGround)).setImageURI(result.getUri());
                    }
                    CreateFileForSend(result.getUri());
                    break;
            }
        }
    }
    /**
     * Square oval crop for the profile photo. The result returns to onActivityResult under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void cropImage_oval(Uri mImageCaptureUri) {
        CropImage.activity(mImageCaptureUri).setActivityTitle(getString(R.string.txt_crop))
                .setCropShape(CropImageView.CropShape.OVAL).setAspectRatio(1, 1)
                .setFixAspectRatio(true).start(((Activity) context));
    }

    /**
     * Fixed 5:3 rectangle for the cover image. A padding ratio of 0 starts the crop window at the
     * image edges.
     */
    private void cropImage_rectangle(Uri mImageCaptureUri) {
        CropImage.activity(mImageCaptureUri)
                .setActivityTitle(getString(R.string.txt_crop))
                .setActivityMenuIconColor(R.color.white)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setInitialCropWindowPaddingRatio(0).setAspectRatio(5, 3)
                .setFixAspectRatio(true).start(((Activity) context));
    }

    /**
     * Stores the cropped image as bytes in the field that matches SetImageType, where it waits
     * until Save.
     */
    public void CreateFileForSend(Uri uri) {
        if (SetImageType == 1){
            imageFile = Utility.convertImageToByte(context, uri);
        }else {
            BannerFile = Utility.convertImageToByte(context, uri);
        }
    }

    private void EditProfileAPI(String name, String about) {
        try{
            // Shows the loader before the request is built. Every callback below dismisses it, and
            // the catch does too if building the map throws.
            myLoading_other.show(getString(R.string.wait));
            Map<String,Object> map = new HashMap<>();
            map.put("artistName",name);
            map.put("about",about);
            // The fixed type "2" goes with every request from this screen.
            map.put("type","2");
            // Linked-profile mode sends the linked id. Otherwise the stored record's id is sent,
            // and a missing key throws into the catch.
            if (userID.length()>0 && userName.length()>0){
                map.put("id",userID);
            }else {
                map.put("id",UserOBJ.getString("id").trim());
            }
            map.put("spotify",spotifyURL);
            map.put("facebook",facebookURL);
            map.put("tweeter",twitterURL);
            map.put("soundcloud",soundcloudURL);
            map.put("instagram",instagramURL);
            map.put("website",webURL);
            // Images and the clip are added only when newly chosen, so media that did not change
            // are left out of the request.
            if (imageFile!=null){
                map.put("artistImage",imageFile);
            }
            if (BannerFile!=null){
                map.put("artistCoverImage",BannerFile);
            }
            if (SoundClip!=null){
                map.put("audioClip",SoundClip);
            }

            API_Call api_call = new API_Call(context);
            api_call.post_param_with_token(API.UPDATE_ARTIST_PROFILE, map, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject response, String message,String status) {
                    myLoading_other.dismiss();
                    try{
                        // Linked mode updates only the first "userProfile" entry whose id matches
                        // and whose type is "A", and only its name and image fields. Own-profile
                        // mode copies every returned field onto the top-level record.
                        if (userID.length()>0 && userName.length()>0){
                            if (UserOBJ.getJSONArray("userProfile").length()>0){
                                JSONArray array = UserOBJ.getJSONArray("userProfile");
                                for (int i=0;i<array.length();i++){
                                    if (array.getJSONObject(i).getString("id").equals(userID) && array.getJSONObject(i).getString("type").equals("A")){
                                        // "userImage" and "image" both take the same returned URL.
                                        array.getJSONObject(i).put("name",response.getString("artistName").trim());
                                        array.getJSONObject(i).put("userImage",response.getString("artistImage").trim());
                                        array.getJSONObject(i).put("image",response.getString("artistImage").trim());
                                        break;
                                    }
                                }
                            }
                        }else {
                            UserOBJ.put("name",response.getString("artistName").trim());
                            UserOBJ.put("about",response.getString("about").trim());
                            UserOBJ.put("userImage",response.getString("artistImage").trim());
                            UserOBJ.put("image",response.getString("artistImage").trim());
                            UserOBJ.put("coverImage",response.getString("artistCoverImage").trim());
                            UserOBJ.put("audioClip",response.getString("audioClip").trim());
                            UserOBJ.put("spotify",response.getString("spotify").trim());
                            UserOBJ.put("facebook",response.getString("facebook").trim());
                            UserOBJ.put("tweeter",response.getString("tweeter").trim());
                            UserOBJ.put("soundcloud",response.getString("soundcloud").trim());
                            UserOBJ.put("instagram",response.getString("instagram").trim());
                            UserOBJ.put("website",response.getString("website").trim());
                        }
                        // Saving and finishing happen only after every field has been copied. A
                        // missing response key throws before this point, leaving the screen open
                        // with nothing stored.
                        Utility.setSharedPreferencesString(context, "USER_INFORMATION", UserOBJ.toString());
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(String message,String status) {
                    // The screen stays open so the user can retry Save.
                    Utility.ShowSnackbarOther(context, layout, message);
                    myLoading_other.dismiss();
                }
                @Override
                public void onFailed(String message,String error) {
                    Utility.ShowSnackbarOther(context, layout, message);
                    myLoading_other.dismiss();
                }
                @Override
                public void onToken_expire(String message,String status) {
                    // Token expiry and an admin block get the same alert, built with the stored
                    // login type.
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert),message,Utility.getSharedPreferencesInteger(context,"USER_LOGIN_TYPE"));
                    myLoading_other.dismiss();
                }
                @Override
                public void onBlock_admin(String message,String status) {
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert),message,Utility.getSharedPreferencesInteger(context,"USER_LOGIN_TYPE"));
                    myLoading_other.dismiss();
                }
            });
        }catch (Exception e){
            e.printStackTrace();myLoading_other.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PICK_FROM_CAMERA carries the cover image and sound clip requests, told apart by
        // clickType. A grant under PICK_FROM_FILE reopens the profile photo sheet.
        switch (requestCode) {
            case PICK_FROM_CAMERA:
                if (PermissionsUtils.getInstance(context).areAllPermissionsGranted( grantResults)) {
                    if (clickType ==1)
                    {
                        ShowSoundClipDialog();
                    }else {
                        // Sets SetImageType back to 2, so the gallery result goes to the rectangle
                        // cover crop.
                        SetImageType =2;
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, PICK_FROM_FILE);
                    }
                }else {
                    // A denial in either case is handed to the shared permission check with the
                    // stored login type.
                    Utility.checkIfPermissionsGranted(context, Utility.getSharedPreferencesInteger(context,"USER_LOGIN_TYPE"));
                }
                break;
            case PICK_FROM_FILE:
                if (PermissionsUtils.getInstance(context).areAllPermissionsGranted( grantResults)) {
                    showBottomSheet();
                }else {
                    Utility.checkIfPermissionsGranted(context, Utility.getSharedPreferencesInteger(context,"USER_LOGIN_TYPE"));
                }
                break;
            default:
                // Request codes not raised by this screen go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void finish() {
        // Every exit, including the one after a successful save, plays the slide-out that mirrors
        // the animation in onCreate.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
