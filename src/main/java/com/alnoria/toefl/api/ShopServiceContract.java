/*
 * Declares a Retrofit GET for the consultation phone number, whose result is passed to the
 * callback as a ConsultPhoneEntity.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.ConsultPhoneEntity;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Headers;

public interface ShopServiceContract {

    @GET("/sws/getConsultPhone.action")
    @Headers("fromType:android")
    void getConsultPhone(Callback<ConsultPhoneEntity> callback);
}
