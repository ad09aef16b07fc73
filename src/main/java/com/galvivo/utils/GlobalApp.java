/*
 * Process-wide holder for the application Context, the LeakCanary RefWatcher and a debug flag,
 * filled by setters during startup and read through static helpers everywhere. Every resource
 * helper goes through appContext, so setContext must run before any of them, or they throw
 * NullPointerException.
 */
package com.galvivo.utils;

import android.content.Context;
import android.content.res.Resources;

import com.squareup.leakcanary.RefWatcher;

public class GlobalApp {
    public static Context appContext;
    private static RefWatcher refWatcher;
    public static boolean isDebug;

    private static boolean initialized;

    public static Context getContext() {
        return appContext;
    }


    public static Resources getResources() {
        return appContext.getResources();
    }


    public static void setContext(Context context) {
        appContext = context;
    }

    public static void setRefWatcher(RefWatcher refWatcher) {
        GlobalApp.refWatcher = refWatcher;
    }

    public static RefWatcher getRefWatcher() {
        return refWatcher;
    }

    public static void setInitialized(boolean initialized) {
        GlobalApp.initialized = initialized;
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static float getDimension(int resId) {
        return getResources().getDimension(resId);
    }

    public static int getColor(int resId) {
        // Uses the theme-less Resources.getColor(int), so theme attributes are not resolved for
        // the color.
        return appContext.getResources().getColor(resId);
    }
}
