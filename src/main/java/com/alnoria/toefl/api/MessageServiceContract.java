/*
 * Fetches the unread message count for a user whose id fills the URL path, for example
 * /notice/message/unread/42.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.MessageCount;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface MessageServiceContract {

    @GET("/notice/message/unread/{userid}")
    public void getCount(@Path("userid") int userid, Callback<MessageCount> callback);

}
