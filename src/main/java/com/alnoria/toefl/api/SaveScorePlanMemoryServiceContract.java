package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.SaveScoreMemoryExerciseResultResponse;
import com.alnoria.toefl.entity.SaveScoreMemoryQuestionDetailResponse;
import com.alnoria.toefl.entity.SaveScoreMemorySubmitInfo;
import com.alnoria.toefl.entity.SaveScoreMemorySubmitResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 包分计划模块 -- 记忆 -- 接口
 */
public interface SaveScorePlanMemoryServiceContract {

    /**
     * 取当天复述题详情
     * @param questionId
     * @param callback
     */
    @GET("/question/getReproduction.action")
    @Headers("fromType:android")
    void getReproduction(@Query("questionId") int questionId,
                         Callback<SaveScoreMemoryQuestionDetailResponse> callback);


    /**
     * 当天复述记录
     * @param token
     * @param userPlanId
     * @param dateSeq
     * @param questionId
     * @param callback
     */
    @GET("/bfResult/getReproductionResult.action")
    @Headers("fromType:android")
    void getReproductionResult(
            @Header("token") String token,
            @Query("userPlanId") int userPlanId,
            @Query("dateSeq") int dateSeq,
            @Query("questionId") int questionId,
            Callback<SaveScoreMemoryExerciseResultResponse> callback
    );

    /* 提交包分复述 */
    @Headers("fromType:android")
    @POST("/bfResult/addReproductionResult.action")
    void addReproductionResult(
            @Header("token") String token,
            @Body SaveScoreMemorySubmitInfo submitInfo,
            Callback<SaveScoreMemorySubmitResponse> callback);
}
