/*
 * Resolves ad image URLs to full, URL-decoded form and hands them to the shared ImageLoader,
 * either binding the image into an ImageView or returning a Bitmap.
 */
package com.galvivo.adv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;
import com.galvivo.net.NetHelper;
import com.galvivo.net.image.ImageLoader;

import java.net.URLDecoder;

public class AdvImageLoader {
    public static void loadImage(ImageView imageView, String adUrl) {
        adUrl = NetHelper.toFullUrl(adUrl);
        // An empty resolved URL clears any image the view already shows and skips loading.
        if (TextUtils.isEmpty(adUrl)) {
            imageView.setImageBitmap(null);
            return;
        }
        adUrl = URLDecoder.decode(adUrl);
        // The options ask for full ARGB_8888 decoding, keep GIF animation on, use the animation
        // pool, and cache only the source data on disk.
        ImageLoader.getInstance().loadImage(imageView.getContext(), imageView, adUrl, new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .set(GifOptions.DISABLE_ANIMATION, Boolean.valueOf(false))
                .useAnimationPool(true)
                .diskCacheStrategy(DiskCacheStrategy.DATA));
    }

    public static Bitmap loadBitmap(Context context, String adUrl) {
        adUrl = NetHelper.toFullUrl(adUrl);
        if (TextUtils.isEmpty(adUrl)) {
            // Returns null for an empty resolved URL, so callers must check the result.
            return null;
        }
        adUrl = URLDecoder.decode(adUrl);
        return ImageLoader.getInstance().loadBitmap(context, adUrl);
    }
}
