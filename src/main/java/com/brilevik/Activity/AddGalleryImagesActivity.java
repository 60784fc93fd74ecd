/*
 * Manages the image gallery of a profile chosen by intent extras. The list starts from a JSON
 * string extra; the user can take or pick a photo, crop it square and add it locally, then upload
 * every entry not yet on the server. An entry whose getImages() is empty counts as local, and a
 * non-empty one came from the server. Saving runs FileTaskAsync to turn local URIs into byte
 * arrays, and SaveGalleryImagesAPI posts them. The returned gallery replaces the list and is
 * copied into the artist or venue editor's static field and, for the own profile, into the cached
 * user info.
 */
package com.brilevik.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rey.material.app.BottomSheetDialog;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Adapter.GalleryImagesAdapter;
import com.brilevik.Constant.API;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.Model.GalleryImages;
import com.brilevik.R;
import com.brilevik.Utility.MyLoading_Other;
import com.brilevik.Utility.PermissionsUtils;
import com.brilevik.Utility.Utility;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks for the cover image, the add icon and the save button, telling them apart by view
 * id in onClick.
 */
public class AddGalleryImagesActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context;

    private CoordinatorLayout layout;
    private MyLoading_Other myLoading_other;
    /**
     * Both come from intent extras. An empty userID means the signed-in user's own profile, so
     * requests send the id from UserOBJ instead. userType "A" or "V" picks which profile editor
     * receives the updated gallery.
     */
    private String userID, userType;
    /**
     * Parsed copy of the USER_INFORMATION preference; it supplies the fallback id and is written
     * back after a change to the own profile.
     */
    private JSONObject UserOBJ;
    /**
     * Set before the camera starts so onActivityResult can crop the file the camera wrote; a
     * gallery pick overwrites it with the picked item's uri.
     */
    private Uri mImageCaptureUri;

    private JSONArray ArrayImages;

    /**
     * Request codes that tell camera and gallery results apart in onActivityResult; the cropper
     * returns with its own code.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_FILE = 2;
    private BottomSheetDialog mBottomSheetDialog;

    private RecyclerView RecyView;
    private GalleryImagesAdapter adapter;
    private FlexboxLayoutManager flexboxLayoutManager;

    /**
     * The adapter holds this same list instance, so in-place clear, add and remove followed by
     * notifyDataSetChanged update the grid. init replaces the reference only before the adapter is
     * built.
     */
    private ArrayList<GalleryImages> ImagesList;

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden every time the screen comes back to the foreground.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme and window feature must be applied before setContentView inflates the layout, or
        // they have no effect on it.
        setTheme(R.style.AppTheme_other);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_gallery_images);
        context = this;

        init();
    }

    private void init() {

        try {
            // A missing or malformed preference makes this throw, and the catch then skips the
            // rest of setup, including the click listeners and the adapter.
            UserOBJ = new JSONObject(Utility.getSharedPreferencesString(context, "USER_INFORMATION"));
            ImagesList = new ArrayList<>();
            ImagesList.clear();

            userID = getIntent().getExtras().getString("user_id");
            userType = getIntent().getExtras().getString("user_type");

            String images = getIntent().getExtras().getString("images");
            // A null or empty extra keeps the empty list. Otherwise Gson maps each element of the
            // JSON array to a GalleryImages, so a three-element array gives three entries.
            if (images!=null&&images.length()>0){
                ArrayImages = new JSONArray(images);
                // The anonymous TypeToken subclass keeps the generic element type that erasure
                // would otherwise drop, so Gson builds GalleryImages objects rather than maps.
                Type type = new TypeToken<ArrayList<GalleryImages>>() {}.getType();
                ImagesList = new Gson().fromJson(ArrayImages.toString(), type);
            }

            myLoading_other= new MyLoading_Other(context);

            layout = findViewById(R.id.Cordinator);
            ((ImageView)findViewById(R.id.imv_cover)).setOnClickListener(this);
            ((ImageView)findViewById(R.id.imvAdd)).setOnClickListener(this);
            ((Button)findViewById(R.id.btnSave)).setOnClickListener(this);

            RecyView = findViewById(R.id.recy_view);

            // Flexbox places the thumbnails in rows that wrap, instead of a single column.
            flexboxLayoutManager = new FlexboxLayoutManager(context);
            RecyView.setLayoutManager(flexboxLayoutManager);

            adapter = new GalleryImagesAdapter(context,ImagesList);
            RecyView.setAdapter(adapter);

            Utility.setTextViewDrawableColor(context, ((TextView) findViewById(R.id.txtnoRecord)), R.color.app_blue);
            // Sets the first visibility of the add icon, save button and empty message for
            // whatever list was loaded.
            checkList();

        }catch (Exception e){
            // Any setup failure is only logged; the screen stays open in whatever state it
            // reached.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The cover image works as a close button and goes through the overridden finish so the
        // exit animation plays.
        if (view.getId() == R.id.imv_cover) {
            finish();

        } else if (view.getId() == R.id.imvAdd) {
            // Runtime permissions apply from API 23. If requiredPermissionsGranted returns false,
            // nothing opens here; the sheet opens later from onRequestPermissionsResult if request
            // code 2 comes back fully granted.
            if(Build.VERSION.SDK_INT >= 23) {
                boolean granted = PermissionsUtils.getInstance(context).requiredPermissionsGranted(context);
                if (!granted)
                    return;
                else
                    showBottomSheet();
            }else
                showBottomSheet();
        }
        else if (view.getId() == R.id.btnSave) {

            // Only upload when at least one picked image is not yet on the server
            boolean foundEmpty = false;
            // Scans every entry; one empty getImages() value is enough to start an upload.
            for (int i = 0; i < ImagesList.size(); i++) {
                if (ImagesList.get(i).getImages().length()==0){
                    foundEmpty = true;
                }
            }
            if (foundEmpty){
                // Network availability is checked only before the task starts; a failure during
                // the upload arrives through the API callbacks.
                if (Utility.isNetworkAvailable(context)) {
                    new FileTaskAsync(context).execute((Void) null);
                } else {
                    Utility.ShowSnackbarOther(context,layout,getString(R.string.check_network));
                }
            }else {
                // Every entry is already on the server, so there is nothing to send.
                Utility.ShowSnackbarOther(context,layout,getString(R.string.txt_save_image));
            }

        }
    }

    // Converts the newly picked images to bytes off the main thread, then uploads them
    public class FileTaskAsync extends AsyncTask<Void, Integer, Boolean> {

        /**
         * Shadows the activity's context field; both point to the same activity because onClick
         * passes it in.
         */
        Context context;
        byte[] imageFile;
        /**
         * Byte arrays in the order the local entries appear, so the i-th array is sent as
         * image[i].
         */
        ArrayList<byte[]> fileList = new ArrayList<>();

        public FileTaskAsync(Context context) {
            this.context = context;
            fileList.clear();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the loader is visible for the whole
            // conversion and upload.
            myLoading_other.show(getString(R.string.wait));
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // For example, a list of [uploaded, local, local] yields two arrays, made from entries
            // 1 and 2. Server entries are skipped because they have no local uri to read.
            for (int i = 0; i < ImagesList.size(); i++) {
                if (ImagesList.get(i).getImages().length()==0) {
                    imageFile = Utility.convertImageToByte(context, ImagesList.get(i).getUri());
                    fileList.add(imageFile);
                }
            }
            // The returned flag is always true, so onPostExecute decides by the size of fileList
            // instead.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // With nothing collected, the loader closes here. Otherwise it stays up until a
            // callback of the upload request dismisses it.
            if (fileList.size()==0){
                myLoading_other.dismiss();
            }else {
                SaveGalleryImagesAPI(fileList);
            }
        }
    }

    /**
     * Builds one image[i] key per byte array, so two files become image[0] and image[1]. It adds
     * type and id, then posts with the stored token through API_Call. Every callback and the catch
     * dismiss the loader opened in onPreExecute.
     */
    private void SaveGalleryImagesAPI(ArrayList<byte[]> fileList) {
        try {
            Map<String, Object> data = new HashMap<>();
            for (int i = 0; i < fileList.size(); i++) {
                data.put("image[" + i + "]", fileList.get(i));
            }
            data.put("type", userType);
            // A passed id takes priority; an empty one falls back to the id in UserOBJ, trimmed of
            // surrounding spaces.
            if (userID.length()>0){
                data.put("id", userID);
            }else {
                data.put("id", UserOBJ.getString("id").trim());
            }

            new API_Call(context).post_param_with_token(API.ADD_GALLERY_IMAGE, data, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject, String message, String status) {
                    myLoading_other.dismiss();
                    try {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        // Clearing and refilling the same instance lets the adapter show the
                        // server's list, which replaces the local entries just uploaded.
                        ImagesList.clear();

                        Type type = new TypeToken<ArrayList<GalleryImages>>() {}.getType();
                        // The same server array feeds the list, the editor's static field and the
                        // cached user info, so all three match after a save.
                        ArrayList<GalleryImages> response = new Gson().fromJson(jsonObject.getJSONArray("gallaryImages").toString(), type);
                        ImagesList.addAll(response);
                        adapter.notifyDataSetChanged();
                        checkList();

                        // The editor's static field is set so that screen sees the new gallery
                        // when the user returns to it; other user types leave both fields
                        // unchanged.
                        if (userType.equals("A")){
                            ArtistProfileAddEditActivity.gallaryImage =jsonObject.getJSONArray("gallaryImages");
                        }else if (userType.equals("V")){
                            VenueProfileAddEditActivity.gallaryImage =jsonObject.getJSONArray("gallaryImages");
                        }
                        // Editing own profile: keep the cached user info in sync
                        if (userID.length()==0){
                            Utility.setSharedPreferencesBoolean(context, "GALLERY_IMAGE_CHANGE", true);
                            UserOBJ.put("gallaryImages",jsonObject.getJSONArray("gallaryImages"));
                            Utility.setSharedPreferencesString(context, "USER_INFORMATION", UserOBJ.toString());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String message, String status) {
                    // Server-reported errors and request failures are both shown as a snackbar on
                    // the coordinator layout.
                    Utility.ShowSnackbarOther(context,layout,message);
                    myLoading_other.dismiss();
                }

                @Override
                public void onFailed(String message, String status) {
                    Utility.ShowSnackbarOther(context,layout,message);
                    myLoading_other.dismiss();
                }

                @Override
                public void onToken_expire(String message, String status) {
                    // An expired token and an admin block both open the same alert, passing the
                    // stored login type.
                    Utility.showAlert_token_expire(context,context.getString(R.string.txt_alert),message,
                            Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                    myLoading_other.dismiss();
                }

                @Override
                public void onBlock_admin(String message, String status) {
                    Utility.showAlert_token_expire(context,context.getString(R.string.txt_alert),message,
                            Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                    myLoading_other.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Reached, for example, when UserOBJ has no id; the loader is closed so the screen
            // does not stay blocked.
            myLoading_other.dismiss();
        }
    }

    /**
     * Builds a new bottom sheet on each call, with camera and gallery choices tinted in the app
     * colour.
     */
    private void showBottomSheet() {
        mBottomSheetDialog = new BottomSheetDialog(context, R.style.Material_App_BottomSheetDialog);
        final View sheetView = LayoutInflater.from(context).inflate(R.layout.selectimage_bottomsheet, null);
        Utility.ChangeImageViewColor(context, (ImageView) sheetView.findViewById(R.id.imvCamera), R.color.app_blue);
        Utility.ChangeImageViewColor(context, (ImageView) sheetView.findViewById(R.id.imvFile), R.color.app_blue);

        ((ImageView) sheetView.findViewById(R.id.imvCamera)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                // Newer Android versions need a FileProvider uri for the camera output
                if (Build.VERSION.SDK_INT <= 23)
                    mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/brilevik_profile.jpeg"));
                else
                    mImageCaptureUri = FileProvider.getUriForFile(context, context.getPackageName()+".provider", new File(Environment.getExternalStorageDirectory() + "/brilevik_profile.jpeg"));

                Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                in.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                // The "return-data" extra is passed along, but the result is read from the uri set
                // in EXTRA_OUTPUT.
                in.putExtra("return-data", true);
                startActivityForResult(in, PICK_FROM_CAMERA);
            }
        });
        ((ImageView) sheetView.findViewById(R.id.imvFile)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                // Opens the system picker on external image media; the chosen item's uri comes
                // back in the result intent's data.
                Intent in = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(in, PICK_FROM_FILE);
            }
        });

        // The inflated view is attached as the sheet content before it is shown.
        mBottomSheetDialog.contentView(sheetView).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_FROM_CAMERA:
                    if (mImageCaptureUri != null) {
                        cropImage_rectangle(mImageCaptureUri);
                    }
                    break;
                case PICK_FROM_FILE:
                    // A gallery pick replaces the stored uri with the chosen item, which then goes
                    // through the same crop step as a camera photo.
                    mImageCaptureUri = data.getData();
                        if (mImageCaptureUri != null) {
                            cropImage_rectangle(mImageCaptureUri);
                        }
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    // A cropped image is kept locally until the user saves
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    // The entry keeps only the cropped file's uri, which FileTaskAsync reads
                    // through getUri() during the next save.
                    GalleryImages gallery = new GalleryImages("","",result.getUri());
                    ImagesList.add(gallery);
                    adapter.notifyDataSetChanged();
                    checkList();

                    break;
               
            }
        }
    }

    private void cropImage_rectangle(Uri mImageCaptureUri) {
        // Forces a fixed 1:1 rectangle, so every gallery image is square. The cropper reports back
        // to this activity under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(mImageCaptureUri)
                .setActivityTitle(getString(R.string.txt_crop))
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setAspectRatio(1, 1)
                .setFixAspectRatio(true)
                .start((Activity) context);
    }

    /**
     * Public entry point for removing the entry at position. Server entries need a network call,
     * while local ones are dropped at once with no request.
     */
    public void DeleteImage(int position) {
        if (ImagesList.get(position).getImages().length()>0){
            if (Utility.isNetworkAvailable(context)) {
                DeleteImageAPI(position);
            } else {
                Utility.ShowSnackbarOther(context,layout,getString(R.string.check_network));
            }
        }else {
            ImagesList.remove(position);
            adapter.notifyDataSetChanged();
            checkList();
        }
    }

    /**
     * Sends the entry's id with type and the profile id. On success the same position is removed
     * from the list, and the server's returned gallery is copied to the editor and the cache.
     */
    private void DeleteImageAPI(int position) {
        try {
            myLoading_other.show(getString(R.string.wait));
            Map<String, Object> data = new HashMap<>();
            data.put("imageId", ImagesList.get(position).getId());
            data.put("type", userType);
            if (userID.length()>0){
                data.put("id", userID);
            }else {
                data.put("id", UserOBJ.getString("id").trim());
            }

            // Logs the outgoing parameter map under the "data" tag.
            Log.d("data",data.toString());

            new API_Call(context).post_param_with_token(API.DELETE_GALLERY_IMAGE, data, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject, String message, String status) {
                    myLoading_other.dismiss();
                    try {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        // Uses the position captured when the request was sent to remove the entry
                        // from the list.
                        ImagesList.remove(position);
                        adapter.notifyDataSetChanged();
                        checkList();

                        if (userType.equals("A")){
                            ArtistProfileAddEditActivity.gallaryImage =jsonObject.getJSONArray("gallaryImages");
                        }else if (userType.equals("V")){
                            VenueProfileAddEditActivity.gallaryImage =jsonObject.getJSONArray("gallaryImages");
                        }
                        if (userID.length()==0){

                            Utility.setSharedPreferencesBoolean(context, "GALLERY_IMAGE_CHANGE", true);
                            UserOBJ.put("gallaryImages",jsonObject.getJSONArray("gallaryImages"));
                            Utility.setSharedPreferencesString(context, "USER_INFORMATION", UserOBJ.toString());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String message, String status) {
                    Utility.ShowSnackbarOther(context,layout,message);
                    myLoading_other.dismiss();
                }

                @Override
                public void onFailed(String message, String status) {
                    Utility.ShowSnackbarOther(context,layout,message);
                    myLoading_other.dismiss();
                }

                @Override
                public void onToken_expire(String message, String status) {
                    Utility.showAlert_token_expire(context,context.getString(R.string.txt_alert),message,
                            Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                    myLoading_other.dismiss();
                }

                @Override
                public void onBlock_admin(String message, String status) {
                    Utility.showAlert_token_expire(context,context.getString(R.string.txt_alert),message,
                            Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                    myLoading_other.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            myLoading_other.dismiss();
        }
    }

    /**
     * Derives the controls from the list each time it changes. An empty list shows the add icon
     * and empty message and hides save. Five entries all on the server hide both add and save.
     * Three entries with one local show add and save.
     */
    private void checkList(){

        if (ImagesList.size()==0){
            ((ImageView)findViewById(R.id.imvAdd)).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.txtnoRecord)).setVisibility(View.VISIBLE);
            ((Button)findViewById(R.id.btnSave)).setVisibility(View.GONE);
        }else {
            ((TextView)findViewById(R.id.txtnoRecord)).setVisibility(View.INVISIBLE);

            // At most five gallery images can be added
            if (ImagesList.size()==5){
                ((ImageView)findViewById(R.id.imvAdd)).setVisibility(View.GONE);
            }else {
                ((ImageView)findViewById(R.id.imvAdd)).setVisibility(View.VISIBLE);
            }

            boolean foundEmpty = false;
            for (int i = 0; i < ImagesList.size(); i++) {
                if (ImagesList.get(i).getImages().length()==0){
                    foundEmpty = true;
                }
            }
            if (foundEmpty){
                ((Button)findViewById(R.id.btnSave)).setVisibility(View.VISIBLE);
            }else {
                ((Button)findViewById(R.id.btnSave)).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only request code 2 is handled here. If all results are granted the picker sheet
            // opens; otherwise Utility.checkIfPermissionsGranted receives the stored login type.
            case 2: {
                boolean granted = PermissionsUtils.getInstance(context).areAllPermissionsGranted(grantResults);
                if (granted)
                    showBottomSheet();
                else {
                    Utility.checkIfPermissionsGranted(context, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse of the slide used in onCreate, so the screen leaves the way it came
        // in.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    @Override
    public void onBackPressed() {
        // Routes the back key through the overridden finish so the exit animation is applied.
        finish();
        super.onBackPressed();
    }
}
