package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.DeaconDetail;
import com.alnoria.toefl.entity.SaveScorePlanSpeakExerciseResult;
import com.alnoria.toefl.entity.SaveScoreSpeakSubmitResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 包分计划模块 -- 朗读 -- 接口
 */
public interface SaveScorePlanSpeakServiceContract {


    /**
     * 朗读题详情
     * @param token
     * @param questionId
     * @param userPlanId
     * @param callback
     */
    @GET("/bfResult/getReading.action")
    @Headers("fromType:android")
    void getReading(@Header("token") String token,
                    @Query("questionId") int questionId,
                    @Query("userPlanId") int userPlanId,
                    Callback<DeaconDetail> callback);

    //朗读练习结果提交
    @FormUrlEncoded
    @POST("/bfResult/addReadingResult.action")
    @Headers("fromType:android")
    void addReadingResult(@Header("token") String token,
                           @Field("userPlanId") int userPlanId,
                           @Field("dateSeq") int dateSeq,
                           @Field("questionId") int questionId,
                           Callback<SaveScoreSpeakSubmitResponse> callback);

    /**
     * 得到包分计划朗读结果
     * @param token
     * @param userPlanId
     * @param dateSeq
     * @param questionId
     * @param callback
     */
    @GET("/bfResult/getReadingResult.action")
    @Headers("fromType:android")
    void getReadingResult(
            @Header("token") String token,
                     @Query("userPlanId") int userPlanId,
                     @Query("dateSeq") int dateSeq,
                     @Query("questionId") int questionId,
                     Callback<SaveScorePlanSpeakExerciseResult> callback);
}
