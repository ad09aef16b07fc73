package com.galvivo.danmu.net;

import com.galvivo.danmu.model.DanmuResp;
import com.galvivo.net.BaseResult;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface DataApi {

    @GET("api/danmu/getList.do")
    Flowable<BaseResult<List<DanmuResp>>> getDanmuList(@QueryMap Map<String, Object> params);

    @POST("api/danmu/send.do")
    Flowable<BaseResult<String>> sendDanmu(@Body RequestBody body);
}
