/*
 * Retrofit declaration of three asynchronous calls for retell practice: fetch the question list,
 * fetch saved results and submit a result. Each method returns nothing and delivers its response
 * to the given Callback.
 */
package com.alnoria.toefl.view.activities.retell;

import com.alnoria.toefl.entity.ReadAfterCommon;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 获取题库、成绩以及提交成绩的请求类
 */
public interface RetellService {

    /**
     * moduleType is sent as a String here but as an int in retellResult.
     */
    @GET("/learning/question/getOralQuestionList.action")
    void retellExercise(@Query("questionVersion") String questionVersion, @Query("moduleType") String moduleType, @Query("unitId") int unitId,
                        Callback<RetellResp> callback);
    @GET("/learning/exerciseResult/getOralResult.action")
    void retellResult(@Query("questionVersion") String questionVersion, @Query("moduleType") int moduleType, @Query("unitId") int unitId,
                      @Query("newVersion") int newVersion, @Query("unitVersion") String unitVersion,
                      Callback<ReadAfterCommon> callback);
    /**
     * The request object is serialized as the POST body rather than as query parameters.
     */
    @POST("/learning/exerciseResult/addOralResult.action")
    void retellSubmit(@Body RetellSubmitReq retellSubmitReq, Callback<ReadAfterCommon> callback);
}
