/*
 * Contract for a recorder that takes no view arguments: startRecorder begins a recording,
 * stopRecorder returns its file path, and play, pause, resume, stop, upload and delete act on such
 * files, with state reported through CallBackInterfaceZdy.
 */
package com.alnoria.toefl.engine;

import com.alnoria.toefl.http.CallBackInterfaceZdy;

public interface CorrectEngineCommon {
    /**
     * 录音
     */
    void startRecorder();

    /**
     * 结束录音
     *
     * @return 录音文件路径
     */
    String stopRecorder();

    /**
     * 播放录音
     *
     * @param filePath
     */
    void playAudio(String filePath, CallBackInterfaceZdy callBackInterfaceZdy);

    /**
     * 停止播放
     */
    void stopAudio(CallBackInterfaceZdy callBackInterfaceZdy);

    void resumeAudio(CallBackInterfaceZdy callBackInterfaceZdy);

    void pauseAudio(CallBackInterfaceZdy callBackInterfaceZdy);

    //    调整播放速度
    @Deprecated
    void setPlaySpeed(float speed);


    void uploadFile(String b, String key, String mFormApi, CallBackInterfaceZdy callBackInterfaceZdy, int position);

    void delete(String path);

}
