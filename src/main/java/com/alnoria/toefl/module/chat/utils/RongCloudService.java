/*
 * Retrofit endpoint: an asynchronous GET to /chat/chat/send whose JSON reply is mapped to
 * RongUserInfo.
 */
package com.alnoria.toefl.module.chat.utils;

import com.alnoria.toefl.module.personal.model.RongUserInfo;

import retrofit.Callback;
import retrofit.http.GET;

public interface RongCloudService {

    @GET("/chat/chat/send")
    void getRongUserInfo(Callback<RongUserInfo> rongUserInfoCallback);

}
