package com.brilevik.Utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Runtime permission checks. Each check returns true when everything asked for is held; otherwise
 * it asks the user and returns false, and the answer arrives in the screen's
 * onRequestPermissionsResult. The camera and storage set is always asked with request code 2;
 * a single permission from a fragment with request code 1. The label names the permission for
 * the reader of the call; the system dialog names it to the user.
 */
public class PermissionsUtils {

    private static final int REQUIRED_PERMISSIONS_CODE = 2;
    private static final int FRAGMENT_PERMISSION_CODE = 1;
    private static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static PermissionsUtils sInstance;

    public static PermissionsUtils getInstance(Context context) {
        if (sInstance == null)
            sInstance = new PermissionsUtils();
        return sInstance;
    }

    /**
     * Camera and storage, for taking or picking a picture. context must be the Activity.
     */
    public boolean requiredPermissionsGranted(Context context) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        if (missing.isEmpty())
            return true;
        ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), REQUIRED_PERMISSIONS_CODE);
        return false;
    }

    /**
     * context must be the Activity, which gets the answer under requestCode.
     */
    public boolean isPermissionGranted(Context context, String permission, String label, int requestCode) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)
            return true;
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
        return false;
    }

    /**
     * The fragment gets the answer, under request code 1.
     */
    public boolean isPermissionGranted(Context context, Fragment fragment, String permission, String label) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)
            return true;
        fragment.requestPermissions(new String[]{permission}, FRAGMENT_PERMISSION_CODE);
        return false;
    }

    public boolean areAllPermissionsGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0)
            return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }
}
