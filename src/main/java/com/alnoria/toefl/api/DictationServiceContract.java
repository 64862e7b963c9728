/*
 * Sentence dictation endpoints: get lists a group's sentences, submit saves results as a JSON
 * body, and compare posts a request body for comparison. Each replies asynchronously through its
 * callback.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.CompareRequest;
import com.alnoria.toefl.entity.CompareResponse;
import com.alnoria.toefl.entity.TranslateResponse;
import com.alnoria.toefl.entity.TranslateSubmitInfo;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

public interface DictationServiceContract {

    /**
     * groupId goes into the query string, so 5 yields /learning/new/sentence/list?groupId=5.
     */
    @GET("/learning/new/sentence/list")
    public void get(@Query("groupId") int groupId, Callback<TranslateResponse> cb);

    @Headers({"Content-Type:application/json"})
    @POST("/learning/new/sentence/save")
    public void submit(@Body TranslateSubmitInfo submitInfo , Callback<ApiResponse> cb);

    @Headers({"Content-Type:application/json"})
    @POST("/learning/new/sentence/compare")
    public void compare(@Body CompareRequest compareRequest , Callback<CompareResponse> cb);

}
