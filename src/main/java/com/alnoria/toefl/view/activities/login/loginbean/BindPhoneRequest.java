/*
 * Plain mutable holder: each of its two fields has a getter and a setter and stays null until it
 * is set.
 */
package com.alnoria.toefl.view.activities.login.loginbean;

/**
 * 绑定手机号请求：手机号和收到的短信验证码
 */
public class BindPhoneRequest {

    private String phoneNum;
    private String code;

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
