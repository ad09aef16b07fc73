/*
 * Saves a bitmap to a file path as a JPEG at quality 50 and returns whether the write went
 * through.
 */
package com.galvivo.utils.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.io.IoUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 可以把图片进行压缩
 */
public class ImageCmpUtils {

    public static boolean saveBitmap(String path, Bitmap bitmap) {

        if (TextUtils.isEmpty(path) || null == bitmap) {
            return false;
        }
        File file = new File(path);
        // Any existing file at the path is deleted before writing.
        if (file.exists()) {
            file.delete();
        }
        ByteArrayOutputStream baos = null;
        FileOutputStream fOut = null;
        try {
            baos = new ByteArrayOutputStream();
            fOut = new FileOutputStream(path);
            // The JPEG is built in memory first and then written in one call, so the whole encoded
            // image is held in memory at once.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            fOut.write(baos.toByteArray());
            fOut.flush();
            return true;
        } catch (IOException e) {
            if (DLog.isDebug()) {
                DLog.log("UserProtocolController", "saveBitmap error:" + e.getMessage());
            }
            return false;
        } finally {
            // Both streams are closed whether the write succeeded or failed.
            IoUtil.closeQuietly(baos);
            IoUtil.closeQuietly(fOut);
        }
    }

}
