/*
 * Wraps one named SharedPreferences file with getters and putters that tolerate null keys. The
 * preferences object and a single Editor are created on first use and then cached, and every put
 * goes through that shared editor and is written asynchronously with apply. A null key makes a
 * read return its default and makes a write do nothing.
 */
package com.galvivo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class BaseSPTools {

    private Context context;
    private SharedPreferences preferences;   // 配置文件
    /**
     * One Editor is reused for all writes; each put applies immediately, so no change waits for a
     * later call.
     */
    private SharedPreferences.Editor editor; // 编辑对象
    /**
     * The only constructor always overwrites this default with a required non-empty name.
     */
    private String spName = "common_ps_bb";

    public BaseSPTools(Context context, String spName) {
        if (context == null || TextUtils.isEmpty(spName)) {
            throw new IllegalArgumentException("context and spName must be not null");
        }
        // Keeping the application context means the instance does not hold on to a shorter-lived
        // context passed in by the caller.
        this.context = context.getApplicationContext();
        this.spName = spName;
    }

    /** 获取SharedPreferences */
    public SharedPreferences getPreferences() {
        // The file is opened in MODE_PRIVATE once and the same object is returned on every later
        // call.
        if (preferences == null && context != null) {
            preferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /** 获取SharedPreferences.Editor */
    private SharedPreferences.Editor getEditor() {
        // Created once from the cached preferences and then shared by every save method.
        if (editor == null) {
            SharedPreferences preferences = getPreferences();
            if (preferences != null) {
                editor = preferences.edit();
            }
        }
        return editor;
    }

    /** 获取boolean */
    public boolean getBoolean(String key, boolean defValue) {
        boolean result = defValue;
        // A null key returns the default without opening the file; the same pattern repeats in the
        // other getters.
        if (key == null) {
            return result;
        }
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            result = preferences.getBoolean(key, defValue);
        }

        return result;
    }

    /** 获取int */
    public int getInt(String key, int defValue) {
        int result = defValue;
        if (key == null) {
            return result;
        }
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            result = preferences.getInt(key, defValue);
        }

        return result;
    }

    /** 获取long */
    public long getLong(String key, long defValue) {
        long result = defValue;
        if (key == null) {
            return result;
        }
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            result = preferences.getLong(key, defValue);
        }

        return result;
    }

    /** 获取String */
    public String getString(String key, String defValue) {
        String result = defValue;
        if (key == null) {
            return result;
        }
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            result = preferences.getString(key, defValue);
        }

        return result;
    }

    /** 设置boolean */
    public void putBoolean(String key, boolean value) {
        // Every public put passes sync as false, so writes from this class reach commit only
        // through the apply fallback.
        saveBoolean(key, value, false);
    }

    /** 设置int */
    public void putInt(String key, int value) {
        saveInt(key, value, false);
    }

    /** 设置long */
    public void putLong(String key, long value) {
        saveLong(key, value, false);
    }

    /** 设置String */
    public void putString(String key, String value) {
        saveString(key, value, false);
    }

    /**
     * 修改布尔
     */
    private void saveBoolean(String key, boolean value, boolean sync) {
        // A null key is dropped silently rather than stored.
        if (key == null) return;

        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putBoolean(key, value);
            commitEditor(sync, editor);
        }
    }

    /**
     * 修改int
     */
    private void saveInt(String key, int value, boolean sync) {
        if (key == null) return;

        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putInt(key, value);
            commitEditor(sync, editor);
        }
    }

    /**
     * 修改long
     */
    private void saveLong(String key, long value, boolean sync) {
        if (key == null) return;

        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putLong(key, value);
            commitEditor(sync, editor);
        }
    }

    /**
     * 修改String
     */
    private void saveString(String key, String value, boolean sync) {
        if (key == null) return;

        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putString(key, value);
            commitEditor(sync, editor);
        }
    }

    /**
     * 提交Editor数据<br/>
     * 同步时使用commit()方法，<br/>
     * 否则使用apply()方法，不支持apply()时退回commit()<br/>
     */
    private void commitEditor(boolean sync, SharedPreferences.Editor editor) {
        // commit writes to disk on the calling thread and returns a success flag that is ignored
        // here. apply updates memory at once and writes to disk in the background.
        if (sync) {
            editor.commit();
        }
        else {
            try {
                editor.apply();
            }
            catch (AbstractMethodError e) {
                editor.commit();
            }
        }
    }
}
