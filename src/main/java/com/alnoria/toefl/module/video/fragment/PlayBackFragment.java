/*
 * Plays back a recorded webcast through the Gensee VodSite and VODPlayer SDK, showing the stream
 * in mLiveCast and its slides in mDocView, one of which sits in a draggable small window.
 * setPlayBackDetailResp builds an InitParam and asks VodSite for a vod object; onVodObject then
 * starts the player. Player callbacks go through mHandler or runOnUiThread, so the seek bar, time
 * text, loading bar and play icon change on the UI thread. The integer mPlaystatus (0 stopped, 1
 * playing, 2 stopped by the player, 9 paused, 10 resumed) is shared by click, onPause, onResume
 * and the player callbacks. onCreateView must run before setPlayBackDetailResp, because it binds
 * the views, sets mContext and creates mVodPlayer.
 */
package com.alnoria.toefl.module.video.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.alnoria.toefl.utils.ToastUtil;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.test.base.utils.ImageLoaderUtil;
import com.example.test.base.widget.ReverseFrameLayout;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.media.VODPlayer;
import com.gensee.pdu.GSDocView;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodSite;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseFragment;
import com.alnoria.toefl.module.playback.model.PlayBackDetailResp;
import com.alnoria.toefl.utils.SystemUtils;
import com.alnoria.toefl.utils.TimeUtil;

import java.util.List;

public class PlayBackFragment extends BaseFragment implements VodSite.OnVodListener,
        VODPlayer.OnVodPlayListener, GSDocView.OnDocViewEventListener, SeekBar.OnSeekBarChangeListener,
        View.OnClickListener, View.OnTouchListener {

    private static final String TAG = PlayBackFragment.class.getSimpleName();

    /**
     * Message codes for mHandler. handleMessage acts on POSITION, SEEK, ERROR, INIT and STOP; any
     * other code passes through with no effect.
     */
    interface MSG {
        int MSG_ON_INIT = 1;
        int MSG_ON_STOP = 2;
        int MSG_ON_POSITION = 3;
        int MSG_ON_VIDEOSIZE = 4;
        int MSG_ON_PAGE = 5;
        int MSG_ON_SEEK = 6;
        int MSG_ON_AUDIOLEVEL = 7;
        int MSG_ON_ERROR = 8;
        int MSG_ON_PAUSE = 9;
        int MSG_ON_RESUME = 10;
    }

    /**
     * Bundle key for the duration that onInit sends with MSG_ON_INIT. handleMessage reads it back
     * by the same literal, so both must stay equal.
     */
    private static final String DURATION = "DURATION";
    /**
     * The view fields below are set by ButterKnife.bind in onCreateView and nulled by unbind in
     * onDestroyView, so they can be used only between those two calls.
     */
    @Bind(R.id.docView)
    GSDocView mDocView;
    @Bind(R.id.live_cast)
    GSVideoView mLiveCast;
    @Bind(R.id.video_framelayout)
    ReverseFrameLayout videoFramelayout;
    @Bind(R.id.landscape_back)
    ImageView landscapeBack;
    @Bind(R.id.landscape_video_name)
    TextView landscapeVideoName;
    @Bind(R.id.landscape_share)
    ImageView landscapeShare;
    @Bind(R.id.landscape_title)
    RelativeLayout landscapeTitle;
    @Bind(R.id.player_status)
    ImageView mPlayerStatus;
    @Bind(R.id.video_time)
    TextView videoTime;
    @Bind(R.id.player_progress)
    SeekBar mPlayerProgress;
    @Bind(R.id.switch_screen_orientation)
    ImageView switchScreenOrientation;
    @Bind(R.id.player_control)
    LinearLayout mPlayerControl;
    @Bind(R.id.progressbar)
    LinearLayout progressbar;
    @Bind(R.id.switch_video)
    ImageView switchVideo;
    @Bind(R.id.hide_video)
    ImageView hideVideo;
    @Bind(R.id.live_cast_video)
    FrameLayout liveCastVideo;

    /**
     * Set from getContext in onCreateView. It is cast to Activity wherever the code requests an
     * orientation, reads the display size or posts to the UI thread, so the host must be an
     * Activity.
     */
    private Context mContext;
    /**
     * Holds the layout last applied by showPortraitView or showLandscapeView, not the system
     * value. onTouch, showController and the orientation button read it.
     */
    private int mCurrentOrientation;
    private VODPlayer mVodPlayer;
    /**
     * Recording length in milliseconds, received in onInit. It stays 0 until then and is the
     * divisor for the seek bar percentage.
     */
    private int duration;
    /**
     * Millisecond position that MSG_ON_INIT seeks to. onInit resets it to 0 when it lies within
     * the last second of the recording.
     */
    private int lastPostion = 0;

    private VodSite mVodSite;

    /**
     * Flipped by hide_video; switch_video swaps the windows only while it is true.
     */
    private boolean isShowSmallWindow = true;//是否显示小窗口
    /**
     * Set by setPlayBackDetailResp and cleared by stopPlay. onConfigurationChanged changes the
     * layout only while it is true.
     */
    private boolean isForeGround = false;

    /**
     * Whether the controls are showing; each tap on the video or the document view flips it.
     */
    private boolean isShowBottom = true;
    private int mPlaystatus = 0;
    /**
     * Null until onVodObject delivers it. Play status clicks are ignored while it is empty.
     */
    private String mVodId;

    /**
     * Entry point for a recording. It starts the asynchronous vod object lookup, shows the name in
     * the landscape title and marks the fragment active. The status starts as stopped and becomes
     * playing when onVodObject or onInit arrives.
     */
    public void setPlayBackDetailResp(PlayBackDetailResp playBackDetailResp) {

        initParam(playBackDetailResp);
        landscapeVideoName.setText(playBackDetailResp.getName());
        isForeGround = true;

        final int STOP = 0;// //停止 0
        mPlaystatus = STOP;
    }

    /**
     * Shows the recording name as the tab title and the landscape title, and loads its cover image
     * into the document view.
     */
    private void initData(PlayBackDetailResp playBackDetailResp) {
        setTabTitle(playBackDetailResp.getName());
        landscapeVideoName.setText(playBackDetailResp.getName());
        loadImg(playBackDetailResp.getImgUrl());

    }

    /**
     * Loads the image asynchronously. On success the bitmap becomes the document view's default
     * image; on failure a fixed placeholder drawable becomes its background.
     */
    protected void loadImg(String planBackgrouPic) {
        ImageLoader.getInstance().loadImage(planBackgrouPic, ImageLoaderUtil.getOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mDocView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_homepage_image_plan_default));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                new BitmapDrawable(loadedImage);
                // The load can finish after unbind has nulled mDocView, so the bitmap is applied
                // only while the view is still bound.
                if (mDocView != null) {
                    mDocView.setDefImg(loadedImage, true);
                }

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * mLiveCast and mDocView both get this fragment as touch listener. Whichever one is in the
     * small window can then be dragged, and a tap on either toggles the controls.
     */
    private void initView() {
        landscapeShare.setVisibility(View.GONE);//分享去掉
        // isShowBottom starts true, so the controls are visible when the view first appears.
        showController(isShowBottom);
        mPlayerProgress.setOnSeekBarChangeListener(this);
        mDocView.setBackgroundColor(Color.BLACK);
        mLiveCast.setBackgroundColor(Color.BLACK);
        mLiveCast.setOnClickListener(this);
        mLiveCast.setOnTouchListener(this);
        mDocView.setOnDocViewClickedListener(this);
        mDocView.showAdaptViewWidth();   // 设置Doc自适应View的宽度
        mDocView.setOnTouchListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        //暂停中则恢复播放
        if (mPlaystatus == 9) {
            // onPause records status 9 only for a playing video, so coming back to the foreground
            // resumes it, and also a playback the user had paused.
            mVodPlayer.resume();
            // Recorded as resumed so the next play status click pauses again.
            mPlaystatus = 10;
            mPlayerStatus.setImageResource(R.drawable.ic_pause);
        }

    }

    /**
     * Always starts with the portrait layout, whatever the device orientation, and sets
     * mCurrentOrientation to match.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        showPortraitView();
    }

    @Override
    protected String getFragmentPageName() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_playback;
    }

    /**
     * 返回错误信息
     */
    private String getErrMsg(int errCode) {

        // Maps each SDK error code listed below to a fixed message string. Any other code leaves
        // this empty string, which onVodErr still shows as a toast.
        String msg = "";
        switch (errCode) {
            case -100:
                msg = "domain \u4e0d\u6b63\u786e";
                break;
            case -107:
                msg = "\u8bf7\u68c0\u67e5\u53c2\u6570";
                break;
            case -201:
                msg = "\u8bf7\u5148\u8c03\u7528getVodObject";
                break;
            case -101:
                msg = "\u8d85\u65f6";
                break;
            case -104:
                msg = "\u65e0\u7f51\u7edc\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5";
                break;
            case -105:
                msg = "\u6570\u636e\u8fc7\u671f";
                break;
            case -103:
                msg = "\u7ad9\u70b9\u4e0d\u53ef\u7528";
                break;
            case -106:
                msg = "\u8bf7\u68c0\u67e5\u586b\u5199\u7684serviceType";
                break;
            case 15:
                msg = "\u70b9\u64ad\u7f16\u53f7\u4e0d\u5b58\u5728\u6216\u70b9\u64ad\u4e0d\u5b58\u5728";
                break;
            case 16:
                msg = "\u70b9\u64ad\u5bc6\u7801\u9519\u8bef";
                break;
            case 17:
                msg = "\u767b\u5f55\u5e10\u53f7\u6216\u767b\u5f55\u5bc6\u7801\u9519\u8bef";
                break;
            case 18:
                msg = "\u4e0d\u652f\u6301\u79fb\u52a8\u8bbe\u5907";
                break;
            case 14:
                msg = "\u8c03\u7528getVodObject\u5931\u8d25";
                break;
        }

        return msg;

    }

    /**
     * Dragging the thumb does not seek; the seek happens once the thumb is released, in
     * onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onVideoSize(int width, int height, int rotation) {

    }

    @Override
    public void onAudioLevel(int level) {

    }

    @Override
    public void onCaching(boolean caching) {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onChat(List<ChatMsg> chatMsgs) {

    }

    @Override
    public boolean onDoubleClicked(GSDocView docView) {
        return false;
    }

    /**
     * Receives clicks from the six bound controls through the ViewBinder. For play status the
     * state moves like this: 0 or 2 calls startPlay and becomes 1, 1 or 10 pauses and becomes 9,
     * and 9 resumes and becomes 10. For example, three clicks starting from 0 give 1, then 9, then
     * 10.
     */
    @OnClick({R.id.switch_video, R.id.hide_video, R.id.player_status, R.id.switch_screen_orientation, R.id.landscape_back, R.id.landscape_share})
    public void click(View v) {

        final int STOP = 0;// //停止 0
        final int PLAY = 1;// //1 开始播放
        final int PAUSE = 9;// //暂停 9
        final int RESUME = 10;// //恢复 10

        switch (v.getId()) {
            case R.id.switch_video://切换窗口
                // Swapping is skipped while the small window is hidden by hide_video.
                if (isShowSmallWindow) {
                    videoFramelayout.reverseHierarchy();
                }
                break;

            case R.id.hide_video://是否显示窗口
                isShowSmallWindow = !isShowSmallWindow;
                videoFramelayout.hideOrShowForeView();
                break;

            case R.id.player_status://播放或停止
                // An empty id means the vod object lookup has not finished, so the click does
                // nothing.
                if (!TextUtils.isEmpty(mVodId)) {
                    if (mPlaystatus == STOP) {
                        startPlay(mVodId);
                        mPlayerStatus.setImageResource(R.drawable.ic_pause);
                        mPlaystatus = PLAY;
                    } else if (mPlaystatus == RESUME || mPlaystatus == PLAY) {
                        //暂停播放
                        mVodPlayer.pause();
                        mPlayerStatus.setImageResource(R.drawable.ic_play);
                        mPlaystatus = PAUSE;
                    } else if (mPlaystatus == PAUSE) {//暂停中则恢复播放
                        mVodPlayer.resume();
                        mPlayerStatus.setImageResource(R.drawable.ic_pause);
                        mPlaystatus = RESUME;
                    } else if (mPlaystatus == 2) {
                        // Status 2 comes from onPlayStop, so after the player stops, the next
                        // click plays again through startPlay.
                        startPlay(mVodId);
                        mPlayerStatus.setImageResource(R.drawable.ic_pause);
                        mPlaystatus = PLAY;

                    }
                }

                break;

            // Only the requested orientation changes here. The windows are resized later, in
            // onConfigurationChanged, when the new configuration arrives.
            case R.id.switch_screen_orientation:
                //竖屏转横屏
                if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    //切换为横屏

                } else {//横屏转竖屏
                    //切换为竖屏
                    ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;

            // Back only forces portrait; it does not leave the fragment.
            case R.id.landscape_back://返回
                //切换为竖屏
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;

            // No action; initView hides this button.
            case R.id.landscape_share://分享
                break;
        }
    }

    /**
     * While the fragment is inactive the layout is left as it is, so mCurrentOrientation can
     * differ from the screen until the next change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isForeGround) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                showLandscapeView();
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                showPortraitView();
            }
        }
    }

    /**
     * Raw screen coordinates of the last touch point, so each move is applied as a delta from the
     * previous one.
     */
    private int lastX = 0;
    private int lastY = 0;

    /**
     * Drags the touched view inside an area sized like liveCastVideo and clamps each edge to it.
     * It returns false, so the click listeners on the same views still receive the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        ViewGroup.LayoutParams params = liveCastVideo.getLayoutParams();
        int displayWidth = params.width;
        int displayHeight = 0;
        if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            displayHeight = params.height;
        } else if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the lower bound adds the title bar height. For example, a 1080 pixel
            // wide screen gives a container 604 high, and with a 72 pixel title bar the bound is
            // 676.
            displayHeight = params.height + SystemUtils.getTitleBarHeight((Activity) mContext);
        }

        Log.d(TAG, "displayWidth=" + displayWidth);
        Log.d(TAG, "displayHeight=" + displayHeight);

        if (v.getId() == R.id.live_cast || v.getId() == R.id.docView) {//画中画
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;
                    int left = v.getLeft() + dx;
                    int top = v.getTop() + dy;
                    int right = v.getRight() + dx;
                    int bottom = v.getBottom() + dy;
                    // Each edge is clamped in turn, and the opposite edge moves with it to keep
                    // the size. With a bound width of 1080 and a 310 wide view whose left reaches
                    // 800, right would be 1110, so right becomes 1080 and left becomes 770.
                    if (left < 0) {
                        left = 0;
                        right = left + v.getWidth();
                    }
                    if (right > displayWidth) {
                        right = displayWidth;
                        left = right - v.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + v.getHeight();
                    }
                    if (bottom > displayHeight) {
                        bottom = displayHeight;
                        top = bottom - v.getHeight();
                    }
                    v.layout(left, top, right, bottom);
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    //画面退到后台
    public void stopPlay() {
        // Marks the fragment inactive so orientation changes no longer change the layout, then
        // stops the player if one exists.
        isForeGround = false;
        if (mVodPlayer != null)
            mVodPlayer.stop();
    }

    //关闭流播放
    public void release() {
        // Stops first, then releases the player. onCreateView is the only place in this class that
        // creates a new one.
        stopPlay();
        if (mVodPlayer != null)
            mVodPlayer.release();
    }

    /**
     * Builds the connection parameters from the host, broadcast id and password, with the webcast
     * service type, and asks a new VodSite for the vod object. The answer comes back in
     * onVodObject, or in onVodErr on failure.
     */
    private void initParam(PlayBackDetailResp mPlayBackDetailResp) {

        final InitParam initParam = new InitParam();
        initParam.setDomain(mPlayBackDetailResp.getHost());
        initParam.setLiveId(mPlayBackDetailResp.getBroadcastId());
        initParam.setVodPwd(mPlayBackDetailResp.getPassword());
        initParam.setServiceType(ServiceType.WEBCAST);
        mVodSite = new VodSite(mContext);
        mVodSite.setVodListener(this);
        mVodSite.getVodObject(initParam);
    }

    /**
     * Sizes the main container to the screen width and 14/25 of that width. The small window,
     * taken as the last child of videoFramelayout, gets width/3.48 at 4:3. For a 1080 pixel wide
     * screen: container 1080 by 604, small window 310 by 232.
     */
    private void showPortraitView() {
        liveCastVideo.setVisibility(View.VISIBLE);

        mCurrentOrientation = Configuration.ORIENTATION_PORTRAIT;
        int[] displayMetrics = SystemUtils.getDisplayMetrics((Activity) mContext);
        ViewGroup.LayoutParams params = liveCastVideo.getLayoutParams();
        params.width = displayMetrics[0];

        landscapeTitle.setVisibility(View.GONE);
        //16:9
        params.height = displayMetrics[0] * 14 / 25;

        liveCastVideo.setLayoutParams(params);

        View childAt = videoFramelayout.getChildAt(videoFramelayout.getChildCount() - 1);
        ViewGroup.LayoutParams params1 = childAt.getLayoutParams();
        params1.width = (int) (params.width / 3.48);
        params1.height = params1.width * 3 / 4;
        childAt.setLayoutParams(params1);


    }

    /**
     * Fills the screen with the main container, shows the time and title, and sizes the small
     * window to a quarter of the screen width at 4:3. For a 1920 by 1080 screen the small window
     * is 480 by 360.
     */
    private void showLandscapeView() {
        liveCastVideo.setVisibility(View.VISIBLE);
        videoTime.setVisibility(View.VISIBLE);
        landscapeTitle.setVisibility(View.VISIBLE);
        mCurrentOrientation = Configuration.ORIENTATION_LANDSCAPE;

        int[] displayMetrics = SystemUtils.getDisplayMetrics((Activity) mContext);

        SystemUtils.getStatusBarHeight(mContext);


        ViewGroup.LayoutParams params = liveCastVideo.getLayoutParams();
        params.width = displayMetrics[0];
        params.height = displayMetrics[1];

        liveCastVideo.setLayoutParams(params);

        View childAt = videoFramelayout.getChildAt(videoFramelayout.getChildCount() - 1);
        ViewGroup.LayoutParams params1 = childAt.getLayoutParams();
        params1.width = params.width / 4;
        params1.height = params1.width * 3 / 4;
        childAt.setLayoutParams(params1);
    }

    /**
     * Pauses only a playing or resumed video and records status 9, which onResume uses to resume
     * it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mPlaystatus == 1 || mPlaystatus == 10) {
            mVodPlayer.pause();
            mPlaystatus = 9;
            mPlayerStatus.setImageResource(R.drawable.ic_play);
        }
    }

    /**
     * A tap on the video view flips the controls; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_cast:
                isShowBottom = !isShowBottom;
                showController(isShowBottom);
                break;
        }
    }

    /**
     * A tap on the document view flips the controls the same way; returning true marks the tap as
     * handled.
     */
    @Override
    public boolean onSingleClicked(GSDocView docView) {
        isShowBottom = !isShowBottom;
        showController(isShowBottom);
        return true;
    }

    /**
     * The landscape title is toggled only in landscape, and it uses INVISIBLE so it keeps its
     * space. In portrait it stays hidden, as showPortraitView left it.
     */
    private void showController(boolean isShowBottom) {
        mPlayerControl.setVisibility(isShowBottom ? View.VISIBLE : View.GONE);
        switchVideo.setVisibility(isShowBottom ? View.VISIBLE : View.GONE);
        hideVideo.setVisibility(isShowBottom ? View.VISIBLE : View.GONE);
        if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeTitle.setVisibility(isShowBottom ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Hides, on the UI thread, the loading bar that startPlay or onStopTrackingTouch showed. The
     * try block covers the case where unbind has already nulled the bar.
     */
    @Override
    public void onSeek(int duration) {
        Log.d(TAG, "onSeek==" + duration);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PlayBackFragment.this.progressbar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Forwarded to the handler, which hides the loading bar and resets the status to 0, so the
     * next play status click calls startPlay.
     */
    @Override
    public void onError(int errorCode) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG.MSG_ON_ERROR, errorCode));
    }

    /**
     * Created without a looper argument, so it runs on the looper of the thread that constructs
     * the fragment. The player callbacks post here to update the views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG.MSG_ON_POSITION:
                case MSG.MSG_ON_SEEK:
                    int mPosInt = (Integer) msg.obj;
                    // Converts the position to a percent of the duration: 90000 ms into a 600000
                    // ms recording gives 15.
                    int progress1 = mPosInt * 100 / duration;
                    Log.d(TAG, "MSG.MSG_ON_SEEK=" + progress1);
                    mPlayerProgress.setProgress(progress1);
                    videoTime.setText(TimeUtil.millsecondsToStr(mPosInt) + " / " + TimeUtil.millsecondsToStr(duration));
                    break;

                case MSG.MSG_ON_ERROR:
                    //点播出错
                    int errCode = (Integer) msg.obj;
                    Log.d(TAG, "MSG_ON_ERROR errCode = " + errCode);
                    progressbar.setVisibility(View.GONE);
                    mPlayerStatus.setImageResource(R.drawable.ic_play);
                    mPlaystatus = 0;
                    break;
                case MSG.MSG_ON_INIT:
                    // The duration here is only logged; onInit has already stored it in the field
                    // used for the percentage.
                    int d = msg.getData().getInt("DURATION");
                    Log.i(TAG, "MSG_ON_INIT duration = " + d);
                    mVodPlayer.seekTo(lastPostion);
                    break;

                case MSG.MSG_ON_STOP:
                    // Only the icon changes; onPlayStop sets the status to 2 itself.
                    mPlayerStatus.setImageResource(R.drawable.ic_play);
                    break;
            }
        }
    };

    @Override
    public boolean onEndHDirection(GSDocView docView, int x, int y) {
        return false;
    }

    @Override
    public void onChatHistory(String s, List<ChatMsg> list, int i, boolean b) {

    }

    @Override
    public void onQaHistory(String s, List<QAMsg> list, int i, boolean b) {

    }

    @Override
    public void onPageSize(int pageId, int width, int height) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG.MSG_ON_PAGE, pageId));
    }

    /**
     * Positions go through the same MSG_ON_SEEK path, so both playback and seeking update the bar.
     */
    @Override
    public void onPosition(int position) {
        Log.d(TAG, "onPosition==" + position);
        mHandler.sendMessage(mHandler.obtainMessage(MSG.MSG_ON_SEEK, position));
    }

    /**
     * Stores the duration before posting MSG_ON_INIT so the handler can divide by it. A start
     * point within 1000 ms of the end is reset: for a duration of 600000, a lastPostion of 599500
     * becomes 0.
     */
    @Override
    public void onInit(int protocol, boolean isSupportPause, int duration, List<DocInfo> list) {
        Log.d(TAG, "onInit");
        if (lastPostion >= duration - 1000)
            lastPostion = 0;

        this.duration = duration;

        Message msg = new Message();
        msg.what = MSG.MSG_ON_INIT;
        msg.obj = list;
        Bundle data = new Bundle();
        data.putInt(DURATION, duration);
        msg.setData(data);
        mHandler.sendMessage(msg);

        final int PLAY = 1;// //1 开始播放

        mPlaystatus = PLAY;
    }

    /**
     * Status 2 lets the next play status click call startPlay again.
     */
    @Override
    public void onPlayStop() {
        Log.d(TAG, "onPlayStop");
        mHandler.sendMessage(mHandler.obtainMessage(MSG.MSG_ON_STOP, 0));

        mPlaystatus = 2;
    }

    /**
     * Shows the loading bar on the UI thread, attaches both views to the player and plays the
     * given id with this fragment as listener. onSeek or onError hides the bar again.
     */
    private void startPlay(String vodId) {

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlayBackFragment.this.progressbar.setVisibility(View.VISIBLE);
            }
        });

        mVodPlayer.setGSVideoView(mLiveCast);
        mVodPlayer.setGSDocView(mDocView);
        mVodPlayer.play(vodId, this, "");
    }

    /**
     * mPlaystatus is set from the player's own callbacks as well as from click, onPause and
     * onResume.
     */
    @Override
    public void onPlayPause() {
        mHandler.sendMessage(mHandler.obtainMessage(MSG.MSG_ON_PAUSE, 0));
        Log.d(TAG, "onPlayPause");
        final int PAUSE = 9;// //暂停 9

        mPlaystatus = PAUSE;
    }

    @Override
    public void onPlayResume() {
        mHandler.sendMessage(mHandler.obtainMessage(MSG.MSG_ON_RESUME, 0));
        Log.d(TAG, "onPlayResume");
        final int RESUME = 10;// //恢复 10


        mPlaystatus = RESUME;
    }

    /**
     * Shows the message from getErrMsg as a toast on the UI thread.
     */
    @Override
    public void onVodErr(final int errCode) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(mContext, getErrMsg(errCode));
            }
        });
    }

    /**
     * Seeks to the share of the recording given by the thumb: with a duration of 600000 and
     * progress 25, the target is 150000 ms. Before onInit the duration is 0, so every seek goes to
     * 0. The loading bar stays visible until onSeek hides it.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (null != mVodPlayer) {
            int pos = seekBar.getProgress();
            Log.d(TAG, "onStopTrackingTouch pos = " + pos);

            boolean ret = mVodPlayer.seekTo((duration * pos) / 100);

            Log.d(TAG, "onStopTrackingTouch boolean = " + ret);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayBackFragment.this.progressbar.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * The id is stored before getVodDetail and startPlay, so later play status clicks can use it.
     * The icon is then set on the UI thread.
     */
    @Override
    public void onVodObject(String vodId) {
        mVodSite.getChatHistory(vodId, 1);
        mVodSite.getQaHistory(vodId, 1);
        mVodId = vodId;
        mVodSite.getVodDetail(mVodId);
        startPlay(vodId);
        final int PLAY = 1;// //1 开始播放

        mPlaystatus = PLAY;//开始播放
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPlayerStatus.setImageResource(R.drawable.ic_pause);//点击后暂停
            }
        });
    }

    /**
     * Only logs the duration and storage of the recording; the duration used for playback comes
     * from onInit.
     */
    @Override
    public void onVodDetail(VodObject vodObject) {
        if (vodObject != null) {
            long duration = vodObject.getDuration();
            Log.d(TAG, "duration=" + duration);
            vodObject.getEndTime();
            vodObject.getStartTime();

            long storage = vodObject.getStorage();
            Log.d(TAG, "storage=" + storage);
        }
    }

    /**
     * Binds the views, captures the context, starts in portrait, creates the player and
     * initializes VodSite with a callback that only logs. All of this must happen before
     * setPlayBackDetailResp is called.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        mContext = getContext();
        mCurrentOrientation = Configuration.ORIENTATION_PORTRAIT;
        mVodPlayer = new VODPlayer();

        VodSite.init(mContext, new OnTaskRet() {
            @Override
            public void onTaskRet(boolean arg0, int arg1, String arg2) {
                Log.d(TAG, "onTaskRet=" + arg2);
            }


        });

        return view;
    }

    /**
     * After unbind every bound view field is null, which is why loadImg and onSeek guard against
     * it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


}
