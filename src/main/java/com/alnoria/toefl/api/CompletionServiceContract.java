/*
 * Retrofit endpoints for completion questions: load the question list with an Authorization token,
 * post a result body, then fetch the report for one question id. Each call returns nothing and
 * delivers its answer asynchronously through its Callback.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.CompletionQuestionListResponse;
import com.alnoria.toefl.entity.CompletionSubmitInfo;
import com.alnoria.toefl.view.activities.tpo.write.TiankongReportActivity;
import com.alnoria.toefl.view.activities.tpo.write.TiankongResult;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

public interface CompletionServiceContract {

    @Headers({"fromType:android"})
    @GET("/api/v4/tpo_writing_questions")
    public void getQuestionList(@Header("Authorization") String token, Callback<CompletionQuestionListResponse> callback);

    /**
     * The submit and report calls send no Authorization or fromType header; the result travels
     * only in the body.
     */
    @POST("/learning/api/v4/tpo_writing_results")
    public void submitCompletionResult(@Body CompletionSubmitInfo submitInfo, Callback<TiankongResult> callback);

    /**
     * Uses the same path as the POST above; only the HTTP method and the question_id query differ.
     */
    @GET("/learning/api/v4/tpo_writing_results")
    public void getComprehensiveResult(@Query("question_id") String questionId, Callback<TiankongReportActivity.TiankongReport> callback);

}
