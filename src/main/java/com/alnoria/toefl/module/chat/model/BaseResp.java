package com.alnoria.toefl.module.chat.model;

/**
 * 只需知道成功与否的请求（点赞、删除、提交评论、排序、支付结果查询……）的返回：
 * status 和 message（支付结果查询时 status 为 1 表示失败）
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
