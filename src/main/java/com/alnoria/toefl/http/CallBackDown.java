/*
 * Callback for a file download: success, failure with error details, progress updates, or an
 * already existing file.
 */
package com.alnoria.toefl.http;

public interface CallBackDown {
    //	成功
    public void success(String filePath);

    //	失败
    public void failure(Throwable e, int errorNo, String strMsg);

    public void onLoading(int progress);

    public void fileAlreadyExists(String filePath);
}
