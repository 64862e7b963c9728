package com.alnoria.toefl.module.playback.view.abutils;

/**
 * Result of AbFileUtil.getContentLengthFromUrl: the length of the file at the URL in bytes, or -1
 * when it could not be read.
 */
public interface CallBack {
    void callback(int length);
}
