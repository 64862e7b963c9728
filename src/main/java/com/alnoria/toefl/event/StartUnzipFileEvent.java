/*
 * Asks for one downloaded zip file to be extracted, naming its source URL, archive file name and
 * output folder.
 */
package com.alnoria.toefl.event;

/**
 * 启动Service，解压缩文件
 */
public class StartUnzipFileEvent {

    public String downloadUrl;
    public String zipFileName;
    public String outputFolderPath;

    public StartUnzipFileEvent(String downloadUrl, String zipFileName, String outputFolderPath) {
        this.downloadUrl = downloadUrl;
        this.zipFileName = zipFileName;
        this.outputFolderPath = outputFolderPath;
    }
}
