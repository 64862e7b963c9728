/*
 * Loads listening exercise groups with a GET that sends the token as the Authorization header and
 * req_type and from_type as query parameters.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.ListenGroupEntity;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;

public interface ListenServiceContract {

    @GET("/api/v4/tpo_listen_exercise_questions/group_types")
    public void getListenExerciseList(@Header("Authorization") String token, @Query("req_type") String resType,
                                      @Query("from_type") String fromType, Callback<ListenGroupEntity> callback);

}
