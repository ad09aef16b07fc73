package com.galvivo.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store of device measurements (file "LabSp").
 */
public class LabSp {
    private static volatile LabSp instance;
    private final SharedPreferences sp;

    private LabSp(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("LabSp", Context.MODE_PRIVATE);
    }

    public static LabSp getInstance(Context context) {
        if (instance == null) {
            synchronized (LabSp.class) {
                if (instance == null) {
                    instance = new LabSp(context);
                }
            }
        }
        return instance;
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
