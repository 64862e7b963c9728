/*
 * Response holder for a verification-code request: content, error, send_to.
 */
package com.alnoria.toefl.view.activities.login.loginbean;

/**
 * 获取验证码返回
 */
public class SendCodeInfoResponse {
    public String content;
    public String error;
    public String send_to;

}
