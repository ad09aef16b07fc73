package com.galvivo.utils.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvivo.utils.debug.DLog;

/**
 * Objects kept as JSON in the app's preferences file "PreferencesUtils", one key each.
 */
public class PreferencesUtils {
    private static final String NAME = "PreferencesUtils";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * @param type the type to write the value as, or null for the value's own class
     */
    public static void putObject(Context context, String key, Object value, Class<?> type) {
        SharedPreferences sp = sp(context);
        if (value == null) {
            sp.edit().remove(key).apply();
            return;
        }
        sp.edit().putString(key, type == null ? GsonWrapper.getGson().toJson(value) : GsonWrapper.getGson().toJson(value, type)).apply();
    }

    /**
     * @return the stored object, or defValue when there is none or it can't be read
     */
    public static <T> T getObject(Context context, String key, Class<T> clazz, T defValue) {
        String json = sp(context).getString(key, null);
        if (json == null) {
            return defValue;
        }
        try {
            T value = GsonWrapper.getGson().fromJson(json, clazz);
            return value == null ? defValue : value;
        } catch (Exception e) {
            DLog.warn("PreferencesUtils.getObject " + key + ": " + e);
            return defValue;
        }
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
