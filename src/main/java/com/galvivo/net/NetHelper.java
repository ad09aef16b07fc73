package com.galvivo.net;

import android.text.TextUtils;

import com.galvivo.net.api.BirdApiService;
import com.galvivo.utils.debug.DLog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NetHelper {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Relative paths ("/x", "./x", "x") resolve on the API host; absolute URLs stay as they are.
     */
    public static String toFullUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains("://")) {
            return url;
        }
        if (url.startsWith("./")) {
            url = url.substring(1);
        } else if (!url.startsWith("/")) {
            url = "/" + url;
        }
        return ApiDnsManager.getApiHost() + url;
    }

    /**
     * Loads the app's config from the server and hands its JSON text to onLoaded on the main thread
     * (GlobalConfig.updateConfig); a failure keeps the config there is.
     */
    public static void loadConfig(final Consumer<String> onLoaded) {
        BirdApiService.getApi().getGlobalConfig()
                .compose(RxTransformer.<JsonObject>applySchedulers())
                .subscribe(json -> onLoaded.accept(json.toString()),
                        e -> DLog.d("NetHelper", "config not loaded: " + e));
    }

    public static RequestBody buildJsonBody(Map<String, Object> map) {
        return RequestBody.create(JSON, new Gson().toJson(map));
    }

    public static RequestBody buildMapBody(String key, String value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return buildJsonBody(map);
    }
}
