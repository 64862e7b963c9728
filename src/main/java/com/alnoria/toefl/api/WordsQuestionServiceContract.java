/*
 * Declares the word-practice Retrofit calls: get loads a batch for a groupId and submit posts a
 * WordSubmitModule, each completing asynchronously through its Callback.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.view.activities.words.WordSubmitModule;
import com.alnoria.toefl.view.activities.words.WordsInfoModule;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

public interface WordsQuestionServiceContract {

    @GET("/learning/word/batch")
    void get(@Query("groupId") int groupId,
             Callback<WordsInfoModule> cb);

    /**
     * Sets the JSON content type explicitly for the converter-serialized body; the reply is the
     * generic ApiResponse.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/learning/word/result/save")
    void submit(@Body WordSubmitModule submitModule,
                Callback<ApiResponse> cb);

}
