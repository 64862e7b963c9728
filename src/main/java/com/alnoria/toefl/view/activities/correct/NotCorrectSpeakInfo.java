/*
 * Shows one uncorrected spoken answer: the question text, the student's remark, avatar, submit
 * time and a bubble sized by recording length, and plays the recording on tap. A tap checks
 * storage permission, downloads the audio named by the item's content with DownLoadUtils, and
 * plays it only if the static Instance still points at a live screen. myAudioPlayStatus (0 idle, 1
 * playing) is shared by the play, stop and pause paths, so the animation and playback start and
 * stop together. Leaving through the back button, the back key or onPause stops playback.
 */
package com.alnoria.toefl.view.activities.correct;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.CorrectEngine;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.SmartScale;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.ArrayList;
import java.util.List;

public class NotCorrectSpeakInfo extends BaseActivity implements View.OnClickListener {


	private static final String TAG = "NotCorrectSpeakInfo";
	private ImageView xm_pg_rl_iv_back;
	private TextView xm_pg_tv_top_title;
	private TextView xm_pg_tv_title;
	private TextView tv_number;
	private TextView xm_pg_tv_content;
	private TextView tv_time;
	private TextView tv_description;
	private LinearLayout ll_not_completed;
	private LinearLayout ll_completed;
	private TextView audio_length;
	private TextView add_time;
	private TextView name;
	private ImageView audio_anim;
	private ImageView header_image;
	private EditText et_content;
	private LinearLayout audio_play;
	private AnimationDrawable animAudio;
	private ProgressDialog progress;
	private CorrectEngine correctEngine;
	private int title_type;

	private String content;
	private String audioPath;
	private Intent intent;
	private TextView tv_username;

	/**
	 * This static list is replaced with an empty list on every init.
	 */
	public static List<PiGaiData> listNotCorrect;

	/**
	 * This is set in init and cleared in finishThisActivity or onDestroy. The download callback checks it
	 * before playing.
	 */
	private static NotCorrectSpeakInfo Instance;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.notcorrect_speak_info);
		GlobalApplication.getInstance().addActivity(this);
	}

	@Override
	protected void findView() {
		xm_pg_tv_top_title = ((TextView) findViewById(R.id.xm_pg_tv_top_title));
		xm_pg_tv_title = ((TextView) findViewById(R.id.xm_pg_tv_title));
		tv_number = ((TextView) findViewById(R.id.tv_number));
		xm_pg_tv_content = ((TextView) findViewById(R.id.xm_pg_tv_content));
		tv_time = ((TextView) findViewById(R.id.tv_time));
		tv_description = ((TextView) findViewById(R.id.tv_description));
        add_time = ((TextView) findViewById(R.id.add_time));
        name = ((TextView) findViewById(R.id.name));
		audio_length = ((TextView) findViewById(R.id.audio_length));
		xm_pg_rl_iv_back = ((ImageView) findViewById(R.id.xm_pg_rl_iv_back));
		audio_anim = ((ImageView) findViewById(R.id.audio_anim));
		audio_play = (LinearLayout) findViewById(R.id.audio_play);
		header_image = (ImageView) findViewById(R.id.header_image);
	}

	@Override
	protected void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		audio_anim.setOnClickListener(this);
		audio_play.setOnClickListener(this);
	}

	@Override
	protected void init() {
		Instance = this;
		progress = new ProgressDialog(this);
        progress.setMessage("正在下载音频...");
		listNotCorrect = new ArrayList<>();
		correctEngine = BeanFactory.getImpl(CorrectEngine.class);
		initData();
		initAnim();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.xm_pg_rl_iv_back:
				finishThisActivity();
				break;
			case R.id.audio_anim:
			case R.id.audio_play:
				// The animation icon and the bubble both start the same permission check and
				// download.
				requestPermission();
				MobclickAgent.onEvent(getApplicationContext(),"口语批改","未批改播放按钮");
				break;
			default:
				break;
		}
	}

	private void requestPermission() {
		// Storage read access is checked before each download. If it is missing, a request goes
		// out and onRequestPermissionsResult continues with playAudio once access is granted.
		if (PermissionHelper.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
			playAudio();
		} else {
			PermissionHelper.askPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
				// An empty grantResults array means the request was cancelled, and it is treated
				// as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					playAudio();
				} else {
					PermissionHelper.showPermissionDeny(this, "存储", "练习等");
				}
				break;
		}
	}

	private void playAudio() {
		progress.show();
		DownLoadUtils.downFile(audioPath, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                // ob[0] is the download result: 1 comes with the local file path in ob[1], and 2
                // means a timeout. Any other code only closes the dialog.
                int code = (Integer) ob[0];
                progress.dismiss();
                switch (code) {
                    case 1:

                        progress.dismiss();
                        String filePath = (String) ob[1];
                        Logger.v(TAG,"Instance = "+Instance);
                        if (null != Instance) {		// 界面还在的时候才播放
                            playAndStopAudio(filePath);
                        } else {
                            Logger.v(TAG, "只下载不播放");
                        }
                        break;
                    case 2:
                        Toast.makeText(NotCorrectSpeakInfo.this, "网络请求超时，请重试", Toast.LENGTH_SHORT).show();
                        break;
                }
                return null;
            }
        });
	}


	/**
	 * 点击播放停止键，是否播放，音频动画
	 * */
	private void playAndStopAudio(String path) {
		// This works as a toggle. From 0 it starts the animation and playback and marks 1; from 1
		// it marks 0 and stops. Every tap downloads first, so a second tap while audio is playing
		// stops it rather than restarting it.
		if (myAudioPlayStatus == 0) {
			correctEngine.playAudioAnim(animAudio);
			myAudioPlayStatus = 1;
			correctEngine.playAudio(path, new CallBackInterfaceZdy() {
				@Override
				public Object callBack(Object... ob) {
					int code = (Integer) ob[0];
					switch (code) {
						// Code 5 means playback ended on its own. Resetting the status to 0 lets
						// the next tap play again.
						case 5:
							myAudioPlayStatus = 0;
							correctEngine.stopAudioAnim(animAudio);
							break;
					}
					return null;
				}
			});
		} else if (1 == myAudioPlayStatus) {
			// The status is reset before stopAudio is called; the animation is stopped only when
			// the callback reports code 4.
			myAudioPlayStatus = 0;
			correctEngine.stopAudio(new CallBackInterfaceZdy() {
				@Override
				public Object callBack(Object... ob) {
					// 4 停止音频　５　自动停止
					int code = (Integer) ob[0];
					switch (code) {
						case 4:
							correctEngine.stopAudioAnim(animAudio);
							break;
					}
					return null;
				}
			});
		}

	}

	/**
	 * Unlike playAndStopAudio, this only stops and does nothing when idle, so onPause and the exit
	 * path can call it without starting playback.
	 */
	private void stopAudioAndAnim() {
		if (1 == myAudioPlayStatus) {
			myAudioPlayStatus = 0;
			correctEngine.stopAudio(new CallBackInterfaceZdy() {
				@Override
				public Object callBack(Object... ob) {
					// 4 停止音频　５　自动停止
					int code = (Integer) ob[0];
					switch (code) {
						case 4:
							correctEngine.stopAudioAnim(animAudio);
							break;
					}
					return null;
				}
			});
		}


	}

	private boolean isPlay = false;
	private int myAudioPlayStatus = 0;

	@Override
	protected void onPause() {
		super.onPause();
		stopAudioAndAnim();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Instance is cleared only if it still refers to this screen, so a newer instance opened
		// in the meantime keeps its reference.
		if (Instance == this) {
			Instance = null;
		}
	}

	private void initView() {
		xm_pg_tv_content.setText("");
	}

	private void initData() {
		intent = getIntent();
		PiGaiData data = (PiGaiData) intent.getExtras().get("PIGAIDATA");
		title_type = intent.getIntExtra("TITLE_TYPE",-1);
		// A null or empty remark hides the description line.
		if(data.getRemark() == null || data.getRemark().equals("")){
			tv_description.setVisibility(View.GONE);
		}else{
			tv_description.setText(data.getRemark());
		}

		// The question text comes from the jj data when present, otherwise from the jh data.
		if(data.getJjQuestionData() != null){
			xm_pg_tv_content.setText(data.getJjQuestionData().getContent());
		}else{
			xm_pg_tv_content.setText(data.getJhQuestionData().getContent());
		}
		audioPath = data.getContent();
		// The name comes from the logged-in user's info, while the avatar comes from the item's
		// user.
		name.setText(GloableParameters.userInfo.getName() + "");
		Logger.v(TAG,"getAvatar = "+data.getUser().getAvatar());
		ImageLoader.getInstance().displayImage(data.getUser().getAvatar(), header_image);
		audio_length.setText(data.getAudio_length() + "''");
		// audio_length must be a plain integer string for parseInt. Code 1 selects the student
		// bubble styles.
		setAudioImageLength(Integer.parseInt(data.getAudio_length()), audio_play,1);
		add_time.setText(TimeUtil.getTimeMdhm(data.getCreated_at()));
	}

	private void initAnim() {
		// The animation is the ImageView's background, so the layout must give audio_anim an
		// AnimationDrawable background.
		animAudio = (AnimationDrawable) audio_anim.getBackground();

	}

	/**
	 * Sets the bubble width and background from the recording length in seconds. Under 45 gives
	 * 120dp, 45 to 59 gives 145dp, and 60 or more gives 160dp; only code 2 widens 100 or more to
	 * 180dp with the third green style. Code 1 uses the gray student styles and any other code the
	 * green teacher ones. Example: 50 seconds with code 1 gives 145dp and
	 * selector_paopao_student_gray1, while 120 seconds with code 2 gives 180dp.
	 */
	public static void setAudioImageLength(int audioLength, LinearLayout audioLayout,int code) {
		Logger.v(TAG,"audioLength = "+audioLength);
		Logger.v(TAG,"audioLayout.getLayoutParams().width = "+audioLayout.getLayoutParams().width);
		// Every int falls into one of the four ranges below, so res is always replaced before it
		// is used.
		int res = 0;
		if (audioLength < 30) {
			audioLayout.getLayoutParams().width = SmartScale.dipTOPx(
					GlobalApplication.getInstance().getApplicationContext(), 120);
			if(code==1){
				res = R.drawable.selector_paopao_student_gray;
			}else{
				res = R.drawable.selector_paopao_teacher_green;
			}

		} else if (audioLength >= 30 && audioLength < 45) {
			audioLayout.getLayoutParams().width = SmartScale.dipTOPx(
					GlobalApplication.getInstance().getApplicationContext(), 120);
			if(code==1){
				res = R.drawable.selector_paopao_student_gray;
			}else{
				res = R.drawable.selector_paopao_teacher_green;
			}
		} else if (audioLength >= 45 && audioLength < 60) {
			audioLayout.getLayoutParams().width = SmartScale.dipTOPx(
					GlobalApplication.getInstance().getApplicationContext(), 145);
			if(code==1){
				res = R.drawable.selector_paopao_student_gray1;
			}else{
				res = R.drawable.selector_paopao_teacher_green1;
			}
		} else if (audioLength >= 60) {
			audioLayout.getLayoutParams().width = SmartScale.dipTOPx(
					GlobalApplication.getInstance().getApplicationContext(), 160);
			if(code==1){
				res = R.drawable.selector_paopao_student_gray2;
			}else{
				res = R.drawable.selector_paopao_teacher_green2;
			}
		}
		if(code==2){
			if (audioLength >= 100) {
				audioLayout.getLayoutParams().width = SmartScale.dipTOPx(
						GlobalApplication.getInstance().getApplicationContext(), 180);
				res = R.drawable.selector_paopao_teacher_green3;
			}
		}
		audioLayout.setBackgroundResource(res);

	}

	private void finishThisActivity() {
		// Instance is cleared first, so a download still in progress finishes without playing.
		Instance = null;
		stopAudioAndAnim();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.v(TAG, "KEYCODE_BACK");
			// The back key is handled here so that playback stops and Instance is cleared; the
			// event is still passed on to the default handling.
			finishThisActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
}
