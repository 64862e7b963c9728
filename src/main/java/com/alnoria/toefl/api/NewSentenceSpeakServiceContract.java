/*
 * Sentence speaking practice: get loads a group's questions by the groupId query, and submit posts
 * a SentenceSubmitModule as JSON and replies with ApiResponse.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.SentenceSpeakingModule;
import com.alnoria.toefl.entity.SentenceSubmitModule;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

public interface NewSentenceSpeakServiceContract {

    @GET("/learning/newspeaking/question/list")
    public void get(@Query("groupId") int groupId , Callback<SentenceSpeakingModule> callback);

    /**
     * The JSON Content-Type header matches the body that the converter serializes from info.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/learning/newspeaking/result/save")
    public void submit(@Body SentenceSubmitModule info , Callback<ApiResponse> callback);

}
