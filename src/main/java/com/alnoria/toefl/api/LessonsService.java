/*
 * Lesson feedback endpoints: read a lesson's feedback detail through a GET and submit an opinion
 * through a form POST. Both send the token and fromType as headers.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.LesssonsTeacherInfo;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

public interface LessonsService {

    @Headers({"fromType:android"})
    @GET("/sws/getFeedbackDetail.action")
    public void getFeedbackDetail(@Header("token") String token, @Query("lessonId") int lessonId,
                                  Callback<LesssonsTeacherInfo> callback);

    /**
     * lessonId is an int query in getFeedbackDetail but a String form field here, so callers
     * convert it, for example with String.valueOf(id).
     */
    @Headers({"fromType:android"})
    @FormUrlEncoded
    @POST("/sws/submitFeedback.action")
    public void submitFeedback(@Header("token") String token, @Field("myOpinion") int myOpinion,
                               @Field("lessonId") String lessonId, Callback<ApiResponse> callback);

}
