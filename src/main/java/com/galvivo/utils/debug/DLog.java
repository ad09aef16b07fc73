package com.galvivo.utils.debug;

import android.util.Log;

import com.galvivo.utils.GlobalApp;

/**
 * App-wide logging. Messages go to logcat only while GlobalApp.isDebug is set; errors and warnings
 * always go out.
 */
public class DLog {
    private static final String TAG = "galvivo";

    public static boolean isDebug() {
        return GlobalApp.isDebug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(Object obj) {
        debug(TAG, obj);
    }

    public static void debug(String tag, Object obj) {
        if (isDebug()) {
            Log.d(tag, String.valueOf(obj));
        }
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /**
     * Logs every declared field of the object, for beans without a useful toString.
     */
    public static void logObject(Object obj) {
        if (!isDebug()) {
            return;
        }
        if (obj == null) {
            Log.d(TAG, "null");
            return;
        }
        StringBuilder sb = new StringBuilder(obj.getClass().getSimpleName()).append('{');
        for (java.lang.reflect.Field field : obj.getClass().getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                sb.append(field.getName()).append('=').append(field.get(obj)).append(", ");
            } catch (Exception e) {
                sb.append(field.getName()).append("=?, ");
            }
        }
        Log.d(TAG, sb.append('}').toString());
    }

    public static void verbose(String tag, String msg) {
        if (isDebug()) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void info(Object obj) {
        info(TAG, String.valueOf(obj));
    }

    public static void info(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(Object obj) {
        warn(TAG, String.valueOf(obj));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
