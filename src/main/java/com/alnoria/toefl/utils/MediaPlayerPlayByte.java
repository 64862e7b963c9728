/*
 * Plays a local audio file through one MediaPlayer kept in a static field, so every instance
 * shares and replaces the same player. The two constructors pick a display mode: with flag 1 it
 * drives a RoundProgressBar and a combined time label, and otherwise a ProgressBar with separate
 * start and end labels. play() sets the listeners, passes in the file descriptor and prepares the
 * player synchronously. Once it is prepared, playback starts and updateAdapter() starts a thread
 * that posts to mHandler every 200 ms until state becomes STOPPED, and mHandler refreshes the
 * views. Completion and stop() release the player and set it to null, so a later play() builds a
 * fresh one.
 */
package com.alnoria.toefl.utils;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.widgets.RoundProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MediaPlayerPlayByte {
    private String TAG = "MediaPlayerPlayByte";
    private Activity context;
    //底部按钮
    private ImageView tv_play;
    //下面的播放时间
    private TextView time;
    //该按钮在列表的时候用
    private RoundProgressBar pb;
    //该按钮在播放页面的时候用
    private ProgressBar seekBar;
    private TextView tv_stop;
    private TextView tv_start;
    /**
     * Static, so constructing a new instance releases the player an earlier instance was still
     * using (see initMediaPlayer).
     */
    private static MediaPlayer mediaPlayer;
    /**
     * A value of 1 routes completion and progress refresh to pb and time; any other value routes
     * them to seekBar, tv_start and tv_stop.
     */
    private int flag;
    /**
     * The progress threads loop while this is not STOPPED, so every path that ends playback must
     * set STOPPED or the thread keeps posting messages.
     */
    public int state = 1;
    public static final int PLAYING = 1;
    public static final int STOPPED = 0;
    public static final int PAUSED = 2;
    public int tv_play_state;
    public static final int TV_PLAYING = 1;
    public static final int TV_STOPPED = 0;
    public static final int TV_PAUSED = 2; // 语音读取暂停

    /**
     * Duration in milliseconds, saved in onPrepared so completion can report it after the player
     * is already released.
     */
    private int duration;

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Only clears the shared reference and does not release the player.
     */
    public void setMediaPlayer() {
        mediaPlayer = null;
    }

    public TextView getTextViewStart() {
        return tv_start;
    }

    public ImageView getTextViewPlay() {
        return tv_play;
    }

    /**
     * Page-mode constructor: flag keeps its default of 0, so completion and refresh use seekBar,
     * tv_start and tv_stop.
     */
    public MediaPlayerPlayByte(Activity context, int state, TextView start, TextView stop,
                               ProgressBar seekBar) {
        this.context = context;
        this.state = state;
        this.tv_play = tv_play;
        this.seekBar = seekBar;
        this.tv_stop = stop;
        this.tv_start = start;
        initMediaPlayer();
    }

    /**
     * List-mode constructor: flag 1 routes refresh to pb and time, and only in this mode does
     * completion call the callback.
     */
    public MediaPlayerPlayByte(Activity context, int state, TextView time, RoundProgressBar pb,
                               ImageView play_btn, int flag) {
        this.context = context;
        this.state = state;
        this.tv_play = play_btn;
        this.pb = pb;
        this.time = time;
        this.flag = flag;
        initMediaPlayer();
    }

    //初始化音频读取
    private void initMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Callback codes are 1 with the duration in ms once the player is prepared, and 0 with the
     * saved duration on completion (flag 1 only). If the file does not exist, no data source is
     * set, so prepare() throws, the catch releases the player and no callback fires.
     */
    public void play(final String path, final CallBackInterfaceZdy c) {
        synchronized (this) {
            try {
                Logger.i(TAG, path.toString());
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                // 设置播放失败的监听器
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Logger.i(TAG, "what==" + what);
                        Logger.i(TAG, "extra==" + extra);
                        mediaPlayer.reset();
                        return false;
                    }
                });
                // 设置播放完成监听器
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        Logger.i(TAG, "播放完成");
                        // The bar is pinned to the full duration before the player is released, so
                        // it shows as complete; STOPPED ends the refresh thread's loop.
                        if (flag == 1) {
                            pb.setProgress(mediaPlayer.getDuration());
                            // 重置
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            state = STOPPED;
                            c.callBack(0, duration);
                        } else {
                            seekBar.setProgress(mediaPlayer.getDuration());
                            // 重置
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            state = STOPPED;
                        }

                    }
                });
                // 设置类型为媒体文件
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                File file = new File(path);
                if (file.exists()) {
                    // The stream is not needed after setDataSource returns, so finally closes it
                    // even if setting the source throws.
                    FileInputStream fis = new FileInputStream(file);
                    try {
                        mediaPlayer.setDataSource(fis.getFD());
                    } finally {
                        fis.close();
                    }
                }
                // 设置准备完成监听器
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // 开始播放
                        mediaPlayer.start();
                        state = PLAYING;
                        // 更新进度条
                        updateAdapter();
                        duration = mediaPlayer.getDuration();
                        c.callBack(1, mediaPlayer.getDuration());
                    }
                });
                // Blocks the calling thread while the file is read.
                mediaPlayer.prepare();// 准备
                state = PLAYING;
            } catch (Exception e) {
                Logger.w(TAG, "" + e.getMessage());
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }
    }

    // 开启线程定时刷新播放进度
    private void updateAdapter() {
        if (null != mediaPlayer) {
            try {
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        while (state != STOPPED) {
                            if (flag == 1) {
                                mHandler.sendEmptyMessage(1);
                            } else {
                                mHandler.sendEmptyMessage(0);
                            }
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                t.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Handler getHandler() {
        return mHandler;
    }

    private void udpateProgressThread() {
        try {
            Thread t = new Thread() {
                @Override
                public void run() {
                    while (state != STOPPED) {
                        mHandler.sendEmptyMessage(0);
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            t.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the instance. Case 0 hops to the UI thread through runOnUiThread, while case 1
     * updates pb and time directly on the handler's thread. Both read the position and duration in
     * ms and format them with TimeUtil.forMateTime.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Needed because completion or stop() can clear the player between the
                            // post and this run.
                            if (mediaPlayer != null) {
                                seekBar.setMax(mediaPlayer.getDuration());
                                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                                String timeString = TimeUtil.forMateTime(mediaPlayer.getCurrentPosition())
                                        + "/" + TimeUtil.forMateTime(mediaPlayer.getDuration());
                                tv_stop.setText(TimeUtil.forMateTime(mediaPlayer.getDuration()));
                                tv_start.setText(
                                        TimeUtil.forMateTime(mediaPlayer.getCurrentPosition()));
                            }
                        }
                    });
                    break;
                case 1:
                    if (mediaPlayer != null) {
                        pb.setMax(mediaPlayer.getDuration());
                        pb.setProgress(mediaPlayer.getCurrentPosition());
                        String timeString = TimeUtil.forMateTime(mediaPlayer.getCurrentPosition()) + "/"
                                + TimeUtil.forMateTime(mediaPlayer.getDuration());
                        time.setText(TimeUtil.forMateTime(mediaPlayer.getCurrentPosition()) + "/"
                                + TimeUtil.forMateTime(mediaPlayer.getDuration()));
                    }
                    break;
            }
        }
    };

    //音频播放停止，用于下一次再播放
    public void stop() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                state = STOPPED;
            }
        }
    }

    // 播放音频，同时驱动按钮上的帧动画
    void executeMediaPlayer(final String path, final ImageView iv) {

        final AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            if (ad != null) {
                ad.setOneShot(true);
            }
        }
        state = STOPPED;
        mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            if (ad != null) {
                ad.start();
            }
            state = PLAYING;
            if (ad != null) {
                ad.setOneShot(false);
                ad.setVisible(true, true);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // state is PLAYING only if start() ran without an exception, so after any caught failure
        // the half-built player is released here.
        if (state != PLAYING) {
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        // Attached after start(). When playback finishes it releases the player, marks it STOPPED
        // and sets the animation back to one-shot so its loop ends.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                mediaPlayer = null;
                state = STOPPED;
                if (ad != null) {
                    ad.setOneShot(true);
                }
            }
        });
    }
}
