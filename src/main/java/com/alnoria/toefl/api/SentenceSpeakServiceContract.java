package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.SentenceSpeakingModule;
import com.alnoria.toefl.entity.SentenceSubmitModule;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 口语做题专用(vip模块)
 */
public interface SentenceSpeakServiceContract {
    /**
     * 获取口语题目
     * @param groupId 口语的分类ID
     * @param callback 回调
     */
    @GET("/learning/speakingexercise/question/lists.action")
    void get(@Query("groupId") int groupId,Callback<SentenceSpeakingModule> callback);

    /**
     * 提交口语数据结果
     * @param module post body
     * @param callback 回调
     */
    @Headers("Content-Type:application/json")
    @POST("/learning/speakingexercise/result/save.action")
    void submit(@Body SentenceSubmitModule module, Callback<ApiResponse> callback);
}
