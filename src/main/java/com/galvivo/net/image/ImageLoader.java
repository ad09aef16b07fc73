package com.galvivo.net.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galvivo.net.NetHelper;
import com.galvivo.utils.debug.DLog;

/**
 * Image loading through Glide; relative URLs resolve on the API host, an empty URL clears the view.
 */
public class ImageLoader {

    private static class SingleHolder {
        static ImageLoader instance = new ImageLoader();
    }

    public static ImageLoader getInstance() {
        return SingleHolder.instance;
    }

    public void loadImage(Context context, ImageView view, String url) {
        loadImage(context, view, url, new RequestOptions());
    }

    public void loadImage(Context context, ImageView view, String url, RequestOptions options) {
        if (!GlideImageLoader.isValidContext(context)) {
            return;
        }
        url = NetHelper.toFullUrl(url);
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(null);
            return;
        }
        GlideApp.with(context).load(url).apply(options).into(view);
    }

    public void loadImageWithPlaceholder(Context context, ImageView view, String url, int placeholder) {
        loadImage(context, view, url, new RequestOptions().placeholder(placeholder).error(placeholder));
    }

    public void loadResource(Context context, ImageView view, int resId) {
        if (GlideImageLoader.isValidContext(context)) {
            GlideApp.with(context).load(resId).into(view);
        }
    }

    public void preload(Context context, String url) {
        url = NetHelper.toFullUrl(url);
        if (GlideImageLoader.isValidContext(context) && !TextUtils.isEmpty(url)) {
            GlideApp.with(context).load(url).preload();
        }
    }

    /**
     * Loads the bitmap in the background and hands it to the callback (null on failure).
     */
    public void load(Context context, String url, final ImageLoadCallBack callBack) {
        url = NetHelper.toFullUrl(url);
        if (!GlideImageLoader.isValidContext(context) || TextUtils.isEmpty(url)) {
            callBack.onBitmapLoaded(null);
            return;
        }
        GlideApp.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                callBack.onBitmapLoaded(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callBack.onBitmapLoaded(null);
            }
        });
    }

    /**
     * Blocking: call off the main thread. Null when the image cannot be had.
     */
    public Bitmap loadBitmap(Context context, String url) {
        try {
            return GlideApp.with(context).asBitmap().load(NetHelper.toFullUrl(url)).submit().get();
        } catch (Exception e) {
            DLog.d("ImageLoader", "loadBitmap failed: " + e);
            return null;
        }
    }
}
