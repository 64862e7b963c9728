/*
 * Contract for a record-and-replay engine built around a RecordView. startRecorder and
 * stopRecorder bracket one recording, and stopRecorder returns the file path as a String. That
 * file can then be played whole or with a ProgressBar, a play button and a duration TextView, and
 * paused, resumed or stopped. State changes go back through CallBackInterfaceZdy, while the
 * animation methods drive a RoundProgressBar or an AnimationDrawable beside playback.
 */
package com.alnoria.toefl.engine;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.recordview.widget.RecordView;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.widgets.RoundProgressBar;

/**
 * 接口  录制声音的接口
 */
public interface CorrectEngine {
    /**
     * 开始录音
     */
    void startRecorder(RecordView rv, ImageView start_recorder_or_drag, String from, CallBackInterfaceZdy callBackInterfaceZdy);

    /**
     * 结束录音
     * @return  filePath
     */
    String  stopRecorder(RecordView rv, CallBackInterfaceZdy callBackInterfaceZdy);


    /** 播放录音
     */
    void playAudio(String title, CallBackInterfaceZdy callBackInterfaceZdy);

    /** 连续播放
     * @param filePath: 录音文件地址
     * @param bar:  ProgressBar
     * @param playing: ImageView  播放按钮
     * @param duration_total: TextView
     * @param callBackInterfaceZdy:    CallBackInterfaceZdy
     */
    void playAudioWithProgress(String filePath, ProgressBar bar, ImageView playing, TextView duration_total, CallBackInterfaceZdy callBackInterfaceZdy);


    /** 停止播放
     * */
    void stopAudio(CallBackInterfaceZdy callBackInterfaceZdy);

    /**
     * 继续播放
     */
    void resumeAudio(CallBackInterfaceZdy callBackInterfaceZdy);

    /**
     * 暂停播放
     */
    void pauseAudio(CallBackInterfaceZdy callBackInterfaceZdy);

    /**
     * 调整播放速度
     */
    @Deprecated
    void setPlaySpeed(float speed);


    /**
     * uploadFileAli and uploadFile take identical parameters, so a caller can switch between the
     * two upload routes without changing its arguments.
     */
    void uploadFileAli(String b, String key, String mFormApi, CallBackInterfaceZdy callBackInterfaceZdy, int position);


    void uploadFile(String b, String key, String mFormApi, CallBackInterfaceZdy callBackInterfaceZdy, int position);

    /**
     * Takes a path of the kind stopRecorder returns.
     */
    void delete(String path);


    /**
     * 播放动画
     */

    public void playAnim(RoundProgressBar mNowProgress);

    /**
     * 播放音频动画
     */
    public void playAudioAnim(AnimationDrawable frame);

    /**
     * 停止音频动画
     */
    public void stopAudioAnim(AnimationDrawable frame);

    void destoryTimer();

    long getAudioLength(String title);

    /**
     * getTime takes a TextView as well as the title that getAudioLength also takes, and returns an
     * int where getAudioLength returns a long.
     */
    int getTime(TextView duration_total, String title);

}
