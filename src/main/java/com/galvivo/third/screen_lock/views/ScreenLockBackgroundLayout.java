/*
 * Frame layout whose background is a blurred, screen-shaped copy of the system wallpaper. Each
 * constructor starts a plain thread running run(). That thread decodes a cached blurred JPEG and
 * reuses it when an MD5 of sampled wallpaper pixels matches the one stored in preferences.
 * Otherwise it downscales, centre-crops, blurs and caches the current wallpaper. Results reach the
 * UI through WorkHandler messages: -1 applies the wallpaper field, and -2 shows the bundled
 * default background. A translucent black layer scaled by foregroundAlpha can be drawn over the
 * children.
 */
package com.galvivo.third.screen_lock.views;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galvivo.third.R;
import com.galvivo.utils.SPTools;
import com.galvivo.utils.encrypt.Md5Utils;
import com.galvivo.utils.extra.Blur;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.utils.utils.BitmapUtils;
import com.galvivo.utils.utils.ImageCmpUtils;
import com.galvivo.utils.utils.ScreenUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 锁屏背景
 */

public class ScreenLockBackgroundLayout extends FrameLayout implements Runnable {

    private Bitmap wallpaper;
    private String wallpaperMd5 = "";
    private String wallpaperKey = "screen_lock_wallpaper_key";
    /**
     * Built in the view constructor with the no-argument Handler constructor, so it handles
     * messages on the thread that created the view. The weak reference lets the view be collected
     * while messages are pending.
     */
    private static class WorkHandler extends Handler {

        private WeakReference<ScreenLockBackgroundLayout> layoutRef;

        public WorkHandler(ScreenLockBackgroundLayout layout) {
            this.layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (layoutRef.get() == null)
                return;
            if (msg.what == -1) {
                // Reads the shared wallpaper field when the message is handled, not when it was
                // posted.
                layoutRef.get().setWallpaperBitmap(layoutRef.get().wallpaper);
            }
            if (msg.what == -2) {
                layoutRef.get().showDefaultBackground();
            }
        }
    }

    private WorkHandler workHandler;
    private float foregroundAlpha;
    /**
     * Set at the start of run(); another call returns at once while it is true.
     */
    private boolean running = false;
    private boolean foregroundEnabled = false;

    public ScreenLockBackgroundLayout(@NonNull Context context) {
        super(context);
        startWork();
    }

    public ScreenLockBackgroundLayout(@NonNull Context context,
                                      @Nullable AttributeSet attrs) {
        super(context, attrs);
        startWork();
    }

    public ScreenLockBackgroundLayout(@NonNull Context context,
                                      @Nullable AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startWork();
    }

    private void startWork() {
        workHandler = new WorkHandler(this);
        new Thread(this).start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!foregroundEnabled)
            return;
        // An alpha of 0..1 maps to 0..100 out of 255, so 0.5 gives argb(50, 0, 0, 0). It is drawn
        // after super.dispatchDraw, so it also dims the children.
        canvas.drawColor(Color.argb((int)(100 * foregroundAlpha), 0, 0, 0));
    }

    /**
     * 设置前景色透明度
     */
    public void setForegroundAlpha(float foregroundAlpha) {
        // Does not invalidate; the new value shows on the next draw.
        this.foregroundAlpha = foregroundAlpha;
    }


    public void setForegroundEnable(boolean val) {
        foregroundEnabled = val;
    }

    @Override
    public void run() {
        if (running)
            return;
        running = true;
        try {
            // 优先加载缓存
            wallpaper = loadCachedWallpaper();
            if (wallpaper != null) {
                // 检测壁纸是否变化
                boolean isChanged = isWallpaperChanged();
                if (!isChanged) {
                    // 壁纸没有变化
                    workHandler.sendEmptyMessage(-1);
                    return;
                }
            } else {
                // With no cache, the default background is shown at once while the real wallpaper
                // is processed.
                workHandler.sendEmptyMessage(-2);
            }
            // 没有缓存或壁纸已变化，则重新进行壁纸处理
            wallpaper = getWallpaperBitmap();
            if (wallpaper == null)
                return;
            // 压缩位图，提升模糊处理效率
            compressWallpaper(wallpaper);
            // 中间切取处理需要展示的壁纸
            cropToScreen(wallpaper);
            if (wallpaper == null) {
                workHandler.sendEmptyMessage(-2);
                return;
            }
            // 模糊壁纸
            blurWallpaper(wallpaper);
            // 保存模糊壁纸
            saveWallpaperCache(wallpaper);
            // 模糊完成设置到背景
            workHandler.sendEmptyMessage(-1);
        } catch (Throwable e) {
            // Any failure, including a non-bitmap wallpaper drawable, ends processing without
            // sending a message.
            e.printStackTrace();
        }
        running = false;
    }

    private boolean isWallpaperChanged() {
        Bitmap wallpaperBitmap = getWallpaperBitmap();
        // An unreadable wallpaper counts as unchanged, so the cached copy is kept.
        if (wallpaperBitmap == null) {
            return false;
        }
        String md5 = SPTools.getEditor().getString(wallpaperKey, "");
        return !md5.equals(computeWallpaperMd5(50, wallpaperBitmap));
    }

    /**
     * 获取壁纸
     */
    public Bitmap getWallpaperBitmap() {
        WallpaperManager wpm = WallpaperManager.getInstance(getContext());
        Drawable drawable = wpm.peekDrawable();
        if (drawable == null) {
            return null;
        }
        // Assumes the wallpaper drawable is a BitmapDrawable; any other type throws a
        // ClassCastException, which run() catches.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        wallpaperMd5 = computeWallpaperMd5(50, bitmap);
        return bitmap;
    }

    public String computeWallpaperMd5(int count, Bitmap bitmap) {
        try {
            byte[] pixels = new byte[count];
            // Samples the first count pixels down the left column and keeps only the low byte of
            // each ARGB int, which is the blue channel. A bitmap shorter than count throws, and
            // the catch below handles it.
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = (byte) bitmap.getPixel(0, i);
            }
            return Md5Utils.md5(pixels);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void setWallpaperBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return;
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        setBackgroundDrawable(drawable);
    }

    /**
     * 显示默认背景
     */
    private void showDefaultBackground() {
        try {
            // Glide decodes the resource asynchronously and calls onResourceReady later on the
            // main thread.
            Glide.with(getContext()).load(Integer.valueOf(R.mipmap.sc_default_bg)).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (resource != null) {
                        try {
                            setBackgroundDrawable(resource);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载缓存壁纸
     */
    private Bitmap loadCachedWallpaper() {
        Bitmap bitmap;
        try {
            // Any failure to decode is treated as having no cache.
            bitmap = BitmapUtils.decodeFile(getCachePath());
        } catch (Throwable e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 压缩背景
     *
     * @param bitmap {@link Bitmap}
     */
    private void compressWallpaper(Bitmap bitmap) {
        // Divides both sides by ten, so 2160x1920 becomes 216x192; the blur then works on about a
        // hundredth of the pixels.
        wallpaper = BitmapUtils.scaleBitmap(bitmap, bitmap.getWidth() / 10, bitmap.getHeight() / 10);
    }

    /**
     * 中间截取壁纸
     */
    private void cropToScreen(Bitmap bitmap) {
        if (bitmap == null)
            return;

        // Example: a 1080x1920 screen gives a factor of 0.5625. For a 216x192 bitmap the ratio
        // 1.125 is wider, so clipHeight is 192 and clipWidth is (int)(192 * 0.5625) = 108, with x
        // = 54 and y = 0.
        float clipFactor = (float)ScreenUtils.getScreenWidth() / (float)ScreenUtils.getScreenHeight();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int clipWidth;
        int clipHeight;
        if ((float) bitmapWidth / (float) bitmapHeight > clipFactor) {
            clipHeight = bitmapHeight;
            clipWidth = (int) (bitmapHeight * clipFactor);
        } else {
            clipWidth = bitmapWidth;
            clipHeight = (int) (bitmapWidth / clipFactor);
        }

        int x = (bitmapWidth - clipWidth) / 2;
        int y = (bitmapHeight - clipHeight) / 2;
        // A crop that comes out empty leaves wallpaper uncropped.
        if (x >= 0 && y >= 0 && clipWidth > 0 && clipHeight > 0)
            wallpaper = Bitmap.createBitmap(bitmap, x, y, clipWidth, clipHeight, null, false);
    }

    /**
     * 模糊背景
     */
    private void blurWallpaper(Bitmap bitmap) {
        if (bitmap == null)
            return;
        wallpaper = Blur.blur(bitmap, 40, false);
    }

    /**
     * 保存模糊化后的位图
     */
    private void saveWallpaperCache(Bitmap bitmapCacheNew) {
        // The MD5 stored here comes from the full-size wallpaper in getWallpaperBitmap, which
        // matches what isWallpaperChanged computes on the next run.
        FileUtils.deleteFile(new File(getCachePath()));
        ImageCmpUtils.saveBitmap(getCachePath(), bitmapCacheNew);
        SPTools.getEditor().putString(wallpaperKey, wallpaperMd5);
    }

    /**
     * 获取缓存文件路径
     */
    private String getCachePath() {
        String path = getContext().getCacheDir().getPath() + "/cache/wallpaper/";
        // The directory is created on every call, so both the loader and the saver find it.
        FileUtils.makeDirs(path);
        return path + "wallpaper_tmp.jpg";
    }

}
