/*
 * Plays one of up to three videos whose ids come from the launching Intent as mId1, mId2 and mId3,
 * using a CCPlayer view with a seek bar, elapsed and total time labels, and overlay controls that
 * hide themselves. Two Handlers drive playback: play() sets the video path and posts message 2 to
 * mHandler, which starts the player and binds the listeners, while myHandler refreshes the
 * progress every second (PROGRESS_CHANGED) and hides the controls (FADE_OUT). Switching between
 * portrait and full-screen landscape rebuilds the screen by calling setContentView, init,
 * findViews and setListener in that order, saving the position in currentPosition and restoring it
 * with seekTo. On a non-wifi network a dialog asks before playing, and accepting it sets isTuHao
 * for the rest of the activity. Phone call state changes pause playback and record whether it was
 * playing.
 */
package com.alnoria.toefl.view.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quasator.player.CCPlayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.Tools;

/**
 * Single activity that handles every click itself; onClick dispatches on the view id, so all
 * buttons, popup entries and video-choice tabs share one listener.
 */
@SuppressLint("InlinedApi") public class NewCCPlayerActivity extends Activity implements OnClickListener
{
    private String mId1;
    private String mId2;
    private String mId3;
    /**
     * Message code for myHandler's self-rescheduling progress refresh; the loop runs once a second
     * until removed or until dragging or not prepared.
     */
    private static final int PROGRESS_CHANGED = 0;
    private ImageView iv_teacher_video;
    private RelativeLayout teacher_video_ll_top_land;
    private FrameLayout xm_rl_rl_center;
    private ImageView video_play;
    private TextView analis1;
    private TextView analis2;
    private TextView analis3;
    private ImageView video_pop;
    private TextView analize1;
    private TextView analize2;
    private TextView analize3;
    private ImageView xm_rl_vv_iv_play;
    private ImageView flex_screen;
    private ImageView video_noticonexist;
    /**
     * Static, so it is shared by every instance of this class; findViews reassigns it each time a
     * layout is loaded, and the previous player view is dropped.
     */
    private static CCPlayer videoPlayer;
    private RelativeLayout xm_rl_moddle_vv;
    private TextView hasplayedTv;
    private TextView durationTv;
    private SeekBar seekBar;

    private RelativeLayout bottomWidgetLayout; // 底部控制界面
    private boolean mDragging; // 指示拖动滚动条
    private int duration;
    /** 是否显示顶部进行操作的widget */
    private boolean mShowing = true;
    /** 视频是否准备好 */
    private boolean isPrepared = false;
    /**
     * Shared as a message code by both handlers; on myHandler it hides the controls.
     */
    private final static int FADE_OUT = 1;
    private boolean isSingleButton;
    private static final String TAG = "CCPlayerActivity";
    /**
     * Set by init on every layout load and returned by getInstance; also used as the Context for
     * dialogs, the network check and the popup inflation.
     */
    private static NewCCPlayerActivity instantce;
    private boolean isFullScreen;
    private int currentPosition;
    private PopupWindow window;
    private TextView currentProgramme;
    private ProgressDialog pd;
    private TextView label;
    private TextView upload;
    private TextView introduce;
    private TextView categroy;
    private TextView teacher;
    /**
     * True when the video was playing as the activity paused, or when a call rang or went
     * off-hook; onResume and onRestart read it to decide whether to resume.
     */
    private boolean play_state = false;
    /**
     * Distinguishes a user pause, which handleVideoState resumes with start(), from a stopped or
     * unstarted video, which it reloads; onSeekComplete also restarts playback only when this is
     * false.
     */
    private boolean isPaused;
    /**
     * Set once the user accepts playback over a non-wifi network; after that the confirmation
     * dialog is skipped for the rest of the activity.
     */
    private boolean isTuHao;
    /**
     * Gates the start in mHandler's message 2; it is never reassigned in this class.
     */
    private Boolean isConPlayVideo = true;

    /**
     * Lets receiveMessage take currentId from mId1 only on the first init, so later orientation
     * switches, which call init again, keep the video the user chose.
     */
    private boolean isJustIn = true;
    private Cursor cursor;
    private String currentId;
    private int tpoItemId;
    /**
     * Target position in milliseconds computed from the seek bar while the user drags it, applied
     * when the drag ends.
     */
    private long newposition;
    private TelephonyManager mTelephonyMgr;
    private TeleListener mTeleListener;
    private boolean isHeng = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Picks the layout that matches the orientation the activity was created in.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            setContentView(R.layout.teacher_video_layout_land);
        }
        else
        {
            setContentView(R.layout.teacher_video_layout);
        }
        // init must run before findViews, because receiveMessage fills mId1 to mId3, which
        // findViews uses to hide the unused video buttons.
        init();
        findViews();
        setListener();
        // The listener hears the current call state at once, so it is registered once the player view is found.
        mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mTeleListener = new TeleListener();
        mTelephonyMgr.listen(mTeleListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void init()
    {
        PushAgent.getInstance(this).onAppStart();
        // Runs on every call of init, including each in-activity orientation switch.
        GlobalApplication.getInstance().addActivity(this);

        instantce = this;
        receiveMessage();
    }

    private void setListener()
    {
        if (analize1 != null)
        {
            // With a single video the first tab gets no click listener, since there is nothing to
            // switch to.
            if (!isSingleButton)
            {
                analize1.setOnClickListener(NewCCPlayerActivity.this);
            }
        }
        
        if (analize2 != null)
        {
            analize2.setOnClickListener(NewCCPlayerActivity.this);
        }
        
        if (analize3 != null)
        {
            analize3.setOnClickListener(NewCCPlayerActivity.this);
        }

        if (video_pop != null)
        {
            video_pop.setOnClickListener(NewCCPlayerActivity.this);
        }
        // These views are used without null checks, so findViews must have run on a layout that
        // contains them.
        videoPlayer.setOnTouchListener(mTouchListener);

        flex_screen.setOnClickListener(NewCCPlayerActivity.this);
        iv_teacher_video.setOnClickListener(NewCCPlayerActivity.this);
        video_play.setOnClickListener(NewCCPlayerActivity.this);

        xm_rl_vv_iv_play.setOnClickListener(NewCCPlayerActivity.this);
    }

    /**
     * 接收启动界面时传递过来的视频 id
     */
    private void receiveMessage()
    {
        Intent intent = getIntent();
        mId1 = intent.getStringExtra("mId1");
        mId2 = intent.getStringExtra("mId2");
        mId3 = intent.getStringExtra("mId3");
        // Single-video mode applies only when mId1 is present and both others are empty; for
        // example mId1 "a", mId2 null, mId3 "" gives true.
        if (!TextUtils.isEmpty(mId1) && TextUtils.isEmpty(mId2) && TextUtils.isEmpty(mId3))
        {
            // 只有一个视频
            isSingleButton = true;
        }
        if (isJustIn)
        {
            currentId = mId1;
            isJustIn = false;
        }
    }

    public static NewCCPlayerActivity getInstance()
    {
        return instantce;
    }

    public void waitFor(String message)
    {
        // A new spinner is created only when none is showing, so a second call while one is
        // visible keeps the first message.
        if (pd == null || !pd.isShowing())
        {
            pd = new ProgressDialog(this);
            pd.setCanceledOnTouchOutside(false);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage(message);
            pd.show();
        }
    }

    private void hitePD()
    {
        if (pd != null && pd.isShowing())
        {
            // Clearing pd lets the next waitFor build a fresh dialog.
            pd.cancel();
            pd.dismiss();
            pd = null;
        }
    }

    private void findViews()
    {
        iv_teacher_video = (ImageView) findViewById(R.id.iv_teacher_video);

        video_noticonexist = (ImageView) findViewById(R.id.noticonexist);
        xm_rl_vv_iv_play = (ImageView) findViewById(R.id.xm_rl_vv_iv_play);
        video_play = (ImageView) findViewById(R.id.video_play);
        flex_screen = (ImageView) findViewById(R.id.flex_screen);
        video_pop = (ImageView) findViewById(R.id.video_pop);

        // The popup chooser is pointless with a single video, so its button is hidden but keeps
        // its space.
        if (video_pop != null && !TextUtils.isEmpty(mId1) && TextUtils.isEmpty(mId2) && TextUtils.isEmpty(mId3))
        {
            video_pop.setVisibility(View.INVISIBLE);
        }

        teacher_video_ll_top_land = (RelativeLayout) findViewById(R.id.teacher_video_ll_top_land);
        currentProgramme = (TextView) findViewById(R.id.currentProgramme);

        analize1 = (TextView) findViewById(R.id.analize1);
        analize2 = (TextView) findViewById(R.id.analize2);
        analize3 = (TextView) findViewById(R.id.analize3);
        if (analize1 != null)
        {
            // The first tab starts highlighted because currentId starts as mId1.
            analize1.setBackgroundColor(getResources().getColor(R.color.micro_title_color));
            analize1.setTextColor(Color.WHITE);
        }

        if (TextUtils.isEmpty(mId2))
        {
            if (analize2 != null)
            {
                analize2.setVisibility(View.GONE);
            }
        }
        
        if (TextUtils.isEmpty(mId3))
        {
            if (analize3 != null)
            {
                analize3.setVisibility(View.GONE);
            }
        }

        videoPlayer = (CCPlayer) findViewById(R.id.xm_vv_sp);
        xm_rl_moddle_vv = (RelativeLayout) findViewById(R.id.xm_rl_moddle_vv);
        xm_rl_rl_center = (FrameLayout) findViewById(R.id.xm_rl_rl_center);
        hasplayedTv = (TextView) findViewById(R.id.video_hasplayed_time);
        durationTv = (TextView) findViewById(R.id.video_duration);
        seekBar = (SeekBar) findViewById(R.id.video_pb_seekbar);
        bottomWidgetLayout = (RelativeLayout) findViewById(R.id.video_widget_bottom);

        // The seek bar works in thousandths of the video duration, so progress 500 means the
        // middle.
        seekBar.setMax(1000);
        seekBar.setProgress(0);
    }

    @Override
    public void onBackPressed()
    {
        // In landscape, back first returns to portrait instead of leaving the activity.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            super.onBackPressed();
        }
    }

    public void exectuVideoArg2()
    {
        // Stops any running progress loop before the video is reloaded; an empty or null currentId
        // plays nothing.
        myHandler.removeMessages(PROGRESS_CHANGED);
        if (currentId != null && currentId.length() != 0)
        {
            play(currentId);
        }
    }

    private void showAlertDialog()
    {
        if (!isTuHao)
        {
            // Dialog is built on the static instance, which init keeps pointing at the current
            // activity.
            AlertDialog.Builder builder = new Builder(instantce);
            builder.setTitle("提示");
            builder.setMessage("当前非wifi网络，是否继续播放");

            builder.setNegativeButton("取消播放", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Cancelling leaves isTuHao false, so the next play attempt asks again.
                    dialog.dismiss();
                }
            });

            builder.setPositiveButton("继续播放", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Accepting plays the current video and sets isTuHao so later plays skip this
                    // dialog.
                    exectuVideoArg2();
                    dialog.dismiss();
                    isTuHao = true;
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    // 无视频时显示和隐藏window
    private void showIcon()
    {
        // Replaces the player area with the no-video image; video_play and flex_screen are left as
        // they are.
        video_noticonexist.setVisibility(View.VISIBLE);
        xm_rl_vv_iv_play.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.GONE);
        xm_rl_rl_center.setVisibility(View.GONE);
        hasplayedTv.setVisibility(View.GONE);
        durationTv.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
    }

    private void hiteIcon()
    {
        video_noticonexist.setVisibility(View.GONE);
        // Restores everything showIcon hid, plus video_play and flex_screen.
        xm_rl_vv_iv_play.setVisibility(View.VISIBLE);
        videoPlayer.setVisibility(View.VISIBLE);
        xm_rl_rl_center.setVisibility(View.VISIBLE);
        hasplayedTv.setVisibility(View.VISIBLE);
        durationTv.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.VISIBLE);
        video_play.setVisibility(View.VISIBLE);
        flex_screen.setVisibility(View.VISIBLE);
    }

    private void play(String id)
    {
        // The spinner appears before the id check; in the no-video branch it is dismissed right
        // here, otherwise onPrepared or onError dismisses it.
        waitFor("正在加载，请稍候......");
        currentPosition = 0;
        // endsWith on the literal is true for any suffix of "null", so ids such as "null", "ll" or
        // "l" are all treated as missing.
        if (id == null || id.length() == 0 || "null".endsWith(id))
        {
            showIcon();
            Toast.makeText(getApplicationContext(), "暂时没有视频！", Toast.LENGTH_SHORT).show();
            if (pd.isShowing())
            {
                pd.cancel();
                pd.dismiss();
            }
        }
        else
        {
            hiteIcon();
            videoPlayer.setCCVideoPath("YOUR_CC_USER_ID", id);
            // Message 2 on mHandler starts playback and binds the listeners after the path is set.
            mHandler.sendEmptyMessage(2);
        }

    }

    private void bindVideoListener()
    {
        // Called before each play, replacing any listeners set for the previous video.
        videoPlayer.setOnErrorListener(new OnErrorListener()
        {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra)
            {

                pd.dismiss();
                videoPlayer.stopPlayback();
                new AlertDialog.Builder(NewCCPlayerActivity.this)
                        .setTitle("对不起")
                        .setMessage("视频播放失败，请稍候重试")
                        .setPositiveButton("知道了", new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Stops playback again when the user closes the error dialog.
                                videoPlayer.stopPlayback();
                            }
                        })
                        .setCancelable(false).show();
                return false;
            }
        });
        videoPlayer.setOnPreparedListener(new OnPreparedListener()
        {

            @Override
            public void onPrepared(MediaPlayer mp)
            {
                // Duration in milliseconds, kept for setProgress and for converting seek-bar
                // progress to a position.
                duration = mp.getDuration();
                setFormatTime(durationTv, duration);
                xm_rl_vv_iv_play.setBackgroundResource(R.drawable.micro_pause_button);
                // Starts the once-a-second progress loop, which the isPrepared set below lets keep
                // running.
                myHandler.sendEmptyMessage(PROGRESS_CHANGED);

                // The controls hide one second after the video is ready; removing the pending
                // FADE_OUT first keeps only one hide scheduled.
                Message msg = myHandler.obtainMessage(FADE_OUT);
                myHandler.removeMessages(FADE_OUT);
                myHandler.sendMessageDelayed(msg, 1000);
                // Until this is true the progress loop returns at once, which keeps setProgress
                // from dividing by an unset duration.
                isPrepared = true;
                if (pd != null)
                {
                    if (pd.isShowing())
                    {
                        pd.dismiss();
                    }
                }
            }
        });

        videoPlayer.setOnCompletionListener(new OnCompletionListener()
        {

            @Override
            public void onCompletion(MediaPlayer mp)
            {
                // After a stop with isPaused false, the next tap on play goes to
                // handleVideoState's reload branch.
                videoPlayer.stopPlayback();
            }
        });

        videoPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener()
        {
            @Override
            public void onSeekComplete(MediaPlayer mp)
            {
                // Seeks happen after a drag and after an orientation switch; playback resumes
                // afterwards unless the user had paused.
                if (!isPaused)
                {
                    videoPlayer.start();
                }
                // Restarts the progress loop that onStartTrackingTouch or onPause removed.
                myHandler.sendEmptyMessage(PROGRESS_CHANGED);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            /**
             * progress 0--1000
             */
            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
            {
                if (fromUser)
                { // 修改进度条后才会为true
                    // 计算手动进度条滚动所指定的新的播放位置，准备当停止滚动时让视频跳转到指定的位置
                    newposition = ((long) duration * progress) / 1000;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar)
            {
                // mDragging also makes any queued progress update return without moving the thumb
                // under the finger.
                mDragging = true;
                // 防止修改进度条时，底部显示窗被自动隐藏
                myHandler.removeMessages(PROGRESS_CHANGED);
                myHandler.removeMessages(FADE_OUT);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                mDragging = false;
                // Pausing before the seek lets onSeekComplete decide whether to restart. If the
                // thumb was touched and released without moving, newposition keeps its previous
                // value, which is 0 until the first drag.
                videoPlayer.pause();
                videoPlayer.seekTo((int) newposition);
                // The controls hide one second after the drag ends.
                Message msg = myHandler.obtainMessage(FADE_OUT);
                myHandler.removeMessages(FADE_OUT);
                myHandler.sendMessageDelayed(msg, 1000);
            }

        });
    }

    /**
     * Handles playback start; in this class only message 2 is posted here, by play() and from
     * within this handler.
     */
    Handler mHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
            case FADE_OUT:

                pd.setOnKeyListener(new OnKeyListener()
                {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                    {
                        if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK)
                        {
                            if (pd.isShowing())
                            {
                                pd.dismiss();
                            }
                            finish();
                        }
                        return false;
                    }
                });

                mHandler.sendEmptyMessage(2);
                break;
            case 2:
                // Records an analytics event each time playback starts.
                MobclickAgent.onEvent(getApplicationContext(), "口语批改", "名师讲解播放次数");
                if (isConPlayVideo)
                {
                    videoPlayer.requestFocus();
                    videoPlayer.start();
                    xm_rl_vv_iv_play.setBackgroundResource(R.drawable.micro_pause_button);
                    video_play.setImageResource(R.drawable.micro_pause_button);
                    // Listeners are rebound on every start, after the player was told to start.
                    bindVideoListener();
                    // Controls start hidden; the user taps the video to show them.
                    hide();
                }
                break;
            }
        };
    };

    /**
     * Drives the overlay: FADE_OUT hides the controls, PROGRESS_CHANGED refreshes the bar and
     * time, then posts itself again.
     */
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
            case FADE_OUT:
                hide();
                break;
            case PROGRESS_CHANGED:
                // The loop ends here while dragging or before the video is prepared; onPrepared,
                // onSeekComplete, show and the play paths start it again.
                if (mDragging || !isPrepared)
                    return;
                setProgress();
                // Reschedules itself, giving one refresh per second until removeMessages cancels
                // it.
                msg = obtainMessage(PROGRESS_CHANGED);
                sendMessageDelayed(msg, 1000);
                break;
            }
            super.handleMessage(msg);
        }

    };

    private void setFormatTime(TextView formatter, int timeMs)
    {
        // Truncates to whole seconds then splits them: 3725000 ms gives 3725 s, 5 s, 62 min, 1 h
        // and 2 min after the modulo, shown as "01:02:05".
        int total = timeMs / 1000;
        int totalSecond = total % 60;
        int totalMinute = total / 60;
        int totalHour = totalMinute / 60;

        int modMin = totalMinute % 60;
        formatter.setText(String.format("%02d:%02d:%02d", totalHour, modMin, totalSecond));
    }

    public void hide()
    {
        // This header may be absent from the loaded layout, in which case findViewById returned
        // null.
        if (teacher_video_ll_top_land != null)
        {
            teacher_video_ll_top_land.setVisibility(View.INVISIBLE);
        }
        // Any open video chooser popup closes together with the controls.
        if (window != null)
        {
            window.dismiss();
        }
        xm_rl_rl_center.setVisibility(View.INVISIBLE);
        bottomWidgetLayout.setVisibility(View.INVISIBLE);
        // 删除观察者，避免更新进度条
        myHandler.removeMessages(PROGRESS_CHANGED);
        mShowing = false;
    }

    private void show()
    {

        // Syncs both play buttons with the player state before the controls appear.
        if (videoPlayer.isPlaying())
        {

            if (videoPlayer.isPlaying())
            {
                xm_rl_vv_iv_play.setBackgroundResource(R.drawable.micro_pause_button);
                video_play.setImageResource(R.drawable.micro_pause_button);
            }
            else
            {
                xm_rl_vv_iv_play.setBackgroundResource(R.drawable.micro_play_button);
                video_play.setImageResource(R.drawable.micro_play_button);
            }

        }
        if (teacher_video_ll_top_land != null)
        {

            teacher_video_ll_top_land.setVisibility(View.VISIBLE);
        }
        xm_rl_rl_center.setVisibility(View.VISIBLE);
        bottomWidgetLayout.setVisibility(View.VISIBLE);

        // Resumes progress updates stopped by hide, then schedules the next auto-hide 1.8 seconds
        // later.
        myHandler.sendEmptyMessage(PROGRESS_CHANGED);
        mShowing = true;
        Message msg = myHandler.obtainMessage(FADE_OUT);
        myHandler.removeMessages(FADE_OUT);
        myHandler.sendMessageDelayed(msg, 1800);
    }

    private void setProgress()
    {
        int currentTime = videoPlayer.getCurrentPosition();
        // 1000L makes the product long; for 30000 ms played of 120000 ms the bar goes to 250. This
        // needs a non-zero duration, which the isPrepared check in the loop ensures.
        long pos = 1000L * currentTime / duration;
        seekBar.setProgress((int) pos);
        Log.i("QQQ", pos + "");
        int percent = videoPlayer.getBufferPercentage();
        setFormatTime(hasplayedTv, currentTime);
    }

    @Override
    protected void onPause()
    {
        myHandler.removeMessages(PROGRESS_CHANGED);
        // Saved so onRestart can seek back to it.
        currentPosition = videoPlayer.getCurrentPosition();
        if (videoPlayer.isPlaying())
        {
            videoPlayer.pause();
            // Marks the pause as if the user had paused, so a later seek does not restart playback
            // by itself.
            isPaused = true;
            play_state = true;
        }
        else
        {
            play_state = false;
        }
        xm_rl_vv_iv_play.setBackgroundResource(R.drawable.micro_pause_button);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // play_state is true only if the video was playing at onPause or when a call came in.
        if (play_state)
        {
            boolean result = videoPlayer.isPlaying();
            myHandler.sendEmptyMessage(PROGRESS_CHANGED);
            xm_rl_vv_iv_play.setBackgroundResource(R.drawable.micro_pause_button);
        }
        else
        {
            xm_rl_vv_iv_play.setBackgroundResource(R.drawable.micro_play_button);
        }
        super.onResume();
    }

    @Override
    protected void onRestart()
    {
        // The seek below resumes a video that was playing when the activity left the foreground.
        if (play_state)
        {
            isPaused = false;
        }
        // seekTo triggers onSeekComplete, which starts playback only when isPaused is false, so a
        // video the user had paused stays paused.
        videoPlayer.seekTo(currentPosition);
        super.onRestart();
    }

    @Override
    protected void onDestroy()
    {
        // Stops call-state callbacks, which would otherwise keep touching the static player after
        // this activity ends.
        mTelephonyMgr.listen(mTeleListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back in full screen returns to the portrait layout; otherwise it finishes. Returning
        // true consumes the key in both cases.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK)
        {
            if (isFullScreen)
            {
                handleFullScreen();
            }
            else
            {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private OnTouchListener mTouchListener = new OnTouchListener()
    {
        public boolean onTouch(View v, MotionEvent event)
        {
            // Each touch-down toggles the controls; returning false lets the player still receive
            // the touch.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                if (mShowing)
                {
                    hide();
                }
                else
                {
                    show();
                }
            }
            return false;
        }
    };

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
        case R.id.xm_rl_vv_iv_play:

            // Both play buttons act the same: off wifi, and before the user has accepted that, the
            // dialog is shown; otherwise the play state toggles.
            if (!isTuHao)
            {
                if (!NetWork.isWifi(instantce))
                {
                    showAlertDialog();
                }
                else
                {
                    handleVideoState();
                }
            }
            else
            {
                handleVideoState();

            }
            break;
        case R.id.video_play:
            if (!isTuHao)
            {
                if (!NetWork.isWifi(instantce))
                {
                    showAlertDialog();
                }
                else
                {
                    handleVideoState();
                }
            }
            else
            {
                handleVideoState();
            }
            break;

        case R.id.flex_screen:
            if (!isFullScreen)
            {

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // The position must be read before setContentView replaces the views and findViews
                // reassigns the player.
                currentPosition = videoPlayer.getCurrentPosition();

                setContentView(R.layout.teacher_video_layout_land);
                init();
                findViews();
                setListener();
                // A position of 0 means nothing has played yet, so the play button path is used;
                // otherwise the same video is reloaded and sought back.
                if (currentPosition == 0)
                {

                    if (!isTuHao)
                    {
                        if (!NetWork.isWifi(instantce))
                        {
                            showAlertDialog();

                        }
                        else
                        {

                            handleVideoState();

                        }
                    }
                    else
                    {
                        handleVideoState();
                    }
                }
                else
                {
                    waitFor("正在玩命为您加载...");
                    videoPlayer.setCCVideoPath("YOUR_CC_USER_ID", currentId);
                    // onSeekComplete starts playback after this seek unless the user had paused.
                    videoPlayer.seekTo(currentPosition);
                    bindVideoListener();
                    myHandler.sendEmptyMessage(PROGRESS_CHANGED);
                }
                isFullScreen = true;
                setTitle();
            }
            else
            {
                handleFullScreen();
            }
            break;

        // 全屏时退出全屏，否则结束当前的 Activity
        case R.id.iv_teacher_video:
            if (isFullScreen)
            {
                handleFullScreen();
            }
            else
            {
                finish();
            }
            break;

        // 点击弹出popwindow，供用户选择播放
        case R.id.video_pop:

            if (video_pop != null)
            {
                showPopWindow();
            }
            break;

        // Popup entries stop the current video, close the popup and switch currentId before
        // playing; window is non-null here because showPopWindow created these views.
        case R.id.analis1:
            window.dismiss();
            initAnalizView();
            currentId = mId1;
            bindVideoListener();
            playCurrentId();
            setTitle();
            break;
        case R.id.analis2:
            window.dismiss();
            initAnalizView();
            currentId = mId2;
            bindVideoListener();
            playCurrentId();
            setTitle();
            break;
        case R.id.analis3:
            window.dismiss();
            initAnalizView();
            currentId = mId3;
            bindVideoListener();
            playCurrentId();
            setTitle();
            break;

        case R.id.analize1:
            // Resets all tabs and the player, then highlights only the chosen tab.
            initAnalizView();
            currentId = mId1;
            analize1.setBackgroundColor(getResources().getColor(R.color.micro_title_color));
            analize1.setTextColor(getResources().getColor(R.color.white));
            bindVideoListener();
            playCurrentId();
            break;

        case R.id.analize2:
            initAnalizView();
            currentId = mId2;
            analize2.setBackgroundColor(getResources().getColor(R.color.micro_title_color));
            analize2.setTextColor(getResources().getColor(R.color.white));
            bindVideoListener();
            playCurrentId();
            break;

        case R.id.analize3:
            initAnalizView();
            currentId = mId3;
            analize3.setBackgroundColor(getResources().getColor(R.color.micro_title_color));
            analize3.setTextColor(getResources().getColor(R.color.white));
            bindVideoListener();
            playCurrentId();
            break;

        default:
            break;
        }

    }

    private void setTitle()
    {
        if (currentProgramme != null)
        {

            // currentId is null when the intent has no mId1, and is then labelled as the first
            // video. Any id that is neither mId1 nor mId2 is labelled as the third video.
            if (TextUtils.equals(currentId, mId1))
            {
                currentProgramme.setText("讲解1");

            }
            else if (TextUtils.equals(currentId, mId2))
            {
                currentProgramme.setText("讲解2");

            }
            else
            {
                currentProgramme.setText("讲解3");

            }
        }
    }

    /**
     * 处理切换竖屏
     */
    private void handleFullScreen()
    {
        // Returns to portrait by rebuilding the portrait layout and reloading the same video at
        // the saved position.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        currentPosition = videoPlayer.getCurrentPosition();
        setContentView(R.layout.teacher_video_layout);

        init();
        findViews();
        setListener();
        waitFor("正在玩命为您加载...");
        videoPlayer.setCCVideoPath("YOUR_CC_USER_ID", currentId);
        // All tabs are reset, then only the one matching currentId is highlighted; an id matching
        // none leaves all tabs unhighlighted.
        initCilckbutton();

        if (TextUtils.equals(currentId, mId1))
        {
            if (analize1 != null)
            {
                analize1.setBackgroundColor(getResources().getColor(R.color.micro_title_color));
                analize1.setTextColor(getResources().getColor(R.color.white));
            }
        }
        else if (TextUtils.equals(currentId, mId2))
        {
            if (analize2 != null)
            {
                analize2.setBackgroundColor(getResources().getColor(R.color.micro_title_color));
                analize2.setTextColor(getResources().getColor(R.color.white));
            }
        }
        else if (TextUtils.equals(currentId, mId3))
        {
            if (analize3 != null)
            {
                analize3.setBackgroundColor(getResources().getColor(R.color.micro_title_color));
                analize3.setTextColor(getResources().getColor(R.color.white));
            }
        }
        // The saved position is restored, and onSeekComplete resumes playback unless the user had
        // paused.
        videoPlayer.seekTo(currentPosition);
        bindVideoListener();
        myHandler.sendEmptyMessage(PROGRESS_CHANGED);
        isFullScreen = false;

    }

    private void handleVideoState()
    {
        // Three states: playing pauses and schedules the hide; paused resumes; anything else, such
        // as never started or stopped, reloads currentId.
        if (videoPlayer.isPlaying())
        {
            currentPosition = videoPlayer.getCurrentPosition();
            Message msg = myHandler.obtainMessage(FADE_OUT);
            myHandler.removeMessages(FADE_OUT);
            myHandler.sendMessageDelayed(msg, 1000);
            videoPlayer.pause();
            xm_rl_vv_iv_play.setBackgroundResource(R.drawable.micro_play_button);
            video_play.setImageResource(R.drawable.micro_play_button);
            isPaused = true;
        }
        else if (isPaused)
        {
            videoPlayer.start();
            myHandler.sendEmptyMessage(PROGRESS_CHANGED);
            xm_rl_vv_iv_play.setBackgroundResource(R.drawable.micro_pause_button);
            video_play.setImageResource(R.drawable.micro_pause_button);
            isPaused = false;
        }
        else
        {
            exectuVideoArg2();
        }
    }

    /**
     * 名师解析播放器显示分一题分二题被点击后弹出的界面
     */
    private void showPopWindow()
    {
        // A fresh view and popup are built on each tap, and the analis fields are reassigned to
        // the new views.
        View view = View.inflate(instantce, R.layout.teacher_popwindow, null);
        view.setBackgroundColor(getResources().getColor(R.color.trans_parent));
        analis1 = (TextView) view.findViewById(R.id.analis1);
        analis2 = (TextView) view.findViewById(R.id.analis2);
        analis3 = (TextView) view.findViewById(R.id.analis3);
        analis1.setOnClickListener(this);
        analis2.setOnClickListener(this);
        analis3.setOnClickListener(this);

        // Entries for missing ids are removed, so a two-video set shows two choices.
        if (TextUtils.isEmpty(mId2))
        {
            analis2.setVisibility(View.GONE);
        }
        
        if (TextUtils.isEmpty(mId3))
        {
            analis3.setVisibility(View.GONE);
        }

        // The popup is 75 dp wide, converted to pixels for the screen density.
        int popwidth = Tools.dip2px(this, 75);
        window = new PopupWindow(view, popwidth, LayoutParams.WRAP_CONTENT);

        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Anchored at the top right, shifted by half the button width and down by twice its
        // height.
        window.showAtLocation(video_pop, Gravity.TOP | Gravity.RIGHT, location[0] + video_pop.getWidth() / 2, location[1]
                + video_pop.getHeight() * 2);
        videoPlayer.setFocusable(true);
    }

    private void playCurrentId()
    {
        // Off wifi, and before the user has accepted that, asks first; confirming plays through
        // exectuVideoArg2, which uses the currentId set just before.
        if (!NetWork.isWifi(instantce) && !isTuHao)
        {
            showAlertDialog();
        }
        else
        {
            play(currentId);
        }
    }

    public void initAnalizView()
    {
        // Stops the current video and resets position, bar and button so the next video starts
        // from zero.
        initCilckbutton();
        currentPosition = 0;
        videoPlayer.stopPlayback();
        videoPlayer.seekTo(0);
        seekBar.setProgress(0);
        xm_rl_vv_iv_play.setBackgroundResource(R.drawable.micro_play_button);
    }

    private void initCilckbutton()
    {

        if (analize1 != null)
        {
            // Gives every existing tab the unselected look; tabs missing from the layout are
            // skipped.
            analize1.setBackgroundColor(Color.WHITE);
            analize1.setTextColor(getResources().getColor(R.color.default_text_color));
        }
        if (analize2 != null)
        {
            analize2.setBackgroundColor(Color.WHITE);
            analize2.setTextColor(getResources().getColor(R.color.default_text_color));
        }
        if (analize3 != null)
        {
            analize3.setBackgroundColor(Color.WHITE);
            analize3.setTextColor(getResources().getColor(R.color.default_text_color));
        }
    }

    /**
     * Pauses playback on incoming or outgoing calls and refreshes the button when the call ends.
     */
    class TeleListener extends PhoneStateListener
    {

        @Override
        public void onCallStateChanged(int state, String incomingNumber)
        {
            super.onCallStateChanged(state, incomingNumber);
            switch (state)
            {
            case TelephonyManager.CALL_STATE_IDLE: // 电话挂了
                System.out.println("电话挂了");
                // When the call ends playback is not restarted here; only the progress loop and
                // the button reflect the current state.
                if (videoPlayer.isPlaying())
                {
                    myHandler.sendEmptyMessage(PROGRESS_CHANGED);
                    xm_rl_vv_iv_play.setBackgroundResource(R.drawable.micro_pause_button);
                }
                else
                {
                    xm_rl_vv_iv_play.setBackgroundResource(R.drawable.micro_play_button);
                }
                play_state = false;
                break;
            // Off-hook falls through to the ringing case, so both pause the video the same way.
            case TelephonyManager.CALL_STATE_OFFHOOK: // 拨电话

            case TelephonyManager.CALL_STATE_RINGING: // 有来电
                myHandler.removeMessages(PROGRESS_CHANGED);
                currentPosition = videoPlayer.getCurrentPosition();
                if (videoPlayer.isPlaying())
                {
                    // isPaused is set only if the video was actually playing, so a stopped video
                    // still reloads on the next tap.
                    isPaused = true;
                }
                videoPlayer.pause();

                // Set even when nothing was playing.
                play_state = true;
                xm_rl_vv_iv_play.setBackgroundResource(R.drawable.micro_play_button);
                break;
            }

        }

    }
}
