/*
 * A SurfaceView that plays a video URI with MediaPlayer and exposes the player to a
 * MediaController. Setting a path or URI stores it and calls openVideo, which builds a player only
 * once both the URI and the surface holder exist; SurfaceHolderCallback supplies the holder and
 * calls openVideo too, so whichever arrives second starts loading. Loading is asynchronous:
 * MediaPreparedListener sets prepared, duration and state, applies any saved seek position and
 * starts playback. The package-private fields are shared with these listener classes, which read
 * and write them directly.
 */
package com.quasator.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import java.io.IOException;

/**
 * 播放器
 */
public class CCPlayer extends SurfaceView implements MediaController.MediaPlayerControl {
    public static final int DEFINITION_PHONE = 0; // 手机版
    public static final int DEFINITION_PAD = 1; // PAD版
    OnCompletionListener completionListener;
    OnErrorListener errorListener;
    OnPreparedListener preparedListener;
    OnSeekCompleteListener seekCompleteListener;
    SurfaceHolder surfaceHolder = null;
    MediaPlayer mediaPlayer = null;
    MediaController mediaController;
    int currentState = 0; // 当前播放状态。-1：出错。0：未开始。1：正在准备中。2：已准备。3：正在播放。4：播放暂停
    int bufferPercentage;
    int duration;
    boolean prepared;
    /**
     * Holds a seek target requested before the player is prepared; MediaPreparedListener applies
     * it when positive.
     */
    int position; // 当前播放位置
    /**
     * Stored only; the prepared callback copies it into the player, so a change affects the next
     * video opened, not one already playing.
     */
    boolean looping = false; // 是否循环播放
    private String videoPath; // 视频播放路径
    private Uri videoUri;
    private Context mContext;
    /**
     * Each internal listener keeps a reference to this view and updates its fields from
     * MediaPlayer callbacks.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolderCallback(this);
    private OnPreparedListener internalPreparedListener = new MediaPreparedListener(this);

    private OnCompletionListener internalCompletionListener = new MediaCompletionListener(this);

    private OnErrorListener internalErrorListener = new MediaErrorListener(this);

    private OnSeekCompleteListener internalSeekCompleteListener = new MediaSeekCompleteListener(this);

    private OnBufferingUpdateListener internalBufferingUpdateListener = new MediaBufferingUpdateListener(this);

    public CCPlayer(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CCPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
        initView();
    }

    public CCPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        getHolder().addCallback(surfaceCallback);
        // Push-buffer surfaces were required for MediaPlayer output on early Android versions;
        // later versions set this type automatically and ignore the call.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        currentState = 0;
        requestFocus();
    }

    /**
     * 打开视频
     */
    final void openVideo() {
        // Returns without action until both a URI and a surface exist; the later of setVideoURI
        // and surfaceCreated does the work.
        if (videoUri == null || surfaceHolder == null) {
            return;
        } else {
            // The old player is reset and released before a new one is built, so switching videos
            // never leaves two players holding resources.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnBufferingUpdateListener(internalBufferingUpdateListener);
            mediaPlayer.setOnSeekCompleteListener(internalSeekCompleteListener);
            // Cleared so the new video does not report the previous one's buffering; prepared
            // stays false until the prepared callback sets it.
            bufferPercentage = 0;
            mediaPlayer.setDataSource(mContext, videoUri);
            prepared = false;
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // State 1 (preparing) keeps touch toggling of the controller off until the prepared
            // callback moves the state to 2.
            currentState = 1;
            // Returns at once; setup continues in MediaPreparedListener once the media is ready.
            mediaPlayer.prepareAsync();
            attachMediaController();
        } catch (IOException | IllegalArgumentException ex) {
            // The new player object stays in mediaPlayer but unprepared, so start, pause and
            // seekTo keep ignoring it.
            currentState = -1;
        }
    }

    /**
     * 附加mediaController
     */
    private void attachMediaController() {
        // Runs from both openVideo and setMediaController, so the controller is attached whichever
        // of the two is set last.
        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            View anchorView = this;
            mediaController.setAnchorView(anchorView);
            mediaController.setEnabled(true);
        }
    }

    @Override
    public boolean canPause() {

        return true;
    }

    @Override
    public boolean canSeekBackward() {

        return true;
    }

    @Override
    public boolean canSeekForward() {

        return true;
    }

    @Override
    public int getBufferPercentage() {
        // Reports 0 until the prepared callback runs; after that it returns the latest buffering
        // value recorded by the buffering listener.
        if (mediaPlayer != null && prepared) {
            return bufferPercentage;
        } else {
            return 0;
        }
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        if (mediaPlayer != null) {
            // The prepared callback fills this cache; the player is queried only while the cached
            // value is zero or less, such as the -1 stored below when no player exists.
            if (duration > 0) {
                return duration;
            }
            duration = mediaPlayer.getDuration();
            return duration;
        } else {
            duration = -1;
            return duration;
        }
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {

            return mediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // True only in states 2, 3 and 4, so taps toggle the controller only once media is
        // prepared.
        boolean isInPlaybackState = mediaPlayer != null
                && currentState != -1
                && currentState != 0
                && currentState != 1;
        if (isInPlaybackState && mediaController != null) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
        // Returns false, so the touch is not consumed by this view.
        return false;
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.pause();
            currentState = 4;
        }
    }

    @Override
    public void seekTo(int msec) {
        // Before preparation the target is saved; for example, seekTo(5000) while state is 1 makes
        // the prepared callback seek to 5000 ms and then start.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(msec);
        } else {
            position = msec;
        }
    }

    /**
     * 设置CC视频播放路径（默认手机版）
     *
     * @param userid 用户ID
     * @param videoid 视频ID
     */
    public void setCCVideoPath(String userid, String videoid) {
        setCCVideoPath(userid, videoid, DEFINITION_PHONE);
    }

    /**
     * 设置CC视频播放路径
     *
     * @param userid 用户ID
     * @param videoid 视频ID
     * @param definition 0:手机版 1:PAD版
     */
    public void setCCVideoPath(String userid, String videoid, int definition) {
        // A definition other than 0 or 1 leaves videoPath as it was, and that earlier value is
        // what gets parsed.
        if (definition == DEFINITION_PHONE) {
            videoPath = "http://union.bokecc.com/file/" + userid + "/" + videoid + ".mp4";
        } else if (definition == DEFINITION_PAD) {
            videoPath = "http://union.bokecc.com/file/" + userid + "/" + videoid + ".mp4?shdtype=pad";
        }
        setVideoURI(Uri.parse(videoPath));
    }

    /**
     * 设置是否循环播放
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * 设置MediaController
     */
    public void setMediaController(MediaController controller) {
        // The outgoing controller is hidden so it does not stay visible after replacement.
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        attachMediaController();
    }

    /**
     * 设置完成监听器
     */
    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    /**
     * 设置异常监听器
     */
    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    /**
     * 设置准备监听器
     */
    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    /**
     * 设置拖动完成监听器
     */
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    /**
     * 设置视频播放路径（相对路径或网络路径）
     */
    public void setVideoPath(String path) {
        videoPath = path;
        setVideoURI(Uri.parse(videoPath));
    }

    /**
     * 设置视频URI
     */
    public void setVideoURI(Uri uri) {
        videoUri = uri;
        // Opens at once if a surface already exists; otherwise loading waits for surfaceCreated.
        openVideo();
    }

    @Override
    public void start() {
        // Ignored until prepared; the prepared callback starts playback itself, so start mainly
        // resumes after pause.
        if (mediaPlayer != null & prepared) {
            mediaPlayer.start();
            currentState = 3;
        }
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        // After release, playing again needs a new setVideoURI call or a new surface, since
        // openVideo is what builds a player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = 0;
            currentState = 0;
        }
    }
}
