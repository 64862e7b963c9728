/*
 * Declares the view callbacks that receive the results of requesting a code and of binding a
 * phone.
 */
package com.alnoria.toefl.view.activities.login;

import com.alnoria.toefl.mvp.MvpView;
import com.alnoria.toefl.view.activities.login.loginbean.CodeInfoResponse;

public interface BindPhoneNumberView extends MvpView{
    //显示获取验证码的结果
    void bindVerification(CodeInfoResponse result);
    //绑定的结果
    void bindPhone(CodeInfoResponse result);
}
