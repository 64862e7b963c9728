/*
 * Drives an on-screen audio player: it turns a downloaded or local audio file into a prepared
 * MediaPlayer, plays and pauses it, and keeps a SeekBar and one or two time labels in step with
 * playback. An initMyPlayer overload must run first, since it binds the views, stores path, loads
 * the file and reads the duration that the play, toggle, pause and seek methods all rely on. A
 * repeating TimerTask on a shared Timer samples the player position every 500 ms, and a Handler
 * moves that value onto the label thread. The isPlay, isStopTask, isTouchSeekBar, myPosition and
 * status fields are shared by all these paths.
 */
package com.alnoria.toefl.engine.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.engine.AudioProgressEngine;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.SingleInstance;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.view.global.GloableParameters;

import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频进度条的 总  功 能
 */
public class AudioProgressEngineImpl implements AudioProgressEngine, SeekBar.OnSeekBarChangeListener {

    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String TAG = "Audi3oProgressEngineImpl";
    // 视图的成员变量
    private TextView tv_time;//正在播放的时间
    /**
     * Only the nine-argument initMyPlayer and playTPOListen write to this label, so any code that
     * touches it while status is 101 depends on that setup having run.
     */
    private TextView tv_time_end;//播放结束的时间
    private SeekBar seekBars;
    private ImageView iv_play;
    private String timeCount = "00:00";
    /**
     * Chooses the label layout: 101 shows the elapsed time and total time in two views, any other
     * value shows "elapsed/total" in tv_time. Only the nine-argument initMyPlayer sets it to 101,
     * and nothing in this class sets it back.
     */
    private int status = 0;//0：表示一个时间 ；101：表示多个时间的

    // 播放的成员变量
    private boolean isTouchSeekBar = false;//true 表示拖动seekBar ,false表示松开seekBar
    /**
     * Play or pause state that every toggle method reads to choose its branch; the completion
     * listeners clear it when the track ends.
     */
    private boolean isPlay = false;//true 表示正在播放音频
    /**
     * Static, so every instance of this class shares one player. Each init method fetches it again
     * from SingleInstance before use.
     */
    private static MediaPlayer myMediaPlayer;
    /**
     * Shared Timer from SingleInstance. Each play schedules a fresh TimerTask on it, and
     * cancelling a task leaves the Timer usable for the next one.
     */
    private Timer timer = SingleInstance.getTimerInstance();//Timer对象
    /**
     * Position in milliseconds, the same unit as the SeekBar max set from getDuration. The timer
     * task writes it from the player, and the drag callbacks write it while the user holds the
     * bar.
     */
    private int myPosition = 0;//滚动条的位置，用于实时更新滚动条的位置
    /**
     * Chooses what the handler shows. When true, the labels reset to 00:00 and the bar to 0; when
     * false, they show myPosition. stopTimerTask sets it; stopTimerTask1 leaves it unchanged.
     */
    private boolean isStopTask=true;//true表示停止Timer,false表示播放Timer
    protected String path;
    private TimerTask timerTask;


    /**
     * Built without an explicit Looper, so it dispatches on the thread that constructed this
     * object. The timer thread sends it messages so that the TextViews are updated on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {//Handler
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        // 设置进度条以及显示的时间
                        if (isStopTask) {
                            // Because stopTimerTask sets the flag before cancelling, a message
                            // already queued from the last tick resets the display to zero instead
                            // of showing a stale time.
                            if(status == 101){
//                            取消播放时候的正在播放的时间，和播放的时间
                                tv_time.setText("00:00");
                                tv_time_end.setText(timeCount);
                            }else{
                                tv_time.setText("00:00/" + timeCount);
                            }
                            seekBars.setProgress(0);
                        } else {
                            if(status == 101){//如果每个Item中有两个时间
                                // msg.obj holds myPosition boxed as an Integer, so the cast
                                // matches what the timer tasks send.
                                tv_time.setText(TimeUtil.getTimeCount((Integer) msg.obj));//正在播放的时间
                                tv_time_end.setText(timeCount);//播放结束的时间
                            }else{//如果每个Item中有一个时间
                                tv_time.setText(TimeUtil.getTimeCount((Integer) msg.obj) + "/" + timeCount);
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                // Catches, for example, a label that is still null because the current status
                // needs a view that no init method has bound.
                Logger.w(TAG,""+e);
            }
        }
    };

    @Override
    public void play(String path, final ImageView iv_play, final Activity activity) {
        // Playback starts only when the download callback reports code 1; the activity is used
        // only as a non-null check before toggling.
        DownLoadUtils.downFile(path, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                int code = (int) ob[0];
                switch (code) {
                    case 1:
                        if (null != activity) {
                            playAndPauseAudio(iv_play);
                        }
                        break;
                    default:
                        break;

                }
                return null;
            }
        });
    }

    /**
     * Keeps the current position displayed: stopTimerTask1 cancels sampling but does not set
     * isStopTask, so a message still queued shows the paused time and not 00:00. iv_play must
     * already be bound by an init method.
     */
    @Override
    public void pause() {
        if (isPlay) {
            myMediaPlayer.pause(); //暂停
            stopTimerTask1();
            isPlay = false;
            iv_play.setImageResource(R.drawable.selector_play);//播放时显示图片
        }
    }

    /**
     * Same as pause() except for the icon, which is the listening-screen play button.
     */
    @Override
    public void pause2() {
        if (isPlay) {
            myMediaPlayer.pause(); //暂停
            stopTimerTask1();
            isPlay = false;
            iv_play.setImageResource(R.drawable.selector_tpo_listen_play_button);//播放时显示图片
        }
    }

    /**
     * Same pause sequence with a caller-supplied icon; unlike the no-argument versions it
     * tolerates an unbound iv_play.
     */
    @Override
    public void pause(int idPlay) {
        if (isPlay) {
            myMediaPlayer.pause(); //暂停
            stopTimerTask1();
            isPlay = false;
            if(null!=iv_play){
                iv_play.setImageResource(idPlay);//播放时显示图片
            }
        }
    }


    @Override
    public void initMyPlayer(final String path, final TextView tv_time, final SeekBar seekBars, final ImageView iv_play) {
        // The player is fetched before the download so that it is assigned even while the file is
        // still being downloaded.
        myMediaPlayer = SingleInstance.getMediaPlayerInstance();
        // View and path fields are assigned only inside the success branch, so if the download
        // fails the engine keeps the previous views.
        DownLoadUtils.downFile(path, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                int code = (int) ob[0];
                switch (code) {
                    case 1:
                        try {
                            AudioProgressEngineImpl.this.tv_time = tv_time;
                            AudioProgressEngineImpl.this.seekBars = seekBars;
                            AudioProgressEngineImpl.this.iv_play = iv_play;
                            AudioProgressEngineImpl.this.path = path;

                            seekBars.setOnSeekBarChangeListener(AudioProgressEngineImpl.this);//给进度条设置监听
                            // A track that is still playing is stopped and its progress task
                            // cancelled before reset, so the old task stops moving the newly bound
                            // SeekBar.
                            if (isPlay) {
                                isPlay = false;
                                myMediaPlayer.stop();
                                stopTimerTask();
                            }
                            // reset() returns the player to the idle state, which setDataSource
                            // requires whatever state it was in before.
                            myMediaPlayer.reset();

                            // This overload treats path itself as the local file to open, unlike
                            // the eight-argument version, which rewrites it under audioPigaiPath.
                            String filePath = path;
                            File file = new File(filePath.trim());
                            if (file.exists()) {
                                FileInputStream fis = new FileInputStream(file);
                                myMediaPlayer.setDataSource(fis.getFD());
                            }

                            myMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    Logger.i(TAG,"onPrepared do nothing");
                                }
                            });

                            // prepare() is synchronous, so getDuration on the next line already
                            // has a valid value. Any failure, such as a missing file that left no
                            // data source, jumps to the catch and leaves the views bound but
                            // unprepared.
                            myMediaPlayer.prepare();

                            int max = myMediaPlayer.getDuration();//音频文件的总时间
                            // The bar's range becomes the duration in milliseconds, so progress
                            // and getCurrentPosition share a unit; for example, a 163000 ms track
                            // at 81500 ms puts the thumb at the midpoint.
                            seekBars.setMax(max);//把时间 赋值到进度条上去

                            timeCount = TimeUtil.getTimeCount(max);
                            Logger.i(TAG,"max="+max);
                            Logger.i(TAG,"timeCount="+timeCount);
                            tv_time.setText("00:00/" + timeCount);//设置播放的总时间位置如：00:00/02:43


                            // On completion the sampling task is stopped with isStopTask set, and
                            // the icon, label and bar return to their start values, ready for the
                            // next play.
                            myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    try {
                                        // 当音频文件播放完毕后回调
                                        stopTimerTask();
                                        isPlay = false;
                                        iv_play.setImageResource(R.drawable.selector_play);//播放时显示图片
                                        tv_time.setText("00:00/" + timeCount);
                                        seekBars.setProgress(0);
                                    } catch (Exception e) {
                                        Logger.w(TAG,""+e);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;

                }
                return null;
            }
        });


    }

    @Override
    public void initMyPlayer(final String path, final TextView tv_time, final String tpoxiezuo, final SeekBar seekBars, final ImageView iv_play, final int idPlay, final int idPause, final ProgressBar pb_small) {
        // Shows pb_small while downloading and hides it in the callback whatever the result code,
        // so a failed download still removes the spinner.
        myMediaPlayer = SingleInstance.getMediaPlayerInstance();
        if (null != pb_small) {
            pb_small.setVisibility(View.VISIBLE);
        }
        DownLoadUtils.downFile(path, tpoxiezuo, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                int code = (int) ob[0];
                if (null != pb_small) {
                    pb_small.setVisibility(View.GONE);
                }
                switch (code) {
                    case 1:
                        try {
                            AudioProgressEngineImpl.this.tv_time = tv_time;
                            AudioProgressEngineImpl.this.seekBars = seekBars;
                            AudioProgressEngineImpl.this.iv_play = iv_play;
                            AudioProgressEngineImpl.this.path = path;
                            seekBars.setOnSeekBarChangeListener(AudioProgressEngineImpl.this);//给进度条设置监听
                            if (isPlay) {
                                isPlay = false;
                                myMediaPlayer.stop();
                                stopTimerTask();
                            }
                            myMediaPlayer.reset();

                            // Opens the downloaded copy by the last segment of path, leading slash
                            // included. For example, ".../a/b.mp3" becomes audioPigaiPath +
                            // "/b.mp3". A path with no "/" makes substring(-1) throw, which the
                            // catch below reports.
                            String filePath = GloableParameters.audioPigaiPath + path.substring(path.lastIndexOf("/"));
                            Logger.i(TAG,"filePath=="+filePath);
                            File file = new File(filePath.trim());
                            if (file.exists()) {
                                FileInputStream fis = new FileInputStream(file);
                                myMediaPlayer.setDataSource(fis.getFD());
                            }

                            myMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    Logger.i(TAG,"onPrepared do nothing");
                                }
                            });

                            myMediaPlayer.prepare();

                            int max = myMediaPlayer.getDuration();//音频文件的总时间
                            seekBars.setMax(max);//把时间 赋值到进度条上去
                            // Resets the thumb so that a bar reused from an earlier track starts
                            // at zero.
                            seekBars.setProgress(0);//进度条的progress
                            timeCount = TimeUtil.getTimeCount(max);
                            Logger.i(TAG,"max="+max);
                            Logger.i(TAG,"timeCount="+timeCount);
                            tv_time.setText("00:00/" + timeCount);


                            myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    try {
                                        // 当音频文件播放完毕后回调
                                        stopTimerTask();
                                        isPlay = false;
                                        // Restores the caller's play icon instead of a fixed
                                        // drawable, matching the ids given to playAndPauseAudio1.
                                        iv_play.setImageResource(idPlay);//播放时显示图片
                                        tv_time.setText("00:00" + "/" + timeCount);
                                        seekBars.setProgress(0);
                                    } catch (Exception e) {
                                        Logger.w(TAG,""+e);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;

                }
                return null;
            }
        });

    }

    @Override
    public void initMyPlayer(final String path, final TextView tv_time_start, final TextView tv_time_end, final String tpoxiezuo, final SeekBar seekBars, final ImageView iv_play, final int idPlay, final int idPause, final ProgressBar pb_small) {
        // status becomes 101 before the download starts, so the handler and seek callbacks use the
        // two-label layout from this point onward.
        myMediaPlayer = SingleInstance.getMediaPlayerInstance();
        status = 101;
        if (null != pb_small) {
            pb_small.setVisibility(View.VISIBLE);
        }
        // Remote paths are downloaded first and the callback supplies the local file in ob[1]. Any
        // other path is treated as a local file and loaded at once in the else branch.
        if (path.startsWith("http")) {
            DownLoadUtils.downFileTPOListen(path, tpoxiezuo, new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    int code = (int) ob[0];
                    if (null != pb_small) {
                        pb_small.setVisibility(View.GONE);
                    }
                    switch (code) {
                        case 1:
                            try {
                                AudioProgressEngineImpl.this.tv_time = tv_time_start;
                                AudioProgressEngineImpl.this.tv_time_end = tv_time_end;
                                AudioProgressEngineImpl.this.seekBars = seekBars;
                                AudioProgressEngineImpl.this.iv_play = iv_play;
                                AudioProgressEngineImpl.this.path = path;
                                seekBars.setOnSeekBarChangeListener(AudioProgressEngineImpl.this);//给进度条设置监听
                                if (isPlay) {
                                    isPlay = false;
                                    myMediaPlayer.stop();
                                    stopTimerTask();
                                }
                                myMediaPlayer.reset();

                                // The local file path comes from the downloader's second callback
                                // argument and not from path, which here is still the remote
                                // address.
                                String filePath = ob[1].toString();
                                Logger.i(TAG,"filePath=="+filePath);
                                File file = new File(filePath.trim());
                                if (file.exists()) {
                                    FileInputStream fis = new FileInputStream(file);
                                    myMediaPlayer.setDataSource(fis.getFD());
                                }

                                myMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        Logger.i(TAG,"onPrepared do nothing");
                                    }
                                });

                                myMediaPlayer.prepare();

                                int max = myMediaPlayer.getDuration();//音频文件的总时间
                                seekBars.setMax(max);//把时间 赋值到进度条上去
                                seekBars.setProgress(0);
                                timeCount = TimeUtil.getTimeCount(max);
                                Logger.i(TAG,"max="+max);
                                Logger.i(TAG,"timeCount="+timeCount);
                                // The two-label layout shows elapsed time and total time
                                // separately, so the start label holds only 00:00.
                                tv_time_start.setText("00:00");
                                tv_time_end.setText(timeCount);

                                myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer mp) {

                                        try {
                                            // 当音频文件播放完毕后回调
                                            stopTimerTask();
                                            isPlay = false;
                                            iv_play.setImageResource(idPlay);//播放时显示图片
                                            tv_time.setText("00:00");
                                            tv_time_end.setText(timeCount);
                                            seekBars.setProgress(0);
                                        } catch (Exception e) {
                                            Logger.w(TAG,""+e);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;

                    }
                    return null;
                }
            });
        } else {
            try {
                // Same binding, reset, prepare and duration steps as the download callback above,
                // run at once for a local file; the spinner shown earlier is never hidden on this
                // branch.
                AudioProgressEngineImpl.this.tv_time = tv_time_start;
                AudioProgressEngineImpl.this.tv_time_end = tv_time_end;
                AudioProgressEngineImpl.this.seekBars = seekBars;
                AudioProgressEngineImpl.this.iv_play = iv_play;
                AudioProgressEngineImpl.this.path = path;
                seekBars.setOnSeekBarChangeListener(AudioProgressEngineImpl.this);//给进度条设置监听
                if (isPlay) {
                    isPlay = false;
                    myMediaPlayer.stop();
                    stopTimerTask();
                }
                myMediaPlayer.reset();
                String filePath = path;
                Logger.i(TAG,"filePath=="+filePath);
                File file = new File(filePath.trim());
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    myMediaPlayer.setDataSource(fis.getFD());
                }
                myMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Logger.i(TAG,"onPrepared do nothing");
                    }
                });

                myMediaPlayer.prepare();

                int max = myMediaPlayer.getDuration();//音频文件的总时间
                seekBars.setMax(max);//把时间 赋值到进度条上去
                seekBars.setProgress(0);
                timeCount = TimeUtil.getTimeCount(max);
                Logger.i(TAG,"max=" + max);
                Logger.i(TAG,"timeCount=" + timeCount);
                tv_time_start.setText("00:00");
                tv_time_end.setText(timeCount);
                myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        try {
                            // 当音频文件播放完毕后回调
                            stopTimerTask();
                            isPlay = false;
                            iv_play.setImageResource(idPlay);//播放时显示图片
                            tv_time.setText("00:00");
                            tv_time_end.setText(timeCount);
                            seekBars.setProgress(0);
                        } catch (Exception e) {
                            Logger.w(TAG,""+e);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each press to play goes through playAudio, which resets and prepares again, so playback
     * starts from the beginning instead of resuming. Pausing uses stopTimerTask, so the display
     * also returns to zero.
     */
    public void playAndPauseAudio(ImageView iv_play) { // 播放与暂停的点击监听事件
        if (!isPlay) {
            playAudio(iv_play);
        } else {
            pauseAudio(iv_play);
        }
    }

    // 用户操作播放器的实现方式
    public void playAndPauseAudio1(ImageView iv_play) { // 播放与暂停的点击监听事件
        // Resumes with start() and no reset, so it needs a player already prepared by an init
        // method, and it continues from the paused position.
        if(!isPlay){
            isPlay = true;
            iv_play.setImageResource(R.drawable.selector_pause);
            myMediaPlayer.start();
            // A new task is created on each play because the previous one is cancelled on pause,
            // and a cancelled TimerTask can't be scheduled again.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // While the user drags, the task stops reading the player and reports the
                        // dragged myPosition, so the thumb does not jump back under the finger.
                        if(!isTouchSeekBar){//如果拖动进度条直接改变播放的时间
                            myPosition = myMediaPlayer.getCurrentPosition();
                        }
                        // The progress is set straight from the timer thread, while the text goes
                        // through the handler.
                        if (!isStopTask && seekBars!=null) {
                            seekBars.setProgress(myPosition);
                        }
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = myPosition;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        Logger.w(TAG,""+e);
                    }
                }
            };
            // First run after 1 ms, then every 500 ms, so the labels move in half-second steps.
            timer.schedule(timerTask, 1, 500);
            // Cleared after scheduling; this tells the handler to show real positions instead of
            // the reset display.
            isStopTask = false;
        }else{
            myMediaPlayer.pause(); //暂停
            stopTimerTask1();
            isPlay = false;
            iv_play.setImageResource(R.drawable.selector_play);//播放时显示图片

        }
    }

    /**
     * Same resume-or-pause toggle with caller-chosen drawables: idPause is shown while playing and
     * idPlay while paused. Unlike the one-argument version, the task does not check seekBars for
     * null.
     */
    public void playAndPauseAudio1(ImageView iv_play, int idPlay, int idPause) { // 播放与暂停的点击监听事件
        if(!isPlay){
            isPlay = true;
            iv_play.setImageResource(idPause);
            myMediaPlayer.start();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        if(!isTouchSeekBar){//如果拖动进度条直接改变播放的时间
                            myPosition = myMediaPlayer.getCurrentPosition();
                        }
                        if(!isStopTask){
                            seekBars.setProgress(myPosition);
                        }
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = myPosition;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        Logger.w(TAG,""+e);
                    }
                }
            };
            timer.schedule(timerTask, 1, 500);
            isStopTask = false;
        }else{
            myMediaPlayer.pause(); //暂停
            stopTimerTask1();
            isPlay = false;
            iv_play.setImageResource(idPlay);//播放时显示图片

        }
    }

    // 播放音频的方法
    public void playAudio(final ImageView iv_play) {
        try {
            if (isPlay) {
                isPlay = false;
                myMediaPlayer.stop();
            }
            myMediaPlayer.reset();
            // Always reloads the file under audioPigaiPath by the last segment of path, so path
            // must have been stored by an init method first.
            String filePath = GloableParameters.audioPigaiPath + path.substring(path.lastIndexOf("/"));
            Logger.i(TAG,"filePath=="+filePath);
            File file = new File(filePath.trim());
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                myMediaPlayer.setDataSource(fis.getFD());
            }

            // Playback, the pause icon and the sampling task all start from this prepared callback
            // and not after prepare() returns, so isPlay becomes true only once the player is
            // ready.
            myMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    Logger.i(TAG,"onPrepared播放音频" );
                    isPlay = true;
                    iv_play.setImageResource(R.drawable.selector_pause);
                    myMediaPlayer.start();

                    timerTask=new TimerTask() {
                        @Override
                        public void run() {
                            // Only the position read is guarded here; a failure elsewhere in this
                            // task isn't caught, unlike the tasks in playAndPauseAudio1.
                            if (!isTouchSeekBar) {//如果拖动进度条直接改变播放的时间
                                try {
                                    myPosition = myMediaPlayer.getCurrentPosition();
                                } catch (Exception e) {
                                    Logger.w(TAG,""+e);
                                }
                            }
                            if (!isStopTask) {
                                seekBars.setProgress(myPosition);
                            }
                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.obj = myPosition;
                            handler.sendMessage(msg);
                        }
                    };
                    timer.schedule(timerTask, 1, 500);
                    isStopTask=false;
                }
            });

            // The reset display depends on status, so this listener works for both the
            // single-label and the two-label layout.
            myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // 当音频文件播放完毕后回调
                    stopTimerTask();
                    isPlay = false;
                    iv_play.setImageResource(R.drawable.selector_play);//播放时显示图片
                    if (status == 101) {
                        tv_time.setText("00:00");
                        tv_time_end.setText(timeCount);
                    } else {
                        tv_time.setText("00:00/" + timeCount);
                    }
                    seekBars.setProgress(0);
                }
            });
            // prepare() runs after both listeners are registered, so they are in place when
            // preparation completes.
            myMediaPlayer.prepare();
        } catch (Exception e1) {
            Logger.w(TAG,""+e1);
        }

    }


    // 暂停音频的执行方法
    private void pauseAudio(final ImageView iv_play) {
        // Uses stopTimerTask, which sets isStopTask, so the labels and bar go back to zero; that
        // matches playAudio, which restarts from the beginning on the next press.
        myMediaPlayer.pause(); //暂停
        stopTimerTask();
        isPlay = false;
        iv_play.setImageResource(R.drawable.selector_play);//播放时显示图片

    }

    /**
     * Timer.cancel discards every task scheduled on this Timer, and a cancelled Timer throws on
     * any later schedule call.
     */
    public void stopTimer() {
        if (null != timer) {
            timer.cancel();
        }
    }

    /**
     * Used when the track ends or is replaced: setting isStopTask makes the handler reset the
     * display to zero.
     */
    public void stopTimerTask() {
        if (null != timerTask) {
            isStopTask = true;
            timerTask.cancel();
        }
    }

    /**
     * Used for pausing: the task stops but isStopTask keeps its value, so the last position stays
     * on screen.
     */
    public void stopTimerTask1() {
        if (null != timerTask) {
            timerTask.cancel();
        }
    }

    // 以下3个方法为拖动进度条的改变方法，不需要动
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags update the labels here; changes made by the code through setProgress report
        // fromUser as false and are ignored.
        if (fromUser) {
            seekBar.setProgress(seekBar.getProgress());
            if (status == 101) {
                tv_time.setText(TimeUtil.getTimeCount(seekBar.getProgress()));
                tv_time_end.setText(timeCount);
            } else {
                tv_time.setText(TimeUtil.getTimeCount(seekBar.getProgress()) + "/" + timeCount);
            }
            // Keeps myPosition equal to the thumb while isTouchSeekBar stops the task from
            // overwriting it, so handler updates during the drag show the dragged time.
            myPosition = seekBar.getProgress();
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // Set while a finger is on the bar; the timer tasks check it before reading the player
        // position.
        isTouchSeekBar = true;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        isTouchSeekBar = false;//false表示松开滚动条
        seekBar.setProgress(seekBar.getProgress());
        // Moves the player to the released thumb position in milliseconds; the next tick then
        // reads the player again because isTouchSeekBar is false.
        myMediaPlayer.seekTo(seekBar.getProgress());//让音频做到拖动的地方播放
        if (status == 101) {
            tv_time.setText(TimeUtil.getTimeCount(seekBar.getProgress()));
            tv_time_end.setText(timeCount);
        } else {
            tv_time.setText(TimeUtil.getTimeCount(seekBar.getProgress()) + "/" + timeCount);
        }
    }

    @Override
    public void play(String path, final String tpoxiezuo, final ImageView iv_play,final int idPlay,final int idPause) {
        // On success the toggle uses the caller's icon ids and resumes without a reset, so an init
        // method must have prepared the same file.
        DownLoadUtils.downFile(path, tpoxiezuo, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                int code = (int) ob[0];
                switch (code) {
                    case 1:
                        playAndPauseAudio1(iv_play,idPlay,idPause);
                        break;
                    default:
                        break;

                }
                return null;
            }
        });
    }

    @Override
    public void play(String path, final ImageView iv_play,final int code) {
        DownLoadUtils.downFile(path, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                // The local code read from the callback shadows the code parameter, so only the
                // download result picks the branch.
                int code = (int) ob[0];
                switch (code) {
                    case 1:
                        playAndPauseAudio1(iv_play);
                        break;
                    default:
                        break;

                }
                return null;
            }
        });
    }

    @Override
    public void destroyMyPlayer() {
        // After release the player can't be reused; every init method fetches myMediaPlayer again
        // from SingleInstance before loading a file.
        myMediaPlayer.release();//销毁Mediaplayer实例
    }

    @Override
    public void playTPOListen(final String path, String tpoxiezuo, final ImageView iv_play, final int idPlay, final int idPause) {
        // Uses tv_time_end, which only the two-view initMyPlayer sets, so this method expects that
        // setup. When the paths differ, the player is prepared again from the argument, which is
        // then stored as this.path.
        if(!(this.path.equals(path))){//如果不是同一个音频
            // Loads the new file directly as a local path and updates the bar, labels and
            // completion listener for it. This branch does not stop playback or the running task
            // before reset.
            try {
                myMediaPlayer.reset();
                this.path = path;
                String filePath = this.path;
                Logger.i(TAG,"filePath=="+filePath);
                File file = new File(filePath.trim());
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    myMediaPlayer.setDataSource(fis.getFD());
                }

                myMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Logger.i(TAG,"onPrepared do nothing");
                    }
                });

                myMediaPlayer.prepare();

                int max = myMediaPlayer.getDuration();//音频文件的总时间
                seekBars.setMax(max);//把时间 赋值到进度条上去
                seekBars.setProgress(0);//进度条的progress
                timeCount = TimeUtil.getTimeCount(max);
                Logger.i(TAG,"max="+max);
                Logger.i(TAG,"timeCount="+timeCount);
                tv_time.setText("00:00");
                tv_time_end.setText(timeCount);

                myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            // 当音频文件播放完毕后回调
                            stopTimerTask();
                            isPlay = false;
                            iv_play.setImageResource(idPlay);//播放时显示图片
                            tv_time.setText("00:00");
                            tv_time_end.setText(timeCount);
                            seekBars.setProgress(0);
                        } catch (Exception e) {
                            Logger.w(TAG,""+e);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs for both the same and a new path: with the same path it toggles pause or resume;
        // after a reload it starts the new track from zero, or pauses if isPlay was still true.
        playAndPauseAudio1(iv_play,idPlay,idPause);
    }
}
