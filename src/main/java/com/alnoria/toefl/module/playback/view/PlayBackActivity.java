/*
 * Plays back a recorded live lesson through a VOD SDK and lists the lesson's exercises below the
 * player. onCreate reads the lesson detail from the intent and asks VodSite for a VOD object; the
 * play button can start VODPlayer only after onVodObject has stored the returned id. Several
 * player callbacks are posted as messages to mHandler, which updates the seek bar, time label and
 * play icon on the main thread. mPlaystatus is shared by click, onPause, onResume and the stop
 * message. Taps on the video or document view show the controls and timerTask fades them out
 * later, while the exercise rows come from PlanPresenter and are updated from download events.
 */
package com.alnoria.toefl.module.playback.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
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
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.configs.Urls;
import com.alnoria.toefl.event.DownloadFileOnProgressEvent;
import com.alnoria.toefl.module.DownloadManager;
import com.alnoria.toefl.module.plan.presenter.PlanPresenter;
import com.alnoria.toefl.module.plan.presenter.PlanPresenterImpl;
import com.alnoria.toefl.module.plan.view.PlanView;
import com.alnoria.toefl.module.playback.model.PlayBackDetailResp;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.SystemUtils;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.view.activities.correct.Composition;
import com.alnoria.toefl.view.activities.correct.ZuowenJijingActivity;
import com.alnoria.toefl.view.activities.translate.TranslateActivity;
import com.alnoria.toefl.view.activities.translate.TranslateReportActivity;
import com.alnoria.toefl.view.adapters.PlanAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.viewmodel.ModuleItem;
import com.alnoria.toefl.viewmodel.PlanData;
import com.alnoria.toefl.viewmodel.PlanDescription;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxParams;

/**
 * @desc: 回看直播界面
 */

public class PlayBackActivity extends BaseActivity implements VodSite.OnVodListener, VODPlayer.OnVodPlayListener, GSDocView.OnDocViewEventListener, SeekBar.OnSeekBarChangeListener,
        PlanView, View.OnClickListener, View.OnTouchListener {
    private final static String TAG = PlayBackActivity.class.getSimpleName();
    /**
     * Delay in ms between the last tap and the start of the control fade. ANIMATION_TIME is the
     * length of the fade, so the controls are gone about 4000 ms after a tap.
     */
    private static final int PLAYER_CONTROL_SHOW = 3000;
    private static final int ANIMATION_TIME = 1000;
    @Bind(R.id.live_cast)
    GSVideoView mLiveCast;
    @Bind(R.id.docView)
    GSDocView mDocView;
    @Bind(R.id.player_status)
    ImageView mPlayerStatus;
    @Bind(R.id.player_progress)
    SeekBar mPlayerProgress;
    @Bind(R.id.switch_screen_orientation)
    ImageView mSwitchScreenOrientation;
    protected PlanPresenter mPlanPresenter;
    protected PlanAdapter mPlanAdapter;
    protected DownloadManager mDownloadManager;
    @Bind(R.id.player_control)
    LinearLayout mPlayerControl;
    /*
        直播状态： 0 ：停止；1：播放；2：暂停
     */
    private int mPlaystatus = 0;
    /**
     * mClick is set by the orientation button. The orientation listener reads it together with
     * mIsLand, mClickLand and mClickPort to decide whether a rotation requests a new orientation
     * or only updates these flags.
     */
    private boolean mIsLand = false;
    private boolean mClick = false;
    private boolean mClickLand = true;
    private boolean mClickPort = true;
    private String mVodId;
    private Context mContext;
    private VodSite mVodSite;
    private VODPlayer mVodPlayer;
    private OrientationEventListener mOrientationListener;
    /**
     * Raw screen coordinates of the previous touch event; onTouch computes drag deltas from them.
     */
    private int lastX = 0;
    private int lastY = 0;
    /**
     * Becomes false after hide_video hides the small window. switch_video is ignored while it is
     * false.
     */
    private boolean isShowSmallWindow = true;
    private long mFirstClick = 0;
    private Timer mTimer;
    /**
     * Set only by onPause when it paused active playback. onResume then resumes that case but
     * leaves a pause the user chose.
     */
    private boolean mPausedByLifecycle = false;
    protected PlayBackDetailResp playBackDetailResp;
    @Bind(R.id.course_name)
    TextView courseName;
    @Bind(R.id.teacher_status)
    TextView teacherStatus;
    @Bind(R.id.course_teacher)
    TextView courseTeacher;
    @Bind(R.id.course_time)
    ImageView courseTime;
    @Bind(R.id.course_time_detail)
    TextView courseTimeDetail;
    @Bind(R.id.more_video)
    TextView moreVideo;
    @Bind(R.id.list_title)
    LinearLayout listTitle;
    /**
     * Rows of the exercise list. bindData and refreshData refill this same list object rather than
     * replacing it, because mPlanAdapter was built with this reference and onClick and onEvent
     * index into it.
     */
    protected List<ModuleItem> data = new ArrayList<>();
    @Bind(R.id.exercise_before_class)
    RecyclerView exerciseBeforeClass;
    @Bind(R.id.course_detail)
    LinearLayout courseDetail;
    // 课程id
    private int courseId;
    @Bind(R.id.live_cast_video)
    FrameLayout liveCastVideo;
    @Bind(R.id.viewstub_ll)
    LinearLayout viewstubLl;
    @Bind(R.id.progressbar)
    LinearLayout progressbar;
    @Bind(R.id.video_framelayout)
    ReverseFrameLayout videoFramelayout;
    @Bind(R.id.switch_video)
    ImageView switchVideo;
    @Bind(R.id.hide_video)
    ImageView hideVideo;
    //当前屏幕类型是竖屏还是横屏
    private int mCurrentOrientation;
    @Bind(R.id.landscape_back)
    ImageView landscapeBack;
    @Bind(R.id.landscape_video_name)
    TextView landscapeVideoName;
    @Bind(R.id.landscape_share)
    ImageView landscapeShare;
    @Bind(R.id.landscape_title)
    RelativeLayout landscapeTitle;
    @Bind(R.id.video_time)
    TextView videoTime;


    /**
     * 用于处理播放过程中的事件
     */
    interface MSG {
        /**
         * Codes posted by the player callbacks. MSG_ON_POSITION and MSG_ON_SEEK share one branch
         * in mHandler; MSG_ON_VIDEOSIZE and MSG_ON_AUDIOLEVEL have no branch of their own and fall
         * to default.
         */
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
     * Bundle key under which onInit passes the media length to the MSG_ON_INIT branch.
     */
    private static final String DURATION = "DURATION";
    /**
     * Media length in ms, stored by onInit. The seek bar maps 0..100 onto 0..duration, so position
     * messages and seeks depend on it being set first.
     */
    private int duration;

    /**
     * Created with the activity, which is constructed on the main thread, so every branch runs
     * there and may touch views. super.handleMessage runs after the switch for every message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG.MSG_ON_INIT:
                    Bundle data = msg.getData();
                    int vodDuration = data.getInt(DURATION);
                    Log.i(TAG, "MSG_ON_INIT duration = " + vodDuration);
                    // Jumps to lastPostion once the player reports it is ready. onInit has already
                    // reset that value to 0 when it fell in the last second of the media.
                    mVodPlayer.seekTo(lastPostion);
                    break;
                case MSG.MSG_ON_STOP:
                    // A stop reported by the player returns the button to its play state, so the
                    // next tap goes through startPlay again.
                    mPlayerStatus.setImageResource(R.drawable.ic_play);
                    mPlaystatus = 0;
                    break;
                case MSG.MSG_ON_POSITION:
                case MSG.MSG_ON_SEEK:
                    // 刷新进度条
                    int pos = (Integer) msg.obj;
                    // Converts ms into a 0..100 seek bar value with integer math: pos 30000 of
                    // duration 120000 gives 3000000 / 120000 = 25.
                    int currentPlayTime = pos * 100 / duration;
                    Log.d(TAG, "MSG.MSG_ON_SEEK=" + currentPlayTime);
                    mPlayerProgress.setProgress(currentPlayTime);
                    // Shows the elapsed and total time, both formatted from milliseconds.
                    videoTime.setText(TimeUtil.millsecondsToStr(pos) + " / " + TimeUtil.millsecondsToStr(duration));

                    break;
                case MSG.MSG_ON_PAGE:
                    int pageCount = (Integer) msg.obj;
                    break;
                case MSG.MSG_ON_ERROR:
                    // errCode names the operation that failed, using the table in the comment
                    // below. Any other value shows no toast.
                    int errCode = (Integer) msg.obj;
                    // 1：播放 2：暂停 3：恢复 4：停止 5：进度变化
                    switch (errCode) {
                        case 1:
                            ToastUtil.show(mContext, "播放失败");
                            break;
                        case 2:
                            ToastUtil.show(mContext, "暂停失败");
                            break;
                        case 3:
                            ToastUtil.show(mContext, "恢复失败");
                            break;
                        case 4:
                            ToastUtil.show(mContext, "停止失败");
                            break;
                        case 5:
                            ToastUtil.show(mContext, "进度变化失败");
                            break;

                        default:
                            break;
                    }
                    break;
                case MSG.MSG_ON_PAUSE:

                    break;
                case MSG.MSG_ON_RESUME:

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Read from the intent. When false, the landscape share button is hidden and the landscape
     * title shows the lesson name instead of the plan name.
     */
    private boolean isShare;


    /**
     * Handles taps on the exercise rows and on the video view. Row clicks need the view's tag to
     * be an Integer index into data; a tag of another type fails the cast, and an index past the
     * end of the list throws.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_download) {
            int position = (int) v.getTag();
            ModuleItem m = data.get(position);
            // The row's ModuleItem goes to the presenter, which starts the download. Progress then
            // comes back through onEvent.
            mPlanPresenter.gotoDownload(m);
        } else if (v.getId() == R.id.content_layout) {
            int position = (int) v.getTag();
            ModuleItem m = data.get(position);
            mPlanPresenter.switchModule(m);
        } else if (v.getId() == R.id.live_cast) {
            long now = System.currentTimeMillis();
            mFirstClick = now;
            // Any running fade is stopped before the controls are shown again. Otherwise the
            // fill-after animation would keep them transparent even though they are VISIBLE.
            clearAnimation();
            mPlayerControl.setVisibility(View.VISIBLE);
            switchVideo.setVisibility(View.VISIBLE);
            hideVideo.setVisibility(View.VISIBLE);
            if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The title bar over the video is shown only in landscape.
                landscapeTitle.setVisibility(View.VISIBLE);
            }
            // Restarts the 3000 ms countdown so the controls fade again after this tap.
            timerTask();
        }
    }

    /**
     * Drags the touched video or document view inside the video area and keeps it within the
     * area's edges. The limits are liveCastVideo's layout width and height, with the title bar
     * height added in portrait; in any other orientation the height limit stays 0. Returning false
     * leaves the event unconsumed, so the view's own click handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        ViewGroup.LayoutParams layoutParams = liveCastVideo.getLayoutParams();
        int displayWidth = layoutParams.width;

        int displayHeight = 0;
        if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            displayHeight = liveCastVideo.getLayoutParams().height;
        } else if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            displayHeight = liveCastVideo.getLayoutParams().height + SystemUtils.getTitleBarHeight((Activity) mContext);
        }
        Log.d(TAG, "displayWidth=" + displayWidth);
        Log.d(TAG, "displayHeight=" + displayHeight);
        if (v.getId() == R.id.live_cast || v.getId() == R.id.docView) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Movement since the last event in raw screen pixels. The same shift is
                    // applied to all four edges, so the view keeps its size.
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;

                    int left = v.getLeft() + dx;
                    int top = v.getTop() + dy;
                    int right = v.getRight() + dx;
                    int bottom = v.getBottom() + dy;
                /**
                 * 边界检测
                 */
                    if (left < 0) {
                        left = 0;
                        right = left + v.getWidth();
                    }
                    // Each overshoot is pinned to the edge and the opposite side recomputed from
                    // the view size. With displayWidth 1080, a 300 px wide view moved to left 900
                    // gives right 1200, which becomes right 1080 and left 780.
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
                    // layout moves the view directly without changing its layout params, so a
                    // later layout pass of the parent can place it again from those params.
                    v.layout(left, top, right, bottom);
                    // Stored after the move so that the next MOVE measures only the new movement.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
            }
        }
        return false;
    }


    /**
     * Failures reported by the plan presenter are ignored here, and nothing is shown to the user.
     */
    @Override
    public void isFailure(int type, int code, BaseInfo info) {


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set before initView, because showLandscapeView casts it to Activity to
        // read the display size.
        mContext = this;
        // Registers for DownloadFileOnProgressEvent delivery to onEvent. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        //获取当前屏幕方向
        mCurrentOrientation = getResources().getConfiguration().orientation;
        setLeftViewAsBackButton();
        setRightButton(true, R.drawable.ic_share_9527);
        // The player object exists from the start, so pause, resume and release can call it. It
        // plays only after startPlay has given it the views and a VOD id.
        mVodPlayer = new VODPlayer();

        // VOD 组件的初始化
        VodSite.init(this, new OnTaskRet() {
            @Override
            public void onTaskRet(boolean isSuccess, int retAction, String content) {
                Log.d(TAG, "onTaskRet=" + content);
            }
        });

        courseId = getIntent().getIntExtra("courseId", 0);
        isShare = getIntent().getBooleanExtra("isShare", false);
        // This touches a bound view, so the views have to be bound by the time super.onCreate
        // returns.
        if (!isShare) {
            landscapeShare.setVisibility(View.GONE);
        }
        // The lesson detail is required: initParam, initData and share all dereference it, so a
        // missing extra fails here at startup.
        playBackDetailResp = (PlayBackDetailResp) getIntent().getParcelableExtra("playBackDetail");
        // initParam starts the asynchronous VOD lookup first. initView then sizes the landscape
        // layout and wires the listeners, and initData fills the texts from the same detail
        // object.
        initParam(playBackDetailResp);
        initView();
        initData(playBackDetailResp);
        // The adapter is built over the shared data list while it is still empty. The list is
        // filled later when the presenter calls bindData or refreshData.
        mPlanAdapter = new PlanAdapter(data, PlayBackActivity.this);
        exerciseBeforeClass.setLayoutManager(new LinearLayoutManager(exerciseBeforeClass.getContext()));
        exerciseBeforeClass.setAdapter(mPlanAdapter);
        mDownloadManager = DownloadManager.getInstance(this);
        mPlanPresenter = new PlanPresenterImpl(this, mDownloadManager);
        // Tells the presenter which screen is asking. getModuleFrom returns 2 here, and a subclass
        // can override it.
        mPlanPresenter.setModuleFrom(getModuleFrom());
        mPlanPresenter.attachView(this);

    }

    @Override
    protected void onTitleRightButtonClick() {
        super.onTitleRightButtonClick();
        share(playBackDetailResp);

    }

    /**
     * Shares a link to the lesson page built from the lesson id. Tracking parameters carry the
     * stored user id, with 0 as the default passed in, and use the share title as campaign name.
     */
    private void share(PlayBackDetailResp playBackDetailResp) {
        int userId = ToolsPreferences.getPreferences("id", 0);
        RequestParams params = new RequestParams();
        params.add("status", "1");
        params.add("campaignContent", "uid" + userId);
        params.add("source", "weixin");
        params.add("campaign", getString(R.string.playback_share_title));
        String shareUrl = Urls.SHARE_URL + "/h5/livelession/" + playBackDetailResp.getId() + ".html?";
        String shareTitle = getString(R.string.playback_share_title);
        String shareContent = getString(R.string.playback_share_content, playBackDetailResp.getName());
        UmShare.share(PlayBackActivity.this, shareUrl, params, shareTitle, shareContent, R.drawable.ic_share);
    }

    /**
     * Turns a count of minutes into hour and minute text and drops a zero part. 90 gives 1 hour 30
     * minutes, 120 gives 2 hours, 45 gives 45 minutes, and 0 or any negative value gives 0
     * minutes.
     */
    private String formate(int duration) {
        long hour = duration / 60;
        long min = duration % 60;
        if (hour > 0 && min > 0) {
            return hour + "小时" + min + "分钟";
        } else if (hour > 0) {
            return hour + "小时";
        } else if (min > 0) {
            return min + "分钟";
        } else {
            return "0分钟";
        }
    }


    private void initData(PlayBackDetailResp playBackDetailResp) {
        setTabTitle(playBackDetailResp.getName());
        if (isShare) {
            landscapeVideoName.setText(playBackDetailResp.getPlanName());
        } else {
            landscapeVideoName.setText(playBackDetailResp.getName());
        }
        courseTeacher.setText(String.format(getString(R.string.teacher), playBackDetailResp.getTeacherName()));
        courseName.setText(playBackDetailResp.getProductName());
        // Lesson length in ms, taken from its end and start times.
        long l = playBackDetailResp.getEndTime() - playBackDetailResp.getStartTime();
        // The cast applies to l before the division, so the int value is divided by 60000: 5400000
        // ms becomes 90 minutes for formate.
        courseTimeDetail.setText(formate((int) l / (1000 * 60)));
        // The color field is expected as hex digits without the hash. Color.parseColor throws
        // IllegalArgumentException if the combined string is not a valid color.
        int color = Color.parseColor("#" + playBackDetailResp.getProductTypeNameColor());
        teacherStatus.setTextColor(color);
        teacherStatus.setText(playBackDetailResp.getProductTypeName());
        // The label's background must be a GradientDrawable or this cast throws. Its 1 px stroke
        // is recolored to match the text.
        GradientDrawable drawable = (GradientDrawable) teacherStatus.getBackground();
        drawable.setStroke(1, color);
        // The lesson image is loaded for the document view. loadImg handles both the success and
        // the failure case.
        loadImg(playBackDetailResp.getImgUrl());
    }

    private void initView() {
        // The screen starts in the landscape layout whatever orientation onCreate read, and
        // mCurrentOrientation is overwritten to landscape there.
        showLandscapeView();
        mPlayerStatus.setVisibility(View.VISIBLE);
        mPlayerProgress.setVisibility(View.VISIBLE);
        mPlayerProgress.setOnSeekBarChangeListener(this);
        mLiveCast.setBackgroundColor(Color.BLACK);
        mLiveCast.setOnClickListener(this);
        // Both touch and click listeners are set. onTouch returns false, so a tap still reaches
        // onClick after the drag code has seen it.
        mLiveCast.setOnTouchListener(this);
        // Single taps on the document view show the controls through onSingleClicked.
        mDocView.setOnDocViewClickedListener(this);
        mDocView.showAdaptViewWidth();
        mDocView.setBackgroundColor(Color.BLACK);
        mDocView.setOnTouchListener(this);
        courseTime.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_livecast_time));
    }

    public void timerTask() {
        // Each call cancels the previous Timer before creating its own, so only the latest
        // countdown schedules a fade PLAYER_CONTROL_SHOW ms later.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // The task runs on the Timer's own thread, so the fade is posted to the UI thread before
        // any view is touched.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playerControlAnimation();
                    }
                });
            }
        };
        mTimer.schedule(task, PLAYER_CONTROL_SHOW);
    }

    /**
     * Stops any fade on the four control views. Each view is null-checked, so a field that is
     * still null is skipped.
     */
    public void clearAnimation() {
        if (mPlayerControl != null) {
            mPlayerControl.clearAnimation();
        }
        if (landscapeTitle != null) {
            landscapeTitle.clearAnimation();
        }
        if (switchVideo != null) {
            switchVideo.clearAnimation();
        }
        if (hideVideo != null) {
            hideVideo.clearAnimation();
        }

    }

    /**
     * Fades the controls from opaque to transparent over ANIMATION_TIME ms, using one
     * AlphaAnimation shared by all four views. fillAfter keeps them transparent until
     * onAnimationEnd clears the animation and sets them INVISIBLE, after which they no longer take
     * taps. The landscape title is animated only in landscape, but the end callback hides it in
     * any orientation.
     */
    public void playerControlAnimation() {
        Log.d(TAG, "playerControlAnimation");
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setDuration(ANIMATION_TIME);
        aa.setFillAfter(true);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d(TAG, "onAnimationStart");

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d(TAG, "onAnimationEnd");
                clearAnimation();
                if (mPlayerControl != null) {
                    mPlayerControl.setVisibility(View.INVISIBLE);
                }
                if (landscapeTitle != null) {
                    landscapeTitle.setVisibility(View.INVISIBLE);
                }
                if (switchVideo != null) {
                    switchVideo.setVisibility(View.INVISIBLE);
                }
                if (hideVideo != null) {
                    hideVideo.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (mPlayerControl != null) {
            mPlayerControl.startAnimation(aa);
        }
        if (landscapeTitle != null && mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeTitle.startAnimation(aa);
        }
        if (switchVideo != null) {
            switchVideo.startAnimation(aa);
        }
        if (hideVideo != null) {
            hideVideo.startAnimation(aa);
        }
    }

    private final void startListener() {
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330)) {
                    if (mClick == true) {
                        if (mIsLand == false || mClickLand == true) {
                            mClickPort = true;
                            mClick = false;
                            mIsLand = false;
                        }
                    } else {
                        if (mIsLand) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            mIsLand = false;
                            mClick = false;
                        }
                    }
                } else if (((rotation >= 230) && (rotation <= 310))) {
                    if (mClick == true) {
                        if (mIsLand == true || mClickPort == true) {
                            mClickLand = true;
                            mClick = false;
                            mIsLand = true;
                        }
                    } else {
                        if (!mIsLand) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            mIsLand = true;
                            mClick = false;
                        }
                    }
                }
            }
        };

        mOrientationListener.enable();
    }

    /**
     * Cancels the pending fade so its task does not run after the activity is gone. It then stops
     * and releases the player before the base teardown.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mTimer != null) {
            mTimer.cancel();
        }
        release();
        super.onDestroy();
    }

    /**
     * Source value passed to the presenter and to the exercise screens that onEvent opens.
     */
    protected int getModuleFrom() {
        return 2;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //直播恢复
        if (mPlaystatus == 2 && mPausedByLifecycle) {
            // Only a pause made by onPause leads to resume(); the icon switches back to pause at the same time.
            mPausedByLifecycle = false;
            mVodPlayer.resume();
            mPlaystatus = 1;
            mPlayerStatus.setImageResource(R.drawable.ic_pause);

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        //直播暂停
        if (mPlaystatus == 1) {
            mVodPlayer.pause();
            // Status 2 with mPausedByLifecycle is what makes onResume call resume() when the activity returns.
            mPlaystatus = 2;
            mPausedByLifecycle = true;
            mPlayerStatus.setImageResource(R.drawable.ic_play);
        }

    }

    //当前屏幕方向监听
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            showLandscapeView();
        }
    }

    private void showPortraitView() {
        timerTask();
        //设置竖屏显示的布局
        SystemUtils.statusBarControl(false, this);
        viewstubLl.setVisibility(View.VISIBLE);
        mCurrentOrientation = Configuration.ORIENTATION_PORTRAIT;
        int[] displayMetrics = SystemUtils.getDisplayMetrics((Activity) mContext);
        ViewGroup.LayoutParams layoutParams = liveCastVideo.getLayoutParams();
        layoutParams.width = displayMetrics[0];
        layoutParams.height = displayMetrics[0] * 14 / 25;
        liveCastVideo.setLayoutParams(layoutParams);
        View view = videoFramelayout.getChildAt(videoFramelayout.getChildCount() - 1);
        ViewGroup.LayoutParams layoutParams1 = view.getLayoutParams();
        layoutParams1.width = (int) (layoutParams.width / 3.48);
        layoutParams1.height = layoutParams1.width * 3 / 4;
        view.setLayoutParams(layoutParams1);
    }

    /**
     * Switches to the full-screen layout: the section below the player is hidden and the video
     * area is sized from the display metrics. The last child of videoFramelayout, the small
     * window, gets a quarter of the width at 4:3, so 1920 gives 480 by 360. timerTask makes the
     * controls fade 3000 ms after the switch.
     */
    private void showLandscapeView() {

        timerTask();
        SystemUtils.statusBarControl(true, this);
        //设置横屏显示的布局
        viewstubLl.setVisibility(View.GONE);
        videoTime.setVisibility(View.VISIBLE);
        mSwitchScreenOrientation.setVisibility(View.GONE);

        mCurrentOrientation = Configuration.ORIENTATION_LANDSCAPE;
        int[] displayMetrics = SystemUtils.getDisplayMetrics((Activity) mContext);
        SystemUtils.getStatusBarHeight(this);
        ViewGroup.LayoutParams layoutParams = liveCastVideo.getLayoutParams();
        layoutParams.width = displayMetrics[0];
        layoutParams.height = displayMetrics[1];
        liveCastVideo.setLayoutParams(layoutParams);
        View view = videoFramelayout.getChildAt(videoFramelayout.getChildCount() - 1);
        ViewGroup.LayoutParams layoutParams1 = view.getLayoutParams();
        layoutParams1.width = layoutParams.width / 4;
        layoutParams1.height = layoutParams1.width * 3 / 4;
        view.setLayoutParams(layoutParams1);
    }


    @OnClick({R.id.switch_video, R.id.hide_video, R.id.player_status, R.id.switch_screen_orientation,
            R.id.landscape_back, R.id.landscape_share})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.switch_video: //切换视频框和ppt框

                // The two views swap places only while the small window is visible. When it is
                // hidden, the click returns at once.
                if (isShowSmallWindow) {
                    videoFramelayout.reverseHierarchy();
                } else {
                    return;
                }
                break;
            case R.id.hide_video: //隐藏或显示视频框
                // The flag and the small window are toggled together so they stay in step.
                // switch_video reads this flag.
                isShowSmallWindow = !isShowSmallWindow;
                videoFramelayout.hideOrShowForeView();
                break;
            case R.id.player_status:
                if (mPlaystatus == 0) {//直播停止状态
                    // mVodId is set by onVodObject; until that callback has arrived it is still
                    // null here and nothing starts.
                    if (mVodId == null) {
                        break;
                    }
                    startPlay(mVodId);
                    mPlayerStatus.setImageResource(R.drawable.ic_pause);
                    mPlaystatus = 1;

                } else if (mPlaystatus == 1) {//直播播放状态
                    mVodPlayer.pause();
                    mPlayerStatus.setImageResource(R.drawable.ic_play);
                    mPlaystatus = 2;

                } else if (mPlaystatus == 2) {//直播暂停状态
                    mVodPlayer.resume();
                    mPlayerStatus.setImageResource(R.drawable.ic_pause);
                    mPlaystatus = 1;
                } else if (mPlaystatus != 3) {
                    throw new RuntimeException("play status is out of control");
                }
                break;
            case R.id.switch_screen_orientation:
                // Only records that the orientation button was pressed. The orientation listener
                // reads this flag and clears it.
                mClick = true;
                break;

            case R.id.landscape_back:
                // Goes through onBackPressed, which releases the player before the activity
                // finishes.
                onBackPressed();
                break;
            case R.id.landscape_share:
                share(playBackDetailResp);


                break;
        }
    }


    @Override
    public void bindData(PlanData planData) {
        // 列表信息
        data.clear();
        data.addAll(planData.getModuleItemList());
        // refreshView ignores planData and redraws the whole list.
        refreshView(planData);
    }

    @Override
    public void bindPlanDescription(PlanDescription planDescription) {

    }

    @Override
    public void refreshData(PlanData planData) {
        data.clear();
        data.addAll(planData.getModuleItemList());
        refreshView(planData);
    }

    @Override
    public void showLoading(CharSequence msg) {

    }

    @Override
    public void dismissLoading() {

    }


    /**
     * Notifies the whole list. A call made while the adapter is still null is ignored.
     */
    protected void refreshView(PlanData planData) {
        if (mPlanAdapter != null) {
            mPlanAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the SDK parameters from the lesson detail and requests the VOD object. The result
     * arrives later in onVodObject, or in onVodErr on failure, and onVodObject is what makes
     * mVodId available for play.
     */
    private void initParam(PlayBackDetailResp playBackDetailResp) {
        InitParam param = new InitParam();
        //回看的时候，liveId为点播编号
        param.setDomain(playBackDetailResp.getHost());
        param.setLiveId(playBackDetailResp.getBroadcastId());
        param.setVodPwd(playBackDetailResp.getPassword());
        //回看的类型
        param.setServiceType(ServiceType.WEBCAST);
        // The activity itself receives the VodSite callbacks.
        mVodSite = new VodSite(this);
        //接收VOD回调接口
        mVodSite.setVodListener(this);
        // 获取点播对象
        mVodSite.getVodObject(param);
    }

    private void stopPlay() {
        if (mVodPlayer != null) {
            mVodPlayer.stop();
        }
    }

    /**
     * Stops and then releases the player. It is reached from both onBackPressed and onDestroy, so
     * it can run twice on the way out.
     */
    private void release() {
        stopPlay();
        if (mVodPlayer != null) {
            mVodPlayer.release();
        }
    }

    /**
     * Loads the lesson image asynchronously. On success the bitmap becomes the document view's
     * default image; on failure a fixed drawable is set as the document view's background instead.
     */
    protected void loadImg(String planBackgrouPic) {
        ImageLoader.getInstance().loadImage(planBackgrouPic, ImageLoaderUtil.getOptions(), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                mDocView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_homepage_image_plan_default));
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                BitmapDrawable bd = new BitmapDrawable(bitmap);
                if (mDocView != null) {
                    mDocView.setDefImg(bitmap,true);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The player is released first so playback stops before the activity finishes.
        release();
        super.onBackPressed();
    }

    /**
     * Maps SDK error codes from onVodErr to user text. Any code not listed leaves msg empty, so
     * the toast has no text.
     */
    private String getErrMsg(int err) {
        String msg = "";
        switch (err) {
            case -201:
                msg = "请先调用getVodObject";
                break;
            case -107:
                msg = "请检查参数";
                break;
            case -106:
                msg = "请检查填写的serviceType";
                break;
            case -105:
                msg = "数据过期";
                break;
            case -104:
                msg = "无网络请检查网络连接";
                break;
            case -103:
                msg = "站点不可用";
                break;
            case -101:
                msg = "超时";
                break;
            case -100:
                msg = "domain 不正确";
                break;
            case 14:
                msg = "调用getVodObject失败";
                break;
            case 15:
                msg = "点播编号不存在或点播不存在";
                break;
            case 16:
                msg = "点播密码错误";
                break;
            case 17:
                msg = "登录帐号或登录密码错误";
                break;
            case 18:
                msg = "不支持移动设备";
                break;
        }
        return msg;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_playback;
    }

    @Override
    public void onChatHistory(String vodId, List<ChatMsg> lstChatMsg, int currentPageIndex, boolean isEndPage) {
        // Chat history requested in onVodObject arrives here and is only logged.
        Log.d(TAG, "onChatHistory vodId = " + vodId + " " + lstChatMsg);
    }

    @Override
    public void onQaHistory(String vodId, List<QAMsg> lstQA, int currentPageIndex, boolean isEndPage) {
        // Question history requested in onVodObject arrives here and is only logged.
        Log.d(TAG, "onQaHistory vodId = " + vodId + " " + lstQA);
    }

    @Override
    public void onVodErr(final int errCode) {
        // Posted to the UI thread because a toast is shown. The code is turned into text by
        // getErrMsg.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(mContext, getErrMsg(errCode));
            }
        });
    }

    @Override
    public void onVodObject(String vodId) {
        //获取聊天和问答记录
        mVodSite.getChatHistory(vodId, 1);
        mVodSite.getQaHistory(vodId, 1);
        // Storing the id is what lets the play button start playback; until then click ignores
        // taps on it.
        mVodId = vodId;
        //获取点播详情
        mVodSite.getVodDetail(mVodId);

    }

    /**
     * Position in ms from which playback starts after onInit. It is assigned only here and in
     * onInit, where it is reset to 0.
     */
    private int lastPostion = 0;

    /**
     * Shows the loading bar, gives the player the video and document views, then plays with this
     * activity as listener. onSeek hides the bar again.
     */
    private void startPlay(String vodId) {
        progressbar.setVisibility(View.VISIBLE);
        mVodPlayer.setGSVideoView(mLiveCast);
        mVodPlayer.setGSDocView(mDocView);
        mVodPlayer.play(vodId, this, "");
    }


    @Override
    public void onVodDetail(VodObject vod) {
        // The detail from getVodDetail is only logged. The duration the seek bar uses comes from
        // onInit instead.
        if (vod != null) {
            //获取点播时长
            long duration = vod.getDuration();
            Log.d(TAG, "duration=" + duration);
            vod.getEndTime();
            vod.getStartTime();
            long storage = vod.getStorage();
            Log.d(TAG, "storage=" + storage);
        }

    }

    @Override
    public void onInit(int protocol, boolean isSupportPause, int duration, List<DocInfo> arg3) {
        Log.d(TAG, "onInit");
        // A start position within the last second of the media is reset to 0: with duration 60000,
        // a lastPostion of 59500 restarts from the beginning.
        if (lastPostion >= duration - 1000) {
            lastPostion = 0;
        }
        // duration is stored before the message is sent, because the position branch of mHandler
        // divides by it. The seek itself happens in mHandler.
        this.duration = duration;
        Message msg = new Message();
        msg.what = MSG.MSG_ON_INIT;
        msg.obj = arg3;
        Bundle bundle = new Bundle();
        bundle.putInt(DURATION, duration);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onPlayStop() {
        Log.d(TAG, "onPlayStop");
        // The stop is forwarded to mHandler, which resets the icon and mPlaystatus on the main
        // thread.
        mHandler.sendMessage(mHandler.obtainMessage(MSG.MSG_ON_STOP, 0));
    }

    @Override
    public void onPlayPause() {

        // Pause and resume messages reach mHandler, but their branches do nothing. The icon is
        // already set by whichever code called pause or resume.
        mHandler.sendMessage(mHandler.obtainMessage(MSG.MSG_ON_PAUSE, 0));
        Log.d(TAG, "onPlayPause");
    }

    @Override
    public void onPlayResume() {
        mHandler.sendMessage(mHandler.obtainMessage(MSG.MSG_ON_RESUME, 0));
        Log.d(TAG, "onPlayResume");
    }

    @Override
    public void onPosition(int pos) {
        Log.d(TAG, "onPosition==" + pos);
        // pos is boxed into obj and sent as MSG_ON_SEEK, which mHandler handles like
        // MSG_ON_POSITION.
        mHandler.sendMessage(mHandler.obtainMessage(MSG.MSG_ON_SEEK, pos));
    }

    @Override
    public void onVideoSize(int width, int height, int parCode) {
    }

    @Override
    public void onPageSize(int pageSize, int width, int height) {
        // The page count is sent, but the handler only reads it into a local.
        mHandler.sendMessage(mHandler.obtainMessage(MSG.MSG_ON_PAGE, pageSize));
    }

    @Override
    public void onSeek(int time) {
        Log.d(TAG, "onSeek==" + time);
        // Reaching a seek target ends the loading state that startPlay or onStopTrackingTouch
        // began.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //隐藏加载进度条
                progressbar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onAudioLevel(final int level) {
        Log.d(TAG, "onAudioLevel==" + level);

    }


    @Override
    public void onCaching(boolean isCaching) {
        Log.d(TAG, "onCaching==" + isCaching);
    }

    @Override
    public void onVideoStart() {
        Log.d(TAG, "onVideoStart==");

    }

    @Override
    public void onChat(List<ChatMsg> arg0) {
        // nothing

    }


    @Override
    public void onError(int err) {
        // err is boxed into obj. mHandler maps codes 1 to 5 to the failed operation and ignores
        // any other code.
        mHandler.sendMessage(mHandler.obtainMessage(MSG.MSG_ON_ERROR, err));
    }

    @Override
    public boolean onDoubleClicked(GSDocView arg0) {
        // Double taps on the document view do nothing here, and true is returned.
        return true;
    }

    @Override
    public boolean onEndHDirection(GSDocView arg0, int arg1, int arg2) {
        return false;
    }

    /**
     * Same show-and-restart steps as tapping the video view in onClick.
     */
    @Override
    public boolean onSingleClicked(GSDocView arg0) {
        //显示播放控制栏
        clearAnimation();
        mPlayerControl.setVisibility(View.VISIBLE);
        switchVideo.setVisibility(View.VISIBLE);
        hideVideo.setVisibility(View.VISIBLE);
        if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeTitle.setVisibility(View.VISIBLE);
        }
        timerTask();
        return true;

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes are only logged. Seeking waits until the user lets go in
        // onStopTrackingTouch.
        Log.d(TAG, "onProgressChanged=" + progress + "fromUser=" + fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mVodPlayer != null) {
            int pos = seekBar.getProgress();
            Log.d(TAG, "onStopTrackingTouch pos = " + pos);
            // Progress 0..100 maps back to ms: with duration 120000, progress 25 seeks to 3000000
            // / 100 = 30000.
            boolean isSuccess = mVodPlayer.seekTo(duration * pos / 100);
            Log.d(TAG, "onStopTrackingTouch boolean = " + isSuccess);

            // 进入加载状态
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the loading bar until onSeek reports that the target was reached.
                    progressbar.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Receives download progress posted on EventBus and checks every row of data, without stopping
     * at the first match. A match on the row's resource URL updates its progress, or at 100
     * percent hands modules 5, 19 and 7 to the presenter by index. Otherwise, only at 100 percent,
     * the expected URL for the event's module is rebuilt from the row's ids and compared. For
     * modules 10, 14 and 20, the row's question URL is compared instead and the matching exercise
     * screen opens.
     */
    public void onEvent(DownloadFileOnProgressEvent event) {
        String url = event.url;
        int moduleId = event.moduleId;
        int downloadPercentage = event.downloadPercentage;
        Log.i(TAG, url + "  downloadPercentage is " + downloadPercentage);
        for (int i = 0; i < data.size(); i++) {
            ModuleItem item = data.get(i);
            // event.url must not be null, since equals is called on it.
            if (url.equals(item.getResourceUrl())) {
                if (downloadPercentage == 100) {

                    if (moduleId == 5) {
                        mPlanPresenter.downloadTPOListen(i);
                    } else if (moduleId == 19) {
                        mPlanPresenter.downloadGerneralWritting(i);
                    } else if (moduleId == 7) {
                        mPlanPresenter.downloadSpeaking(i);
                    } else {
                        data.get(i).setDownloadPercentage(downloadPercentage);
                        data.get(i).setExist(true);
                        mPlanAdapter.notifyItemChanged(i);
                    }
                } else {
                    // Partial progress is applied only when the event's module matches the row's,
                    // so two rows sharing a resource URL are told apart by module.
                    if (moduleId == item.getModuleId()) {
                        data.get(i).setDownloadPercentage(downloadPercentage);
                        data.get(i).setExist(true);
                        mPlanAdapter.notifyItemChanged(i);
                    }
                }
            } else if (downloadPercentage == 100) {
                if (moduleId == 5) {
                    AjaxParams params2 = new AjaxParams();
                    // Rebuilds a reading URL from the row's passage id with new_version 1. The row
                    // is marked downloaded only if the finished URL is exactly equal to it.
                    params2.put("question_id", "" + data.get(i).getPassage());
                    params2.put("new_version", "1");
                    final String textUrl2 = Constant.READING + "?" + params2.getParamString();
                    if (textUrl2.equals(url)) {
                        data.get(i).setDownloadPercentage(downloadPercentage);
                        data.get(i).setExist(true);
                        mPlanAdapter.notifyItemChanged(i);
                    }
                } else if (moduleId == 3) {
                    // For module 3, the expected URL carries the row's group id as unitId,
                    // together with fixed questionVersion and moduleType values.
                    AjaxParams params2 = new AjaxParams();
                    params2.put("questionVersion", "1.3");
                    params2.put("unitId", "" + data.get(i).getGroupId());
                    params2.put("moduleType", "2");
                    final String textUrl2 = Constant.READAFTER_UNIT_INFO + "?" + params2.getParamString();
                    if (textUrl2.equals(url)) {
                        data.get(i).setDownloadPercentage(downloadPercentage);
                        data.get(i).setExist(true);
                        mPlanAdapter.notifyItemChanged(i);
                    }
                } else if (moduleId == 7) {

                    AjaxParams params = new AjaxParams();
                    params.put("questionId", "" + data.get(i).getGroupId());
                    final String textUrl = Constant.tpoSpeaking_GET + "?" + params.getParamString();
                    if (textUrl.equals(url)) {
                        data.get(i).setDownloadPercentage(downloadPercentage);
                        data.get(i).setExist(true);
                        mPlanAdapter.notifyItemChanged(i);
                    }

                } else if (moduleId == 10) {
                    if (url.equals(item.getQuestionUrl())) {
                        //语法
                        GloableParameters.gwIds.clear();
                        GloableParameters.gIds.clear();
                        if (item.getIsDone() == 1) {
                            mPlanPresenter.getGrammerData(item);
                        } else {
                            mPlanPresenter.skipToGrammer(item);

                        }
                    }

                } else if (moduleId == 14) {
                    if (url.equals(item.getQuestionUrl())) {
                        // A finished item opens ZuowenJijingActivity and an unfinished one opens
                        // Composition. Both pass the row's group id, id, title and getModuleFrom.
                        if (item.getIsDone() == 1) {
                            Intent intent = new Intent(this, ZuowenJijingActivity.class);
                            intent.putExtra("questionId", item.getGroupId());
                            intent.putExtra("OriginName", item.getTitle());
                            intent.putExtra("questions_id", item.getGroupId());
                            intent.putExtra("custom_exercise_id", item.getId());
                            intent.putExtra("from", getModuleFrom());
                            startActivity(intent);
                        } else {
                            //写作
                            Intent resend = new Intent(this, Composition.class);
                            resend.putExtra(TAG, TAG);
                            resend.putExtra("OriginName", item.getTitle());
                            resend.putExtra("questions_id", item.getGroupId());
                            resend.putExtra("custom_exercise_id", item.getId());
                            resend.putExtra("from", getModuleFrom());
                            startActivity(resend);
                        }

                    }
                } else if (moduleId == 11) {
                    if (url.equals(item.getQuestionUrl())) {
                    }

                } else if (moduleId == 19) {

                    // For module 19, the expected URL uses the row's group id as question_id.
                    int unitId = item.getGroupId();

                    AjaxParams params = new AjaxParams();
                    params.put("question_id", "" + unitId);
                    final String textUrl = Constant.tpoZhxz_GET + "?" + params.getParamString();
                    if (url.equals(textUrl)) {
                        data.get(i).setDownloadPercentage(downloadPercentage);


                        data.get(i).setExist(true);
                        mPlanAdapter.notifyItemChanged(i);
                    }


                } else if (moduleId == 20) {

                    if (url.equals(item.getQuestionUrl())) {
                        // Module 20 opens TranslateReportActivity for a finished item and
                        // TranslateActivity otherwise, with the same group id, id, title and
                        // source extras.
                        if (item.getIsDone() == 1) {
                            Intent intent = new Intent();
                            intent.setClass(this, TranslateReportActivity.class);
                            intent.putExtra("group_id", item.getGroupId());
                            intent.putExtra("custom_exercise_id", item.getId());
                            intent.putExtra("from", getModuleFrom());
                            intent.putExtra("OriginName", item.getTitle());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, TranslateActivity.class);
                            intent.putExtra("group_id", item.getGroupId());
                            intent.putExtra("OriginName", item.getTitle());
                            intent.putExtra("custom_exercise_id", item.getId());
                            intent.putExtra("from", getModuleFrom());
                            startActivity(intent);
                        }
                    }
                } else if (moduleId == 21) {
                    // For module 21, the expected URL uses the row's group id as groupId.
                    int unitId = item.getGroupId();
                    AjaxParams params = new AjaxParams();
                    params.put("groupId", "" + unitId);
                    final String textUrl = Constant.SpeakingExercise_GET + "?" + params.getParamString();
                    if (textUrl.equals(url)) {
                        data.get(i).setDownloadPercentage(downloadPercentage);
                        data.get(i).setExist(true);
                        mPlanAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }


}
