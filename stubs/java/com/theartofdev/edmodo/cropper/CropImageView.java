// Stand-in for the com.theartofdev.edmodo.cropper image cropping library (not served by any
// registry): holds the crop shapes the app asks CropImage for.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum CropShape { RECTANGLE, OVAL }
}
