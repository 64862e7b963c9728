/*
 * Declares the Retrofit endpoints for TPO reading practice, split across two URL families. The
 * /api paths take the caller's Authorization header and identify the group through query
 * parameters. The /learning/tpo/read paths put the group id in the URL and take no header.
 * Fetching content, posting a ReadTypePostEntity and reading back the TpoWrong report for a group
 * use the second family. Every method is asynchronous and reports through its Callback.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.ReadTypePostEntity;
import com.alnoria.toefl.entity.TpoExerciseTypeContent;
import com.alnoria.toefl.entity.TpoReadExerciseTypeInfoResult;
import com.alnoria.toefl.entity.TpoReadExerciseTypeWrongResult;
import com.alnoria.toefl.entity.TpoWrong;
import com.alnoria.toefl.view.activities.tpo.newread.TpoWrongResult;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface TpoReadServiceContract {
    @GET("/api/v4/tpo_read_exercise_answers/results")
    void getExerciseTypeInfoResult(@Header("Authorization") String  Authorization,
                                   @Query("from_type") String from_type,
                                   @Query("group_id") String group_id,
                                   Callback<TpoReadExerciseTypeInfoResult> cb);

    /**
     * The query parameters are declared here as group_id then from_type, the reverse of
     * getExerciseTypeInfoResult, so callers must match the two String arguments by position with
     * care.
     */
    @GET("/api/v4/tpo_read_exercise_answers/wrong_results")
    void getExerciseTypeWrongResult(@Header("Authorization") String  Authorization,
                                      @Query("group_id") String group_id,
                                    @Query("from_type") String from_type,
                                      Callback<TpoReadExerciseTypeWrongResult> cb);

    @GET("/learning/tpo/read/questions/{group_id}")
    void getTpoExerciseTypeContent(@Path("group_id")int groupId,
                                   Callback<TpoExerciseTypeContent> cb);

    @POST("/learning/tpo/read/results")
    void postReadTypeReport(@Body ReadTypePostEntity submitEntity,
                            Callback<TpoWrong> cb);
    @GET("/learning/tpo/read/results/{group_id}")
    void getTPOReadTypeResult(@Path("group_id")int groupId,
                                         Callback<TpoWrong> cb);


    /**
     * This call uses the v2 path and an int question_id rather than a group id, and its
     * TpoWrongResult reply type lives in the view package, not in entity.
     */
    @GET("/api/v2/tpo_results/wrong_results")
    void getWrongResult(@Header("Authorization") String  Authorization,
                                      @Query("question_id") int question_id,
                                    @Query("from_type") String from_type,
                                      Callback<TpoWrongResult> cb);

}
