/*
 * Reproduction-question endpoints: list questions with an Authorization token and a new_version
 * value, fetch one question by id, and post results. submitCompleteDocument and submitPassage
 * share one v3 path but differ in body type, fromType header and reply type.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.MemoryDocumentSubmitInfo;
import com.alnoria.toefl.entity.MemoryPassageSubmitInfo;
import com.alnoria.toefl.entity.MemoryQuestionDetail;
import com.alnoria.toefl.entity.MemoryQuestionSubmitResponse;
import com.alnoria.toefl.entity.MemoryQuestions;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface MemoryQuestionServiceContract {

    /**
     * new_version is an int query, so 1 is sent as new_version=1.
     */
    @GET("/learning/api/v1/reproduction_questions")
    public void getQuestionList(@Header("Authorization") String token, @Query("new_version") int newVersion,
                                Callback<MemoryQuestions> callback);

    @Headers({"fromType:android"})
    @POST("/learning/api/v3/reproduction_sample_results")
    public void submitCompleteDocument(@Body MemoryDocumentSubmitInfo submitInfo,
                                       Callback<MemoryQuestionSubmitResponse> callback);

    @POST("/learning/api/v3/reproduction_sample_results")
    public void submitPassage(@Body MemoryPassageSubmitInfo submitInfo,
                              Callback<ApiResponse> callback);

    /**
     * The id fills the {id} path segment, so 12 requests
     * /learning/api/v2/reproduction_questions/12.
     */
    @GET("/learning/api/v2/reproduction_questions/{id}")
    public void getQuestionDetail(@Path("id") int id, Callback<MemoryQuestionDetail> callback);
}
