package com.galvivo.net.image;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

/**
 * Result of ImageLoader.load: the decoded bitmap, or null when loading failed.
 */
public class ImageLoadCallBack {

    public void onBitmapLoaded(@Nullable Bitmap resource) {
    }
}
