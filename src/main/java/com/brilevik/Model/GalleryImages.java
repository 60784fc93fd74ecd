package com.brilevik.Model;

import android.net.Uri;

import com.brilevik.Utility.Utility;

/**
 * An image of gallaryImages (id and URL), or a picked local image not yet uploaded, which has an
 * empty id and URL and only the Uri. The Uri is never read from or written to JSON.
 */
public class GalleryImages {

    private String id, images;
    private transient Uri uri;

    public GalleryImages(String id, String images, Uri uri) {
        this.id = id;
        this.images = images;
        this.uri = uri;
    }

    public String getId() {
        return Utility.checkNull(id);
    }

    /**
     * The image URL, "" for a local image.
     */
    public String getImages() {
        return Utility.checkNull(images);
    }

    public Uri getUri() {
        return uri;
    }
}
