/*
 * Compound view that plays a local audio file through a MediaPlayer and shows a play/pause button,
 * a seek bar and an elapsed/total time label. The constructors read optional styled attributes and
 * inflate the layout. Outside edit mode they also wire listeners onto the player obtained from
 * SingleInstance. setAudioFileName must be called first: it prepares the file, and when the player
 * reports prepared the controls are enabled and the seek bar range becomes the duration in
 * milliseconds. The flags mIsStopped, mIsPaused, mPrepareCompleted and mIsReleased gate play,
 * pause, resume, stop and dispose. While playing, a Handler runnable refreshes progress; after
 * dispose, the next setAudioFileName builds the player again.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alnoria.toefl.R;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.SingleInstance;
import com.alnoria.toefl.utils.TimeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 自定义音频播放组件
 */
public class AudioPlayer extends RelativeLayout {
    /**
     * logcat tag
     */
    protected static final String TAG = AudioPlayer.class.getSimpleName();
    /**
     * Refresh period of mTimerRunnable in milliseconds: 250 ms gives four progress updates per
     * second.
     */
    public static final int DELAY_MILLIS = 250;
    private ViewHolder mViewHolder;
    private MediaPlayer mMediaPlayer;
    /**
     * Starts as an empty string, so setAudioFileName can call toLowerCase on it without a null
     * check.
     */
    private String mFileName = "";
    /**
     * True until play() starts playback and again after stop or completion; the button click uses
     * it to choose play().
     */
    private boolean mIsStopped = true;
    private boolean mIsPaused = false;
    /**
     * Set only by onMediaPlayerPrepared, and cleared by a new file, stop and dispose; play and
     * seeking are ignored while it is false.
     */
    private boolean mPrepareCompleted = false;
    private boolean mIsReleased = false;
    /**
     * Track length in milliseconds from getDuration; also used as the seek bar maximum.
     */
    private int mDuration = 0;
    private Runnable mTimerRunnable;
    private Handler mHandler = new Handler();
    private Drawable mCustomBackground;//自定义背景
    private Drawable mPlayButtonBackground;//自定义播放按钮背景
    private Drawable mPauseButtonBackground;//自定义暂停按钮背景
    private int mDurationTextColor;//自定义右侧时间文字颜色

    public AudioPlayer(Context context) {
        super(context);
        initialize(context, null);
    }

    public AudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public AudioPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    protected void initialize(Context context, AttributeSet attrs) {
        //获取自定义控件的属性（按 R.styleable.AudioPlayer 中的下标读取）
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayer, 0, 0);
            try {
                mCustomBackground = typedArray.getDrawable(R.styleable.AudioPlayer_audioBackground);
                mPlayButtonBackground = typedArray.getDrawable(R.styleable.AudioPlayer_audioPlayBackground);
                mPauseButtonBackground = typedArray.getDrawable(R.styleable.AudioPlayer_audioPlayPausedBackground);
                // Integer.MAX_VALUE marks "no color given" and is checked before applying the
                // color, so that exact color value is treated as unset.
                mDurationTextColor = typedArray.getColor(R.styleable.AudioPlayer_audioTextColor, Integer.MAX_VALUE);
            } finally {
                // Recycling in finally returns the TypedArray even when a read throws.
                typedArray.recycle();
            }
        }

        // Passing this as root attaches the inflated layout's children directly to this
        // RelativeLayout.
        View view = View.inflate(context, R.layout.view_audio_player, this);
        mViewHolder = new ViewHolder(view);
        mViewHolder.audioPlayerSeekBar.incrementProgressBy(1);
        mViewHolder.audioPlayerSeekBar.setProgress(0);

        // Each attribute left unset falls back to a built-in drawable, so the three drawables are
        // non-null from here on.
        if (mCustomBackground == null) {
            mCustomBackground = getResources().getDrawable(R.drawable.player_bar_no);
        }

        if (mPlayButtonBackground == null) {
            mPlayButtonBackground = getResources().getDrawable(R.drawable.selector_audio_player_old_play_button);
        }

        if (mPauseButtonBackground == null) {
            mPauseButtonBackground = getResources().getDrawable(R.drawable.selector_audio_player_old_pause_button);
        }
        mViewHolder.linearLayoutAudioPlayerContainer.setBackgroundDrawable(mCustomBackground);
        mViewHolder.imageViewPlayAudio.setImageDrawable(mPlayButtonBackground);
        if (mDurationTextColor != Integer.MAX_VALUE) {
            mViewHolder.audioPlayerDuration.setTextColor(mDurationTextColor);
        }

        // initMediaPlayer()中所执行的所有赋值操作、Listener初始化操作，当相对应的布局元素状态变化时，即自动调用，并非由initMediaPlayer()函数内调用
        if (!isInEditMode()) {
            // isInEditMode is true in layout editor previews, where the player and its listeners
            // are not set up.
            initMediaPlayer();
        }
    }

    /**
     * Does not call super: only the seek bar and the play button change, and the view's own
     * enabled state stays as it was.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mViewHolder.audioPlayerSeekBar.setEnabled(enabled);
        mViewHolder.imageViewPlayAudio.setEnabled(enabled);
    }

    private void initMediaPlayer() {
        Logger.d(TAG, "initMediaPlayer");
        // Controls stay disabled until onMediaPlayerPrepared re-enables them.
        this.setEnabled(false);

        mMediaPlayer = SingleInstance.getMediaPlayerInstance();
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.e(TAG, String.format("what: %d, extra: %d", what, extra));
                // Returning false lets the framework go on to call the completion listener, so an
                // error resets the controls through onMediaPlayerCompleted.
                return false;
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                onMediaPlayerCompleted();
            }
        });

        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                onMediaPlayerPrepared();
            }
        });

        mViewHolder.imageViewPlayAudio.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // One button cycles through three states: stopped starts playback, playing pauses,
                // and paused resumes.
                if (mIsStopped) {
                    play();
                } else {
                    if (mIsPaused) {
                        resume();
                    } else {
                        pause();
                    }
                }
            }
        });

        mViewHolder.audioPlayerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPrepareCompleted) {
                    // Progress is in milliseconds because the seek bar max equals the duration.
                    // For example, a 30000 ms track with the thumb at half gives seekTo(15000).
                    mMediaPlayer.seekTo(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        mTimerRunnable = new Runnable() {

            @Override
            public void run() {
                if (!mIsStopped && (mMediaPlayer != null)) {
                    // Reposts itself before updating, so the loop continues every 250 ms until
                    // mIsStopped is set or stopTimer removes it; while paused it keeps polling but
                    // leaves the display unchanged.
                    mHandler.postDelayed(mTimerRunnable, DELAY_MILLIS);

                    if (!mIsPaused) {
                        int currentPosition = mMediaPlayer.getCurrentPosition();
                        mViewHolder.audioPlayerSeekBar.setProgress(currentPosition);
                        mViewHolder.audioPlayerDuration.setText(String.format("%s/%s", TimeUtil.getTimeCount(currentPosition),
                                TimeUtil.getTimeCount(mDuration)));
                    }
                }
            }
        };
    }

    protected void onMediaPlayerCompleted() {
        // Marks the player stopped so the next click calls play(); mPrepareCompleted stays true,
        // so play() can start the track again without re-preparing.
        mIsStopped = true;
        stopTimer();

        // Resets the bar and label to the start, and shows the play icon again.
        mViewHolder.audioPlayerSeekBar.setProgress(0);
        mViewHolder.imageViewPlayAudio.setImageDrawable(mPlayButtonBackground);
        mViewHolder.audioPlayerDuration.setText("00:00/" + TimeUtil.getTimeCount(mDuration));
    }

    protected void onMediaPlayerPrepared() {
        mPrepareCompleted = true;
        this.setEnabled(true);
        setBusyIndicatorVisible(false);

        // Duration is in milliseconds and becomes the seek bar max, so seek bar progress maps
        // directly onto seekTo positions.
        mDuration = mMediaPlayer.getDuration();
        mViewHolder.audioPlayerSeekBar.setMax(mDuration);
        mViewHolder.audioPlayerDuration.setText("00:00/" + TimeUtil.getTimeCount(mDuration));
        mViewHolder.imageViewPlayAudio.setImageDrawable(mPlayButtonBackground);
    }

    private void startTimer() {
        mHandler.post(mTimerRunnable);
    }

    private void stopTimer() {
        try {
            // Removes any pending refresh; harmless when none is queued.
            mHandler.removeCallbacks(mTimerRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前是否是正在播放
     *
     * @return true 正在播放      false 不是播放状态
     */
    public boolean isPlaying() {
        // mPrepareCompleted is checked before asking the player, so an unprepared or cleared
        // player counts as not playing.
        return (mMediaPlayer != null) && mPrepareCompleted && mMediaPlayer.isPlaying();
    }

    /**
     * 设置语音播放路径
     *
     * @param fileName 音频文件路径
     */
    public void setAudioFileName(String fileName) {
        // A null or empty name, or the same name as the current file ignoring case, is a no-op.
        // For example, "/a/B.mp3" after "/a/b.mp3" is ignored.
        if (TextUtils.isEmpty(fileName) || TextUtils.equals(fileName.toLowerCase(), mFileName.toLowerCase())) {
            return;
        }
        // Only the existence check uses the trimmed path; mFileName stores the name as given.
        File file = new File(fileName.trim());
        if (!file.exists()) {
            Toast.makeText(getContext(), "指定的音频文件不存在", Toast.LENGTH_SHORT).show();
            Logger.e(TAG, fileName + " not found");
            return;
        }

        // Cleared before loading, so play() and seeking are ignored until the new file reports
        // prepared.
        mPrepareCompleted = false;
        mFileName = fileName;

        // After dispose the player reference is gone, so the player and all listeners are set up
        // again before loading.
        if ((mMediaPlayer == null) || mIsReleased) {
            Logger.d(TAG, "MediaPlayer has been released. Start to initialize it again.");
            initMediaPlayer();
            mIsReleased = false;
        } else if (isPlaying()) {
            stop();
            mMediaPlayer.reset();
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // The busy indicator shown here is hidden again by onMediaPlayerPrepared.
            setBusyIndicatorVisible(true);
            mMediaPlayer.reset();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(fis.getFD());
            // The player does not need the stream after setDataSource returns, so it is closed
            // before prepare.
            fis.close();
            // prepare() is synchronous and blocks the calling thread until the file is ready or
            // fails.
            mMediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, e.toString());
            Toast.makeText(getContext(), "音频播放失败", Toast.LENGTH_SHORT).show();
        } finally {
            // Covers the path where an exception skipped the earlier close; closing a
            // FileInputStream a second time has no effect.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Logger.e(TAG, e.toString());
                }
            }
        }
    }

    /**
     * 播放
     */
    public void play() {
        // Ignored until the file is prepared.
        if (mPrepareCompleted) {
            mIsStopped = false;
            mIsPaused = false;
            mViewHolder.imageViewPlayAudio.setImageDrawable(mPauseButtonBackground);
            // The timer is queued before playback starts, so the first refresh runs as soon as the
            // handler's thread is free.
            startTimer();
            mMediaPlayer.start();
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Acts only on a started, prepared player, so repeated calls or a call before play() do
        // nothing.
        if (!mIsStopped && mPrepareCompleted) {
            mIsStopped = true;
            mMediaPlayer.stop();
            // Cleared while re-preparing; if prepare throws, the flag stays false and play() is
            // ignored until a new file is set.
            mPrepareCompleted = false;
            try {
                // Returns the stopped player to the prepared state so play() can start it again.
                mMediaPlayer.prepare();
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
            }
            stopTimer();
            Logger.d(TAG, "stopped");
        }
    }

    public void dispose() {
        // Returns at once when there is no player or it is already released, so calling this twice
        // is harmless.
        if ((mMediaPlayer == null) || mIsReleased) {
            return;
        }

        mIsReleased = true;

        if (isPlaying()) {
            mMediaPlayer.stop();
        }

        mPrepareCompleted = false;
        stopTimer();
        // After release the instance is unusable, hence the reference is dropped and mIsReleased
        // is set for setAudioFileName.
        mMediaPlayer.release();
        mMediaPlayer = null;
        Logger.d(TAG, "disposed");
    }

    /**
     * 暂停
     */
    public void pause() {
        // Only a playing, not yet paused player is paused; the timer keeps running but stops
        // updating while mIsPaused is true.
        if (isPlaying() && !mIsPaused) {
            mIsPaused = true;
            mMediaPlayer.pause();
            mViewHolder.imageViewPlayAudio.setImageDrawable(mPlayButtonBackground);
        }
    }

    /**
     * 重新开始
     */
    public void resume() {
        // A paused player reports not playing, so both conditions hold only after pause().
        if (!isPlaying() && mIsPaused) {
            mIsPaused = false;
            mMediaPlayer.start();
            mViewHolder.imageViewPlayAudio.setImageDrawable(mPauseButtonBackground);
        }
    }

    private void setBusyIndicatorVisible(boolean visible) {
        // Shows ViewFlipper child 1 while busy and child 0 otherwise, and blocks seeking while
        // busy.
        mViewHolder.viewFlipperPlay.setDisplayedChild(visible ? 1 : 0);
        mViewHolder.audioPlayerSeekBar.setEnabled(!visible);
    }

    /**
     * 视图持有者
     */
    private class ViewHolder {
        /**
         * Child views looked up once from the inflated layout and reused by every method above.
         */
        public ImageView imageViewPlayAudio;
        public SeekBar audioPlayerSeekBar;
        public TextView audioPlayerDuration;
        public ViewFlipper viewFlipperPlay;
        public LinearLayout linearLayoutAudioPlayerContainer;

        public ViewHolder(View view) {
            imageViewPlayAudio = (ImageView) view.findViewById(R.id.imageViewPlayAudio);
            audioPlayerSeekBar = (SeekBar) view.findViewById(R.id.audioPlayerSeekBar);
            audioPlayerDuration = (TextView) view.findViewById(R.id.audioPlayerDuration);
            viewFlipperPlay = (ViewFlipper) view.findViewById(R.id.viewFlipperPlay);
            linearLayoutAudioPlayerContainer = (LinearLayout) view.findViewById(R.id.linearLayoutAudioPlayerContainer);
        }
    }
}
