/*
 * Declares the Retrofit endpoints for TPO listening practice: fetch one question's content by id
 * and type, submit answers, and fetch the result report. Each call is asynchronous and hands its
 * parsed response or failure to the supplied Callback.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.ListenTypePostEntity;
import com.alnoria.toefl.entity.TpoWrong;
import com.alnoria.toefl.module.exercise.listeningcomprehension.TPOQuestion;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface TPOListenServiceContract {

    /**
     * Here type fills its path segment as a String, whereas the two results endpoints take it as
     * an int.
     */
    @GET("/learning/tpo/common/questions/{question_id}/{type}")
    void getListenContent(@Path("question_id")int questionId,
                          @Path("type")String type,
                          Callback<TPOQuestion> cb);

    /**
     * Only the type goes into the URL; the answers travel as the serialized ListenTypePostEntity
     * body, and the reply is the same TpoWrong shape that getListenReport returns.
     */
    @POST("/learning/tpo/common/results/{type}")
    void postListenTypeReport(@Path("type") int type,
                              @Body ListenTypePostEntity submitEntity,
                              Callback<TpoWrong> cb);

    @GET("/learning/tpo/common/results/{question_id}/{type}")
    void getListenReport(@Path("question_id") int questionId,
                         @Path("type") int type,
                         Callback<TpoWrong> cb);
}
