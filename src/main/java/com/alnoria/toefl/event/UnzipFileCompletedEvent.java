/*
 * Reports an extraction result, carrying back the same URL, archive name and output folder that
 * StartUnzipFileEvent takes, plus the result flag.
 */
package com.alnoria.toefl.event;

/**
 * 解压缩完成事件
 */
public class UnzipFileCompletedEvent {

    public String downloadUrl;
    public String zipFileName;
    public String outputFolderPath;
    /**
     * 解压缩是否成功
     */
    public boolean success;

    public UnzipFileCompletedEvent(String downloadUrl, String zipFileName, String outputFolderPath, boolean success) {
        this.downloadUrl = downloadUrl;
        this.zipFileName = zipFileName;
        this.outputFolderPath = outputFolderPath;
        this.success = success;
    }
}
