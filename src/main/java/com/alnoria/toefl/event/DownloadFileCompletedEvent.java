/*
 * Carries the result of one download, keyed by its URL, with a success flag and a message; all
 * fields are public and mutable.
 */
package com.alnoria.toefl.event;

/**
 * 文件下载完成事件
 */
public class DownloadFileCompletedEvent {

    public String url;
    public boolean isSuccess;
    public String errorMessage;

    public DownloadFileCompletedEvent(String url, boolean isSuccess, String errorMessage) {
        this.url = url;
        this.isSuccess = isSuccess;
        this.errorMessage = errorMessage;
    }
}
