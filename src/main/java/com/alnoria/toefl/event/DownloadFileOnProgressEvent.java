/*
 * Reports the percentage downloaded for one URL.
 */
package com.alnoria.toefl.event;

/**
 * 文件下载进度更新的事件
 */
public class DownloadFileOnProgressEvent {

    public String url;
    public int downloadPercentage;
    public int moduleId;

    public DownloadFileOnProgressEvent(String url, int downloadPercentage) {
        this.url = url;
        this.downloadPercentage = downloadPercentage;
    }

    /**
     * Chained after the constructor; without it moduleId stays 0. Returns the same event.
     */
    public DownloadFileOnProgressEvent setModuleId(int moduleId) {
        this.moduleId = moduleId;
        return this;
    }
}
