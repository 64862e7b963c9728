/*
 * Declares one asynchronous Retrofit GET that fetches today's plan as TodayPlan, sending the token
 * and fromType headers.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.TodayPlan;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;

public interface PlanServiceContract {
    @GET("/question/v2/getTodayHyPlan.action")
    @Headers("fromType:android")
    void getTodayHyPlan(@Header("token") String token,
                        Callback<TodayPlan> callback);
}
