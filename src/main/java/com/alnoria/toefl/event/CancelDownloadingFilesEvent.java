package com.alnoria.toefl.event;

/**
 * Cancel All download file for Module
 */
public class CancelDownloadingFilesEvent {

    /**
     * Per the class doc, all downloads for this module id are cancelled.
     */
    public int moduleId;

    public CancelDownloadingFilesEvent(int moduleId) {
        this.moduleId = moduleId;
    }
}
