/*
 * Plays one streamed video inside a fragment: setCurrentId or the play button calls startPlay,
 * which sets the player's source and posts a PLAYING message, and the handler then starts playback
 * and installs the player and seek bar listeners. Once the player reports it is prepared, a
 * PROGRESS_CHANGED message refreshes the 0 to 100 seek bar and the time label, reposting itself
 * each second until the user drags. mPlayStatus moves between INIT, PLAYING, PAUSE and STOP and
 * decides what the play button does, while newPosition carries the spot to return to after a drag
 * or pause. Views are bound in onCreateView, so setCurrentId only works after that.
 */
package com.alnoria.toefl.module.video.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quasator.player.CCPlayer;
import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseFragment;
import com.alnoria.toefl.module.video.view.VideoListDetailActivity;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;

/**
 * 播放video的fragment
 */

public class CCPlayerFragment extends BaseFragment{
    private static final String TAG = CCPlayerFragment.class.getSimpleName();
    private Context mContext;
    /**
     * Id of the video last passed to setCurrentId; the play button refuses to act while it is
     * empty.
     */
    private String currentId;
    //视频轨道总时长
    private int duration;
    //是否在拖动进度条
    private boolean mDragging;
    //是否显示底部控制栏
    private boolean isShowBottom = true;
    //SeekBar长度
    private static final int SEEK_LENGTH = 100;
    //拖到到新的进度
    private long newPosition;
    //重置seekBar的进度
    private static final int PROGRESS_CHANGED = 0;
    /**
     * Delay in milliseconds between two seek bar refreshes, so the progress loop runs about once a
     * second.
     */
    private static final int UPDATE_TIME = 1000;
    //当前播放状态
    private int mPlayStatus = MSG.INIT;
    //视频是否加载完毕标志。
    private boolean isPrepared = false;
    //当前的显示屏模式
    private int mCurrentOrientation;

    @Bind(R.id.noticonexist)
    ImageView noticonexist;
    @Bind(R.id.xm_vv_sp)
    CCPlayer videoPlayer;
    @Bind(R.id.progressbar)
    LinearLayout progressbar;
    @Bind(R.id.video_play)
    ImageView videoPlay;
    @Bind(R.id.video_hasplayed_time)
    TextView videoHasplayedTime;
    @Bind(R.id.video_pb_seekbar)
    SeekBar videoPbSeekbar;
    @Bind(R.id.flex_screen)
    ImageView flexScreen;
    @Bind(R.id.video_widget_bottom)
    LinearLayout videoWidgetBottom;
    @Bind(R.id.xm_rl_moddle_vv)
    RelativeLayout xmRlModdleVv;
    @Bind(R.id.landscape_back)
    ImageView landscapeBack;
    @Bind(R.id.landscape_video_name)
    TextView landscapeVideoName;
    @Bind(R.id.landscape_share)
    ImageView landscapeShare;
    @Bind(R.id.landscape_title)
    RelativeLayout landscapeTitle;

    public CCPlayerFragment() {}

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_ccplayer;
    }

    public void setCurrentId(String id, String title) {
        this.currentId = id;
        videoPlayer.setVisibility(View.VISIBLE);
        //设置横屏标题中的视频名字
        landscapeVideoName.setText(title);
        startPlay(id);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //显示屏发生变化时改变横屏和竖屏模式的标题布局显示。
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            landscapeTitle.setVisibility(View.VISIBLE);
            mCurrentOrientation = Configuration.ORIENTATION_LANDSCAPE;
        }else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            landscapeTitle.setVisibility(View.GONE);
            mCurrentOrientation = Configuration.ORIENTATION_PORTRAIT;
        }
    }

    @Override
    protected String getFragmentPageName() {
        return null;
    }

    /**
     * Playback states kept in mPlayStatus; PLAYING's value 1 is also used as a handler message
     * code, and INIT shares 0 with PROGRESS_CHANGED, so the two sets of numbers must not be mixed
     * up when posting or removing messages.
     */
    interface MSG{
        int INIT = 0;
        int PLAYING = 1;
        int PAUSE = 2;
        int STOP = 3;
    }

    /**
     * Runs on the main thread: message 0 refreshes progress and reschedules itself, message 1
     * starts playback. The loop ends by itself while mDragging is set or isPrepared is false, and
     * is removed in onPause, onDestroy, startPlay and when a drag begins.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case PROGRESS_CHANGED:
                    Log.d(TAG, "case PROGRESS_CHANGED");
                    if (!mDragging && isPrepared){
                        //不在拖动进度条,并且视频已经加载了所有资源刷新seekBar的进度。
                        setProgress();
                        sendEmptyMessageDelayed(PROGRESS_CHANGED, UPDATE_TIME);
                    }
                    break;
                // The literal 1 is MSG.PLAYING as posted by startPlay; bindVideoListener runs on
                // every start, replacing the listeners set the previous time.
                case 1:
                    Log.d(TAG, "case PLAYING");
                    videoPlayer.requestFocus();
                    videoPlayer.start();
                    videoPlay.setImageResource(R.drawable.ic_pause);
                    mPlayStatus = MSG.PLAYING;
                    bindVideoListener();
                    break;

            }
        }
    };
    @Override
    public void onPause() {
        super.onPause();
        // Pausing only from PLAYING or PAUSE makes pausePlay record the current position in
        // newPosition; the queued messages are then cancelled so nothing restarts playback while
        // the fragment is in the background.
        if (videoPlayer != null){
            if (mPlayStatus == MSG.PLAYING || mPlayStatus == MSG.PAUSE){
                pausePlay();
            }
            Log.d(TAG, "onPause");
            mHandler.removeMessages(MSG.PLAYING);
            mHandler.removeMessages(PROGRESS_CHANGED);
            //播放暂停时，进度条同步
            long pos = getSeekBarPosition(newPosition, duration);
            videoPbSeekbar.setProgress((int)pos);
        }
    }

    public void stopPlay() {
        videoPlayer.setVisibility(View.GONE);
        if (videoPlayer != null){
            videoPlayer.stopPlayback();
        }
    }

    /**
     * Installs the error, prepared, completion and seek-complete callbacks on the player, and the
     * drag callbacks on the seek bar.
     */
    private void bindVideoListener() {
        videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressbar.setVisibility(View.GONE);
                videoPlayer.stopPlayback();
                mPlayStatus = MSG.STOP;
                new AlertDialog.Builder(mContext)
                        .setTitle("对不起")
                        .setMessage("视频播放失败，请稍候重试")
                        .setPositiveButton("知道了",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,int which) {
                                        videoPlayer.stopPlayback();
                                    }
                                }).setCancelable(false).show();
                return false;
            }
        });
        videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The message is only handled after this callback returns on the same thread, so
                // isPrepared is already true when the handler checks it, and duration is set first
                // so setProgress divides by the real length.
                duration = mp.getDuration();
                mHandler.sendEmptyMessage(PROGRESS_CHANGED);
                isPrepared = true;
                progressbar.setVisibility(View.GONE);
            }
        });
        videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoPlayer.stopPlayback();
                mPlayStatus = MSG.STOP;
                videoPlay.setImageResource(R.drawable.ic_play);
            }
        });
        videoPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener(){
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // onStopTrackingTouch pauses before seeking, so playback resumes here unless the
                // user had paused; the progress refresh restarts either way.
                if (mPlayStatus != MSG.PAUSE){
                    videoPlayer.start();
                }
                mHandler.sendEmptyMessage(PROGRESS_CHANGED);
            }
        });

        videoPbSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekbar, int progress , boolean fromUser) {
                if (fromUser){
                    Log.d(TAG, "onProgressChanged");
                    // Only user drags update newPosition, so the refresh loop's own setProgress
                    // calls do not overwrite it; example: duration 200000 ms at progress 25 gives
                    // 200000 * 25 / 100 = 50000 ms.
                    newPosition = duration * progress / SEEK_LENGTH;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStartTrackingTouch");
                mDragging = true;
                // Stops the refresh loop so it does not move the thumb under the user's finger.
                mHandler.removeMessages(PROGRESS_CHANGED);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStopTrackingTouch");
                mDragging = false;
                videoPlayer.pause();
                videoPlayer.seekTo((int)newPosition);
                mHandler.sendEmptyMessage(PROGRESS_CHANGED);
            }
        });
    }

    /**
     * 刷新时间进度的ProgressBar
     */
    private void setProgress() {
        // Example: position 45000 of a 180000 ms video sets the bar to 25, and the label shows
        // both values converted by TimeUtil.
        int position = videoPlayer.getCurrentPosition();
        Log.d(TAG, "videoPlayer.getCurrentPosition()" + position);
        long pos = getSeekBarPosition(position, duration);
        videoPbSeekbar.setProgress((int) pos);
        videoHasplayedTime.setText(TimeUtil.millsecondsToStr(position) + " / " + TimeUtil.millsecondsToStr(duration));
    }

    /**
     * position和SEEK_LENGTH对应
     * @param position 视频当前播放的位置
     * @param duration 视频的总时长(ms)
     */
    private long getSeekBarPosition(long position, long duration) {
        // Returns 0 while duration is still 0 before the player is prepared, avoiding a division
        // by zero; example: 100 * 90000 / 180000 = 50.
        return duration != 0 ? SEEK_LENGTH * position / duration : 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops all pending messages so the self-rescheduling loop cannot touch views after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Only a paused video is resumed; INIT, STOP and PLAYING are left as they are.
        if (mPlayStatus == MSG.PAUSE){
            Log.d(TAG, "onResume()");
            continuePlaying();
        }
    }
    /**
     * Shows the player and control bar and hides the placeholder icon; showIcon does the reverse.
     */
    private void hiteIcon() {
        videoPlayer.setVisibility(View.VISIBLE);
        videoWidgetBottom.setVisibility(View.VISIBLE);
        noticonexist.setVisibility(View.GONE);
    }

    private void showIcon() {
        noticonexist.setVisibility(View.VISIBLE);
        videoWidgetBottom.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.GONE);
    }
    protected void startPlay(String strId) {
        // Cancels any running progress loop before loading a new source. An empty id shows the
        // placeholder and a toast; otherwise the source is set and PLAYING is posted, so start
        // runs on a later handler turn.
        mHandler.removeMessages(PROGRESS_CHANGED);
        progressbar.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(strId)) {
            showIcon();
            Toast.makeText(mContext,"暂时没有视频！", Toast.LENGTH_SHORT).show();
            progressbar.setVisibility(View.GONE);
        }else {
            hiteIcon();
            videoPlayer.setCCVideoPath("YOUR_CC_USER_ID", strId);
            mHandler.sendEmptyMessage(MSG.PLAYING);
        }
    }

    /**
     * 播放暂停后继续视频播放，同时进度条跳到最后一次位置，并把进度开始刷新。
     */
    private void continuePlaying(){
        // Starts, then seeks to newPosition, the spot saved by pausePlay or by the last drag;
        // onSeekComplete posts another refresh afterwards.
        videoPlayer.start();
        mHandler.sendEmptyMessage(PROGRESS_CHANGED);
        videoPlayer.seekTo((int)newPosition);
        videoPlay.setImageResource(R.drawable.ic_pause);
        mPlayStatus = MSG.PLAYING;
        Log.d(TAG, "onResume()");
    }

    /**
     * 暂停播放，底部播放按钮变成播放。 状态更新为暂停。
     */
    private void pausePlay() {
        videoPlayer.pause();
        // Saves the position so that continuePlaying and onPause can restore it.
        newPosition = videoPlayer.getCurrentPosition();
        videoPlay.setImageResource(R.drawable.ic_play);
        mPlayStatus = MSG.PAUSE;
        Log.d(TAG, "pausePlay() mPlayStatus = PAUSE");
    }

    @OnClick({R.id.xm_rl_moddle_vv, R.id.video_play, R.id.landscape_back, R.id.flex_screen})
    public void click(View v) {
        switch (v.getId()){
            case R.id.xm_rl_moddle_vv:
                // isShowBottom true means the bar is visible now, so a tap hides it, and the title
                // too in landscape, before the flag flips.
                videoWidgetBottom.setVisibility(isShowBottom? View.GONE : View.VISIBLE);
                //当是横屏模式时点击视频，标题在GONE和VISIBLE之间交替显示。
                if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    landscapeTitle.setVisibility(isShowBottom ? View.GONE : View.VISIBLE);
                }
                isShowBottom =isShowBottom ? false : true;
                break;
            case R.id.video_play:
                if (TextUtils.isEmpty(currentId)){
                    ToastUtil.show(mContext, "请点击下面视频列表进行播放");
                    return;
                }
                // INIT and STOP reload the source through startPlay, PLAYING pauses, and PAUSE
                // continues from newPosition.
                if (mPlayStatus == MSG.INIT){
                    Log.d(TAG, "mPlayStatus == INIT");
                    startPlay(currentId);
                }else if (mPlayStatus == MSG.PLAYING){
                    Log.d(TAG, "mPlayStatus == PLAYING");
                    pausePlay();
                }else if (mPlayStatus == MSG.PAUSE){
                    Log.d(TAG, "mPlayStatus == PAUSE");
                    continuePlaying();
                }else if (mPlayStatus == MSG.STOP) {
                    Log.d(TAG, "mPlayStatus == STOP");
                    startPlay(currentId);
                }
                break;
            case R.id.flex_screen:
                // mContext is the host Activity (VideoListDetailActivity or the cache player). The
                // requested orientation is the opposite of mCurrentOrientation.
                if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT){
                    ((Activity)mContext).setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    ((Activity)mContext).setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.landscape_back:
                ((Activity)mContext).setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding here fills the view fields before onViewCreated and before any setCurrentId call
        // that writes to them.
        ButterKnife.bind(this, rootView);
        mContext = getContext();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A maximum of SEEK_LENGTH lets the 0 to 100 values from getSeekBarPosition span the whole
        // bar; the fragment starts out assuming portrait.
        videoPbSeekbar.setMax(SEEK_LENGTH);
        landscapeShare.setVisibility(View.GONE);
        mCurrentOrientation = Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null again.
        ButterKnife.unbind(this);
    }
}
