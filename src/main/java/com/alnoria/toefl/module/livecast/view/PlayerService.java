/*
 * Retrofit interface that fetches one live lesson's detail by putting the id into the GET path and
 * returns it asynchronously through the callback.
 */
package com.alnoria.toefl.module.livecast.view;

import com.alnoria.toefl.module.home.model.LiveCastDetail;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface PlayerService {

    @GET("/videos/livelessions/{id}")
    void getLiveCastDetail(@Path("id")int id, Callback<LiveCastDetail> callback);
}
