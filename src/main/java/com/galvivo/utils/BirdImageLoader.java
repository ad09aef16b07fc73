package com.galvivo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.galvivo.net.NetHelper;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.image.GlideApp;
import com.galvivo.net.image.GlideImageLoader;
import com.galvivo.net.image.ImageLoader;
import com.galvivo.user.net.UserApiService;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.ColorUtils;

import io.reactivex.functions.Function;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import okhttp3.ResponseBody;

/**
 * Helpers that expand possibly relative image URLs and load them into an ImageView.
 */
public class BirdImageLoader {
    public static void loadImage(ImageView view, String imageUrl) {
        // Relative paths are expanded first. An empty result clears the view, so it does not keep
        // its previous image.
        imageUrl = NetHelper.toFullUrl(imageUrl);
        if (TextUtils.isEmpty(imageUrl)) {
            view.setImageBitmap(null);
            return;
        }
        // The URL is percent-decoded before loading; URLDecoder.decode also turns "+" into a
        // space.
        String utf8Url = URLDecoder.decode(imageUrl);
        // Loading is skipped when the view's context is no longer valid.
        if (GlideImageLoader.isContextValid(view != null ? view.getContext() : null)) {
            GlideApp.with(view.getContext())
                    .load(utf8Url)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(ColorUtils.getAvatarDrawable(utf8Url))
                    .into(new DrawableImageViewTarget(view));
        }
    }

    /**
     * Passes the URL on without expanding or decoding it.
     */
    public static void loadImageSimple(ImageView view, String imageUrl) {
        ImageLoader.getInstance().loadImage(view.getContext(), view, imageUrl);
    }

    public static void loadImageWithPlaceholder(ImageView view, String imageUrl, int placeholder) {
        imageUrl = NetHelper.toFullUrl(imageUrl);
        if (TextUtils.isEmpty(imageUrl)) {
            view.setImageBitmap(null);
            return;
        }
        String utf8Url = URLDecoder.decode(imageUrl);
        ImageLoader.getInstance().loadImageWithPlaceholder(view.getContext(), view, utf8Url, placeholder);
    }

    public static void loadImageLogged(ImageView view, String imageUrl) {
        imageUrl = NetHelper.toFullUrl(imageUrl);
        if (TextUtils.isEmpty(imageUrl)) {
            view.setImageBitmap(null);
            return;
        }
        String utf8Url = URLDecoder.decode(imageUrl);
        DLog.log(utf8Url);
        ImageLoader.getInstance().loadImage(view.getContext(), view, utf8Url);
    }

    public static void loadResourceImage(ImageView view, int resId) {
        ImageLoader.getInstance().loadResource(view.getContext(), view, resId);
    }

    /**
     * Downloads raw bytes through the user API and decodes them into a Bitmap off the main thread
     * before setting it on the view.
     */
    public static void loadImageFromResponse(ImageView view, String utf8Url) {
        UserApiService.getUserApi()
                .download(utf8Url)
                .compose(RxTransformer.SCHEDULERS)
                .map(new Function<ResponseBody, Bitmap>() {
                    @Override
                    public Bitmap apply(ResponseBody responseBody) throws Exception {
                        InputStream inputStream = null;
                        Bitmap bitmap = null;
                        try {
                            inputStream = responseBody.byteStream();
                            if (inputStream != null)
                                bitmap = BitmapFactory.decodeStream(inputStream);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The stream is closed whether decoding succeeded or threw.
                            try {
                                if (inputStream != null)
                                    inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        return bitmap;
                    }
                })
                .subscribe(new OnHttpListener<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) throws Throwable {
                        view.setImageBitmap(bitmap);
                    }
                });
    }
}
