/*
 * Declares two asynchronous Retrofit calls for the writing task of a save-score plan. One reads
 * the stored result for a plan day and question, and the other posts a new result. Both send the
 * token and fromType headers.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.SaveScoreCompletionResultResponse;
import com.alnoria.toefl.entity.SaveScoreCompletionSubmitInfo;
import com.alnoria.toefl.entity.SaveScoreCompletionSubmitResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

public interface SaveScorePlanCompletionServiceContract {
    @GET("/bfResult/getTpoWritingResult.action")
    @Headers("fromType:android")
    void getTpoWritingResult(
            @Header("token") String token,
            @Query("userPlanId") int userPlanId,
            @Query("dateSeq") int dateSeq,
            @Query("questionId") int questionId,
            Callback<SaveScoreCompletionResultResponse> callback);

    /**
     * The RestAdapter's converter serializes SaveScoreCompletionSubmitInfo as the request body
     * instead of form fields, so that class's field names define the request.
     */
    @Headers("fromType:android")
    @POST("/bfResult/addTpoWritingResult.action")
    void addTpoWritingResult(
            @Header("token") String token,
            @Body SaveScoreCompletionSubmitInfo submitInfo,
            Callback<SaveScoreCompletionSubmitResponse> callback);
}
