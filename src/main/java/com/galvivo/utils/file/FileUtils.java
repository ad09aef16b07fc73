package com.galvivo.utils.file;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.galvivo.utils.utils.StringUtils;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    public static boolean makeDirs(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Makes the parent directories of the path and an empty file there if none exists.
     */
    public static boolean prepareFile(String filePath) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        return file != null && file.isFile() && file.delete();
    }

    public static void deleteDir(File dir) {
        deleteDir(dir, true);
    }

    /**
     * Deletes everything under the directory; the directory itself too when deleteSelf.
     */
    public static void deleteDir(File dir, boolean deleteSelf) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child, true);
                } else {
                    child.delete();
                }
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }

    /**
     * The last path segment of a path or URL, without query or fragment.
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path;
        int cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        while (name.endsWith("/")) {
            name = name.substring(0, name.length() - 1);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    private static StatFs storageStat() {
        File root = Environment.getExternalStorageDirectory();
        if (root == null || !root.exists()) {
            root = Environment.getDataDirectory();
        }
        return new StatFs(root.getPath());
    }

    public static long getAvailableSize() {
        StatFs stat = storageStat();
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static long getTotalSize() {
        StatFs stat = storageStat();
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static String formatSize(long size) {
        return StringUtils.formatSize(size);
    }
}
