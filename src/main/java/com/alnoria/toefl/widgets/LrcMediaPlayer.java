/*
 * Plays a local audio file through one MediaPlayer and keeps a play button, a SeekBar and a time
 * label in step with it. The constructor loads and prepares the file at once, then wires the
 * button, whose clicks move state between STOPPED, PLAYING and PAUSED. While PLAYING, a background
 * thread posts a refresh message every 200 ms, and the Handler updates the bar and the
 * "current/total" label on the UI thread. That thread ends by itself once state leaves PLAYING.
 * Natural completion, or dragging the bar to the end, returns to STOPPED, and the next click
 * reloads the file before starting.
 */
package com.alnoria.toefl.widgets;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.TimeUtil;

import java.io.File;
import java.io.FileInputStream;

/**
 * 〈听力Lrc文件播放〉
 */
public class LrcMediaPlayer implements SeekBar.OnSeekBarChangeListener {

    /**
     * Values held in state; the TV_ aliases below share the same numbers.
     */
    public static final int PLAYING = 1;//播放
    public static final int PAUSED = 2;//暂停
    public static final int STOPPED = 0;//停止
    public static final int TV_PLAYING = PLAYING;
    public static final int TV_PAUSED = PAUSED;
    public static final int TV_STOPPED = STOPPED;
    /**
     * Read by the progress thread and the listeners; the constructor sets its starting value from
     * an argument.
     */
    public int state = STOPPED;
    public int tv_play_state = TV_STOPPED;

    /**
     * Called with 0 at the start of every play button click, before any state change.
     */
    CallBackInterfaceZdy callBackInterfaceZdy;

    private Activity context;
    private SeekBar seekBar;
    private ImageView tv_play;
    private TextView tv_stop;
    private TextView tv_start;
    /**
     * Static, so every instance shares one player; each new LrcMediaPlayer replaces it, and
     * setMediaPlayer clears it for all of them.
     */
    private static MediaPlayer mediaPlayer;
    private String filePath;
    /**
     * Total length in milliseconds, captured after prepare and used for the right half of the
     * label.
     */
    private int duration;
    /**
     * True only when the last playAudioLrc call prepared the file; a click in STOPPED returns
     * early when this is false.
     */
    private boolean prepared;
    /**
     * Created on the constructing thread's Looper; message 0 is the only one acted on.
     */
    private Handler mHandler = new Handler(

    ) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // runOnUiThread keeps the widget updates on the main thread whichever thread
                    // handles the message.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mediaPlayer != null) {
                                // Max is set on every tick so the bar follows the current player,
                                // for example after a reload.
                                seekBar.setMax(mediaPlayer.getDuration());
                                seekBar.setProgress(mediaPlayer
                                        .getCurrentPosition());
                                // For example, 65 s into a 3-minute file the label becomes
                                // forMateTime(65000) + "/" + forMateTime(180000).
                                String showTime = TimeUtil.forMateTime(mediaPlayer.getCurrentPosition()) + "/"
                                        + TimeUtil.forMateTime(duration);
                                tv_stop.setText(showTime);
                            }

                        }
                    });
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Loads the file immediately through initMediaPlayer, so filePath, tv_stop and seekBar must be
     * assigned first; onClick then needs the player that initMediaPlayer created.
     */
    public LrcMediaPlayer(Activity context, String filePath, int state, ImageView tv_play, SeekBar seekBar,
                          TextView tv_stop, CallBackInterfaceZdy callBackInterfaceZdy) {
        super();
        this.context = context;
        this.state = state;
        this.filePath = filePath;
        this.tv_play = tv_play;
        this.seekBar = seekBar;
        this.tv_stop = tv_stop;
        this.callBackInterfaceZdy = callBackInterfaceZdy;
        initMediaPlayer();
        onClick();
    }

    /**
     * 描述：获取MediaPlayer
     */
    public MediaPlayer getMediaPlayer() {
        if (null != mediaPlayer) {
            return mediaPlayer;
        } else {
            return null;
        }

    }

    /**
     * 描述：将mediaPlayer置空
     */
    public void setMediaPlayer() {
        mediaPlayer = null;
    }

    /**
     * 描述：返回SeekBar
     */
    public SeekBar getSeekBar() {
        return seekBar;
    }

    /**
     * 描述：返回开始控件
     */
    public TextView getTextViewStart() {
        return tv_start;
    }

    /**
     * 描述：返回播放的load控件
     */
    public ImageView getTextViewPlay() {
        return tv_play;
    }

    /**
     * Replaces the shared player with a new one and prepares the file into it.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        playAudioLrc();
    }

    /**
     * Does nothing unless PLAYING. A final refresh is queued, and setting PAUSED ends the progress
     * thread's loop.
     */
    public void stopAudio() {
        if (state == PLAYING) {
            mHandler.sendEmptyMessage(0);
            mediaPlayer.pause(); // 暂停
            tv_play.setBackgroundResource(R.drawable.selector_audio_play_button); // 播放image
            state = PAUSED; // 更改状态 为暂停
        }
    }

    private void onClick() {

        tv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBackInterfaceZdy.callBack(0);
                // Pausing leaves the player prepared, so PAUSED can resume with start alone; the
                // running progress thread exits on its next check.
                if (state == PLAYING) {
                    mHandler.sendEmptyMessage(0);
                    mediaPlayer.pause(); // 暂停
                    tv_play.setBackgroundResource(R.drawable.selector_audio_play_button); // 播放image
                    state = PAUSED; // 更改状态 为暂停
                } else if (state == PAUSED) {
                    mediaPlayer.start(); // 开 始
                    mHandler.sendEmptyMessage(0);
                    tv_play.setBackgroundResource(R.drawable.selector_audio_pause_button);// 暂停image
                    state = PLAYING; // 更改状态 为播放
                    udpateProgressThread();
                } else if (state == STOPPED) {
                    MobclickAgent.onEvent(context, "听力", "听音频");
                    // Reloads from the file, because after completion or a stop the player must be
                    // reset and prepared again before start.
                    playAudioLrc();
                    if (!prepared) {
                        return;
                    }
                    mediaPlayer.start(); // 开 始
                    // Seeking is enabled only once playback has begun from STOPPED.
                    seekBar.setOnSeekBarChangeListener(LrcMediaPlayer.this);
                    tv_play.setBackgroundResource(R.drawable.selector_audio_pause_button);
                    mHandler.sendEmptyMessage(0);
                    state = PLAYING; // 更改状态 为播放
                    // Starts a new ticking thread for each start from STOPPED. The thread ends
                    // when state leaves PLAYING, and is started again on resume.
                    udpateProgressThread();
                }
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });
    }

    /**
     * Exposes the UI Handler so callers can post refresh message 0 themselves.
     */
    public Handler getHandler() {
        return mHandler;
    }

    // 更新进度条状态 seekBar线程
    private void udpateProgressThread() {
        try {
            // Loops while state is PLAYING, posting message 0 and then sleeping 200 ms, so a state
            // change ends it within about one interval.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    while (state == PLAYING) {
                        mHandler.sendEmptyMessage(0);
                        try {
                            sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets first so it works from any player state, including after a stop or completion.
     * prepare is synchronous, so duration and the seek bar max are valid straight after it. The
     * stream can be closed once setDataSource returns, because the player keeps its own
     * descriptor. If the file is missing or anything throws, prepared stays false and the only
     * result is a toast or a stack trace.
     */
    public void playAudioLrc() {
        try {
            prepared = false;
            mediaPlayer.reset();
            File file = new File(filePath);
            if (file.exists()) {
                FileInputStream fileInputStream = new FileInputStream(file);
                mediaPlayer.setDataSource(fileInputStream.getFD());
                fileInputStream.close();
                mediaPlayer.prepare();
                prepared = true;
                duration = mediaPlayer.getDuration();
                tv_stop.setText("00:00/" + TimeUtil.forMateTime(duration));
                seekBar.setMax(mediaPlayer.getDuration());
                // At the natural end, state becomes STOPPED, which also ends the progress thread,
                // and the bar and label go back to the start.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        state = STOPPED;
                        seekBar.setProgress(0);
                        tv_play.setBackgroundResource(R.drawable.selector_audio_play_button);
                        tv_stop.setText("00:00/" + TimeUtil.forMateTime(duration));
                    }
                });
            } else {
                Toast.makeText(GlobalApplication.getInstance(), "该音频文件路径不存在", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Moves playback to the dragged position: dropping at 30000 on a 60000 ms track seeks to
        // 30 s and updates the label.
        seekBar.setProgress(seekBar.getProgress());
        mediaPlayer.seekTo(seekBar.getProgress());
        String showTime = TimeUtil.forMateTime(mediaPlayer.getCurrentPosition())
                + "/" + TimeUtil.forMateTime(mediaPlayer.getDuration());
        tv_stop.setText(showTime);
        // Dropping at the very end is treated like completion. The player is stopped and state set
        // to STOPPED, so the next click reloads the file through playAudioLrc.
        if (mediaPlayer.getCurrentPosition() == mediaPlayer.getDuration()) {
            mediaPlayer.stop();
            tv_play.setBackgroundResource(R.drawable.selector_audio_play_button);
            seekBar.setProgress(0);
            state = STOPPED;
            tv_stop.setText("00:00/" + TimeUtil.forMateTime(duration));
        }
    }


    private void playAudio(final Context context, final String audioPath, final String filename, final ImageView iv) {
        final ProgressDialog progressStudentAudio = new ProgressDialog(context);
        progressStudentAudio.setMessage("正在下载音频...");
        progressStudentAudio.show();
        DownLoadUtils.downFile(audioPath, filename, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                progressStudentAudio.dismiss();
                int code = (Integer) ob[0];
                switch (code) {
                    case 1:
                        String filePath = (String) ob[1];
                        playAndStopAudio(filePath, iv);
                        break;
                    case 2:
                        Toast.makeText(context, "当前无网络或者网络不给力，请检查网络或稍候再试", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                return null;
            }
        });
    }


    //音频文件路径
    private void playAndStopAudio(String path, final ImageView iv) {
        synchronized (LrcMediaPlayer.this) {
            try {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        mediaPlayer.reset();
                        iv.setImageResource(R.drawable.selector_tpo_listen_relisten_play);
                        return false;
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mediaPlayer.reset();
                        mediaPlayer = null;
                        iv.setImageResource(R.drawable.selector_tpo_listen_relisten_play);
                    }
                });
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                File file = new File(path);
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    mediaPlayer.setDataSource(fis.getFD());
                    fis.close();
                }
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                        duration = mediaPlayer.getDuration();
                        iv.setImageResource(R.drawable.listen_3);
                    }
                });
                mediaPlayer.prepare();
            } catch (Exception e1) {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                iv.setImageResource(R.drawable.selector_tpo_listen_relisten_play);
            }
        }
    }

    /**
     * Null-safe pause, the same as stopAudio. It sets PAUSED rather than STOPPED, which ends the
     * progress thread until playback resumes.
     */
    public void stop() {
        if (mediaPlayer != null) {
            if (state == PLAYING) {
                mHandler.sendEmptyMessage(0);
                mediaPlayer.pause(); // 暂停
                tv_play.setBackgroundResource(R.drawable.selector_audio_play_button); // 播放image
                state = PAUSED; // 更改状态 为暂停
            }
        }

    }
}
