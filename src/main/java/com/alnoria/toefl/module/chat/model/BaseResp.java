package com.alnoria.toefl.module.chat.model;

/**
 * 只需知道结果的请求（点赞、删除、提交评论、支付结果……）的返回：status 和 message
 */
public class BaseResp {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
