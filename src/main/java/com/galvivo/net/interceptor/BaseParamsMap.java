package com.galvivo.net.interceptor;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Parameters (the user's token) added to every request the net layer sends.
 */
public class BaseParamsMap implements Interceptor {
    private static final Map<String, String> params = new ConcurrentHashMap<>();

    public static void put(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    public static void remove(String key) {
        params.remove(key);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (params.isEmpty()) {
            return chain.proceed(request);
        }
        HttpUrl.Builder url = request.url().newBuilder();
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (request.url().queryParameter(entry.getKey()) == null) {
                url.addQueryParameter(entry.getKey(), entry.getValue());
            }
            builder.header(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.url(url.build()).build());
    }
}
