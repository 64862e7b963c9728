/*
 * Declares a presenter for the phone-binding screen that requests a verification code and binds a
 * phone number.
 */
package com.alnoria.toefl.view.activities.login;

import com.alnoria.toefl.mvp.MvpPresenter;
import com.alnoria.toefl.view.activities.login.loginbean.BindPhoneRequest;

public interface BindPhoneNumberPresenter extends MvpPresenter<BindPhoneNumberView>{
    //获取验证码
    void getVerificationCode(String phone);
    //绑定手机
    void bindPhone(BindPhoneRequest request);
}
