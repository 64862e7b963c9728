/*
 * Callback pair: doSuccess receives an ApiResponse, doFailure receives the RetrofitError of a
 * failed call.
 */
package com.alnoria.toefl.onlinetest.common;

import com.alnoria.toefl.api.ApiResponse;

import retrofit.RetrofitError;

public interface QuitTestInterface {

    public void doSuccess(ApiResponse response);

    public void doFailure(RetrofitError retrofitError);

}
