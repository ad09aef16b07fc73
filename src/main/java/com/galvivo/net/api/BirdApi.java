package com.galvivo.net.api;

import com.galvivo.net.BaseResult;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RequestAddress;
import com.galvivo.net.data.RespAccountAddress;
import com.galvivo.net.data.RespAccountAddressDelete;
import com.galvivo.net.data.RespCategory;
import com.galvivo.net.data.RespConsumePoint;
import com.galvivo.net.data.RespCreateOrder;
import com.galvivo.net.data.RespDrama;
import com.galvivo.net.data.RespFeedback;
import com.galvivo.net.data.RespProduct;
import com.galvivo.net.data.RespRoomCategory;
import com.galvivo.net.data.RespRoomWrapper;
import com.galvivo.net.data.RespShareUrl;
import com.galvivo.net.data.RespTask;
import com.galvivo.net.data.RespUserAccount;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The app's backend API (token added by BaseParamsMap).
 */
public interface BirdApi {

    /**
     * The app's config: a JSON object of key/value ("config.xxx"), see GlobalConfig.
     */
    @GET("api/config/getAll")
    Flowable<BaseResult<JsonObject>> getGlobalConfig();

    @GET("api/v3/drama/getCategory")
    Flowable<BaseResult<List<RespCategory>>> getCategoryList(@HeaderMap Map<String, String> headers);

    @GET("api/room/getCategory")
    Flowable<BaseResult<List<RespRoomCategory>>> getRoomCategories(@HeaderMap Map<String, String> headers);

    @GET("api/user/getInviteCode")
    Flowable<BaseResult<String>> getInviteCode(@Query("userId") int userId);

    @GET("api/user/consumePoints")
    Flowable<RespConsumePoint> consumePoints(@Query("type") int type);

    @GET("api/share/getShareUrl")
    Flowable<BaseResult<RespShareUrl>> getShareUrl(@Query("url") String url);

    @GET("api/user/getJwtToken")
    Flowable<BaseResult<String>> getJwtToken();

    @GET("api/v3/drama/detail")
    Flowable<BaseResult<DramaBean>> getDramaDetail(@Query("id") String id, @HeaderMap Map<String, String> headers);

    @GET("api/v3/drama/list")
    Flowable<RespDrama> getTopicDramas(@QueryMap Map<String, Object> params, @HeaderMap Map<String, String> headers);

    @GET("api/v3/drama/list")
    Flowable<RespDrama> getDramaList(@QueryMap Map<String, Object> params, @HeaderMap Map<String, String> headers);

    @GET("api/v3/drama/list")
    Flowable<RespDrama> requestDramaList(@QueryMap Map<String, Object> params, @HeaderMap Map<String, String> headers);

    @GET("api/v3/drama/list")
    Flowable<RespDrama> getDramaPage(@QueryMap Map<String, Object> params);

    @GET("api/v3/drama/list?randomEnable=true&page=1")
    Flowable<RespDrama> getRandomDramas(@Query("pagesize") int pageSize);

    @GET("api/room/list")
    Flowable<RespRoomWrapper> getLiveRooms(@QueryMap Map<String, Object> params, @HeaderMap Map<String, String> headers);

    @GET("api/v1/feedback/getReplies")
    Flowable<RespFeedback> getFeedbackReplies(@Query("id") int id);

    @POST("api/v1/feedback/submit")
    Flowable<BaseResult> submitFeedback(@Body RequestBody body);

    @POST("api/comment/addComment.do")
    Flowable<BaseResult<String>> postComment(@Body RequestBody body);

    @GET("api/comment/commentOption.do")
    Flowable<BaseResult<String>> postCommentOption(@Query("type") int type, @Query("commentId") int commentId, @Query("checked") boolean checked);

    @GET("api/comment/getMovieCommentCount.do")
    Flowable<BaseResult<String>> getMovieCommentCount(@Query("movieId") int movieId, @Query("movieKey") String movieKey);

    @GET("api/v3/favorites/addFavorite")
    Flowable<BaseResult<String>> addFavorite(@Query("dramaId") String dramaId);

    @GET("api/v3/favorites/removeFavorite")
    Flowable<BaseResult<String>> removeFavorite(@Query("id") String favoriteId);

    @GET("api/v3/favorites/deleteFavorites")
    Flowable<BaseResult> deleteFavorites(@Query("ids") String ids);

    @GET("api/v3/drama/score")
    Flowable<BaseResult<Float>> submitScore(@Query("dramaId") int dramaId, @Query("hasRecorded") int hasRecorded, @Query("score") float score);

    @GET("api/user/sign")
    Flowable<BaseResult<String>> signIn();

    @GET("api/user/bindInviteCode")
    Flowable<BaseResult<String>> bindInviteCode(@Query("code") String code);

    @GET("api/v2/user/sendVerifyCode")
    Flowable<BaseResult<Boolean>> sendVerifyCode(@Query("phone") String phone, @Query("type") String type);

    @GET("api/withdraw/getUserAccount")
    Flowable<BaseResult<RespUserAccount>> getUserAccount();

    @GET("api/withdraw/apply")
    Flowable<BaseResult<String>> withdraw(@Query("addressId") int addressId, @Query("amount") float amount);

    @GET("api/withdraw/address/getAll")
    Flowable<BaseResult<List<RespAccountAddress>>> getAccountAddresses();

    @POST("api/withdraw/address/add")
    Flowable<BaseResult<String>> addAccountAddress(@Body RequestAddress address);

    @GET("api/withdraw/address/delete")
    Flowable<BaseResult<RespAccountAddressDelete>> deleteAccountAddress(@Query("id") int id);

    @GET("api/task/getTaskList.do")
    Flowable<BaseResult<List<RespTask>>> getTaskList();

    @GET("api/task/finishTask.do")
    Flowable<BaseResult<String>> finishTask(@Query("id") int taskId);

    @GET("api/vip/getProductList")
    Flowable<BaseResult<List<RespProduct>>> getProductList();

    @POST("api/vip/createOrder")
    Flowable<BaseResult<RespCreateOrder>> createOrder(@Body RequestBody body);

    @GET("api/v3/drama/requestDetail")
    Flowable<BaseResult<String>> requestDetail(@Query("type") int type, @Query("movieId") int movieId);
}
