/*
 * Makes one asynchronous GET that returns the coupon count for a numeric user id passed as the
 * userId query.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.CouponsCount;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface CouponServiceContract {

    @GET("/coupons/numbers")
    public void getCouponsCount(@Query("userId") int userid, Callback<CouponsCount> callback);

}
