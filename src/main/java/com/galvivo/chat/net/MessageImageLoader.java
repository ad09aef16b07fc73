/*
 * Loads images into ImageViews through the project's Glide wrapper. loadImage and
 * loadImageWithPlaceholder both lead into loadImageWithOptions, which turns the URL into a full
 * one, decodes it, and builds a cross-fading request with an optional placeholder and circle crop.
 * loadDrawable applies the same fade and crop to a drawable already in memory. A request starts
 * only when GlideImageLoader.isValidContext accepts the view's context; otherwise the view is left
 * as it was.
 */
package com.galvivo.chat.net;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.galvivo.net.NetHelper;
import com.galvivo.net.image.GlideApp;
import com.galvivo.net.image.GlideImageLoader;
import com.galvivo.net.image.GlideRequest;
import com.galvivo.utils.utils.ColorUtils;

import java.net.URLDecoder;

public class MessageImageLoader {

    public static void loadImage(final ImageView iconView, String imageUrl) {
        // The placeholder is derived from the URL string itself by ColorUtils.getAvatarDrawable.
        loadImageWithPlaceholder(iconView, imageUrl, ColorUtils.getAvatarDrawable(imageUrl));
    }

    public static void loadImageWithPlaceholder(final ImageView iconView, String imageUrl, Drawable placeholder) {
        loadImageWithOptions(iconView, imageUrl, placeholder, false);
    }


    public static void loadImageWithOptions(final ImageView imageView, String imageUrl, Drawable placeholder, boolean isCircle) {
        imageUrl = NetHelper.toFullUrl(imageUrl);

        // An empty result after expansion clears the view's current image and returns without
        // starting any request.
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageBitmap(null);
            return;
        }
        //下载单个图片
        GlideRequest<Drawable> glideRequest;

        imageUrl = URLDecoder.decode(imageUrl);

        // A null view yields a null context, which is handed to the validity check rather than
        // dereferenced.
        boolean isActive = GlideImageLoader.isValidContext(imageView != null ? imageView.getContext() : null);
        if (isActive) {
            glideRequest = GlideApp.with(imageView.getContext()).load(imageUrl);
            glideRequest.transition(DrawableTransitionOptions.withCrossFade());
            if (placeholder != null) {
                glideRequest.placeholder(placeholder);
            }
            if (isCircle) {
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
                glideRequest.apply(requestOptions);
            }

            glideRequest.into(new DrawableImageViewTarget(imageView));
        }
    }

    public static void loadDrawable(ImageView iconView, Drawable drawable, boolean isCircle) {
        // A null drawable returns before the view is touched, so the view keeps whatever it
        // showed.
        if (drawable == null) {
            return;
        }
        boolean isActive = GlideImageLoader.isValidContext(iconView == null ? null : iconView.getContext());

        GlideRequest<Drawable> glideRequest;
        if (isActive) {
            glideRequest = GlideApp.with(iconView.getContext()).load(drawable);
            glideRequest.transition(DrawableTransitionOptions.withCrossFade());
            if (isCircle) {
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
                glideRequest.apply(requestOptions);
            }

            glideRequest.into(new DrawableImageViewTarget(iconView));
        }
    }
}
