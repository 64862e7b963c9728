/*
 * Declares two Retrofit calls for microcourse content: a course by id with an int free query flag,
 * and a single article by id, each answered through its Callback.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.module.weicourse.model.ArticleDetail;
import com.alnoria.toefl.module.weicourse.model.Course;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface WeiCourseServiceContract {

    @GET("/learning/microcourse/courses/{courseid}")
    void getCourseDetail(@Path("courseid") int courseid, @Query("free") int free, Callback<Course> cb);

    @GET("/learning/microcourse/article/{articleid}")
    void getArticleDetail(@Path("articleid") int articleid, Callback<ArticleDetail> cb);
}
