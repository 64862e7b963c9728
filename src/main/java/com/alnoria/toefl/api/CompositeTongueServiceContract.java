/*
 * Retrofit 1 calls for speaking practice. They fetch a question by id, record a reading result for
 * either a history or a custom exercise, post a composite answer as JSON, and fetch the stored
 * answers for a question. Every method is void and takes a Callback, so results arrive
 * asynchronously.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.FreeExerciseSpeakSubmitResponse;
import com.alnoria.toefl.entity.SpeakingQuestionModule;
import com.alnoria.toefl.module.chat.model.BaseResp;
import com.alnoria.toefl.module.exercise.composite.tongue.CompositeTongueParam;
import com.alnoria.toefl.module.exercise.composite.tongue.CompositeTongueResultResp;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

public interface CompositeTongueServiceContract {

    @GET("/learning/tpo/speak/question.action")
    void getSpeaking(@Query("questionId") int questionId,
                     Callback<SpeakingQuestionModule> callback);

    /**
     * addHistoryReadingResult and addReadingResult post to the same action. They differ only in
     * the form field that names the exercise id (history_exercise_id versus custom_exercise_id)
     * and in the fromType header sent here.
     */
    @FormUrlEncoded
    @Headers("fromType:android")
    @POST("/learning/readingResult/addReadingResultOne.action")
    void addHistoryReadingResult(@Field("questionId") int questionId,
            @Field("history_exercise_id") int exercise_id,
            @Field("newVersion") String newVersion,
            Callback<FreeExerciseSpeakSubmitResponse> callback
    );

    @FormUrlEncoded
    @POST("/learning/readingResult/addReadingResultOne.action")
    void addReadingResult(@Field("questionId") int questionId,
            @Field("custom_exercise_id") int exercise_id,
            @Field("newVersion") String newVersion,
            Callback<FreeExerciseSpeakSubmitResponse> callback
    );

    /**
     * The adapter's converter serializes the param object into the request body, and the explicit
     * Content-Type declares that body as JSON.
     */
    @Headers({"fromType:android", "Content-Type:application/json"})
    @POST("/learning/api/v2/tpo_speaking_correction_answers/app_exercise")
    void commitCompositeTongue(@Body CompositeTongueParam param, Callback<BaseResp> callback);

    @GET("/learning/api/v2/tpo_speaking_correction_answers/exercise")
    void getExerciseAnswer(@Query("question_id") int questionId,
            Callback<CompositeTongueResultResp> callback);
}
