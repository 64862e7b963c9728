/*
 * Plays up to three explanation videos, whose ids arrive as intent extras, in a CCPlayer view with
 * its own overlay controls, header tabs and a popup chooser. Creation runs init (which reads the
 * extras and picks the first id), then findViews and setListener; a play click checks Wi-Fi, then
 * play sets the video path and posts code 2 to mHandler, which starts the player and binds the
 * media listeners. myHandler drives a one-second progress tick and the delayed hiding of the
 * controls. currentPosition, isPaused and play_state carry the playback point and pause state
 * across lifecycle callbacks, phone calls and full-screen switches. Each full-screen switch
 * re-inflates a layout, re-runs init, findViews and setListener, and then reloads and seeks the
 * video.
 */
package com.alnoria.toefl.view.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * 老师详解播放视频
 *
 */
@SuppressLint("InlinedApi")
public class CCPlayerActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "CCPlayerActivity";
	/**
	 * myHandler treats PROGRESS_CHANGED as the progress tick and FADE_OUT as "hide the controls";
	 * mHandler reads FADE_OUT differently and uses the bare code 2 to start playback.
	 */
	private static final int PROGRESS_CHANGED = 0;
	private static final int FADE_OUT = 1;
	/**
	 * Seek target in milliseconds, taken from the seek bar's 0..1000 scale in onProgressChanged
	 * and applied in onStopTrackingTouch.
	 */
	private long newposition;// 定位移动到新的位置
	private boolean mDragging; // 拖动进度条
	private CCPlayer the_player;// 播放器
	private int duration;//影片长度
	private TextView hasplayedTv;//当前播放时长
	private TextView durationTv;//当前影片总时长
	private SeekBar seekBar;
	private int currentPosition;// 当前的播放进度
	/**
	 * Set true by onPause only when it paused a playing video, and by every ringing or off-hook
	 * call state; cleared when a call ends or onPause finds the player stopped. onResume and
	 * onRestart read it.
	 */
	private boolean play_state = false;//暂停状态
	private RelativeLayout bottomWidgetLayout;
	/**
	 * Whether the top, centre and bottom control overlays are visible; the touch listener uses it
	 * to choose between hide and show.
	 */
	private boolean mShowing = true;
	/**
	 * Gates the progress tick so setProgress never runs before onPrepared has stored duration;
	 * only onPrepared assigns it.
	 */
	private boolean isPrepared = false;// 初始准备播放状态
	private ProgressDialog pd;
	private String mId1, mId2, mId3;
	private PopupWindow window;
	private TextView analis1, analis2, analis3;
	private RelativeLayout teacher_video_ll_top_land;
	private ImageView iv_teacher_video, flex_screen;
	private boolean isFullScreen;
	private TextView teacher;
	private TextView introduce;
	private TextView categroy;
	private TextView label;
	private String title;
	private TextView upload;
	private TextView currentProgramme;
	private Boolean isConPlayVideo = true;
	private int tpoItemId;
	private Cursor cursor;
	private TextView analize1, analize2, analize3;
	private String currentId;
	private LinearLayout mHeaderLayout;
	private boolean isSingleButton;
	/**
	 * Becomes true once the user accepts the non-Wi-Fi dialog. After that, every play path skips
	 * the network check for the life of this instance.
	 */
	private boolean isTuHao;
	private TelephonyManager mTelephonyMgr;
	private TeleListener mTeleListener;
	private RelativeLayout xm_rl_moddle_vv;
	private FrameLayout xm_rl_rl_center;
	private ImageView xm_rl_vv_iv_play;
	private ImageView video_noticonexist;
	private ImageView video_play;
	/**
	 * Static handle to the newest instance, used as the Context for dialogs, inflation and Wi-Fi
	 * checks; set in init and cleared in onDestroy.
	 */
	private static CCPlayerActivity instantce;
	private ImageView video_pop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Picks the layout that matches the current orientation, so an activity created in
		// landscape starts with the landscape layout.
		if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.teacher_video_layout_land);
		} else {
			setContentView(R.layout.teacher_video_layout);
		}
		// Order matters: init must run first because findViews reads mId1..mId3 and title from
		// receiveMessage, and setListener needs the views that findViews looks up.
		init();
		findViews();
		setListener();
		// The listener hears the current call state at once, so it is registered once the player view is found.
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mTeleListener = new TeleListener();
		mTelephonyMgr.listen(mTeleListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	protected void onDestroy() {
		// LISTEN_NONE unregisters the call listener, so a call after destruction no longer touches
		// this player.
		if (mTelephonyMgr != null && mTeleListener != null) {
			mTelephonyMgr.listen(mTeleListener, PhoneStateListener.LISTEN_NONE);
		}
		// Clears the static handle only if it still points here, so a newer instance registered in
		// the meantime is not wiped.
		if (instantce == this) {
			instantce = null;
		}
		super.onDestroy();
	}

	/**
	 * Runs from onCreate and again on every full-screen switch, so the extras are re-read and this
	 * instance is registered again each time.
	 */
	private void init() {
		PushAgent.getInstance(this).onAppStart();
		GlobalApplication.getInstance().addActivity(this);
		instantce = this;
		receiveMessage();
	}

	private void setListener() {
		// When only mId1 exists there is nothing to switch to, so the first tab gets no click
		// listener. Tab views and video_pop are null-checked because findViewById returns null
		// when the current layout lacks the id.
		if (analize1 != null && !isSingleButton) {
			analize1.setOnClickListener(this);
		}
		if (analize2 != null) {
			analize2.setOnClickListener(this);
		}
		if (analize3 != null) {
			analize3.setOnClickListener(this);
		}
		if (video_pop != null) {
			video_pop.setOnClickListener(this);
		}
		// Touching the video toggles the overlays; the controls below are used without null checks
		// and must exist in both layouts.
		the_player.setOnTouchListener(mTouchListener);
		flex_screen.setOnClickListener(this);
		iv_teacher_video.setOnClickListener(this);
		video_play.setOnClickListener(this);
		xm_rl_vv_iv_play.setOnClickListener(this);
	}

	private void receiveMessage() {
		Intent intent = getIntent();
		mId1 = intent.getStringExtra("mId1");
		mId2 = intent.getStringExtra("mId2");
		mId3 = intent.getStringExtra("mId3");
		title = intent.getStringExtra("title");
		// Single-video mode holds only when mId1 is non-empty and both others are null or empty,
		// e.g. "a", null, "" gives true.
		if (!TextUtils.isEmpty(mId1) && TextUtils.isEmpty(mId2) && TextUtils.isEmpty(mId3)) {
			isSingleButton = true;
		}
		// isJustIn starts true, so only the first call sets currentId; later calls from a
		// full-screen switch keep the video the user chose.
		if (isJustIn) {
			currentId = mId1;
			isJustIn = false;
		}
	}

	public static CCPlayerActivity getInstance() {
		return instantce;
	}

	@SuppressWarnings("deprecation")
	public void waitFor(String msg) {
		// A new spinner is built only when none is showing, so repeated loads do not stack
		// dialogs; a dialog that is already showing keeps its old message.
		if (pd == null || !pd.isShowing()) {
			pd = new ProgressDialog(this);
			pd.setCanceledOnTouchOutside(false);
			pd.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
			pd.setMessage(msg);
			pd.show();
		}
	}

	/**
	 * Also nulls pd, so the next waitFor builds a fresh dialog.
	 */
	private void hitePD() {
		if (pd != null && pd.isShowing()) {
			pd.cancel();
			pd.dismiss();
			pd = null;
		}
	}

	private void findViews() {
		iv_teacher_video = (ImageView) findViewById(R.id.iv_teacher_video);//返回按钮
		video_noticonexist = (ImageView) findViewById(R.id.noticonexist);//加载失败图标
		xm_rl_vv_iv_play = (ImageView) findViewById(R.id.xm_rl_vv_iv_play);//中间播放按钮
		video_play = (ImageView) findViewById(R.id.video_play);//底部播放按钮
		flex_screen = (ImageView) findViewById(R.id.flex_screen);//底部横竖屏切换
		video_pop = (ImageView) findViewById(R.id.video_pop);//视屏头部小箭头
		// The chooser arrow is hidden with the same single-video test used in receiveMessage.
		if (video_pop != null) {
			if (!TextUtils.isEmpty(mId1) && TextUtils.isEmpty(mId2) && TextUtils.isEmpty(mId3)) {// 只有一条链接
				video_pop.setVisibility(View.INVISIBLE);
			} 
		}
		teacher_video_ll_top_land = (RelativeLayout) findViewById(R.id.teacher_video_ll_top_land);//头部布局
		{
			currentProgramme = (TextView) findViewById(R.id.currentProgramme);
			analize1 = (TextView) findViewById(R.id.analize1);
			analize2 = (TextView) findViewById(R.id.analize2);
			analize3 = (TextView) findViewById(R.id.analize3);
			mHeaderLayout = (LinearLayout) findViewById(R.id.header_titles);
			// With a title extra, the first tab shows the title as plain text and the header
			// background is cleared; without one, the first tab is styled as the selected tab.
			if (analize1 != null) {
				if (!TextUtils.isEmpty(title)) {
					analize1.setText(title);
					analize1.setBackground(null);
					analize1.setTextColor(this.getResources().getColor(R.color.default_text_color));
					mHeaderLayout.setBackground(null);
				} else {
					analize1.setBackgroundColor(this.getResources().getColor(R.color.micro_title_color));
					analize1.setTextColor(Color.WHITE);
				}
			}
			// Tabs whose id is missing are removed from the layout, not just hidden.
			if (TextUtils.isEmpty(mId2)) {
				if (analize2 != null) {
					analize2.setVisibility(View.GONE);
				}
			}
			if (TextUtils.isEmpty(mId3)) {
				if (analize3 != null) {
					analize3.setVisibility(View.GONE);
				}
			}
		}
		the_player = (CCPlayer) findViewById(R.id.xm_vv_sp);//影片区域
		xm_rl_moddle_vv = (RelativeLayout) findViewById(R.id.xm_rl_moddle_vv);//中间布局
		xm_rl_rl_center = (FrameLayout) findViewById(R.id.xm_rl_rl_center);//中间按钮布局
		hasplayedTv = (TextView) findViewById(R.id.video_hasplayed_time);//播放时间
		durationTv = (TextView) findViewById(R.id.video_duration);//影片总时间
		seekBar = (SeekBar) findViewById(R.id.video_pb_seekbar);//进度拖动条
		bottomWidgetLayout = (RelativeLayout) findViewById(R.id.video_widget_bottom);//底部布局
		// Progress is per mille of the duration; setProgress and onProgressChanged both convert
		// against this 1000 scale.
		seekBar.setMax(1000);
		seekBar.setProgress(0);
	}

	@Override
	public void onBackPressed() {
		// In landscape, back only requests portrait; the activity closes only from portrait.
		if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			super.onBackPressed();
		}
	}

	private boolean isPaused;
	private boolean isJustIn = true;

	public void exectuVideoArg2() {
		// Stops the progress tick before reloading. Nothing is loaded when currentId is null or
		// empty.
		myHandler.removeMessages(PROGRESS_CHANGED);// 停止记录播放位置
		if (currentId != null && currentId.length() != 0) {
			play(currentId);
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Makes the back key on the loading dialog close both the dialog and the activity,
			// then chains into code 2. pd must be non-null when this runs.
			case FADE_OUT:
				pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
							if (pd.isShowing()) {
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
				// Records an analytics event, then starts the player, shows pause icons, binds the
				// media listeners and hides the overlays at once.
				MobclickAgent.onEvent(getApplicationContext(), "口语批改", "名师讲解播放次数");
				if (isConPlayVideo) {
					the_player.requestFocus();
					the_player.start();
					xm_rl_vv_iv_play.setBackgroundResource(R.drawable.micro_pause_button);
					video_play.setImageResource(R.drawable.micro_pause_button);
					bindVideoListener();
					hide();// 默认自动隐藏
				}
				break;
			}
		};
	};

	private boolean isHeng = false;

	private void showAlertDialog() {
		// Shown only until the user accepts once; accepting loads the current video and sets
		// isTuHao, while cancelling just closes the dialog.
		if (!isTuHao) {
			AlertDialog.Builder builder = new AlertDialog.Builder(instantce);
			builder.setTitle("提示");
			builder.setMessage("当前非wifi网络，是否继续播放");
			builder.setNegativeButton("取消播放", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					exectuVideoArg2();
					dialog.dismiss();
					isTuHao = true;
				}
			});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	// 接通或者断开来电 动作
	class TeleListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			// When a call ends, the tick restarts only if the player is still playing; play_state
			// is cleared either way.
			case TelephonyManager.CALL_STATE_IDLE:// 电话挂了
				System.out.println("电话挂了");
				if (the_player.isPlaying()) {
					myHandler.sendEmptyMessage(PROGRESS_CHANGED);
					xm_rl_vv_iv_play.setBackgroundResource(R.drawable.micro_pause_button);
				} else {
					xm_rl_vv_iv_play.setBackgroundResource(R.drawable.micro_play_button);
				}
				play_state = false;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// 接电话了，暂停
			case TelephonyManager.CALL_STATE_RINGING:
				// 电话响了
				myHandler.removeMessages(PROGRESS_CHANGED);// 停止记录播放位置
				// Off-hook falls through to ringing: both stop the tick, save the position, pause,
				// and set isPaused only if the video was playing, so a user pause is kept.
				currentPosition = the_player.getCurrentPosition();
				if (the_player.isPlaying()) isPaused = true;
				the_player.pause();
				play_state = true;
				xm_rl_vv_iv_play.setBackgroundResource(R.drawable.micro_play_button);
				break;
			}
		}
	}

	/**
	 * 影片播放
	 * 
	 * @param id
	 */
	private void play(String id) {
		// The spinner goes up first, and the start position resets to 0 for the new video.
		waitFor("正在加载，请稍候......");
		currentPosition = 0;
		// An id counts as missing when it is null, empty, or a tail of the text "null" such as
		// "null" or "ll"; the failure icon and a toast then replace the player.
		if (id == null || id.length() == 0 || "null".endsWith(id)) {
			showIcon();
			Toast.makeText(getApplicationContext(), "暂时没有视频！", Toast.LENGTH_SHORT).show();
			if (pd.isShowing()) {
				pd.cancel();
				pd.dismiss();
			}
		} else {
			hiteIcon();
			// Sets the source, then posts code 2, so starting happens on a later pass of the main
			// message loop, not inside this call.
			the_player.setCCVideoPath("CC_USER_ID_PLACEHOLDER", id);
			mHandler.sendEmptyMessage(2);
		}
	}

	private void showIcon() {
		// Shows the failure icon and hides the player and progress widgets; video_play and
		// flex_screen are left as they are.
		video_noticonexist.setVisibility(View.VISIBLE);
		xm_rl_vv_iv_play.setVisibility(View.GONE);
		the_player.setVisibility(View.GONE);
		xm_rl_rl_center.setVisibility(View.GONE);
		hasplayedTv.setVisibility(View.GONE);
		durationTv.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);
	}

	private void hiteIcon() {
		// Undoes showIcon, and also shows video_play and flex_screen.
		video_noticonexist.setVisibility(View.GONE);
		xm_rl_vv_iv_play.setVisibility(View.VISIBLE);
		the_player.setVisibility(View.VISIBLE);
		xm_rl_rl_center.setVisibility(View.VISIBLE);
		hasplayedTv.setVisibility(View.VISIBLE);
		durationTv.setVisibility(View.VISIBLE);
		seekBar.setVisibility(View.VISIBLE);
		video_play.setVisibility(View.VISIBLE);
		flex_screen.setVisibility(View.VISIBLE);
	}

	/**
	 * 绑定监听事件
	 */
	private void bindVideoListener() {
		the_player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// On a playback error, closes the spinner, stops the player and shows a dialog
				// that cannot be cancelled.
				pd.dismiss();
				the_player.stopPlayback();
                new AlertDialog.Builder(CCPlayerActivity.this)
                    .setTitle("对不起")
                    .setMessage("视频播放失败，请稍候重试")
                    .setPositiveButton(
                        "知道了", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	the_player.stopPlayback();

                            }
                        }).setCancelable(false).show();
                return false;
			}
		});
		the_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Duration comes from the MediaPlayer in milliseconds and is shown in the
				// total-time label.
				duration = mp.getDuration();
				setFormatTime(durationTv, duration);
				xm_rl_vv_iv_play.setBackgroundResource(R.drawable.micro_pause_button);
				// The tick is queued before isPrepared is set; the handler checks the flag when it
				// handles the message, not when it is posted.
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);// 启动记录播放位置
				Message msg = myHandler.obtainMessage(FADE_OUT);
				myHandler.removeMessages(FADE_OUT);
				myHandler.sendMessageDelayed(msg, 1000);
				isPrepared = true;
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}
		});
		the_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				the_player.stopPlayback();
			}
		});
		the_player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

			@Override
			public void onSeekComplete(MediaPlayer mp) {
				// After a seek, playback resumes only if the user had not paused; the tick
				// restarts either way.
				if (!isPaused) {
					the_player.start();
				}
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);// 启动记录播放位置
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
				if (fromUser) {
					// Example: duration 3,000,000 ms and progress 250 give 750,000 ms. The long
					// cast keeps 3,000,000 × 250 from overflowing an int.
					newposition = ((long) duration * progress) / 1000L;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekbar) {
				// Stops the tick and the pending auto-hide while dragging, so the bar is not moved
				// under the finger and the controls stay visible.
				mDragging = true;
				myHandler.removeMessages(PROGRESS_CHANGED);
				myHandler.removeMessages(FADE_OUT);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mDragging = false;
				// Pausing before the seek lets onSeekComplete decide whether to restart. A tap
				// with no movement reuses the previous newposition.
				the_player.pause();
				the_player.seekTo((int) newposition);
				Message msg = myHandler.obtainMessage(FADE_OUT);
				myHandler.removeMessages(FADE_OUT);
				myHandler.sendMessageDelayed(msg, 1000);
			}

		});
	}

	/**
	 * 设置时间格式化
	 * 
	 * @param textView
	 * @param mesc
	 */
	private void setFormatTime(TextView textView, int mesc) {
		// Example: 3,725,000 ms gives 3725 s, then 5 s, 2 min and 1 h, printed as 01:02:05. Hours
		// have no upper cap.
		int totalSeconds = mesc / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = ((totalSeconds / 60) / 60);
		textView.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
	}

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				// The tick re-posts itself each second only while not dragging and prepared; once
				// it skips, the chain stops until show, onPrepared or a seek posts it again.
				if (!mDragging && isPrepared) {
					setProgress();
					sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
				}
				break;
			case FADE_OUT:
				hide();
				break;
			}
			super.handleMessage(msg);
		}

	};

	public void hide() {
		// The top bar is null-checked because it is looked up even where the current layout may
		// lack it; the tick stops because hidden controls need no updates.
		if (teacher_video_ll_top_land != null) {
			teacher_video_ll_top_land.setVisibility(View.INVISIBLE);
		}
		if (window != null) {
			window.dismiss();
		}
		xm_rl_rl_center.setVisibility(View.INVISIBLE);
		bottomWidgetLayout.setVisibility(View.INVISIBLE);
		myHandler.removeMessages(PROGRESS_CHANGED);
		mShowing = false;
	}

	private void show() {
		// Icons are refreshed only while playing, and then always to the pause image.
		if (the_player.isPlaying()) {
			if (the_player.isPlaying()) {
				xm_rl_vv_iv_play.setBackgroundResource(R.drawable.micro_pause_button);
				video_play.setImageResource(R.drawable.micro_pause_button);
			} else {
				xm_rl_vv_iv_play.setBackgroundResource(R.drawable.micro_play_button);
				video_play.setImageResource(R.drawable.micro_play_button);
			}
		}
		if (teacher_video_ll_top_land != null) {
			teacher_video_ll_top_land.setVisibility(View.VISIBLE);
		}
		xm_rl_rl_center.setVisibility(View.VISIBLE);
		bottomWidgetLayout.setVisibility(View.VISIBLE);
		// Restarts the tick and schedules an auto-hide 1.8 s later, replacing any earlier pending
		// hide.
		myHandler.sendEmptyMessage(PROGRESS_CHANGED);// 启动记录播放位置
		mShowing = true;
		Message msg = myHandler.obtainMessage(FADE_OUT);
		myHandler.removeMessages(FADE_OUT);
		myHandler.sendMessageDelayed(msg, 1800);
	}

	private void setProgress() {
		int position = the_player.getCurrentPosition();
		// Example: position 30,000 ms of 120,000 ms gives 1000 × 30000 / 120000 = 250. duration
		// comes from onPrepared, which the isPrepared gate guarantees has run.
		long pos = 1000L * position / duration;
		seekBar.setProgress((int) pos);
		Log.i("QQQ", "" + (int) pos);
		the_player.getBufferPercentage();
		setFormatTime(hasplayedTv, position);
	}

	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN toggles the overlays; returning false leaves the event to the
			// player view too.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (mShowing) {
					hide();
				} else {
					show();
				}
			}
			return false;
		}
	};

	@Override
	protected void onPause() {
		myHandler.removeMessages(PROGRESS_CHANGED);// 停止记录播放位置
		// Saves the position that onRestart seeks back to; the centre icon is set to the pause
		// image whatever the state.
		currentPosition = the_player.getCurrentPosition();//当前播放时间点
		if (the_player.isPlaying()) {
			the_player.pause();//暂停视频
			isPaused = true;
			play_state = true;
		} else {
			play_state = false;// 检查播放记录所需要的播放状态
		}
		xm_rl_vv_iv_play.setBackgroundResource(R.drawable.micro_pause_button);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Sequence after leaving while playing: onPause sets play_state and isPaused, onRestart
		// clears isPaused and seeks, then this restarts the tick; the actual start comes from
		// onSeekComplete.
		if (play_state) {// 检查是否需要再次播放
			the_player.isPlaying();
			myHandler.sendEmptyMessage(PROGRESS_CHANGED);// 启动记录播放位置
			xm_rl_vv_iv_play.setBackgroundResource(R.drawable.micro_pause_button);
		} else {
			xm_rl_vv_iv_play.setBackgroundResource(R.drawable.micro_play_button);
		}

		super.onResume();
	}

	@Override
	protected void onRestart() {
		// Returns to the position saved in onPause; the seek resumes a video that was playing.
		if (play_state) {
			isPaused = false;
		}
		the_player.seekTo(currentPosition);
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回按键监听模拟实体键操作(全屏返回本界面)
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFullScreen) {
				handleFullScreen();
			} else {
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_rl_vv_iv_play://中间播放按钮
			// Both play buttons share this rule: until the non-Wi-Fi dialog has been accepted, a
			// non-Wi-Fi click shows the dialog instead of toggling playback.
			if (!isTuHao) {// 土豪后不再提示
				if (!NetWork.isWifi(instantce)) {
					showAlertDialog();
				} else {
					handleVideoState();
				}
			} else {
				handleVideoState();
			}
			break;
		case R.id.video_play://底部播放按钮
			if (!isTuHao) {// 土豪后不再提示
				if (!NetWork.isWifi(instantce)) {
					showAlertDialog();
				} else {
					handleVideoState();
				}
			} else {
				handleVideoState();
			}
			break;

		case R.id.flex_screen://底部横竖屏切换
			if (!isFullScreen) {// 全屏处理
				// 切换为横向
				// 保存当前卡住时的画面
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// The position is saved before the landscape layout replaces every view, and all
				// view fields are then looked up again.
				currentPosition = the_player.getCurrentPosition();
				setContentView(R.layout.teacher_video_layout_land);
				init();
				findViews();
				setListener();

				// A position of 0 means nothing has played yet, so this is a first start with the
				// Wi-Fi check; otherwise the same id is reloaded and sought to the saved point,
				// with no Wi-Fi check.
				if (currentPosition == 0) {// 小屏播放被点击
					if (!isTuHao) {// 土豪后不再提示
						if (!NetWork.isWifi(instantce)) {
							showAlertDialog();
						} else {
							handleVideoState();
						}
					} else {
						handleVideoState();
					}
				} else {// 如果非第一次全屏，则进行再次加载
					waitFor("正在玩命为您加载...");
					the_player.setCCVideoPath("CC_USER_ID_PLACEHOLDER", currentId);
					the_player.seekTo(currentPosition);
					bindVideoListener();
					myHandler.sendEmptyMessage(PROGRESS_CHANGED);// 启动记录播放位置
				}
				isFullScreen = true;
				// 设置标题
				setTitle();
			} else {
				handleFullScreen();
			}
			break;
		case R.id.iv_teacher_video:
			if (isFullScreen) {
				handleFullScreen();
			} else {
				this.finish();

			}
			break;
		case R.id.video_pop://点击顶部popwindow的小图标
			if(video_pop!=null){
				showPopWindow();
			}
			break;
		case R.id.analis1://popwindow1按钮
			// Popup choices close the popup, reset the player, switch the id, then play with the
			// Wi-Fi check and update the landscape title.
			window.dismiss();
			initAnalizView();
			currentId = mId1;
			bindVideoListener();
			playCurrentId();
			setTitle();
			break;
		case R.id.analis2://popwindow2按钮
			window.dismiss();
			initAnalizView();
			currentId = mId2;
			bindVideoListener();
			playCurrentId();
			setTitle();
			break;
		case R.id.analis3://popwindow3按钮
			window.dismiss();
			initAnalizView();
			currentId = mId3;
			bindVideoListener();
			playCurrentId();
			setTitle();
			break;
		case R.id.analize1://头部顶部点击按钮1
			// Header tabs do the same switch, but mark the chosen tab as selected instead of
			// setting a title.
			initAnalizView();
			currentId = mId1;
			analize1.setBackgroundColor(this.getResources().getColor(R.color.micro_title_color));
			analize1.setTextColor(this.getResources().getColor(R.color.white));
			bindVideoListener();
			playCurrentId();
			break;
		case R.id.analize2://头部顶部点击按钮2
			initAnalizView();
			currentId = mId2;
			analize2.setBackgroundColor(this.getResources().getColor(R.color.micro_title_color));
			analize2.setTextColor(this.getResources().getColor(R.color.white));
			bindVideoListener();
			playCurrentId();
			break;
		case R.id.analize3://头部顶部点击按钮3
			initAnalizView();
			currentId = mId3;
			analize3.setBackgroundColor(this.getResources().getColor(R.color.micro_title_color));
			analize3.setTextColor(this.getResources().getColor(R.color.white));
			bindVideoListener();
			playCurrentId();
			break;

		}
	}

	private void setTitle() {
		// The title extra wins; otherwise the label follows which id matches, and any id other
		// than mId1 or mId2 is labelled as the third.
		if (!TextUtils.isEmpty(title)) {
			currentProgramme.setText(title);
		} else {

			if (currentProgramme != null && currentId != null) {
				if (currentId.equals(mId1)) {
					currentProgramme.setText("讲解1");
				} else if (currentId.equals(mId2)) {
					currentProgramme.setText("讲解2");
				} else {
					currentProgramme.setText("讲解3");
				}
			}
		}
	}

	private void handleFullScreen() {
		// Mirror of entering full screen: portrait, save the position, re-inflate, reload
		// currentId and seek back. Unlike entering, it always reloads, even at position 0, and
		// never checks Wi-Fi.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		currentPosition = the_player.getCurrentPosition();
		setContentView(R.layout.teacher_video_layout);
		init();
		findViews();
		setListener();
		waitFor("正在玩命为您加载...");
		the_player.setCCVideoPath("CC_USER_ID_PLACEHOLDER", currentId);
		// Clears every tab, then highlights only the tab whose id equals currentId, using the same
		// title rule as findViews for the first tab.
		initCilckbutton();
		if (currentId != null && currentId.equals(mId1)) {
			if (analize1 != null) {
				if (!TextUtils.isEmpty(title)) {
					analize1.setText(title);
					analize1.setTextColor(this.getResources().getColor(R.color.default_text_color));
					mHeaderLayout.setBackground(null);
				} else {
					analize1.setBackgroundColor(this.getResources().getColor(R.color.micro_title_color));
					analize1.setTextColor(this.getResources().getColor(R.color.white));
				}
			}
		} else if (currentId != null && currentId.equals(mId2)) {
			if (analize2 != null) {
				analize2.setBackgroundColor(this.getResources().getColor(R.color.micro_title_color));
				analize2.setTextColor(this.getResources().getColor(R.color.white));
			}
		} else if (currentId != null && currentId.equals(mId3)) {
			if (analize3 != null) {
				analize3.setBackgroundColor(this.getResources().getColor(R.color.micro_title_color));
				analize3.setTextColor(this.getResources().getColor(R.color.white));
			}
		}
		the_player.seekTo(currentPosition);
		bindVideoListener();
		myHandler.sendEmptyMessage(PROGRESS_CHANGED);// 启动记录播放位置
		isFullScreen = false;
	}

	private void handleVideoState() {// 控制影片播放状态
		// Three cases: playing leads to a pause and a hide after 1 s; paused leads to a restart
		// and the tick; neither, e.g. before the first load or after stopPlayback, leads to a
		// fresh load of currentId.
		if (the_player.isPlaying()) {// 如果在播放状态，进行暂缓
			currentPosition = the_player.getCurrentPosition();
			Message msg = myHandler.obtainMessage(FADE_OUT);
			myHandler.removeMessages(FADE_OUT);
			myHandler.sendMessageDelayed(msg, 1000);
			the_player.pause();
			xm_rl_vv_iv_play.setBackgroundResource(R.drawable.micro_play_button);
			video_play.setImageResource(R.drawable.micro_play_button);
			isPaused = true;
		} else {
			if (isPaused) {// 如果为暂缓状态再次进行播放
				the_player.start();
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);// 启动记录播放位置
				xm_rl_vv_iv_play.setBackgroundResource(R.drawable.micro_pause_button);
				video_play.setImageResource(R.drawable.micro_pause_button);
				isPaused = false;
			} else {// 如果开始未被启动则直接启动
				exectuVideoArg2();
			}
		}
	}

	private void showPopWindow() {
		// A new popup is built on each click; entries for missing ids are removed.
		View view = View.inflate(instantce, R.layout.teacher_popwindow, null);
		view.setBackgroundColor(this.getResources().getColor(R.color.trans_parent));
		analis1 = (TextView) view.findViewById(R.id.analis1);
		analis2 = (TextView) view.findViewById(R.id.analis2);
		analis3 = (TextView) view.findViewById(R.id.analis3);
		analis1.setOnClickListener(this);
		analis2.setOnClickListener(this);
		analis3.setOnClickListener(this);
		if (TextUtils.isEmpty(mId2)) {
			analis2.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(mId3)) {
			analis3.setVisibility(View.GONE);
		}
		// 75 dp wide. With TOP|RIGHT gravity, x counts from the right edge: a 40 × 30 px arrow
		// adds 20 to x and 60 to y on top of the inflated view's window location.
		window = new PopupWindow(view, Tools.dip2px(this, 75.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
		// 获取控件所在窗口的坐标情况
		int[] location1 = new int[2];
		view.getLocationInWindow(location1);
		// 计算将要出现在控件X轴上的位置
		int xPosOnScreen = location1[0] + video_pop.getWidth() / 2;
		// 计算将要出现在控件Y轴上的位置
		int yPosOnScreen = location1[1] + video_pop.getHeight() * 2;
		window.showAtLocation(video_pop, Gravity.TOP | Gravity.RIGHT, xPosOnScreen, yPosOnScreen);
		the_player.setFocusable(true);

	}

	private void playCurrentId() {
		// Non-Wi-Fi without prior consent shows the dialog, whose accept button loads currentId;
		// otherwise the video loads at once.
		if (!NetWork.isWifi(instantce) && !isTuHao) {// 非wifi播放，弹出提示播放
			showAlertDialog();
		} else {
			play(currentId);
		}
	}

	/**
	 * 讲解点击后重置所有控件状态
	 */
	public void initAnalizView() {
		// Run before every switch of video: clears the tab highlight, stops and rewinds the
		// player, and zeroes the bar and saved position so the next load starts fresh.
		initCilckbutton();
		currentPosition = 0;
		the_player.stopPlayback();
		the_player.seekTo(0);
		seekBar.setProgress(0);
		xm_rl_vv_iv_play.setBackgroundResource(R.drawable.micro_play_button);
	}

	private void initCilckbutton() {
		// Resets each existing tab to a white background and default text colour; callers then
		// highlight the chosen one.
		if (analize1 != null) {
			analize1.setBackgroundColor(Color.WHITE);
			analize1.setTextColor(this.getResources().getColor(R.color.default_text_color));
		}
		if (analize2 != null) {
			analize2.setBackgroundColor(Color.WHITE);
			analize2.setTextColor(this.getResources().getColor(R.color.default_text_color));
		}
		if (analize3 != null) {
			analize3.setBackgroundColor(Color.WHITE);
			analize3.setTextColor(this.getResources().getColor(R.color.default_text_color));
		}
	}
}
