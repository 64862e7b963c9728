/*
 * Same as CallBackDown without onLoading: success, failure, or file already present.
 */
package com.alnoria.toefl.http;

public interface CallBackResponse {
    // 成功
    public void success(String filePath);

    // 失败
    public void failure(Throwable e, int errorNo, String strMsg);

    public void fileAlreadyExists(String filePath);
}
