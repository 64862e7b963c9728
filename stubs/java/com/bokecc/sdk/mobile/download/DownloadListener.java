// Stand-in for the Bokecc (CC video) SDK (com.bokecc.sdk.mobile.download.DownloadListener): the events of a download.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;

public interface DownloadListener {
    void handleProcess(long start, long end, String videoId);
    void handleException(DreamwinException exception, int status);
    void handleStatus(String videoId, int status);
    void handleCancel(String videoId);
}
