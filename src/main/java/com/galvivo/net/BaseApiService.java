package com.galvivo.net;

import com.galvivo.net.resp.VersionInfoResp;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Calls of the base module (version check).
 */
public class BaseApiService extends IBaseApiClient<BaseApiService.Api, BaseApiService.Api, BaseApiService.Api> {

    public interface Api {
        /**
         * json: the device info, already URL-encoded by the caller.
         */
        @GET("api/version/check")
        Flowable<BaseResult<VersionInfoResp>> checkVersion(@Query(value = "json", encoded = true) String json, @Query("sign") String sign);
    }

    private BaseApiService() {
    }

    private static class SingleHolder {
        static BaseApiService instance = new BaseApiService();
    }

    public static BaseApiService getInstance() {
        return SingleHolder.instance;
    }

    public Flowable<BaseResult<VersionInfoResp>> checkVersion(String json, String sign) {
        return getDefaultApi().checkVersion(json, sign);
    }
}
