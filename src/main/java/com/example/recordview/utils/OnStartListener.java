/*
 * Callback for the moment recording has begun; AudioRecorderManager posts it on the main thread.
 */
package com.example.recordview.utils;

/**
 * 录音或播放真正开始时的回调（在主线程调用）
 */
public interface OnStartListener {
    void onStart();
}
