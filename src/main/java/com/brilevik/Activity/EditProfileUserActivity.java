/*
 * Lets the signed-in user edit their name, an optional username, their profile picture and their
 * cover image, starting from the user JSON cached in shared preferences under "USER_INFORMATION".
 * Picking an image goes from the click handlers to a camera or gallery intent, then through
 * onActivityResult to the cropping library, and the cropped result is shown and kept as bytes.
 * SetImageType is shared state that tells every later step whether the image is the profile
 * picture (1) or the cover (2), so it is set before each picker starts. Saving validates the
 * fields, posts them with any new image bytes, and on success writes the returned values back into
 * the cache and closes the screen.
 */
package com.brilevik.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;

import com.androidquery.AQuery;
import com.rey.material.app.BottomSheetDialog;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Constant.API;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.R;
import com.brilevik.Utility.ApplozicHelper;
import com.brilevik.Utility.MyLoading_User;
import com.brilevik.Utility.PermissionsUtils;
import com.brilevik.Utility.Utility;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditProfileUserActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    /**
     * Cached profile JSON loaded in SetUserData. It decides whether a username may be sent and is
     * updated and saved again after a successful save; it stays null if parsing failed, and then
     * EditProfileAPI throws into its own catch.
     */
    private JSONObject UserOBJ;
    private CoordinatorLayout layout;
    private AQuery aq;
    private MyLoading_User myLoading_user;
    /**
     * For a camera shot it holds the output file URI set before the intent, which is read back
     * when the result arrives; a gallery pick overwrites it with the returned URI.
     */
    private Uri mImageCaptureUri;
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Request codes that tell camera results from gallery results in onActivityResult; crop
     * results arrive under the cropping library's own code.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_FILE = 2;
    /**
     * Bytes of the cropped profile and cover images, null until a crop finishes; only non-null
     * ones are sent, so an image that was not changed is never uploaded.
     */
    private byte[] imageFile = null;
    private byte[] BannerFile = null;
    /**
     * 1 means profile picture (oval crop into profile_image), 2 means cover (5:3 crop into
     * imvBackGround); any value other than 1 sends a crop result down the cover branch.
     */
    private int SetImageType;

    @Override
    public void onResume() {
        super.onResume();
        // Resize mode shrinks the form above the keyboard, and the keyboard stays hidden when the
        // screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in animation; finish() plays the reverse slide.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_editprofile_user);
        context = EditProfileUserActivity.this;
        init();
    }

    private void init() {
        myLoading_user = new MyLoading_User(context);
        layout = findViewById(R.id.Cordinator);
        aq = new AQuery(context);

        ((ImageView) findViewById(R.id.imv_cover)).setOnClickListener(this);
        ((TextView) findViewById(R.id.txtSave)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.imvEdit)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.layReyImage)).setOnClickListener(this);

        SetUserData();
    }

    private void SetUserData() {
        try {
            // If the stored string is not valid JSON this throws, the catch swallows it and every
            // field stays empty.
            UserOBJ = new JSONObject(Utility.getSharedPreferencesString(context, "USER_INFORMATION"));

            // getString throws when a key is absent, which skips all remaining fields through the
            // catch, so the order of these reads matters.
            if (UserOBJ.getString("coverImage").trim().length() > 0) {
                // AQuery's image(url, memCache, fileCache, targetWidth, fallbackId): the cover
                // uses width 0 with no fallback, and the avatar uses width 200 with the default
                // avatar as its fallback.
                aq.id((ImageView) findViewById(R.id.imvBackGround)).image(UserOBJ.getString("coverImage").trim(), true, true, 0, 0);
            }

            if (UserOBJ.getString("userImage").trim().length() > 0) {
                aq.id((ImageView) findViewById(R.id.profile_image)).image(UserOBJ.getString("userImage").trim(), true, true, 200, R.mipmap.avtar_user);
            } else {
                ((ImageView) findViewById(R.id.profile_image)).setImageResource(R.mipmap.avtar_user);
            }

            ((EditText) findViewById(R.id.edtName)).setText(UserOBJ.getString("name").trim());
            // The username becomes read-only once it exists, which matches EditProfileAPI sending
            // it only while the stored one is empty.
            if (UserOBJ.getString("userName").trim().length() > 0) {
                ((EditText) findViewById(R.id.edtUsername)).setText(UserOBJ.getString("userName").trim());
                ((EditText) findViewById(R.id.edtUsername)).setEnabled(false);
            }

            ((EditText) findViewById(R.id.edtEmail)).setText(UserOBJ.getString("email").trim());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every handled click before acting.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        if (v.getId() == R.id.imv_cover) {
            // The imv_cover view acts as a back button.
            finish();

        } else if (v.getId() == R.id.txtSave) {
            String name = ((EditText) findViewById(R.id.edtName)).getText().toString().trim();
            String username = ((EditText) findViewById(R.id.edtUsername)).getText().toString().trim();

            // Checks run in order and stop at the first failure: "Ann" gives name_length; "Anna"
            // with username "abc" gives username_length; a blank username passes.
            if (name.length() == 0) {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.name_blank));
            } else if (name.length() < 4) {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.name_length));
            } else if (username.length() > 0 && username.length() < 5) {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.username_length));
            } else if (Utility.isNetworkAvailable(context)) {
                EditProfileAPI(name, username);
            } else {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));

            }

        } else if (v.getId() == R.id.imvEdit) {
            // The cover is picked from the gallery only, with no camera option.
            SetImageType = 2;
            if (Build.VERSION.SDK_INT >= 23) {
                // Request code 1 is handled in onRequestPermissionsResult
                if (PermissionsUtils.getInstance(context).isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE, "Read External Storage", 1)) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(photoPickerIntent, PICK_FROM_FILE);
                }
            } else {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, PICK_FROM_FILE);
            }

        } else if (v.getId() == R.id.layReyImage) {
            // The sheet opens at once only when the permissions are already granted; otherwise it
            // can appear later through case 2 of onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= 23) {
                if (PermissionsUtils.getInstance(context).requiredPermissionsGranted(context)) {
                    showBottomSheet();
                }

            } else {
                showBottomSheet();
            }
        }
    }

    private void showBottomSheet() {
        // Setting type 1 here makes both sheet options, camera and gallery, crop as an oval
        // profile picture.
        SetImageType = 1;
        mBottomSheetDialog = new BottomSheetDialog(context, R.style.Material_App_BottomSheetDialog);

        View view = LayoutInflater.from(context).inflate(R.layout.selectimage_bottomsheet, null);
        (view.findViewById(R.id.imvCamera)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                // Up to SDK 23 a plain file URI is passed; newer versions use a FileProvider
                // content URI whose authority is the package name plus ".provider". Both point at
                // the same file in the storage root, so each capture overwrites the last.
                if (Build.VERSION.SDK_INT <= 23) {
                    mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/brilevik_profile.jpeg"));
                } else {
                    mImageCaptureUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(Environment.getExternalStorageDirectory() + "/brilevik_profile.jpeg"));
                }

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                intent.putExtra("return-data", true);
                startActivityForResult(intent, PICK_FROM_CAMERA);
            }
        });
        (view.findViewById(R.id.imvFile)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, PICK_FROM_FILE);
            }
        });

        mBottomSheetDialog.contentView(view).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results fall through, leaving the current images and bytes
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_FROM_CAMERA:
                    if (mImageCaptureUri != null) {
                        // Camera output is always cropped as an oval, because the camera can only
                        // be reached from the profile-picture sheet.
                        cropImage_oval(mImageCaptureUri);
                    }
                    break;

                case PICK_FROM_FILE:
                    // The gallery returns the picked image's URI in the result intent, and
                    // SetImageType picks the crop shape.
                    mImageCaptureUri = data.getData();
                    if (mImageCaptureUri != null && SetImageType == 1) {
                        cropImage_oval(mImageCaptureUri);

                    } else if (mImageCaptureUri != null && SetImageType == 2) {
                        cropImage_rectangle(mImageCaptureUri);
                    }
                    break;

                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    // The cropped image comes back as a URI, shown at once in the view chosen by
                    // SetImageType.
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    if (SetImageType == 1) {
                        ((ImageView) findViewById(R.id.profile_image)).setImageURI(result.getUri());
                    } else {
                        ((ImageView) findViewById(R.id.imvBackGround)).setImageURI(result.getUri());
                    }
                    // Bytes are stored for the next save; a newer crop of the same type replaces
                    // them.
                    CreateFileForSend(result.getUri());
                    break;
            }
        }
    }

    private void cropImage_oval(Uri mImageCaptureUri) {
        // Fixed 1:1 oval crop for the round avatar.
        CropImage.activity(mImageCaptureUri).setActivityTitle(getString(R.string.txt_crop)).setCropShape(CropImageView.CropShape.OVAL).setAspectRatio(1, 1).setFixAspectRatio(true).start(EditProfileUserActivity.this);
    }

    private void cropImage_rectangle(Uri mImageCaptureUri) {
        // Fixed 5:3 rectangle; padding ratio 0 makes the first crop window span the whole image.
        CropImage.activity(mImageCaptureUri).setActivityTitle(getString(R.string.txt_crop)).setCropShape(CropImageView.CropShape.RECTANGLE).setInitialCropWindowPaddingRatio(0).setAspectRatio(5, 3).setFixAspectRatio(true).start(EditProfileUserActivity.this);
    }

    public void CreateFileForSend(Uri uri) {

        if (SetImageType == 1) {
            imageFile = Utility.convertImageToByte(context, uri);
        } else {
            BannerFile = Utility.convertImageToByte(context, uri);
        }
    }

    private void EditProfileAPI(String name, String username) {
        try {
            // The loader is shown first; every callback and the catch dismiss it.
            myLoading_user.show(getString(R.string.wait));

            Map<String, Object> map = new HashMap<>();
            map.put("name", name);
            // A username is sent only when the account has none and one was typed: stored "" with
            // typed "johnny" sends it, and a stored "john" never does.
            if (UserOBJ.getString("userName").trim().length() == 0 && username.length() > 0) {
                map.put("userName", username);
            }
            if (imageFile != null) {
                map.put("userImage", imageFile);
            }
            if (BannerFile != null) {
                map.put("coverImage", BannerFile);
            }

            new API_Call(context).post_param_with_token(API.UPDATE_USER_PROFILE, map, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject object, String message, String code) {
                    myLoading_user.dismiss();
                    try {
                        //Save userInformation in Sheared Preference
                        UserOBJ.put("name", object.getString("name").trim());
                        UserOBJ.put("userName", object.getString("userName").trim());
                        UserOBJ.put("userImage", object.getString("userImage").trim());
                        UserOBJ.put("coverImage", object.getString("coverImage").trim());

                        Utility.setSharedPreferencesString(context, "USER_INFORMATION", UserOBJ.toString());
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        // finish() only schedules closing, so the chat profile update below still
                        // runs with the returned name and image.
                        finish();

                        new ApplozicHelper(context).updateApplozic(object.getString("name").trim(), object.getString("userImage").trim());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String message, String code) {
                    Utility.ShowSnackbarOther(context, layout, message);
                    myLoading_user.dismiss();
                }

                @Override
                public void onFailed(String message, String code) {
                    Utility.ShowSnackbarOther(context, layout, message);
                    myLoading_user.dismiss();
                }

                @Override
                public void onToken_expire(String message, String code) {
                    // Token expiry and an admin block show the same alert, passing the stored
                    // login type.
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                    myLoading_user.dismiss();
                }

                @Override
                public void onBlock_admin(String message, String code) {
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                    myLoading_user.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            myLoading_user.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        switch (requestCode) {
            // Storage permission for picking the cover image
            case 1: {
                if (PermissionsUtils.getInstance(context).areAllPermissionsGranted(grantResults)) {
                    // After storage access is granted, the cover pick is retried directly with the
                    // type set again.
                    SetImageType = 2;
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(photoPickerIntent, PICK_FROM_FILE);
                } else {
                    // On denial the helper is given the stored login type.
                    Utility.checkIfPermissionsGranted(context, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                }
                break;
            }

            // Permissions for choosing the profile image
            case 2: {
                if (PermissionsUtils.getInstance(context).areAllPermissionsGranted(grantResults)) {
                    showBottomSheet();
                } else {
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
        // Reverse slide to match the opening animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
