/*
 * Records microphone audio to AMR-NB files and plays them back with one MediaRecorder and one
 * MediaPlayer. Playback state goes to CallBackInterfaceZdy as integer codes: 1 started, 2 resumed,
 * 3 paused, 4 stopped, 5 finished. startRecorder picks a new file path and stopRecorder returns
 * it, or null when recording failed, so the two are called in that order. The recorder is released
 * by every stopRecorder that finds one, while the player is kept between plays and released by
 * stopAudio or a failed playAudio. uploadFile hands the given string to UploadTask, and delete
 * removes a file if it exists.
 */
package com.alnoria.toefl.engine.impl;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaRecorder;

import com.alnoria.toefl.engine.CorrectEngineCommon;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.upyun.UploadTask;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.util.UUID;

public class CorrectEngineCommonImpl implements CorrectEngineCommon {
    private static final String TAG = "CorrectEngineImpl";
    //音频捕获对象
    private MediaRecorder mediaRecorder = null;
    //音频播放器对象
    private MediaPlayer mediaPlayer = null;
    //音频文件保存文件夹路径
    private String audioFolderPath = null;
    //音频文件地址
    private String audioFilePath = null;

    /**
     * Random UUID naming the current recording; a new one is drawn for each startRecorder, so
     * recordings get distinct file names.
     */
    private UUID uuid;

    @Override
    public void startRecorder() {
        try {

            // The file becomes <folder>/<uuid>.amr inside the pigai folder from
            // FileOperate.createAudioFolder.
            audioFolderPath = FileOperate.createAudioFolder("pigai");
            uuid = UUID.randomUUID();
            audioFilePath = null;
            audioFilePath = audioFolderPath + File.separator + uuid + ".amr";
            // The recorder is created lazily and reset, so one left from an earlier call is reused
            // from the idle state.
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
            }
            mediaRecorder.reset();
            // MediaRecorder requires this order: audio source, then output format, then output
            // file and encoder, then prepare and start; calling them out of order throws
            // IllegalStateException.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setOutputFile(audioFilePath);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            mediaRecorder.prepare();
            mediaRecorder.start();
            Logger.i(TAG, "正在录音...");
        } catch (Exception e) {
            Logger.w(TAG, e + "");
            // Any failure releases the recorder and clears the path, so a following stopRecorder
            // finds no recorder and returns null.
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            audioFilePath = null;
        }
    }

    @Override
    public String stopRecorder() {
        // Without an active recorder the last path is returned unchanged, so a second stopRecorder
        // after a successful recording returns the same path again.
        if (mediaRecorder != null) {
            Logger.i(TAG, "停止录音...");
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured. The
            // unusable file is then dropped and no path is returned.
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                Logger.w(TAG, e + "");
                if (audioFilePath != null) {
                    delete(audioFilePath);
                }
                audioFilePath = null;
            } finally {
                // Releasing in finally frees the recorder even when stop fails; the next
                // startRecorder then builds a new one.
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
        return audioFilePath;
    }

    @Override
    public void playAudio(final String path, final CallBackInterfaceZdy callBackInterfaceZdy) {
        try {
            Logger.i(TAG, path);
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // reset returns a reused player to the idle state, where setDataSource is allowed.
            mediaPlayer.reset();
            mediaPlayer.setOnErrorListener(new OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.i(TAG, "what==" + what);
                    Logger.i(TAG, "extra==" + extra);
                    // On a playback error the player is logged and reset to idle, so the next
                    // playAudio can reuse it.
                    mediaPlayer.reset();
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Code 5 is sent when the clip ends, and the player is then reset for the next
                    // file.
                    callBackInterfaceZdy.callBack(5);
                    mediaPlayer.reset();
                }
            });

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            File f = new File(path);
            // A missing file leaves no data source, so prepare throws and the catch ends the call
            // without any callback.
            if (f.exists()) {
                FileInputStream fis = new FileInputStream(f);
                try {
                    mediaPlayer.setDataSource(fis.getFD());
                } finally {
                    // MediaPlayer keeps its own reference to the descriptor, so closing the stream
                    // right after setDataSource returns is allowed.
                    fis.close();
                }
            }
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Logger.w(TAG, e + "");
            // A failed play releases the player, and the next playAudio creates a new one.
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        // Sent only once start() has returned, so code 1 means audio is playing.
        callBackInterfaceZdy.callBack(1);//此方法是 开始播放
    }

    @Override
    public void stopAudio(CallBackInterfaceZdy callBackInterfaceZdy) {
        // With no player, nothing happens and no callback is sent.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (IllegalStateException e) {
                Logger.w(TAG, e + "");
            }
            // Code 4 is sent even if stop threw; in that case release is skipped and the player
            // stays non-null.
            callBackInterfaceZdy.callBack(4);//此方法是  停止播放

        }

    }

    @Override
    public void resumeAudio(CallBackInterfaceZdy callBackInterfaceZdy) {
        if (mediaPlayer != null) {
            try {
                // start resumes from the paused position; code 2 is sent whether or not start
                // succeeded.
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                Logger.w(TAG, e + "");
            }
            callBackInterfaceZdy.callBack(2);//此方法是  继续播放

        }

    }

    @Override
    public void pauseAudio(CallBackInterfaceZdy callBackInterfaceZdy) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                Logger.w(TAG, e + "");
            }
            // Code 3 follows the pause attempt, even if pause threw because the player was not in
            // a pausable state.
            callBackInterfaceZdy.callBack(3);//此方法是  暂停播放

        }

    }

    @Override
    public void setPlaySpeed(float speed) {
        if (mediaPlayer != null) {
        }
    }


    @Override
    public void uploadFile(String b, String key, String mFormApi, CallBackInterfaceZdy callBackInterfaceZdy, int position) {
        // b is passed straight to UploadTask as a string, so no file is read here.
        new UploadTask(b, key, mFormApi, callBackInterfaceZdy, position).execute();    // 执行 AsyncTask 上传

    }

    @Override
    public void delete(String path) {
        File f = new File(path);
        // A missing path is skipped, and the boolean returned by File.delete is not checked.
        if (f.exists()) {
            f.delete();
        }

    }


}
