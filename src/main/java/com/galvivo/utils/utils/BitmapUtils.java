package com.galvivo.utils.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.io.IoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BitmapUtils {

    /**
     * Where saved images go: the app's external cache directory (internal cache when there is no
     * external storage).
     */
    public static String getImageDir() {
        return imageDir(GlobalApp.getContext()).getPath();
    }

    private static File imageDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A new image file name from the current time, e.g. "IMG_20200131_120000_123.jpg".
     */
    public static String createFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
    }

    /**
     * Saves the bitmap into the image directory under the name; JPEG for ".jpg", else PNG.
     *
     * @return the file path, or null when it could not be written
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(imageDir(context), fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean jpeg = fileName.toLowerCase(Locale.US).endsWith(".jpg") || fileName.toLowerCase(Locale.US).endsWith(".jpeg");
            bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtil.closeQuietly(out);
        }
    }

    /**
     * Draws the view as laid out into a bitmap and saves it as a new JPEG in the image directory.
     */
    public static String saveViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xffffffff);
        view.draw(canvas);
        String path = saveBitmap(view.getContext(), bitmap, createFileName());
        bitmap.recycle();
        return path;
    }

    public static Bitmap decodeFile(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A bitmap of a drawable resource; XML drawables are drawn at their own size.
     */
    public static Bitmap decodeResource(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(GlobalApp.getResources(), resId);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable = GlobalApp.getResources().getDrawable(resId);
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }
}
