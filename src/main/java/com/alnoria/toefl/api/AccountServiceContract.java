/*
 * Declares one asynchronous Retrofit GET that fetches the user's creation time, sending the token
 * and a fixed fromType header.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.UserCreatedAtEntity;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;

public interface AccountServiceContract {

    @GET("/question/v2/getUserCreatedAt.action")
    @Headers({"fromType:android"})
    public void getUserCreatedAt(@Header("token") String token, Callback<UserCreatedAtEntity> callback);

}
