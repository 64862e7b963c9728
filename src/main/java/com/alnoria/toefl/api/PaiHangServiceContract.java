package com.alnoria.toefl.api;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.POST;

/**
 * 排行榜分享相关
 */
public interface PaiHangServiceContract {
    /**
     * 改变排行榜分享
     */
    @FormUrlEncoded
    @POST("/topList/shareTopList.action")
    public void shareTopList(
        @Header("token") String token,
        @Header("fromType") String fromType,
        @Field("moduleId") String moduleId,
        @Field("topType") String topType,
        @Field("timeNum") String timeNum,
            Callback<ApiResponse> callback);

    /**
     * 改变排行榜分享
     */
    @FormUrlEncoded
    @POST("/topList/cancelShareTopList.action")
    public void cancelShareTopList(
        @Header("token") String token,
        @Header("fromType") String fromType,
        @Field("moduleId") String moduleId,
        @Field("topType") String topType,
        @Field("timeNum") String timeNum,
        Callback<ApiResponse> callback);
}
