/*
 * Retrofit service with one asynchronous paged GET for app versions; the result arrives through
 * the Callback as VersionResp.
 */
package com.alnoria.toefl.module.personal.model;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface VersionCheck {
    @GET("/tools/crac/app/versions")
	public void checkVersion(@Query("page") int page, @Query("page_size") int pageSize, @Query("platform") int platform, @Query("releaseType") int releaseType, Callback<VersionResp> cb);
}
