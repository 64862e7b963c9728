/*
 * Contract for read-after practice: a source audio is played, with variants that take a word name,
 * a colour or a ProgressBar. The learner's voice is then recorded, and stopping the recording
 * yields a file path that can be replayed, uploaded or deleted. Overloads let recording be driven
 * by a RecordView, a status ImageView or any View. Playback state is reported through
 * CallBackInterfaceZdy, and getPlay exposes the MediaPlayer itself.
 */
package com.alnoria.toefl.engine;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.recordview.widget.RecordView;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.widgets.RoundProgressBar;

public interface ReadAfterEngine {
    /**
     * 开始录音
     */
    void startRecorder(RecordView mRecordView,String myFileName,ImageView play_original, CallBackInterfaceZdy callBackInterfaceZdy);

    /**
     * This overload takes a file name and a status ImageView in place of a RecordView.
     */
    void startRecorder(String fileName, ImageView RECORDER_STATUS, CallBackInterfaceZdy callBackInterfaceZdy);

    String stopRecorder(RecordView mRecordView, CallBackInterfaceZdy callBackInterfaceZdy);

    /**
     * The stopRecorder overloads each return the path as a String; they differ in which view, if
     * any, is passed in.
     */
    String stopRecorder(CallBackInterfaceZdy callBackInterfaceZdy);

    String stopRecorder(View view,CallBackInterfaceZdy callBackInterfaceZdy);

    void playAudio(String filePath, CallBackInterfaceZdy callBackInterfaceZdy);

    void play(String dataSource, String wordName, ImageView imageView,int color, CallBackInterfaceZdy callBackInterfaceZdy);

    void stopAudio(CallBackInterfaceZdy callBackInterfaceZdy);

    void resumeAudio(CallBackInterfaceZdy callBackInterfaceZdy);

    void pauseAudio(CallBackInterfaceZdy callBackInterfaceZdy);

    void delete(String path);

    /**
     * Takes a play button and a PLAY_STATUS value and returns a boolean for the caller to branch
     * on.
     */
    boolean isPlaying_toPause(ImageView playing, int PLAY_STATUS);

    void play(ImageView readafter_play, CallBackInterfaceZdy callBackInterfaceZdy);

    /**
     * The second initMyPlayer differs only by an extra wordName argument.
     */
    void initMyPlayer(String filePath, ProgressBar progressBar, ImageView play_answer_local_post_it, CallBackInterfaceZdy callBackInterfaceZdy);

    void initMyPlayer(String filePath, String wordName, ProgressBar progressBar, ImageView play_answer_local_post_it, CallBackInterfaceZdy callBackInterfaceZdy);

    void uploadFile(String b, String key, String mFormApi, CallBackInterfaceZdy callBackInterfaceZdy, int position);


    @Deprecated
    void setPlaySpeed(float speed);

    void playAnim(RoundProgressBar myRound_progressbar);

    void playAudioAnim(AnimationDrawable frame);

    void stopAudioAnim(AnimationDrawable frame);

    void destoryTimer();


    /**
     * Returns an android MediaPlayer, so callers can act on playback outside these methods.
     */
    MediaPlayer getPlay();

    void stop();

    /**
     * Takes a TextView together with the file path and returns an int.
     */
    int getTime(TextView textView,String filePath);
}
