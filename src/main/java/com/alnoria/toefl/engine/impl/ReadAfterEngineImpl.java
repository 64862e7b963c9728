/*
 * Records microphone audio to WAV files, plays local or remote audio through one shared
 * MediaPlayer, and drives progress widgets from a single Timer. Recording has two paths: an
 * ExtAudioRecorder started and stopped by the String/ImageView and View overloads, and a
 * RecordView Strategy reused until its own stop. Playback also has two paths: playAudio with
 * playAnim, which report codes 1, 5 and 4 and poll every 200 ms, and initMyPlayer with
 * playAndPauseAudio1, which toggle isPlay and poll every 500 ms. Both playback paths write the
 * same mediaPlayer field, so starting one replaces the player state of the other.
 */
package com.alnoria.toefl.engine.impl;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.recordview.engine.Strategy;
import com.example.recordview.widget.RecordView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.engine.ReadAfterEngine;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.upyun.UploadTask;
import com.alnoria.toefl.utils.ExtAudioRecorder;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.SingleInstance;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.view.activities.retell.RetellDetail;
import com.alnoria.toefl.widgets.RoundProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class ReadAfterEngineImpl implements ReadAfterEngine {
    private static final String TAG = "ReadAfterEngineImpl";
    private ExtAudioRecorder extAudioRecorder;
    /**
     * Created lazily by the RecordView startRecorder and set back to null by the RecordView
     * stopRecorder, so each start after a stop builds a fresh Strategy.
     */
    private Strategy strategyforRecord;
    private String audioFilePath;
    private UUID uuid;
    private MediaPlayer mediaPlayer;
    private AnimationDrawable animAudio;
    private String timeCount;
    /**
     * Progress task for the playAudio path; playAnim cancels the previous one before scheduling a
     * replacement, so only one 200 ms poll runs.
     */
    TimerTask timerTask;
    /**
     * Shared by both progress tasks; after destoryTimer cancels it, any further schedule call
     * throws IllegalStateException.
     */
    Timer timer = new Timer();
    private RoundProgressBar rpb;
    /**
     * Length in ms recorded in onPrepared, used by playAnim as the round bar's maximum.
     */
    private int duration;
    private String audioFolderPath;

    @Override
    public void startRecorder(String filepath, final ImageView iv,
                              final CallBackInterfaceZdy obj) {
        try {
            String path = FileOperate.createAudioFolder(filepath);
            // 16000 Hz mono 16-bit PCM; a random UUID name gives each recording a new file in the
            // folder from createAudioFolder.
            extAudioRecorder = new ExtAudioRecorder(true, MediaRecorder.AudioSource.MIC, 16000,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            uuid = UUID.randomUUID();

            audioFilePath = path + "/" + uuid + ".wav";
            File dir = new File(audioFilePath);
            if (dir.exists()) {
                dir.createNewFile();
            }

            extAudioRecorder.setOutputFile(audioFilePath);
            extAudioRecorder.prepare();

            extAudioRecorder.start(iv);
            // Code 11 is reported only after start succeeds; any exception skips it and is only
            // logged.
            obj.callBack(11);
            Logger.i(TAG, "正在录音..." + audioFilePath);
        } catch (Exception e) {
            Logger.w(TAG, "" + e.getMessage());
        }
    }

    @Override
    public String stopRecorder(CallBackInterfaceZdy obj) {
        extAudioRecorder.stop();
        extAudioRecorder.release();
        extAudioRecorder.audioRecorder = null;
        extAudioRecorder = null;

        obj.callBack(12, audioFilePath);
        return audioFilePath;
    }

    @Override
    public void playAudio(String path, final CallBackInterfaceZdy cbif) {
        // Same monitor as the playAnim task, so that task's null check and position read cannot
        // interleave with the reset and data-source steps here.
        synchronized (this) {

            try {
                Logger.i(TAG, path);
                if (mediaPlayer == null) {
                    mediaPlayer = SingleInstance.getMediaPlayerInstance();
                }
                mediaPlayer.reset();
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                        stopAudioAnim(animAudio);
                        if (mediaPlayer != null)
                            mediaPlayer.reset();
                        return false;
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    //播放完成
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Setting the full duration and then 0 shows the bar completing before it
                        // resets for the next playback.
                        if (rpb != null) {
                            rpb.setProgress(duration);
                            rpb.setProgress(0);
                        }
                        if (timerTask != null)
                            timerTask.cancel();
                        stopAudioAnim(animAudio);
                        cbif.callBack(5);
                        if (mediaPlayer != null)
                            mediaPlayer.reset();
                        // Clearing the field also ends the playAnim poll, whose next run sees
                        // null, cancels itself and zeroes the bar.
                        mediaPlayer = null;
                    }
                });
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                File file = new File(path);

                // With no file, no data source is set, so prepare() fails from the idle state and
                // the catch below releases the player.
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    mediaPlayer.setDataSource(fis.getFD());
                    // MediaPlayer allows closing the stream once setDataSource(FileDescriptor)
                    // returns.
                    fis.close();
                }

                // Playback starts here rather than after prepare(), and code 1 tells the caller
                // that duration is now valid for playAnim.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                        Logger.v(TAG, "mediaPlayer duration = " + mediaPlayer.getDuration());
                        duration = mediaPlayer.getDuration();
                        cbif.callBack(1);
                    }
                });
                mediaPlayer.prepare();

            } catch (Exception e) {
                Logger.w(TAG, "" + e.getMessage());
                stopAudioAnim(animAudio);
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }
    }

    @Override
    public void stopAudio(CallBackInterfaceZdy cbif) {
        synchronized (this) {
            // Only an actively playing player is stopped and reported with code 4; a paused or
            // idle one is left as is.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                } catch (IllegalStateException e) {
                    Logger.w(TAG, "" + e.getMessage());
                }
                cbif.callBack(4);
            }
        }
    }

    /**
     * Code 2 is reported whenever a player exists, even if start() threw and was only logged.
     */
    @Override
    public void resumeAudio(CallBackInterfaceZdy cbif) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                Logger.w(TAG, "" + e.getMessage());
            }
            cbif.callBack(2);
        }
    }

    /**
     * Like resumeAudio, code 3 is sent even when pause() raised IllegalStateException.
     */
    @Override
    public void pauseAudio(CallBackInterfaceZdy cbif) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                Logger.w(TAG, "" + e.getMessage());
            }
            cbif.callBack(3);
        }
    }

    @Override
    public void setPlaySpeed(float speed) {
        if (mediaPlayer != null) {

        }
    }

    @Override
    public void uploadFile(String filePath, String code, String uuid, CallBackInterfaceZdy cbif, int viewId) {
        //上传音频
        new UploadTask(filePath, code, uuid, cbif, viewId).execute();
    }

    /**
     * A missing file is ignored; the result of delete() is not checked.
     */
    @Override
    public void delete(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Logger.w(TAG, "文件找不到" + e);
        }
    }

    @Override
    public void playAnim(final RoundProgressBar rpb) {
        this.rpb = rpb;
        if (mediaPlayer != null) {
            rpb.setMax(duration);
            if (timerTask != null)
                timerTask.cancel();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (ReadAfterEngineImpl.this) {
                        if (mediaPlayer == null) {
                            if (timerTask != null) {
                                timerTask.cancel();
                            }
                            timerTask = null;
                            rpb.setProgress(0);
                        } else {
                            if (mediaPlayer != null) {
                                Logger.v(TAG, "mediaPlayer position = " + mediaPlayer.getCurrentPosition());
                                rpb.setProgress(mediaPlayer.getCurrentPosition());
                            }
                        }
                    }
                }
            };
            synchronized (this) {
                if (timerTask != null)
                    timer.schedule(timerTask, 0, 200);
            }
        }
    }

    /**
     * Cancels the shared Timer, which stops both progress tasks; call it only when this engine is
     * no longer used for playback.
     */
    @Override
    public void destoryTimer() {
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void playAudioAnim(AnimationDrawable animAudio) {
        // Stored so playAudio's completion and error listeners can end this animation later;
        // setVisible(true, true) restarts it from the first frame.
        if (animAudio != null) {
            this.animAudio = animAudio;
            animAudio.setOneShot(false);
            animAudio.setVisible(true, true);
            animAudio.start();
        }
    }

    @Override
    public void stopAudioAnim(AnimationDrawable animAudio) {
        if (animAudio != null) {
            animAudio.setOneShot(true);
        }

    }


    /**
     * Progress task of the initMyPlayer/playAndPauseAudio1 path, polling every 500 ms.
     */
    private TimerTask timerTask1;

    /**
     * Cancels without touching isStopTask, so a pause keeps the bar at its current position.
     */
    public void stopTimerTask1() {

        if (timerTask1 != null) {
            timerTask1.cancel();
        }
    }

    private ProgressBar pb;
    private ImageView iv_play1;

    @Override
    public void initMyPlayer(String path, String nativepath, ProgressBar seekBars, ImageView iv_play, final CallBackInterfaceZdy c) {
        mediaPlayer = SingleInstance.getMediaPlayerInstance();
        String audioPigaiPath = FileOperate.createAudioFolder(nativepath);
        try {
            pb = seekBars;
            iv_play1 = iv_play;
            // A started player is stopped before reset so the shared instance leaves the playing
            // state before a new source is loaded.
            if (isPlay) {
                isPlay = false;
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            String filePath = audioPigaiPath + path.substring(path.lastIndexOf("/"));
            filePath = filePath.trim();
            File file = new File(filePath);

            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                mediaPlayer.setDataSource(fis.getFD());
                fis.close();
            }

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                }
            });
            mediaPlayer.prepare();

            int max = 0;
            Logger.v(TAG, "mediaPlayer max = " + mediaPlayer.getDuration());
            // The bar's maximum is the duration in ms, matching the millisecond positions the 500
            // ms task writes.
            seekBars.setMax(mediaPlayer.getDuration());
            timeCount = TimeUtil.getTimeCount(max);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                //播放完成
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopTimerTask();
                    isPlay = false;
                    // At 0.75 speed the bar is not zeroed here; the handler's message 0 still
                    // zeroes it because stopTimerTask just set isStopTask.
                    if (RetellDetail.playSpeed != 0.75) {
                        pb.setProgress(0);
                    }
                    c.callBack(0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the overload above but streams from uri directly instead of resolving a cached local
     * file.
     */
    @Override
    public void initMyPlayer(String uri, ProgressBar seekBars, ImageView iv_play, final CallBackInterfaceZdy c) {
        mediaPlayer = SingleInstance.getMediaPlayerInstance();
        try {
            pb = seekBars;
            iv_play1 = iv_play;
            if (isPlay) {
                isPlay = false;
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(uri);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                }
            });
            mediaPlayer.prepare();
            int max = 0;
            Logger.v(TAG, "mediaPlayer max = " + mediaPlayer.getDuration());
            seekBars.setMax(mediaPlayer.getDuration());
            timeCount = TimeUtil.getTimeCount(max);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                //播放完成
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopTimerTask();
                    isPlay = false;
                    if (RetellDetail.playSpeed != 0.75) {
                        pb.setProgress(0);
                    }
                    c.callBack(0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike stopTimerTask1, it always sets isStopTask, so the next message 0 zeroes the bar.
     */
    public void stopTimerTask() {
        if (timerTask1 != null) {
            isStopTask = true;
            timerTask1.cancel();
        } else {
            isStopTask = true;
        }
    }

    @Override
    public void play(String path, String nativepath, ImageView iv_play, int code, CallBackInterfaceZdy c) {
        playAndPauseAudio1(iv_play, c);
    }

    @Override
    public void play(ImageView iv_play, CallBackInterfaceZdy c) {
        playAndPauseAudio1(iv_play, c);
    }

    /**
     * True while no 500 ms task runs; the handler zeroes the bar only in this state, so messages
     * from a paused or running task leave progress alone.
     */
    private boolean isStopTask = true;
    // 定时任务停止后将进度条归零
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    if (isStopTask) {
                        pb.setProgress(0);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public boolean isPlaying_toPause(ImageView view, int id) {

        // Pauses only when isPlay is set, and returns false in every case.
        if (isPlay) {
            mediaPlayer.pause();
            stopTimerTask1();
            isPlay = false;
            if (view != null)
                view.setImageResource(id);
        }

        return false;
    }

    private boolean isPlay = false;
    private int myPosition = 0;

    /**
     * Toggles on isPlay and requires initMyPlayer to have prepared mediaPlayer first; code 0
     * reports a start and code 1 a pause.
     */
    public void playAndPauseAudio1(ImageView iv_play, final CallBackInterfaceZdy c) {
        if (!isPlay) {
            isPlay = true;
            mediaPlayer.start();
            timerTask1 = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // If reading the position throws, the previous myPosition is reused for
                        // this tick.
                        myPosition = mediaPlayer.getCurrentPosition();

                    } catch (Exception e) {
                        Logger.w(TAG, "" + e);
                    }
                    Logger.v(TAG, "mediaPlayer myPosition = " + myPosition);
                    myPosition = updatePosition(myPosition);
                    pb.setProgress(myPosition);
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = myPosition;
                    handler.sendMessage(msg);
                }
            };
            // First run after 1 ms, then every 500 ms, on the timer's thread.
            timer.schedule(timerTask1, 1, 500);
            isStopTask = false;
            c.callBack(0);
        } else {
            mediaPlayer.pause();
            stopTimerTask1();
            isPlay = false;
            c.callBack(1);
        }
    }

    /**
     * Scales the position by playSpeed with two decimals and never returns less than the input: at
     * 1.5, 1000 gives 1500; at 0.75, 750 is raised back to 1000; at 1.0 the 0 start value is
     * raised to 1000.
     */
    private int updatePosition(int oldPosition) {
        int newPosition = 0;
        float speed = RetellDetail.playSpeed;
        if (speed != 1) {
            int nowSpeed = (int) (speed * 100);
            newPosition = (oldPosition * nowSpeed) / 100;
        }
        if (newPosition < oldPosition) {
            newPosition = oldPosition;
        }
        return newPosition;
    }


    @Override
    public void stop() {
        if (mediaPlayer != null) {
            if (!isPlay) {
                mediaPlayer.pause();
                stopTimerTask1();
            } else {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            }
            stopTimerTask1();
        }
    }

    @Override
    public void startRecorder(RecordView rv, String filepath, final ImageView iv,
                              final CallBackInterfaceZdy obj) {
        try {
            audioFolderPath = FileOperate.createAudioFolder(filepath);
            if (strategyforRecord == null) {
                String fileType = "wav";
                strategyforRecord = new Strategy(audioFolderPath, fileType);
            }
            audioFilePath = strategyforRecord.start(rv);

            obj.callBack(11);
        } catch (Exception e) {
            Logger.w(TAG, "" + e.getMessage());
        }
    }

    @Override
    public String stopRecorder(View view, CallBackInterfaceZdy obj) {
        view.setBackgroundResource(R.drawable.myrecording_chenggong_1);
        extAudioRecorder.stop();
        extAudioRecorder.release();
        extAudioRecorder.audioRecorder = null;
        extAudioRecorder = null;

        obj.callBack(12, audioFilePath);
        return audioFilePath;
    }

    @Override
    public String stopRecorder(RecordView rv, CallBackInterfaceZdy obj) {
        // Without a prior RecordView start, no callback is sent and the last stored audioFilePath
        // is returned.
        if (strategyforRecord != null) {
            Logger.i(TAG, "停止录音...");
            strategyforRecord.stop(rv);
            strategyforRecord = null;

            obj.callBack(12, audioFilePath);
        }
        return audioFilePath;
    }

    /**
     * Reads the length with a separate player that is released afterwards. The label rounds up, so 4200 ms
     * shows "5s". A missing file shows "30s" and returns 0.
     */
    @Override
    public int getTime(TextView tv, String path) {
        int duration = 0;
        if (new File(path).exists()) {
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(path);
                player.prepare();
                tv.setText((player.getDuration() / 1000 + 1) + "s");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                tv.setText("30s");
            } catch (SecurityException e) {
                e.printStackTrace();
                tv.setText("30s");
            } catch (IllegalStateException e) {
                e.printStackTrace();
                tv.setText("30s");
            } catch (IOException e) {
                // An IOException leaves the label unchanged.
                e.printStackTrace();
            }
            duration = player.getDuration();
            player.release();
        } else {
            tv.setText("30s");
        }
        return duration;
    }

    @Override
    public MediaPlayer getPlay() {
        return mediaPlayer;
    }
}
