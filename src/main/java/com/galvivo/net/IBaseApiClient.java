package com.galvivo.net;

import com.galvivo.net.event.NetExceptionEvent;
import com.galvivo.net.image.UnsafeOkHttpClient;
import com.galvivo.net.interceptor.BaseParamsMap;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the API services: builds the Retrofit proxy of the interface A (first type argument of
 * the subclass) on ApiDnsManager's API host, with Gson, RxJava 2 and the token interceptor.
 */
public abstract class IBaseApiClient<A, B, C> {
    private A defaultApi;
    private String defaultHost;

    protected IBaseApiClient() {
    }

    public synchronized A getDefaultApi() {
        String host = ApiDnsManager.getApiHost();
        if (defaultApi == null || !host.equals(defaultHost)) {
            defaultHost = host;
            defaultApi = createRetrofit(host + "/").create(apiClass(0));
        }
        return defaultApi;
    }

    public static OkHttpClient getHttpClient() {
        return HttpClientHolder.client;
    }

    protected Retrofit createRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    @SuppressWarnings("unchecked")
    private <T> Class<T> apiClass(int index) {
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType)) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        return (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[index];
    }

    private static class HttpClientHolder {
        static OkHttpClient client = buildClient();

        private static OkHttpClient buildClient() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new BaseParamsMap())
                    .addInterceptor(chain -> {
                        Response response = chain.proceed(chain.request());
                        // The API tells a missing login by its result code 401 (BaseResult), not the HTTP status.
                        if (response.code() == 401 || response.peekBody(1024).string().replace(" ", "").startsWith("{\"code\":401")) {
                            EventBus.getDefault().post(new NetExceptionEvent(401));
                        }
                        return response;
                    });
            if (CacheManager.getCache() != null) {
                builder.cache(CacheManager.getCache());
            }
            if (UnsafeOkHttpClient.hostnameVerifier != null) {
                builder.hostnameVerifier(UnsafeOkHttpClient.hostnameVerifier);
            }
            return builder.build();
        }
    }
}
