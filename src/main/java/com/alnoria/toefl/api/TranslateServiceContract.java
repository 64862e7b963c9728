/*
 * Declares the two Retrofit calls for translation practice: loading a group's questions and saving
 * the user's submission, each answered asynchronously through its Callback.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.TranslateResponse;
import com.alnoria.toefl.entity.TranslateSubmitInfo;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

public interface TranslateServiceContract {

    @GET("/learning/translate/question/lists.action")
    void get(@Query("groupId") int groupId,
             Callback<TranslateResponse> cb);

    /**
     * The explicit JSON content type labels the body that the converter serializes from
     * TranslateSubmitInfo.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/learning/translate/result/save.action")
    void submit(@Body TranslateSubmitInfo submitInfo,
                Callback<ApiResponse> cb);

}
