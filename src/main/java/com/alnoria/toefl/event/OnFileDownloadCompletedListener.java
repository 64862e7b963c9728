package com.alnoria.toefl.event;

/**
 *
 * 文件下载完成监听
 */
public interface OnFileDownloadCompletedListener {

    /**
     * 文件下载完成
     * @param url 下载地址
     * @param isSuccess 成功或者失败
     * @param errorMessage 保存的文件路径或者错误信息
     */
    void onFileDownloadCompleted(String url, boolean isSuccess, String errorMessage);
}
