/*
 * Declares Retrofit calls for reading questions: listing them, fetching one by id and submitting a
 * result, each delivered asynchronously to its callback. All three submit methods post form fields
 * to the same addReadingResultOne path and differ only in the fields they send: exerciseId with
 * planDayId and start and end times, history_exercise_id, or live_exercise_id.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.DeaconDetail;
import com.alnoria.toefl.entity.DeaconList;
import com.alnoria.toefl.entity.FreeExerciseSpeakSubmitResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

public interface SpeakServiceContract {
    /**
     * This is the only method here that sends a token header itself; the rest rely on the
     * Authorization header the shared client adds.
     */
    @Headers("fromType:android")
    @GET("/readingQuestion/readingList.action")
    void readingList(@Header("token") String token,
                     @Query("version") String version,
                     @Query("newVersion") String newVersion,
                     Callback<DeaconList> callback);

    @Headers("fromType:android")
    @GET("/learning/readingQuestion/getReading.action")
    void getReading(@Query("questionId") int questionId,
                    Callback<DeaconDetail> callback);

    /**
     * Unlike the other two submit methods, this one declares no fromType header; the shared
     * interceptor adds one anyway.
     */
    @FormUrlEncoded
    @POST("/learning/readingResult/addReadingResultOne.action")
    void addReadingResult(@Field("questionId") int questionId,
                          @Field("exerciseId") int exerciseId,
                          @Field("planDayId") int planDayId,
                          @Field("startTime") String startTime,
                          @Field("endTime") String endTime,
                          Callback<FreeExerciseSpeakSubmitResponse> callback);

    @Headers("fromType:android")
    @FormUrlEncoded
    @POST("/learning/readingResult/addReadingResultOne.action")
    void addHistoryReadingResult(@Field("questionId") int questionId,
                          @Field("history_exercise_id") int historyExerciseId,
                          @Field("newVersion") String newVersion,
                          Callback<FreeExerciseSpeakSubmitResponse> callback);

    /**
     * live_exercise_id is filled from the parameter named historyExerciseId.
     */
    @Headers("fromType:android")
    @FormUrlEncoded
    @POST("/learning/readingResult/addReadingResultOne.action")
    void addLivecastReadingResult(@Field("questionId") int questionId,
                          @Field("live_exercise_id") int historyExerciseId,
                          @Field("newVersion") String newVersion,
                          Callback<FreeExerciseSpeakSubmitResponse> callback);
}
