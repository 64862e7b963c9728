/*
 * Account endpoints: password login with a JSON body, phone registration, verification codes for
 * sign-up or password reset, password reset, profile updates, a password check, third-party login,
 * and open_id code sending and checking. Every call runs asynchronously through a Retrofit 1
 * callback. Form-encoded methods send their arguments as POST fields, and GET methods send them as
 * query parameters.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.module.SimpleResponseEntity;
import com.alnoria.toefl.view.activities.login.loginbean.CodeInfoResponse;
import com.alnoria.toefl.view.activities.login.loginbean.LoginInfoResponse;
import com.alnoria.toefl.view.activities.login.loginbean.RegistInfoResponse;
import com.alnoria.toefl.view.activities.login.loginbean.SendCodeInfoResponse;
import com.alnoria.toefl.view.activities.login.loginbean.UserEntity;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface LoginServiceContract {

    /**
     * The converter serializes the UserEntity into the request body, so its fields define the JSON
     * sent for login.
     */
    @POST("/auth/user/app/login")
    public void login(@Body UserEntity userEntity, Callback<LoginInfoResponse> callback);

    @FormUrlEncoded
    @POST("/auth/user/app/register")
    public void regist(@Field("phone") String phone,
                       @Field("password") String password,
                       @Field("system_type") String system_type,
                       @Field("code") String code,
                       @Field("token") String token,
                       Callback<RegistInfoResponse> callback);

    /**
     * getCode and getPwdCode take the same phoneNum query and reply type; they differ only in the
     * path segment, send versus password.
     */
    @GET("/auth/user/code/send")
    public void getCode(@Query("phoneNum") String phoneNum, Callback<CodeInfoResponse> callback);

    @GET("/auth/user/code/password")
    public void getPwdCode(@Query("phoneNum") String phoneNum, Callback<CodeInfoResponse> callback);

    @FormUrlEncoded
    @POST("/auth/user/app/resetpwd")
    public void resetPwd(@Field("phone") String phone
            , @Field("password") String password
            , @Field("code") String code
            , Callback<SimpleResponseEntity> callback);

    @FormUrlEncoded
    @POST("/auth/user/app/userinfo/update")
    public void updateUserInfo(@Field("id") int id
            , @Field("avatar") String avatar
            , @Field("nickname") String nickname
            , Callback<SimpleResponseEntity> callback);

    /**
     * Checks the signed-in user's password (its MD5) before binding a phone or an e-mail.
     */
    @FormUrlEncoded
    @POST("/auth/user/app/checkpwd")
    public void checkPassword(@Field("password") String password, Callback<SimpleResponseEntity> callback);

    /**
     * thirdLogin replies with the same LoginInfoResponse type as login, so both login paths can be
     * handled alike.
     */
    @FormUrlEncoded
    @POST("/api/v2/users/omniauth_login")
    public void thirdLogin(@Field("origin") String origin
            , @Field("open_id") String open_id
            , @Field("nickname") String nickname
            , @Field("avatar") String avatar
            , Callback<LoginInfoResponse> callback);

    /**
     * sendCode and both verify calls key on open_id. Their Java parameters named name and password
     * carry the open_id and the captcha.
     */
    @FormUrlEncoded
    @POST("/api/v2/users/verify_open_id")
    public void sendCode(@Field("open_id") String name
            , Callback<SendCodeInfoResponse> callback);

    @GET("/api/v2/users/verify_captcha")
    public void verifyCodeForFind(@Query("open_id") String name
            , @Query("captcha") String password
            , Callback<SendCodeInfoResponse> callback);

    /**
     * verifyCode uses the v3 register path and returns LoginInfoResponse, while verifyCodeForFind
     * uses v2 and returns SendCodeInfoResponse.
     */
    @GET("/api/v3/users/register_verify_captcha")
    public void verifyCode(@Query("open_id") String name
            , @Query("captcha") String password
            , Callback<LoginInfoResponse> callback);

}
