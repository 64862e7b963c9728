/*
 * Declares asynchronous Retrofit calls for recitation practice: listing questions, fetching one
 * question, reading a stored result and posting a new one. Only recitationList sends a token
 * header, and addRecitationResult is the only call without the fromType header. The other calls
 * select data by questionId and version.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.AddRecitationResultResponse;
import com.alnoria.toefl.entity.RecitationQuestionDetailResponse;
import com.alnoria.toefl.entity.RecitationQuestionList;
import com.alnoria.toefl.entity.RecitationResultResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * startTime and endTime are sent as strings already formatted by the caller, and isPass as an int.
 * planDayId links the result to a plan day.
 */
public interface RecitationServiceContract {
    //        添加复述打卡结果
    @FormUrlEncoded
    @POST("/learning/readingResult/addRecitationResult.action")
    void addRecitationResult(
            @Field("questionId") int questionId,
            @Field("exerciseId") int exerciseId,
            @Field("isPass") int isPass,
            @Field("version") String version,
            @Field("planDayId") int planDayId,
            @Field("startTime") String startTime,
            @Field("endTime") String endTime,
            Callback<AddRecitationResultResponse> callback);


    /**
     * Looks up a result by the same questionId and version pair that addRecitationResult sends.
     */
    @GET("/learning/readingResult/getRecitationResult.action")
    @Headers("fromType:android")
    void getRecitationResult(
            @Query("questionId") int questionId,
            @Query("version") String version,
            Callback<RecitationResultResponse> callback);


    @GET("/readingQuestion/recitationList.action")
    @Headers("fromType:android")
    void recitationList(
            @Header("token") String token,
            @Query("version") String version,
            Callback<RecitationQuestionList> callback);

    /**
     * Needs only questionId and sends no token.
     */
    @GET("/learning/readingQuestion/getRecitation.action")
    @Headers("fromType:android")
    void getRecitation(
            @Query("questionId") int questionId,
            Callback<RecitationQuestionDetailResponse> callback);
}
