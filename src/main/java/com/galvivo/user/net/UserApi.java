/*
 * Retrofit interface for the user endpoints, each call returning an RxJava Flowable. Login, code
 * registration, profile edit, sign-in and user-info calls decode a BaseResult wrapping UserModel,
 * while download returns the raw response body for whatever URL is passed. Parameters arrive
 * either as a free-form query map or as named phone, code and type values.
 */
package com.galvivo.user.net;

import com.galvivo.net.BaseResult;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface UserApi {

    @GET
    Flowable<ResponseBody> download(@Url String url);


    @GET("api/user/login.do")
    Flowable<BaseResult<UserModel>> login(@QueryMap Map<String, String> map);

    @GET("api/user/registerWithCode.do")
    Flowable<BaseResult<UserModel>> registerWithCode(@QueryMap Map<String, String> map);

    /**
     * Paths that start with a slash resolve against the host root and drop any path in the base
     * URL, whereas the relative "api/user/..." paths above are appended to the base URL.
     */
    @GET("/api/user/editUser.do")
    Flowable<BaseResult<UserModel>> editUser(@QueryMap Map<String, String> map);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @GET("/api/v2/user/signin")
    Flowable<BaseResult<UserModel>> signIn(@Query("phone") String phone, @Query("code") String code, @Query("type") String type);

    @GET("/api/v2/user/getUserInfo")
    Flowable<BaseResult<UserModel>> getUserInfo();

}
