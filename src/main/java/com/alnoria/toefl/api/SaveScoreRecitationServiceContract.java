package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.SaveScorePlanRecitationExerciseResult;
import com.alnoria.toefl.entity.SaveScoreRecitationSubmitResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 保存刷题成绩的记忆部分
 */
public interface SaveScoreRecitationServiceContract {
    /**
     * 提交记背结果
     * @param token 用户登录后的token
     * @param userPlanId 计划ID
     * @param dateSeq 日期序号
     * @param questionId 记背题目的ID
     * @param isPass 是否通过
     * @param callback 回调方法
     */
    @Headers("fromType:android")
    @FormUrlEncoded
    @POST("/bfResult/addRecitationResult.action")
    void addRecitationResult(@Header("token") String token,
                             @Field("userPlanId") int userPlanId,
                             @Field("dateSeq") int dateSeq,
                             @Field("questionId") int questionId,
                             @Field("isPass") int isPass,
                             Callback<SaveScoreRecitationSubmitResponse> callback);

    /**
     * 获取记背结果
     * @param token 用户登录后的token
     * @param userPlanId 计划ID
     * @param dateSeq 日期序号
     * @param questionId 记背题目的ID
     * @param callback 回调方法
     */
    @GET("/bfResult/getRecitationResult.action")
    @Headers("fromType:android")
    void getRecitationResult(@Header("token") String token,
                             @Query("userPlanId") int userPlanId,
                             @Query("dateSeq") int dateSeq,
                             @Query("questionId") int questionId,
                             Callback<SaveScorePlanRecitationExerciseResult> callback);
}
