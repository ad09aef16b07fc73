/*
 * Shows either a solid color or a diagonal gradient sampled from a remote image, using Glide to
 * cross-fade from the drawable shown before. setColorDrawable keeps one ColorDrawable per color
 * int and remembers the one it used as the placeholder for the next color call.
 * loadGradientFromImage fetches a bitmap through ImageLoader and samples five pixels along its
 * top-left to bottom-right diagonal. It builds a GradientDrawable from them, which in turn becomes
 * the next gradient placeholder. Color calls and gradient calls keep separate "last" fields, so a
 * color fades from the previous color and a gradient fades from the previous gradient.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.galvivo.net.image.GlideApp;
import com.galvivo.net.image.ImageLoadCallBack;
import com.galvivo.net.image.ImageLoader;

public class ImageColorDrawableView extends AppCompatImageView {

    /**
     * Keyed by the color int, so asking for the same color again reuses the same ColorDrawable
     * instance instead of allocating a new one.
     */
    private SparseArray<Drawable> colorDrawableCache = new SparseArray<>(); //颜色缓存
    private Drawable gradientDrawable;//渐变色
    private Drawable lastColorDrawable;//上次颜色
    private Drawable lastGradientDrawable;//上次渐变

    public ImageColorDrawableView(Context context) {
        super(context);
    }

    public ImageColorDrawableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageColorDrawableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 加载颜色
     */
    public void setColorDrawable(@ColorInt int color){
        // SparseArray.get returns null for an absent key, so each distinct color is created only
        // once.
        if(colorDrawableCache.get(color) == null)
            colorDrawableCache.put(color,new ColorDrawable(color));
        Drawable colorDrawable = colorDrawableCache.get(color);
        // Glide cross-fades into this view; the drawable from the previous call is the placeholder.
        GlideApp.with(getContext())
                .load(colorDrawable)
                .placeholder(lastColorDrawable)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(new DrawableImageViewTarget(this));
        // Stored after the request is issued, so the next call fades from this color; on the very
        // first call the placeholder is null.
        lastColorDrawable = colorDrawableCache.get(color);
    }

    /**
     * 从图片提取渐变色值
     */
    public void loadGradientFromImage(String imageUrl){
        ImageLoader.getInstance().load(getContext(), imageUrl, new ImageLoadCallBack(){
            @Override
            public void onBitmapLoaded(@Nullable Bitmap resource) {
                super.onBitmapLoaded(resource);
                // The whole body is guarded, including a null bitmap; any failure is printed and
                // the view keeps whatever it already shows.
                try {
                    int imgWidth = resource.getWidth();
                    int imgHeight = resource.getHeight();
                    int[] gradientColors = new int[5];
                    for (int i = 0;i<gradientColors.length;i++){
                        // The integer division happens before the float conversion: for a 1000 px
                        // wide image the step is 200, so x takes 0, 200, 400, 600, 800. Index 4
                        // gives at most 4/5 of the size, so getPixel stays inside the bitmap; a
                        // side shorter than 5 px gives step 0 and samples pixel 0 every time.
                        float x = imgWidth/gradientColors.length*i;
                        float y = imgHeight/gradientColors.length*i;
                        gradientColors[i] = resource.getPixel((int)x,(int)y);
                    }
                    // The five sampled colors run in order from the top-left to the bottom-right
                    // corner of the view.
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,gradientColors);
                    GlideApp.with(getContext()).load(gradientDrawable).placeholder(lastGradientDrawable)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(new DrawableImageViewTarget(ImageColorDrawableView.this));
                    // The field is read again only here, so each gradient load replaces the
                    // placeholder for the next one.
                    lastGradientDrawable = gradientDrawable;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }
}
