package com.alnoria.toefl.api;

/**
 * 接口返回的公共字段：status 为 0 表示成功，否则 message 是错误信息。
 * 各接口的返回类继承它，再加上自己的 result 等字段。
 */
public class ApiResponse {
    public int status;
    public String message;

    public int getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status == 0;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorMessage() {
        return message;
    }
}
