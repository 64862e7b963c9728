/*
 * Mutable holder with a getter and a setter for each field; code stays 0 and message stays null
 * until set.
 */
package com.alnoria.toefl.net.response;

/**
 * 请求失败时服务器返回的内容：HTTP 状态码和错误信息
 */
public class BaseInfo {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
