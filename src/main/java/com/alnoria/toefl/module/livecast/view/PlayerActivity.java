/*
 * Plays a live lesson broadcast with chat. The lesson detail comes either from a parcelable extra
 * or from a request by course id. When its status is live, the activity joins the room through the
 * static Player, which renders into the video and document views. Player callbacks that touch
 * views go to the UI thread through runOnUiThread or mHandler. Chat messages are stored in the
 * shared public and private chat managers, and mHandler refreshes the list adapter. Orientation
 * can be changed by the sensor listener, by double taps and by a button, all coordinated through
 * shared flags. Each orientation change re-lays out the video container and its small window.
 * Controls fade out three seconds after they are shown, and finish releases the player.
 */
package com.alnoria.toefl.module.livecast.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.example.test.base.utils.Constant;
import com.example.test.base.utils.ToolsPreferences;
import com.example.test.base.widget.ReverseFrameLayout;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.entity.UserInfo;
import com.gensee.holder.chat.ExpressionResource;
import com.gensee.pdu.GSDocView;
import com.gensee.player.OnChatListener;
import com.gensee.player.OnPlayListener;
import com.gensee.player.Player;
import com.gensee.playerdemo.GridViewAvatarAdapter;
import com.gensee.playerdemo.OnChatAdapter;
import com.gensee.playerdemo.PrivateChatManager;
import com.gensee.playerdemo.PrivateChatMessage;
import com.gensee.playerdemo.PublicChatManager;
import com.gensee.playerdemo.PublicChatMessage;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.FormatterUtil;
import com.gensee.utils.GenseeLog;
import com.gensee.view.ChatEditText;
import com.gensee.view.GSVideoView;
import com.loopj.android.http.RequestParams;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.configs.Urls;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.module.home.model.LiveCastDetail;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.SystemUtils;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.utils.ViewUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity is its own listener for player, chat, document-view, click, touch and avatar
 * events, so all of those callbacks run on this one instance and share its fields.
 */
public class PlayerActivity extends BaseActivity implements PlayerView, GSDocView.OnDocViewEventListener, OnPlayListener, View.OnClickListener
        , AdapterView.OnItemClickListener, OnChatListener, OnTaskRet, GridViewAvatarAdapter
        .SelectAvatarInterface, View.OnTouchListener {
    public static final String MY_ACTIVITY_FULL_NAME = PlayerActivity.class.getName();
    /**
     * Intent extra key for a parcelable LiveCastDetail. onCreate reads it only when no course id
     * is passed.
     */
    public static final String LIVE_CAST_DETAIL = "livecastDetail";
    private static final String TAG = PlayerActivity.class.getSimpleName();
    /**
     * Compared with LiveCastDetail.getStatus() in initData. Only playback and playing have a case
     * there; the other two values leave the player idle.
     */
    private static final int BROADCAST_STATUS_PLAYBACK = 1;     // 回放
    private static final int BROADCAST_STATUS_PLAYING = 2;      // 直播
    private static final int BROADCAST_STATUS_NOTYET_TODAY = 3; // 当天暂未直播
    private static final int BROADCAST_STATUS_NOTYET_FUTURE = 4;// 开通未来课暂未直播

    /*********
     * view
     **********/
    @Bind(R.id.progressbar)
    LinearLayout mProgressBar;// 进度条
    /**
     * Both player surfaces are handed to mPlayer in initView. onTouch lets the user drag them
     * within liveCastVideo.
     */
    @Bind(R.id.live_cast)
    GSVideoView mLiveCast;    // 视频view
    @Bind(R.id.docView)
    GSDocView mDocView;       // 文档view

    @Bind(R.id.player_status)
    ImageView playerStatus;
    @Bind(R.id.player_progress)
    SeekBar playerProgress;
    @Bind(R.id.switch_screen_orientation)
    ImageView switchScreenOrientation;
    @Bind(R.id.player_control)
    LinearLayout mPlayerControl;

    /**
     * Container whose layout width and height are set in pixels by showPortraitView and
     * showLandscapeView. onTouch uses those values as drag bounds.
     */
    @Bind(R.id.live_cast_video)
    FrameLayout liveCastVideo;

    //头
    @Bind(R.id.course_name)
    TextView mCourseName;
    @Bind(R.id.teacher_status)
    TextView mTeacherStatus;
    @Bind(R.id.course_teacher)
    TextView mCourseTeacher;
    @Bind(R.id.course_time)
    ImageView mCourseTime;
    @Bind(R.id.course_time_detail)
    TextView mCourseTimeDetail;
    @Bind(R.id.more_video)
    TextView moreVideo;
    @Bind(R.id.list_title)
    LinearLayout listTitle;
    //九宫格中练习
    @Bind(R.id.exercise_before_class)
    RecyclerView mExercise;

    //课程详情
    @Bind(R.id.course_detail)
    LinearLayout mCourseDetail;
    //交流
    @Bind(R.id.chat_title)
    ImageView chatTitle;
    @Bind(R.id.chat_context_listview)
    ListView mChatListView;
    @Bind(R.id.chat_edittext)
    ChatEditText mChatEditText;
    @Bind(R.id.chat_grid_view)
    GridView mGridView;
    @Bind(R.id.chat_expression)
    Button chatExpression;          //表情
    @Bind(R.id.chat_sendmsg)
    Button chatSendmsg;             //聊天发送按钮
    @Bind(R.id.chat_backactivity)       //恢复
            Button
            chatBackactivity;

    @Bind(R.id.chat_room)
    LinearLayout mChatRoom;     //聊天室

    @Bind(R.id.viewstub_ll)
    LinearLayout viewstubLl;

    /**
     * The last child of this frame is the small window, resized on every orientation change.
     * switchVideo and hideVideo act on the frame through reverseHierarchy and hideOrShowForeView.
     */
    @Bind(R.id.video_framelayout)
    ReverseFrameLayout videoFramelayout;
    @Bind(R.id.switch_video)
    ImageView switchVideo;
    @Bind(R.id.hide_video)
    ImageView hideVideo;
    /**
     * Fade-out duration in milliseconds used by playerControlAnimation.
     */
    private static final int ANIMATION_TIME = 1000;
    @Bind(R.id.landscape_back)
    ImageView landscapeBack;        //全屏下返回按钮
    @Bind(R.id.landscape_video_name)
    TextView landscapeVideoName;    //全屏下视频名称
    @Bind(R.id.landscape_share)
    ImageView landscapeShare;       //图片分享
    @Bind(R.id.landscape_title)
    RelativeLayout landscapeTitle;  // 全屏头布局

    /**
     * Raw screen coordinates of the previous touch event. They are updated on each down and move,
     * so every move applies only the change since the last event.
     */
    private int lastX = 0;
    private int lastY = 0;

    /******init param********/
    private static final int CHAT_MESSAGE_LISTENER = 0; // 聊天消息监听
    /**
     * Message code that mHandler accepts but takes no action on.
     */
    private static final int PLAYER_CONTROL_SHOW = 3000;
    /**
     * mIsLand tracks the orientation last requested. mClick marks a pending orientation-button
     * press. mClickLand and mClickPort record whether the sensor has confirmed a button-driven
     * switch to landscape or portrait.
     */
    private boolean mIsLand = false;
    private boolean mClick = false;
    private boolean mClickLand = true;
    private boolean mClickPort = true;
    private OrientationEventListener mOrientationListener;

    /**
     * Time in milliseconds of the last single tap on the video. onClick treats a tap within 800 ms
     * of it as a double tap.
     */
    private long mFirstClick = 0;
    /**
     * Rich chat text. The edit text watcher keeps it current, the send button reads it, and
     * mHandler writes it back into the edit text.
     */
    private String mChatRichText;
    private String mChatText;

    /**
     * Orientation currently laid out. Only showPortraitView and showLandscapeView set it, so it
     * changes after a rotation has been applied rather than when one is requested.
     */
    private int mCurrentOrientation;
    /**
     * Media type of the last opened invite. onMicNotify echoes it back in inviteAck.
     */
    private int inviteMediaType;
    private AlertDialog dialog;
    /**
     * Chat list adapter. mHandler refreshes it by calling init(mUserID).
     */
    private static OnChatAdapter mOnChatAdapter;
    private GridViewAvatarAdapter mGridViewAvatarAdapter;
    /**
     * True from a successful join until releasePlayer. It gates chat sending and the audio
     * toggling in onResume and onPause.
     */
    private boolean bJoinSuccess = false;
    /**
     * Static and public, so the reference outlives this instance. onCreate assigns a new Player on
     * each creation.
     */
    public static Player mPlayer;// 播放器
    /**
     * Sentinel compared in the send branch, onTaskRet, addPublicMessage and addPrivateMessage.
     * This class never reassigns it, so the checks against -1000 always pass, and
     * addPrivateMessage refreshes only for a sender id equal to -1000.
     */
    private static long mUserID = -1000;
    private Context mContext;
    private String mSenderName;
    private LiveCastDetail mLiveCastDetails;
    /**
     * Viewer count, raised by onUserJoin and lowered by onUserLeave.
     */
    private int watchNum = 0;

    /**
     * Course id from the intent. When present, the lesson detail is fetched by id instead of read
     * from LIVE_CAST_DETAIL.
     */
    private String courseId; /// 课程id

    @Retention(RetentionPolicy.SOURCE)
    public @interface BroadcastStatus {
    }

    @Override // OnTouchListener接口的方法，主要用于触摸的事件的处理
    public boolean onTouch(View v, MotionEvent event) {

        // Bounds come from the container's layout params, which the show*View methods set to
        // explicit pixel sizes. If mCurrentOrientation is neither portrait nor landscape,
        // displayHeight stays 0 and the bottom clamp pins the view's bottom edge at 0.
        ViewGroup.LayoutParams layoutParams = liveCastVideo.getLayoutParams();//父View
        int displayWidth = layoutParams.width;
        int displayHeight = 0;
        if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            displayHeight = layoutParams.height;
        } else if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the allowed drag height is the container height itself.
            displayHeight = layoutParams.height;
        }
        Log.d(TAG, "displayWidth=" + displayWidth);
        Log.d(TAG, "displayHeight=" + displayHeight);

        // Only the two player surfaces can be dragged. Touches on other views fall through
        // unchanged.
        if (v.getId() == R.id.live_cast || v.getId() == R.id.docView) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Change since the previous event. For example, lastX 100 and a raw x of 130
                    // move the view 30 pixels to the right.
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;
                    int left = v.getLeft() + dx;
                    int top = v.getTop() + dy;
                    int right = v.getRight() + dx;
                    int bottom = v.getBottom() + dy;
                    // These clamps keep the view inside 0..displayWidth by 0..displayHeight while
                    // preserving its size. For example, width 200, displayWidth 1080 and a
                    // proposed left of 950 give right 1150, which is clamped to right 1080 and
                    // left 880.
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
                    // layout() moves the view directly without changing its layout params, so a
                    // later layout pass of the parent may put it back in its original place.
                    v.layout(left, top, right, bottom);
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the click listener still receives taps
        // for single- and double-tap handling.
        return false;
    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {
    }

    /**
     * mPlayer and mCurrentOrientation must exist before initView, which lays out the views and
     * hands them to the player. The lesson detail is loaded afterwards, either asynchronously by
     * course id or directly from the parcelable extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.getInstance().addActivity(this);
        mContext = this;
        ExpressionResource.initExpressionResource(this);
        setLeftViewAsBackButton();
        setRightButton(true, R.drawable.ic_share_9527);
        mPlayer = new Player();
        mCurrentOrientation = getResources().getConfiguration().orientation;
        initView();
        courseId = getIntent().getStringExtra(Constant.COURSEID);
        // A course id takes precedence over a passed detail. With neither, nothing is loaded and
        // the player never joins.
        if (courseId != null) {
            requestLiveCastDetail();
        } else {
            mLiveCastDetails = getIntent().getParcelableExtra(LIVE_CAST_DETAIL);
            if (null != mLiveCastDetails) {
                initData(mLiveCastDetails);
            }
        }
        registerPushRecevier();
    }

    /**
     * Title share button. share returns early while mLiveCastDetails is still null, for example
     * before the detail request completes.
     */
    @Override
    protected void onTitleRightButtonClick() {
        super.onTitleRightButtonClick();
        share(mLiveCastDetails);
    }

    @Override
    protected void onTitleLeftButtonClick() {
        super.onTitleLeftButtonClick();
        onBackPressed();
    }

    /**
     * The back key is routed to onBackPressed, which leaves landscape first and finishes only from
     * portrait.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化view
     */
    private void initView() {
        // 屏幕方向
        if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE)
            showLandscapeView();
        else if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT)
            showPortraitView();

        // docview&view设置&监听
        mPlayer.setGSDocView(mDocView);
        // The player renders into these two views. Both also get this activity as click and touch
        // listener, for tap toggling and dragging.
        mPlayer.setGSVideoView(mLiveCast);
        mLiveCast.setBackgroundColor(Color.BLACK);
        mLiveCast.setOnClickListener(this);
        mLiveCast.setOnTouchListener(this);
        mDocView.setBackgroundColor(Color.BLACK);
        mDocView.setOnDocViewClickedListener(this);
        mDocView.showAdaptViewWidth();
        mDocView.setOnTouchListener(this);

        mCourseTime.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_course_time));
        // 屏幕旋转事件
        startListener();
        // 聊天
        mPlayer.setOnChatListener(this);
        // The adapter is created per activity, and mHandler calls init on it each time the chat
        // list needs refreshing.
        mOnChatAdapter = new OnChatAdapter(this);
        mChatListView.setAdapter(mOnChatAdapter);

        mGridViewAvatarAdapter = new GridViewAvatarAdapter(mContext, this);
        mGridView.setAdapter(mGridViewAvatarAdapter);
        // Mirrors every edit into mChatRichText, so mHandler writes back what the user has typed
        // when it resets the edit text's content.
        mChatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mChatRichText = s.toString();
            }
        });
    }

    /**
     * 竖屏
     */
    private void showPortraitView() {
        // Restarts the auto-hide countdown, so the controls fade three seconds after each
        // re-layout.
        timerTask();
        SystemUtils.statusBarControl(false, this);//清除全屏
        landscapeTitle.setVisibility(View.GONE);
        viewstubLl.setVisibility(View.VISIBLE);
        mCurrentOrientation = Configuration.ORIENTATION_PORTRAIT;

        // Element 0 is used as the screen width here. showLandscapeView also uses element 1 as the
        // height.
        int[] displayMetrics = SystemUtils.getDisplayMetrics((Activity) mContext);

        ViewGroup.LayoutParams layoutParams = liveCastVideo.getLayoutParams();
        layoutParams.width = displayMetrics[0];
        // Keeps a 25:14 aspect on the screen width. For example, width 1080 gives 1080*14/25 = 604
        // after integer division.
        layoutParams.height = (displayMetrics[0] * 14) / 25;
        liveCastVideo.setLayoutParams(layoutParams);

        // The last child of the reversible frame is the small window. It gets width/3.48 with a
        // 4:3 ratio; for example, width 1080 gives 310 by 232.
        View view = videoFramelayout.getChildAt(videoFramelayout.getChildCount() - 1);
        ViewGroup.LayoutParams layoutParams1 = view.getLayoutParams();
        layoutParams1.width = (int) (layoutParams.width / 3.48);
        layoutParams1.height = layoutParams1.width * 3 / 4;
        view.setLayoutParams(layoutParams1);
    }

    /**
     * 横屏
     */
    private void showLandscapeView() {
        timerTask();
        SystemUtils.statusBarControl(true, this);//全屏显示
        landscapeTitle.setVisibility(View.VISIBLE);
        viewstubLl.setVisibility(View.GONE);
        mCurrentOrientation = Configuration.ORIENTATION_LANDSCAPE;

        int[] displayMetrics = SystemUtils.getDisplayMetrics((Activity) mContext);
        int statusBarHeight = SystemUtils.getStatusBarHeight(this);

        ViewGroup.LayoutParams layoutParams = liveCastVideo.getLayoutParams();
        // In landscape the container takes the full metrics reported for the screen.
        layoutParams.width = displayMetrics[0];
        layoutParams.height = displayMetrics[1];
        liveCastVideo.setLayoutParams(layoutParams);

        View view = videoFramelayout.getChildAt(videoFramelayout.getChildCount() - 1);
        ViewGroup.LayoutParams layoutParams1 = view.getLayoutParams();
        // The small window is a quarter of the width at 4:3. For example, width 1920 gives 480 by
        // 360.
        layoutParams1.width = layoutParams.width / 4;
        layoutParams1.height = layoutParams1.width * 3 / 4;
        view.setLayoutParams(layoutParams1);
    }

    /**
     * 屏幕旋转回调
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pending fades are cleared before re-layout, so the controls are not left in a half-faded
        // state.
        clearAnimation();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showLandscapeView();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showPortraitView();
        }
    }

    /**
     * 屏幕旋转监听
     */
    private final void startListener() {
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                // Readings of 0 to 30 or 330 and above count as upright, and 230 to 310 count as
                // landscape. Other angles, including the unknown value -1, change nothing.
                if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330)) {
                    // After a button press, the sensor only clears mClick once the device
                    // physically matches the requested orientation; until then the forced
                    // orientation holds. For example, pressing in portrait sets mIsLand true and
                    // mClickLand false, so upright readings do nothing until a landscape reading
                    // clears mClick.
                    if (mClick) {
                        if (!mIsLand || mClickLand) {
                            mClickPort = true;
                            mClick = false;
                            mIsLand = false;
                        }
                    } else {
                        // With no press pending, the sensor drives the orientation. It requests a
                        // change only when mIsLand differs, so repeated readings do not issue
                        // repeated requests.
                        if (mIsLand) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            mIsLand = false;
                            mClick = false;
                        }
                    }
                } else if (((rotation >= 230) && (rotation <= 310))) {
                    if (mClick) {
                        if (mIsLand || mClickPort) {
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
        // The listener is disabled again in onDestroy.
        mOrientationListener.enable();
    }

    /**
     * Requires mLiveCastDetails to be set. Builds the join parameters from its host, room number
     * and room password, with an empty login account and password, and joins as a webcast.
     */
    public void enterLiveCast() {
        mProgressBar.setVisibility(View.VISIBLE);
        String domain = mLiveCastDetails.getHost();
        String number = mLiveCastDetails.getRoomNum();
        String account = "";
        String pwd = "";
        String joinPwd = mLiveCastDetails.getRoomPwd();
        String nickName;
        // Uses the saved nickname, or an anonymous name from the player's formatter when it is
        // empty or absent.
        if (TextUtils.isEmpty(ToolsPreferences.getPreferences("nickname"))) {
            nickName = FormatterUtil.getAnonymity();
        } else {
            nickName = ToolsPreferences.getPreferences("nickname");
        }

        InitParam initParam = new InitParam();
        initParam.setDomain(domain);
        initParam.setNumber(number);
        initParam.setLoginAccount(account);
        initParam.setLoginPwd(pwd);
        initParam.setNickName(nickName);
        initParam.setJoinPwd(joinPwd);
        initParam.setServiceType(ServiceType.WEBCAST);
        initPlayer(initParam);
        // mSenderName labels this user's own public messages when onTaskRet adds them to the list.
        mSenderName = nickName;
    }

    public void initPlayer(final InitParam param) {
        // Skips joining once the activity is finishing. The join result arrives in onJoin.
        if (!isFinishing()) {
            mPlayer.join(getApplicationContext(), param, this);
        }
    }

    /**
     * The chat room and course detail panels are mutually exclusive.
     */
    public void switch2ChatView(boolean isChatView) {
        mChatRoom.setVisibility(isChatView ? View.VISIBLE : View.GONE);
        mCourseDetail.setVisibility(!isChatView ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化直播数据
     *
     * @param liveCastDetails
     */
    private void initData(LiveCastDetail liveCastDetails) {
        // Fills the header and the landscape title from the detail, then acts on the status.
        // Playback only shows a toast, playing shows the chat and joins, and any other status
        // leaves the player idle.
        if (null != liveCastDetails) {
            setTabTitle(liveCastDetails.getPlanName());
            landscapeVideoName.setText(liveCastDetails.getPlanName());
            mCourseTeacher.setText(String.format(getString(R.string.teacher), liveCastDetails
                    .getTeacherName()));
            mCourseTimeDetail.setText(liveCastDetails.getStartTime() + "-" + liveCastDetails
                    .getEndTime());
            mTeacherStatus.setText(liveCastDetails.getProductTypeName());
            // The colour text is prefixed with '#', so the detail must hold hex digits such as
            // ff8800. Color.parseColor throws IllegalArgumentException for anything else.
            int color = Color.parseColor("#" + liveCastDetails.getProductTypeNameColor());
            ViewUtils.setViewShape(color, mTeacherStatus);
            switch (liveCastDetails.getStatus()) {
                case BROADCAST_STATUS_PLAYBACK:
                    ToastUtil.show(mContext, getString(R.string.broadcast_end));
                    break;
                case BROADCAST_STATUS_PLAYING:
                    switch2ChatView(true);
                    enterLiveCast();
                    break;
            }
        } else {
            ToastUtil.show(mContext, getString(R.string.broadcast_end));
        }
    }

    /**
     * 请求直播详情  (再未获取Mlivecastdetail可用)
     */
    private void requestLiveCastDetail() {
        // Integer.parseInt throws NumberFormatException for a non-numeric course id before any
        // request is made. A null detail in success is ignored without any message.
        ServiceApi.getInstance().getServiceContract(PlayerService.class).getLiveCastDetail
                (Integer.parseInt(courseId), new retrofit.Callback<LiveCastDetail>() {
                    @Override
                    public void success(LiveCastDetail liveCastDetail, Response response) {
                        if (null != liveCastDetail) {
                            mLiveCastDetails = liveCastDetail;
                            initData(mLiveCastDetails);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ToastUtil.show(mContext, "加载失败，请稍后重试");
                    }
                });
    }

    public void updateWatchNum() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (watchNum > 0) {
                }
            }
        });
    }

    /**
     * Handles the result of chatToPublic. On success the user's own message is added under
     * mSenderName and the input is queued for clearing. Any other result or tag makes mHandler
     * refresh the list and restore the typed text.
     */
    @Override
    public void onTaskRet(boolean success, int code, String tag) {
        Log.d(TAG, "onTaskRets=" + tag + "int i" + code);
        if (success && "chat".equals(tag) && mUserID == -1000) {
            addPublicMessage(mSenderName, mChatText, mChatRichText);
            // Cleared after addPublicMessage has only queued the refresh, so when mHandler runs it
            // writes this empty text into the edit box and clears it.
            mChatRichText = "";
        } else {
            mHandler.sendEmptyMessage(CHAT_MESSAGE_LISTENER);
        }
    }

    @Override
    public boolean onDoubleClicked(GSDocView gsDocView) {
        // 横竖屏切换
        Log.d(TAG, "onAnimationEnd");

        {
            // Requests the opposite orientation. mCurrentOrientation itself changes later, when
            // onConfigurationChanged calls a show*View method. Unlike the button, this path leaves
            // mIsLand and mClick untouched.
            if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        return true;
    }

    @Override
    public boolean onSingleClicked(GSDocView gsDocView) {
        // 控制切换键显示隐藏
        Log.d(TAG, "onSingleClicked");
        // Same show-then-schedule-fade sequence as a single tap on the video in onClick. The
        // landscape title is only shown in landscape.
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
    public boolean onEndHDirection(GSDocView gsDocView, int i, int i1) {
        return false;
    }


    @Override
    public void onJoin(int result) {
        // The progress indicator is hidden on the UI thread for every result, whether the join
        // succeeded or not.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
        String msg;
        switch (result) {
            case JOIN_OK:
                msg = "加入成功";
                // A join that completes after the user has already left is released straight away,
                // so the session does not keep running without its activity.
                if (isFinishing()) {
                    releasePlayer();
                } else {
                    bJoinSuccess = true;
                    // Public chat history is cleared for the new session before the list is
                    // refreshed.
                    PublicChatManager.getIns().clearAll();
                    mHandler.sendEmptyMessage(CHAT_MESSAGE_LISTENER);
                }
                break;
            case 7:
                msg = "正在加入";
                break;
            case 8:
                msg = "连接失败";
                break;
            case 10:
                msg = "连接服务器失败";
                break;
            case 11:
                msg = "直播还未开始";
                break;
            case 12:
                msg = "人数已满";
                break;
            default:
                msg = "加入返回错误" + result;
                break;
        }
        Log.d(TAG, msg);
        // Any result other than JOIN_OK releases the player.
        if (result == JOIN_OK) {

        } else {
            releasePlayer();
        }
    }

    @Override
    public void onReconnecting() {
        GenseeLog.d(TAG, "onReconnecting");
    }

    @Override
    public void onLeave(int reason) {
        // Reason 4 shows a confirm dialog whose button also releases the player. The release below
        // still runs in every case, before any confirmation.
        switch (reason) {
            case 4:
                DialogHelper.showMessageDialog(mContext, "", getString(R.string.watch_finish_tip),
                        new DialogButton[]{
                                new DialogButton(mContext.getString(R.string.confirm), new
                                        OnDialogButtonClickListener() {
                                            @Override
                                            public void onClick(Dialog dialog) {
                                                dialog.dismiss();
                                                releasePlayer();
                                            }
                                        })
                        });
                break;
            default:
                break;
        }
        if (mPlayer != null) {
            mPlayer.release(getApplicationContext());
        }
    }

    @Override
    public void onUserJoin(UserInfo userInfo) {
        // Null users are ignored. The count is kept in step with onUserLeave.
        if (null != userInfo) {
            Log.d(TAG, "onRoomUserJoin " + userInfo.toString());
            Log.i(TAG, userInfo.getName() + ":已加入");
            ++watchNum;
            updateWatchNum();
        }
    }

    @Override
    public void onUserLeave(UserInfo userInfo) {
        if (null != userInfo) {
            Log.i(TAG, userInfo.getName() + ":已离开");
            --watchNum;
            updateWatchNum();
        }
    }

    @Override
    public void onUserUpdate(UserInfo userInfo) {
    }

    @Override
    public void onCaching(boolean isCaching) {
    }

    @Override
    public void onVideoBegin() {
        GenseeLog.d(TAG, "onVideoBegin");
    }

    @Override
    public void onVideoEnd() {
        GenseeLog.d(TAG, "onVideoEnd");
    }

    @Override
    public void onAudioLevel(int level) {
    }

    @Override
    public void onErr(int error) {
        // Maps each error code to a log message only; nothing is shown to the user.
        String msg = null;
        switch (error) {
            case -107:
                msg = "initparam参数不全";
                break;
            case -108:
                msg = "第三方认证失败";
                break;
            case -103:
                msg = "站点不可用，请联系客服或相关人员";
                break;
            case -101:
                msg = "请求超时，稍后重试";
                break;
            case -100:
                msg = "域名domain不正确";
                break;
            case -106:
                msg = "service  错误，请确认是webcast还是training";
                break;
            case -104:
                msg = "网络不可用，请检查网络连接正常后再试";
                break;
            case 0:
                msg = "编号不存在";
                break;
            case 4:
                msg = "口令错误";
                break;
            case 5:
                msg = "站点登录帐号或登录密码错误";
                break;
            default:
                msg = "错误：errCode = " + error;
                break;
        }
        if (null != msg)
            Log.d(TAG, msg);

    }

    @Override
    public void onDocSwitch(int docType, String docSubject) {

    }

    @OnClick({R.id.switch_video, R.id.hide_video, R.id.chat_expression, R.id.chat_sendmsg, R.id
            .switch_screen_orientation, R.id.landscape_back, R.id.landscape_share})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.switch_video:     // 切换小窗口
                // reverseHierarchy swaps which video sits in the small window. The swap is skipped
                // while the small window is hidden.
                if (isShowSmallWindow) {// 隐藏小窗后不再切换小窗
                    videoFramelayout.reverseHierarchy();
                }
                break;
            case R.id.hide_video:       // 隐藏小窗
                // The flag flips together with hideOrShowForeView, so switch_video knows whether a
                // small window is showing.
                isShowSmallWindow = !isShowSmallWindow;
                videoFramelayout.hideOrShowForeView();
                break;
            case R.id.chat_expression:          //表情
                // Toggles the emoji grid between GONE and VISIBLE. A grid that is INVISIBLE is
                // left as it is.
                if (mGridView.getVisibility() == View.GONE) {
                    mGridView.setVisibility(View.VISIBLE);

                } else if (mGridView.getVisibility() == View.VISIBLE) {
                    mGridView.setVisibility(View.GONE);

                }
                // initView already creates this adapter, so normally only notifyDataSetChanged
                // runs here.
                if (mGridViewAvatarAdapter == null) {
                    mGridViewAvatarAdapter = new GridViewAvatarAdapter(mGridView.getContext(),
                            this);
                    mGridView.setAdapter(mGridViewAvatarAdapter);
                } else {
                    mGridViewAvatarAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.chat_sendmsg:   //聊天发送按钮
                // Both texts are captured before the checks, so onTaskRet can add them as the
                // local message after a send. Nothing is sent before a successful join, and input
                // that trims to empty only shows a toast.
                mChatText = mChatEditText.getChatText();
                mChatRichText = mChatEditText.getRichText();
                if (bJoinSuccess) {
                    if (TextUtils.isEmpty(mChatEditText.getText().toString().trim())) {
                        ToastUtil.show(this, "聊天信息不能为空");
                    } else {
                        if (mUserID == -1000) {
                            mPlayer.chatToPublic(mChatText, mChatRichText, this);
                        }
                    }
                }
                break;
            case R.id.switch_screen_orientation:
                // Marks a pending button press, so the sensor listener does not immediately undo
                // the forced orientation.
                mClick = true;
                if (!mIsLand) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mIsLand = true;
                    mClickLand = false;
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mIsLand = false;
                    mClickPort = false;
                }
                break;
            case R.id.landscape_back:
                onBackPressed();
                break;
            case R.id.landscape_share:
                share(mLiveCastDetails);
                break;
        }
    }

    /**
     * 视频双击单击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_cast) {
            long l = System.currentTimeMillis();
            // A tap more than 800 ms after the last single tap counts as a single tap. Taps at 0
            // and 500 ms make the second one a double tap, while taps at 0 and 900 ms are two
            // single taps. mFirstClick is updated only on single taps.
            if (l - mFirstClick > 800) {    // 单点
                clearAnimation();
                mPlayerControl.setVisibility(View.VISIBLE);
                switchVideo.setVisibility(View.VISIBLE);
                hideVideo.setVisibility(View.VISIBLE);
                if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    landscapeTitle.setVisibility(View.VISIBLE);
                }
                timerTask();
                mFirstClick = l;
            } else {                        // 双点
                // A double tap flips the orientation and updates mIsLand, but does not set mClick,
                // so the sensor may request a different orientation on its next reading.
                if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mIsLand = true;
                } else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mIsLand = false;
                }
            }
        }
    }

    /**
     * 分享
     *
     * @param liveCastDetails
     */
    private void share(LiveCastDetail liveCastDetails) {
        // Does nothing until the lesson detail has been loaded.
        if (liveCastDetails == null) {
            return;
        }
        // The campaign parameters tag the share with the saved user id, or 0 when none is stored.
        int userId = ToolsPreferences.getPreferences("id", 0);
        final String campaign = getString(R.string.broadcast_share_title);
        final String mUserId = "uid" + userId;
        RequestParams params = new RequestParams();
        params.add("status", "2");
        params.add("campaignContent", mUserId);
        params.add("source", "weixin");
        params.add("campaign", campaign);

        // The share link is built from the detail id.
        final String url = Urls.SHARE_URL + "/h5/livelession/" + liveCastDetails.getId() + ".html?";
        final String title = campaign;
        String content = getString(R.string.broadcast_share_content, liveCastDetails.getName());
        UmShare.share(this, url, params, title, content, R.drawable.ic_share);
    }

    /***********
     * 用于点击屏幕数秒后隐藏播放器控件
     *************/
    Timer timer = new Timer();
    /**
     * Last scheduled hide task. Each timerTask call cancels and replaces it, so only the newest
     * countdown fades the controls.
     */
    private TimerTask mHideTask;

    /**
     * Restarts a three-second countdown. The task runs on the Timer's background thread and posts
     * playerControlAnimation to the UI thread. Once onDestroy has cancelled the timer, schedule
     * throws IllegalStateException, so this must not be called after that.
     */
    public void timerTask() {
        // 创建定时器对象
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() { // 启动动画
                    public void run() {
                        playerControlAnimation();
                    }
                });
            }
        };

        if (mHideTask != null) {
            mHideTask.cancel();
        }
        mHideTask = task;
        timer.schedule(task, 3000);      // 3秒后定时执行task任务
    }

    /**
     * 清除所有隐藏动画
     */
    public void clearAnimation() {
        // The null checks let this run even when views are not bound.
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
     * Fades the controls from opaque to transparent over ANIMATION_TIME. One animation object is
     * shared by all of them.
     */
    public void playerControlAnimation() {
        Log.d(TAG, "playerControlAnimation");
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setDuration(ANIMATION_TIME);
        // fillAfter keeps the views transparent until clearAnimation, which onSingleClicked and
        // onClick call before showing them again.
        aa.setFillAfter(true);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d(TAG, "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the fade ends, the views become INVISIBLE. The landscape title is hidden
                // even in portrait, where it was not animated.
                Log.d(TAG, "onAnimationEnd");
                //动画结束，清除控件动画
                clearAnimation();
                // 动画完成时隐藏控件
                if (mPlayerControl != null) {
                    mPlayerControl.setVisibility(View.INVISIBLE);
                }
                // 动画完成时隐藏控件
                if (landscapeTitle != null) {
                    landscapeTitle.setVisibility(View.INVISIBLE);
                }
                // 动画完成时隐藏控件
                if (switchVideo != null) {
                    switchVideo.setVisibility(View.INVISIBLE);
                }
                // 动画完成时隐藏控件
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
        // The title fades only in landscape, since the portrait layout uses the activity's own
        // title bar.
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

    /**
     * 推送监听
     */
    private void registerPushRecevier() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.LIVECAST_BROADCAST_ACTION);
        intentFilter.setPriority(1000);
    }

    @Override
    protected void onDestroy() {
        // Stops the hide timer and the orientation listener. The player itself is released in
        // finish, not here.
        timer.cancel();
        mOrientationListener.disable();
        super.onDestroy();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_live_video_simple;
    }

    public void onPublish(boolean bPublish) {
    }

    public void onPageSize(int pageId, int width, int height) {
    }

    public void onSubject(String subject) {
    }

    public void onRosterTotal(int total) {

    }

    public void onPublicMsg(long sender, String msg) {

    }

    @Override
    public void onInvite(final int type, final boolean bOpen) {
        // Dialog work is moved to the UI thread before touching any views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                postInvite(type, bOpen);
            }
        });
    }

    private void postInvite(final int type, final boolean bOpen) {
        // The dialog is built once and reused, with only its message changing. Types 1 and 2 name
        // audio or video, and any other type names both. Closing an invite dismisses the dialog
        // and declines.
        if (bOpen) {
            inviteMediaType = type;
            String m = "";
            if (type == 1) {
                m = "音频";
            } else if (type == 2) {
                m = "视频";
            } else {
                m = "音视频";
            }

            if (dialog == null) {
                dialog = new AlertDialog.Builder(this).setPositiveButton("接受", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        accept(true);
                    }
                }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        accept(false);
                    }
                }).create();
            }

            dialog.setMessage("老师邀请你打开" + m);
            dialog.show();
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            accept(false);
        }
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
        // In landscape, back only requests portrait. A second back from portrait finishes the
        // activity.
        if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Releases after super.finish, so every path that ends through finish leaves the room.
        releasePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called only while joined. onPause passes the opposite value.
        if (bJoinSuccess) {
            mPlayer.audioSet(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bJoinSuccess) {
            mPlayer.audioSet(true);
        }
    }

    private void accept(final boolean _allow) {
        // Opens or closes the microphone according to the user's answer to the invite. onMicNotify
        // then acknowledges the outcome.
        mPlayer.openMic(this, _allow, null);
    }

    public void onMicNotify(int notify) {
        GenseeLog.d(PlayerActivity.TAG, "onMicNotify notify = " + notify);
        // Acknowledges with the stored inviteMediaType. Code 1 acknowledges true, codes 2 and 3
        // acknowledge false, and code 3 also closes the microphone first.
        switch (notify) {
            case 2:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                mPlayer.inviteAck(inviteMediaType, false, null);
                break;
            case 1:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                mPlayer.inviteAck(inviteMediaType, true, null);
                break;
            case 3:
                mPlayer.openMic(this, false, null);
                mPlayer.inviteAck(inviteMediaType, false, null);
                break;
        }
    }

    @Override
    public void onMute(boolean bMute) {

    }

    @Override
    public void onRoomMute(boolean bMute) {

    }

    @Override
    public void onLiveText(String speaker, String content) {
    }

    @Override
    public void onLottery(int type, String msg) {
    }

    @Override
    public void onRollcall(final int timeOut) {
        // A runnable that reposts itself counts down once per second on mHandler. The first run
        // creates a non-cancelable dialog; each run shows the remaining seconds and then
        // decrements them. With timeOut 3 it shows 3, 2, 1 and 0, then dismisses and answers
        // false.
        mHandler.post(new Runnable() {
            AlertDialog dialog = null;
            private int itimeOut;

            private void rollcallAck(final boolean accept) {
                // this is the countdown runnable, because this method is one of its members.
                // Removing it stops further countdown posts after an answer.
                mHandler.removeCallbacks(this);
                mPlayer.rollCallAck(accept, new OnTaskRet() {

                    @Override
                    public void onTaskRet(boolean arg0, int arg1, String arg2) {

                    }
                });
            }

            @Override
            public void run() {
                if (dialog == null) {
                    itimeOut = timeOut;
                    dialog = new AlertDialog.Builder(PlayerActivity.this)
                            .setMessage("")
                            .setPositiveButton("签到", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Answering true also dismisses the dialog, as an AlertDialog
                                    // button does by default, and rollcallAck cancels the pending
                                    // countdown.
                                    rollcallAck(true);
                                }
                            })
                            .setCancelable(false).create();
                    dialog.show();
                }

                dialog.setMessage("点名倒计时剩余秒数：" + itimeOut);
                itimeOut--;
                if (itimeOut < 0) {
                    dialog.dismiss();
                    rollcallAck(false);
                } else {
                    mHandler.postDelayed(this, 1000);
                }
            }
        });
    }

    public void onFileShare(int errCode, String fileInfo, String reserve) {

    }

    public void onFileShareDl(int code, String desc, String fileUrl) {

    }

    @Override
    public void onChatWithPerson(long id, String name, String text, String rich, int type) {
        // Private and public chat callbacks both store the incoming message. They refresh the list
        // only under their own mUserID checks.
        addPrivateMessage(id, name, text, rich);
    }

    @Override
    public void onChatWithPublic(long id, String name, String text, String rich, int type) {
        addPublicMessage(name, text, rich);
    }

    @Override
    public void onReconnection() {

    }

    private void addPrivateMessage(long id, String name, String text, String rich) {
        Log.d(TAG, "onChatWithPerson");
        PrivateChatMessage message = new PrivateChatMessage();
        message.setText(text);
        // Timestamped with local receipt time, not with any time from the sender.
        message.setTime(Calendar.getInstance().getTimeInMillis());
        message.setSendUserId(id);
        message.setRich(rich);
        message.setSendUserName(name);
        Log.i(TAG, message.getTime() + "message.getTime");
        PrivateChatManager.getIns().addMsg(id, message);
        // Refreshes only when the sender id equals mUserID.
        if (mUserID == id) {
            mHandler.sendEmptyMessage(CHAT_MESSAGE_LISTENER);
        }
    }

    private void addPublicMessage(String name, String text, String rich) {
        Log.d(TAG, "onChatWithPublic");
        PublicChatMessage mPublicChatMessage = new PublicChatMessage();
        mPublicChatMessage.setText(text);
        mPublicChatMessage.setRich(rich);
        mPublicChatMessage.setSendUserName(name);
        mPublicChatMessage.setTime(Calendar.getInstance().getTimeInMillis());
        Log.i(TAG, mPublicChatMessage.getTime() + "message.getTime");
        // Added to the shared public chat manager, which onJoin clears at the start of each
        // session.
        PublicChatManager.getIns().addMsg(mPublicChatMessage);
        if (mUserID == -1000) {
            mHandler.sendEmptyMessage(CHAT_MESSAGE_LISTENER);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long i) {

    }

    @Override
    public void selectAvatar(String text, Drawable avatar) {
        // Passes the text of the picked expression to the chat edit text's insertAvatar.
        mChatEditText.insertAvatar(text, 0);
    }

    /**
     * Created on the constructing thread's looper, which is the main thread for an activity field,
     * so player callbacks can reach views through it. CHAT_MESSAGE_LISTENER refreshes the adapter,
     * writes mChatRichText back into the input with the cursor at its end, and moves the list
     * selection.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage");
            switch (msg.what) {
                case CHAT_MESSAGE_LISTENER:
                    Log.i(TAG, "mOnChatAdapter.init(mUserID)");
                    Log.i(TAG, "mUserID" + mUserID);
                    mOnChatAdapter.init(mUserID);
                    if (mChatEditText != null) {
                        mChatEditText.setText(mChatRichText);
                        mChatEditText.setSelection(mChatEditText.getText().toString().length());
                    }
                    if (mChatListView != null) {
                        mChatListView.setSelection(mChatListView.getBottom());
                    }
                    break;
                case PLAYER_CONTROL_SHOW:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void releasePlayer() {
        // Leaves the session, releases the player and clears bJoinSuccess. It can be reached more
        // than once for one session, for example after a failed join followed by finish.
        if (mPlayer != null) {
            mPlayer.leave();
            mPlayer.release(getApplicationContext());
            bJoinSuccess = false;
        }
    }

    /**
     * True while the small window is shown. It starts true and flips on each hide_video press.
     */
    private boolean isShowSmallWindow = true;

}
