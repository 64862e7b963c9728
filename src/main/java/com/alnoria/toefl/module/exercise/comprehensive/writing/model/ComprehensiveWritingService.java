/*
 * Declares the two HTTP calls for a writing exercise in Retrofit 1 style: each returns void and
 * delivers the parsed reply or an error through the trailing Callback.
 */
package com.alnoria.toefl.module.exercise.comprehensive.writing.model;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface ComprehensiveWritingService {
    @POST("/learning/tpo_writing_correction_answers/save_exercise")
    void submitExercise(@Body ComprehensiveWritingSubmitReq req, Callback<ComprehensiveWritingResp> callback);

    @GET("/learning/tpo_writing_correction_answers/exercise/{questionId}")
    void getExerciseInfo(@Path("questionId") int qId, Callback<ComprehensiveWritingResp> callback);
}
