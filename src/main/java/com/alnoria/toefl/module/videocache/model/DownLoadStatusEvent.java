/*
 * Reports a download status change for the download with the given ccId, using the Status codes
 * below. The type code is class-wide and static, not kept per event.
 */
package com.alnoria.toefl.module.videocache.model;

public class DownLoadStatusEvent {

    /**
     * These are plain int codes from 100 to 500 in steps of 100, and setStatus does not check
     * values against them.
     */
    public interface Status{
        int WAIT = 100;
        int DOWNLOAD = 200;
        int PAUSE = 300;
        int FINISH = 400;
        int CANCEL = 500;
    }

    private int status;
    private String ccId;

    private static int type = 11112;

    public static int getType() {
        return type;
    }

    public static void setType(int type) {
        DownLoadStatusEvent.type = type;
    }

    public DownLoadStatusEvent(int status, String ccId, int type) {
        this.status = status;
        this.ccId = ccId;
    }

    public static DownLoadStatusEvent createDownloadEvent(int status, String ccId){
        return new DownLoadStatusEvent(status, ccId, type);
    }

    public String getCcId() {
        return ccId;
    }

    public void setCcId(String ccId) {
        this.ccId = ccId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
