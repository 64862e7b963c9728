/*
 * Two form-encoded POST actions: email registration with an email and a password, and a password
 * change from an openId, the captcha and the new password. Both reply with RegistInfoResponse.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.view.activities.login.loginbean.RegistInfoResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface LoginServiceContractForJava {

    @FormUrlEncoded
    @POST("/user/emailRegister.action")
    public void registEmail(@Field("email") String email,
                            @Field("password") String password,
                            Callback<RegistInfoResponse> callback);

    @FormUrlEncoded
    @POST("/user/modifyPassword.action")
    public void findPsw(@Field("openId") String openId,
                        @Field("captcha") String captcha,
                        @Field("password") String password,
                        Callback<RegistInfoResponse> callback);

}
