package com.galvivo.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's folders and the values derived from its hosts.
 */
public class BaseConst {

    /**
     * The app's folder on the phone that the downloads are kept under: a path that contains it is
     * a local file (CommonVideoParser type 0, which ActivityHorizontalPlayer checks on disk).
     */
    public static String getBaseUrl() {
        return filesDir("download").getParent();
    }

    /**
     * Play URLs that contain this can be handed to a TV: network links, not local files.
     */
    public static String getTipsKeyword() {
        return "http";
    }

    public static String getCacheDir() {
        Context context = GlobalApp.getContext();
        File dir = context.getExternalCacheDir();
        return dir(dir == null ? context.getCacheDir() : dir);
    }

    public static String getDownloadDir() {
        return dir(filesDir("download"));
    }

    public static String getTempDir() {
        return dir(new File(getCacheDir(), "temp"));
    }

    public static String getDataDir() {
        return dir(filesDir("data"));
    }

    public static String getGeolocationDbPath() {
        return GlobalApp.getContext().getDir("geolocation", Context.MODE_PRIVATE).getPath();
    }

    private static File filesDir(String name) {
        Context context = GlobalApp.getContext();
        File dir = context.getExternalFilesDir(name);
        return dir == null ? new File(context.getFilesDir(), name) : dir;
    }

    private static String dir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }
}
