/*
 * Records and plays back audio files for Android screens and reports each step to callers through
 * CallBackInterfaceZdy codes. Recording goes through a Strategy that startRecorder creates and
 * stopRecorder clears. Playback uses one mediaPlayer field that each play method resets, wires
 * with error, completion and prepared listeners, and prepares synchronously. Progress goes to a
 * ProgressBar or RoundProgressBar from TimerTasks on the one shared Timer, and time text is posted
 * through a Handler. Call a play method before playAnim, pauseAudio, resumeAudio or stopAudio,
 * since each of those does nothing while mediaPlayer is null.
 */
package com.alnoria.toefl.engine.impl;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.recordview.engine.Strategy;
import com.example.recordview.widget.RecordView;
import com.alnoria.toefl.engine.CorrectEngine;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.upyun.UploadTask;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.SingleInstance;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.view.activities.correct.RecorderAnim;
import com.alnoria.toefl.view.activities.retell.RetellDetail;
import com.alnoria.toefl.widgets.RoundProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class CorrectEngineImpl implements CorrectEngine
{
    private AnimationDrawable animAudio;//播放音频动画
    /**
     * Callback codes: playAudio sends START_PLAYING when playback starts and END_PLAY (5) when it
     * ends, and stopAudio sends the literal 4.
     */
    public static final int START_PLAYING = 1;
    public static final int END_PLAY = 5;
    public static final int STOP_PLAYING = 4;
    /**
     * Shared by both play methods, the stop/pause/resume methods and the playAnim timer task; the
     * completion listeners set it back to null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Non-null from the first startRecorder until stopRecorder, and reused in between, so the
     * folder from the first call stays in effect for later calls until a stop.
     */
    private Strategy strategyforRecord;
    private MediaRecorder mediaRecorder;
    private RecorderAnim recorderAnim;
    private int duration;//播放总时间
    private int position;//当前播放的位置
    private UUID uuid;
    private String audioFolderPath;//音频文件夹
    private String audioFilePath;//音频文件地址
    private String timeCount;//音频时长
    /**
     * Kept from playAnim so the completion listeners can drop the ring back to 0 when playback
     * ends.
     */
    private RoundProgressBar rpb;
    /**
     * One Timer runs every progress task on its own thread; once destoryTimer cancels it, any
     * later schedule call throws IllegalStateException.
     */
    Timer timer = new Timer();
    /**
     * Holds only the latest task, so cancel calls here reach that one task and not ones scheduled
     * before it.
     */
    TimerTask timerTask;
    private static final String TAG = "CorrectEngineImpl";

    @Override
    public void startRecorder(RecordView rv,ImageView iv, String audioFolderName, CallBackInterfaceZdy cbif)
    {
        // Any exception, including from folder creation, is logged and swallowed, and cbif then
        // gets no 11.
        try
        {
            audioFolderPath = FileOperate.createAudioFolder(audioFolderName);
            uuid = UUID.randomUUID();
            // Cleared first so a failed start leaves null, and stopRecorder then returns null
            // instead of an earlier recording's path.
            audioFilePath = null;

            if (strategyforRecord == null)
            {
                strategyforRecord = new Strategy(audioFolderPath, "mp3");
            }

            // The value returned by start becomes the path that stopRecorder later hands to cbif
            // and returns.
            audioFilePath = strategyforRecord.start(rv);
            cbif.callBack(11);
            Logger.i(TAG, "audioFilePath==" + audioFilePath);
            Logger.i(TAG, "正在录音...");
        } catch (Exception e)
        {
            Logger.w(TAG, "" + e.getMessage());
        }
    }

    @Override
    public String stopRecorder(RecordView rv, CallBackInterfaceZdy cbif)
    {
        // With no active Strategy nothing is stopped and no 12 is sent, but the last audioFilePath
        // is still returned.
        if (strategyforRecord != null)
        {
            Logger.i(TAG,"停止录音...");
            if (recorderAnim != null)
            {
                recorderAnim.setStatus(1);
            }
            strategyforRecord.stop(rv);
            // Clearing it makes a second stopRecorder a no-op and makes the next startRecorder
            // build a fresh Strategy for its own folder.
            strategyforRecord = null;
            cbif.callBack(12, audioFilePath);
        }
        return audioFilePath;
    }

    @Override
    public void playAudio(final String path, final CallBackInterfaceZdy cbif)
    {
        // Uses the same lock as playAudioWithProgress, stopAudio and the playAnim task, so those
        // never run their locked blocks at once.
        synchronized (this)
        {
            try
            {
                Logger.i(TAG, path);
                if (mediaPlayer == null)
                {
                    mediaPlayer = new MediaPlayer();
                }
                // reset returns a reused player to the idle state, the only state in which
                // setDataSource is allowed.
                mediaPlayer.reset();
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
                {

                    @Override
                    public boolean onError(MediaPlayer view, int what, int extra)
                    {
                        Logger.i(TAG, "what==" + what);
                        Logger.i(TAG, "extra==" + extra);
                        try
                        {
                            stopAudioAnim(animAudio);
                            mediaPlayer.reset();
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // Returning false makes MediaPlayer also call the OnCompletionListener, so
                        // an error ends in the same release-and-null cleanup as a normal finish.
                        return false;
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer arg0)
                    {
                        Logger.i(TAG, "播放完成");
                        if (rpb != null)
                        {
                            // The ring is filled to the full duration and then cleared, ending at
                            // 0 for the next playback.
                            rpb.setProgress(duration);
                            rpb.setProgress(0);
                        }
                        if (timerTask != null)
                        {
                            timerTask.cancel();
                        }
                        stopAudioAnim(animAudio);
                        cbif.callBack(5);
                        if (mediaPlayer != null)
                        {
                            // Released and set to null so the next playAudio builds a new player
                            // and the playAnim task sees null and cancels itself.
                            mediaPlayer.release();
                        }
                        mediaPlayer = null;
                    }
                });
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                File file = new File(path);
                // For a missing file no data source is set, so prepare throws
                // IllegalStateException and the catch below releases the player.
                if (file.exists())
                {
                    FileInputStream fis = new FileInputStream(file);
                    mediaPlayer.setDataSource(fis.getFD());
                    // Closing the stream right after setDataSource is allowed because MediaPlayer
                    // no longer needs the caller's descriptor once that call returns.
                    fis.close();
                }
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                {
                    @Override
                    public void onPrepared(MediaPlayer arg0)
                    {
                        mediaPlayer.start();
                        duration = mediaPlayer.getDuration();
                        // The length (ms) goes along, read from the player that plays the file.
                        cbif.callBack(START_PLAYING, duration);
                    }
                });
                // Blocks the calling thread until the file is ready.
                mediaPlayer.prepare();
            } catch (Exception e)
            {
                Logger.w(TAG, "" + e.getMessage());
                stopAudioAnim(animAudio);
                if (mediaPlayer != null)
                {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }
    }

    @Override
    public void playAudioWithProgress(final String path, final ProgressBar seekBars,ImageView iv_play,
          final TextView timeText, final CallBackInterfaceZdy cbif)
    {
       // Created without a Looper, so it binds to the calling thread's looper; the timer thread
       // posts code 1000 here and the text is set on that thread.
       final Handler handler = new Handler()
       {

           @Override
           public void handleMessage(Message msg)
           {
               switch (msg.what)
               {
                   case 1000:

                       timeText.setText(String.format("%s/%s", TimeUtil.getTimeCount(position), TimeUtil.getTimeCount(duration)));
                       break;
                   default:
                       break;
               }
           }
       };
        synchronized (this)
        {
            try
            {
                Logger.i(TAG, path);
                if (mediaPlayer == null)
                {
                    // Takes the player from SingleInstance rather than creating one, so this
                    // method and others holding that instance share it.
                    mediaPlayer = SingleInstance.getMediaPlayerInstance();
                }
                mediaPlayer.reset();
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
                {

                    @Override
                    public boolean onError(MediaPlayer view, int what, int extra)
                    {
                        Logger.i(TAG, "what==" + what);
                        Logger.i(TAG, "extra==" + extra);
                        try
                        {
                            stopAudioAnim(animAudio);
                            mediaPlayer.reset();
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        return false;
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer arg0)
                    {
                        Logger.i(TAG, "播放完成");
                        if (rpb != null)
                        {
                            rpb.setProgress(duration);
                            rpb.setProgress(0);
                        }
                        if (timerTask != null)
                        {
                            timerTask.cancel();
                        }
                        if (seekBars != null){
                            seekBars.setProgress(0);
                        }
                        stopAudioAnim(animAudio);
                        // Unlike playAudio, completion here reports START_PLAYING (1) rather than
                        // 5.
                        cbif.callBack(START_PLAYING);
                        if (mediaPlayer != null)
                        {
                            // reset instead of release keeps the shared SingleInstance player
                            // usable; the field is nulled so the next call fetches it again.
                            mediaPlayer.reset();
                        }
                        mediaPlayer = null;
                    }
                });
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                File file = new File(path);
                if (file.exists())
                {
                    FileInputStream fis = new FileInputStream(file);
                    mediaPlayer.setDataSource(fis.getFD());
                    fis.close();
                }
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                {
                    @Override
                    public void onPrepared(MediaPlayer arg0)
                    {

                        mediaPlayer.start();
                        // Code 0 tells the caller playback has begun.
                        cbif.callBack(0);
                        if (timerTask != null)
                        {
                            // Cancels any earlier progress task so only one task writes to
                            // seekBars.
                            timerTask.cancel();
                        }
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                            try
                            {
                                // If the player was reset or nulled, the exception is logged and
                                // position keeps its previous value.
                                position = mediaPlayer.getCurrentPosition();
                            } catch (Exception e)
                            {
                                Logger.w(TAG,""+e);
                            }
                            // With playSpeed 1.5 and position 10000, the bar gets 15000; with 0.5
                            // the scaled 5000 is below 10000, so 10000 is used.
                            position = updatePosition(position);
                            seekBars.setProgress(position);
                            Message m = handler.obtainMessage();
                            m.what = 1000;
                            m.arg1 = position;
                            handler.sendMessage(m);

                            }
                        };

                        // Runs every 10 ms after a 1 ms delay until cancelled.
                        timer.schedule(timerTask, 1, 10);
                    }

                });
                mediaPlayer.prepare();
                // Read once prepare has returned; the ms value sets the bar's maximum and the
                // total shown in the time text.
                duration = mediaPlayer.getDuration();
                seekBars.setMax(duration);
                timeCount = TimeUtil.getTimeCount(duration);
            } catch (Exception e)
            {
                Logger.w(TAG, "" + e.getMessage());
                stopAudioAnim(animAudio);
                if (mediaPlayer != null)
                {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }
    }

    // Scales the position by the current listening speed, never moving it backwards
    private int updatePosition(int position) {
        // Starting at 0 means speed 1 skips scaling and the final check returns position
        // unchanged.
        int newPosition = 0;
        float listenSpeed = RetellDetail.playSpeed;
        if (listenSpeed != 1) {
            // Speed is truncated to hundredths, e.g. 1.255 becomes 125; at 150, products above
            // Integer.MAX_VALUE (positions over 14316557 ms) wrap negative, and the check below
            // then keeps position.
            int nowSpeed = (int) (listenSpeed * 100);
            newPosition = position * nowSpeed / 100;
        }
        if (newPosition < position) {
            newPosition = position;
        }
        return newPosition;
    }

    @Override
    public void stopAudio(CallBackInterfaceZdy cbif)
    {
        synchronized (this)
        {
            if (mediaPlayer != null)
            {
                // Both branches send 4, but only a playing player is stopped and reset; a paused
                // or merely prepared player is left as it is.
                if (mediaPlayer.isPlaying())
                {
                    try
                    {
                        mediaPlayer.stop();
                        // reset after stop returns the player to idle so the next play call can
                        // set a new source.
                        mediaPlayer.reset();
                        if(timerTask != null){
                            timerTask.cancel();
                        }

                    } catch (IllegalStateException e)
                    {
                        Logger.w(TAG, "" + e.getMessage());
                    }
                    cbif.callBack(4);
                } else
                {
                    cbif.callBack(4);
                }
            }
        }
    }

    @Override
    public void resumeAudio(CallBackInterfaceZdy cbif)
    {
        if (mediaPlayer != null)
        {
            try
            {
                // start in a state that does not allow it throws IllegalStateException, which is
                // logged; code 2 is still sent.
                mediaPlayer.start();
            } catch (IllegalStateException e)
            {
                Logger.w(TAG, "" + e.getMessage());
            }
            cbif.callBack(2);
        }
    }

    @Override
    public void pauseAudio(CallBackInterfaceZdy cbif)
    {
        if (mediaPlayer != null)
        {
            try
            {
                // As in resumeAudio, a wrong-state error is only logged and code 3 still goes out.
                mediaPlayer.pause();
            } catch (IllegalStateException e)
            {
                Logger.w(TAG, "" + e.getMessage());
            }
            cbif.callBack(3);
        }
    }

    @Override
    public void setPlaySpeed(float listenSpeed)
    {
        if (mediaPlayer != null)
        {
        }
    }

    @Override
    public void uploadFile(String filePath, String fileFolder, String uuid,
                           CallBackInterfaceZdy cbif,int flag)
    {
        // filePath, fileFolder, uuid, cbif and flag are passed to UploadTask unchanged; the upload
        // runs through execute rather than in this method.
        UploadTask uploadTask = new UploadTask(filePath, fileFolder, uuid, cbif, flag);
        uploadTask.execute();
    }

    @Override
    public void uploadFileAli(String filePath, String fileFolder, String uuid,
                              CallBackInterfaceZdy cbif, int flag)
    {
        // 上传到文件服务器，结果同 uploadFile 回调 (flag, 1 成功/2 失败, 文件地址)
        new UploadTask(filePath, fileFolder, uuid, cbif, flag).execute();
    }

    @Override
    public void delete(String filePath)
    {
        try
        {
            // A missing file is skipped silently, and exceptions are only logged.
            File file = new File(filePath);
            if (file.exists())
            {
                file.delete();
            }
        } catch (Exception e)
        {
            Logger.w(TAG, "文件找不到" + e);
        }
    }

    @Override
    public void playAnim(RoundProgressBar rpb)
    {
        // Stored even when no player exists, so a later completion can still reset this ring.
        this.rpb = rpb;
        if (mediaPlayer != null)
        {
            // The maximum is the playback length in ms, so setting progress to getCurrentPosition
            // fills the ring in proportion to time played.
            rpb.setMax(duration);
            timerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    // Locks on the engine, the same monitor the play and stop methods hold, while
                    // it reads mediaPlayer.
                    synchronized (CorrectEngineImpl.this)
                    {
                        // Once a completion listener has nulled the player, the task cancels
                        // itself, forgets itself and clears the ring.
                        if (mediaPlayer == null)
                        {
                            if (timerTask != null)
                            {
                                timerTask.cancel();
                            }
                            timerTask = null;
                            rpb.setProgress(0);
                            Logger.i(TAG, "mediaPlayer1=======" + mediaPlayer);
                        } else
                        {
                            Logger.i(TAG, "mediaPlayer.getCurrentPosition()=======" + mediaPlayer.getCurrentPosition());
                            Logger.i(TAG, "duration=======" + duration);
                            rpb.setProgress(mediaPlayer.getCurrentPosition());
                        }
                    }

                }
            };
            synchronized (this)
            {
                if (timerTask != null)
                {
                    // Polls every 200 ms starting at once.
                    timer.schedule(timerTask, 0, 200);
                }
            }
        }
    }

    @Override
    public void destoryTimer()
    {
        if (timer != null)
        {
            // Timer.cancel discards every scheduled task, and the field keeps the cancelled Timer.
            timer.cancel();
        }
    }

    @Override
    public void playAudioAnim(AnimationDrawable animAudio)
    {
        if (animAudio != null)
        {
            this.animAudio = animAudio;
            // Not one-shot, so the frames loop until stopAudioAnim changes this flag.
            animAudio.setOneShot(false);
            animAudio.setVisible(true, true);
            animAudio.start();
        }
    }

    @Override
    public void stopAudioAnim(AnimationDrawable animAudio)
    {
        if (animAudio != null)
        {
            // Switching to one-shot lets the running cycle finish and stop on its last frame
            // rather than halting at once; the play methods pass the drawable saved by
            // playAudioAnim.
            animAudio.setOneShot(true);
        }
    }

    @Override
    public long getAudioLength(String path)
    {
        // Stays 0 when the file does not exist.
        long length = 0;
        File file = new File(path);
        if (file.exists())
        {
            // A separate player, apart from the shared field, is used only for measuring.
            MediaPlayer mediaPlayer = new MediaPlayer();
            try
            {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
            } catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            } catch (SecurityException e)
            {
                e.printStackTrace();
            } catch (IllegalStateException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            // Length in ms, read after the try whether or not prepare succeeded.
            length = mediaPlayer.getDuration();
            mediaPlayer.release();

        }
        return length;
    }

    @Override
    public int getTime(TextView tv,String ApplicationURL) {
        // This local shadows the duration field, so the value used by playback is not changed
        // here.
        int duration=0;
        int currentPosition;
        File file = new File(ApplicationURL);
        if (file.exists())
        {
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                    mediaPlayer.setDataSource(ApplicationURL);
                mediaPlayer.prepare();
                duration = mediaPlayer.getDuration();
                currentPosition = mediaPlayer.getCurrentPosition();
                // A freshly prepared player is at position 0, so the text shows the start time
                // followed by the total length.
                tv.setText(String.format("%s/%s", TimeUtil.getTimeCount(currentPosition), TimeUtil.getTimeCount(duration)));

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // "30s" is shown when the file is missing or preparation throws one of these
                // errors.
                tv.setText("30s");
            } catch (SecurityException e) {
                e.printStackTrace();
                tv.setText("30s");
            } catch (IllegalStateException e) {
                e.printStackTrace();
                tv.setText("30s");
            } catch (IOException e) {
                e.printStackTrace();
            }
            duration = mediaPlayer.getDuration();
            mediaPlayer.release();
        }else{
                tv.setText("30s");
        }
        // Returns the length in ms, or 0 when the file is missing.
        return duration;
    }
}
