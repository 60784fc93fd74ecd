// Stand-in for the com.theartofdev.edmodo.cropper image cropping library (not served by any
// registry): builds the request that starts CropImageActivity for a result under request code
// 203, and reads the cropped image's Uri back out of the result Intent.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_TITLE = "cropTitle";
    static final String EXTRA_SHAPE = "cropShape";
    static final String EXTRA_ASPECT_X = "cropAspectX";
    static final String EXTRA_ASPECT_Y = "cropAspectY";
    static final String EXTRA_FIX_ASPECT = "cropFixAspect";
    static final String EXTRA_PADDING_RATIO = "cropPaddingRatio";
    static final String EXTRA_MENU_ICON_COLOR = "cropMenuIconColor";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        if (uri == null || uri.equals(Uri.EMPTY)) {
            throw new IllegalArgumentException("Uri must be non null or empty");
        }
        return new ActivityBuilder(uri);
    }

    /**
     * Reads the cropped image's Uri from the result's data, while the library reads a parcelable
     * result extra.
     */
    public static ActivityResult getActivityResult(Intent data) {
        return data != null ? new ActivityResult(data.getData()) : null;
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private CharSequence title;
        private CropImageView.CropShape shape = CropImageView.CropShape.RECTANGLE;
        private int aspectX = 1;
        private int aspectY = 1;
        private boolean fixAspectRatio;
        private float paddingRatio = 0.1f;
        private int menuIconColor;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setActivityTitle(CharSequence title) { this.title = title; return this; }
        public ActivityBuilder setCropShape(CropImageView.CropShape shape) { this.shape = shape; return this; }

        /**
         * Leaves fixAspectRatio as it is, unlike the library, which also turns it on here.
         */
        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) { this.fixAspectRatio = fixAspectRatio; return this; }
        public ActivityBuilder setInitialCropWindowPaddingRatio(float ratio) { paddingRatio = ratio; return this; }
        public ActivityBuilder setActivityMenuIconColor(int color) { menuIconColor = color; return this; }

        /**
         * Options go in as separate extras with no validation, while the library rejects
         * out-of-range values such as the padding ratio before starting.
         */
        private Intent getIntent(Context context) {
            return new Intent(context, CropImageActivity.class).setData(source)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_SHAPE, shape)
                    .putExtra(EXTRA_ASPECT_X, aspectX)
                    .putExtra(EXTRA_ASPECT_Y, aspectY)
                    .putExtra(EXTRA_FIX_ASPECT, fixAspectRatio)
                    .putExtra(EXTRA_PADDING_RATIO, paddingRatio)
                    .putExtra(EXTRA_MENU_ICON_COLOR, menuIconColor);
        }

        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(getIntent(context), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
