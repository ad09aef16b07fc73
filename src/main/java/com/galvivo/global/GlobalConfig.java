package com.galvivo.global;

import com.galvivo.net.NetHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galvivo.utils.debug.DLog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Config values of the app by key ("config.xxx"), each a JSON value (object, list or plain value,
 * also a JSON text held in a string). The net layer hands the loaded key/value JSON to
 * {@link #updateConfig(String)}; the last one is kept and read again at the next start.
 */
public class GlobalConfig {

    private static final String PREFS_NAME = "global_config";
    private static final String PREFS_KEY = "config";

    private static final GlobalConfig instance = new GlobalConfig();

    private final Gson gson = new Gson();
    /** Held weakly: an activity that listens is not kept after it is gone. */
    private final List<WeakReference<IGlobalConfigListener>> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile JsonObject config = new JsonObject();
    private Context context;

    public static GlobalConfig getInstance() {
        return instance;
    }

    /**
     * Loads the config kept from the last run.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        String saved = getPrefs().getString(PREFS_KEY, null);
        if (!TextUtils.isEmpty(saved)) {
            JsonObject parsed = parse(saved);
            if (parsed != null) {
                config = parsed;
            }
        }
        NetHelper.loadConfig(this::updateConfig);
    }

    public void addListener(IGlobalConfigListener listener) {
        if (listener != null) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * Takes the config loaded from the server (a JSON object of key/value), keeps it and tells the
     * listeners on the main thread. A text that is not a JSON object is ignored.
     */
    public void updateConfig(String json) {
        JsonObject parsed = parse(json);
        if (parsed == null) {
            DLog.warn("GlobalConfig", "config ignored: " + json);
            return;
        }
        config = parsed;
        if (context != null) {
            getPrefs().edit().putString(PREFS_KEY, json).apply();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<IGlobalConfigListener> ref : listeners) {
                    IGlobalConfigListener listener = ref.get();
                    if (listener == null) {
                        listeners.remove(ref);
                    } else {
                        listener.onConfigUpdated();
                    }
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T> T getConfig(String key, Class<T> clazz, Object defaultValue) {
        JsonElement element = getElement(key);
        if (element == null) {
            return (T) defaultValue;
        }
        try {
            T value = gson.fromJson(element, clazz);
            return value != null ? value : (T) defaultValue;
        } catch (RuntimeException e) {
            DLog.warn("GlobalConfig", key + ": " + e.getMessage());
            return (T) defaultValue;
        }
    }

    public <T> T getObject(String key, Class<T> clazz, T defaultValue) {
        return getConfig(key, clazz, defaultValue);
    }

    public <T> T getValue(String key, Class<T> clazz, Object defaultValue) {
        return getConfig(key, clazz, defaultValue);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, T defaultValue) {
        if (defaultValue == null) {
            return defaultValue;
        }
        return getConfig(key, (Class<T>) defaultValue.getClass(), defaultValue);
    }

    public <T> List<T> getList(String key, Class<T> clazz, List<T> defaultValue) {
        JsonElement element = getElement(key);
        if (element == null || !element.isJsonArray()) {
            return defaultValue;
        }
        try {
            List<T> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) element) {
                list.add(gson.fromJson(item, clazz));
            }
            return list;
        } catch (RuntimeException e) {
            DLog.warn("GlobalConfig", key + ": " + e.getMessage());
            return defaultValue;
        }
    }

    public <T> List<T> getConfigList(String key, Class<T> clazz, List<T> defaultValue) {
        return getList(key, clazz, defaultValue);
    }

    /**
     * A plain value as text, or the JSON text of an object or list.
     */
    public String getString(String key, String defaultValue) {
        JsonElement element = config.get(key);
        if (element == null || element.isJsonNull()) {
            return defaultValue;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    public int getInt(String key, int defaultValue) {
        return getConfig(key, Integer.class, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getConfig(key, Boolean.class, defaultValue);
    }

    /**
     * The value under key; a string that holds a JSON object or list is read as that JSON.
     */
    private JsonElement getElement(String key) {
        JsonElement element = config.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String text = element.getAsString().trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    return new JsonParser().parse(text);
                } catch (RuntimeException e) {
                    return element;
                }
            }
        }
        return element;
    }

    private JsonObject parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement element = new JsonParser().parse(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
