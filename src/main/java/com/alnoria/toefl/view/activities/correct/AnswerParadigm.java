/*
 * Plays a sample spoken answer for a speaking question: the question in the intent supplies the
 * audio path and the poster's nickname and avatar. Tapping the audio bar downloads the file, shows
 * its length using the shared MediaPlayer, then starts or stops playback through CorrectEngine,
 * which also runs the speaker animation. The static Instance works as a foreground flag: it is set
 * in init and onResume and cleared in onPause and on finishing, so a download that completes after
 * the user left is kept but not played. myAudioPlayStatus decides whether a tap starts or stops
 * audio.
 */
package com.alnoria.toefl.view.activities.correct;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.database.DownDataSuccessDao;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.CorrectEngine;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.SingleInstance;
import com.alnoria.toefl.view.activities.BaseActivity;

import java.io.File;
import java.io.FileInputStream;

public class AnswerParadigm extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "AnswerParadigm";
	/**
	 * Non-null only while this activity is in front; the download callback reads it to choose
	 * between playing the file and only keeping it.
	 */
	private static AnswerParadigm Instance = null;
	/**返回按钮*/
	private ImageView xm_pg_rl_iv_back;
	/**听录音部分*/
	private ImageView audio_anim;
	private ImageView header_image;
	private LinearLayout audio_play;
	/**录音时间*/
	private TextView audio_length;
	private TextView name;
	private AnimationDrawable animAudio;
	@SuppressWarnings("unused")
	private int audioLength = 0;
	private Intent intent;
	private MediaPlayer myMediaPlayer;
	/**
	 * 0 when idle and 1 after playback was started; playAndStopAudio and stopAudioAndAnim read it
	 * and flip it.
	 */
	private int myAudioPlayStatus = 0;
	private String audioPath = "";
	private CorrectEngine correctEngine;
	
	private ProgressDialog progressDialog;
	private int title_type = 0;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.answer_paradigm);
	}

	@Override
	protected void findView() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		audio_anim = (ImageView) findViewById(R.id.audio_anim);
		header_image = (ImageView) findViewById(R.id.header_image);
		audio_length = (TextView) findViewById(R.id.audio_length);
		name = (TextView) findViewById(R.id.name);
		audio_play = (LinearLayout) findViewById(R.id.audio_play);
		// Layout widths are in pixels, and MATCH_PARENT (-1) and WRAP_CONTENT (-2) are also below
		// 190, so any of them becomes a fixed 190 pixels.
		if(audio_play.getLayoutParams().width<190){
			audio_play.getLayoutParams().width = 190;
		}
		initAnim();
	}

	private void initAnim() {
		animAudio = (AnimationDrawable) audio_anim.getBackground();
	}
	
	@Override
	protected void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		audio_play.setOnClickListener(this);
	}

	@Override
	protected void init() {
		setName(TAG);
		Instance = this;
		myMediaPlayer = SingleInstance.getMediaPlayerInstance();
		correctEngine = BeanFactory.getImpl(CorrectEngine.class);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在下载音频...");
		
		initData();
	}
	
	private void initData() {
		intent = getIntent();
		// The extra must hold a SpeakingQuestions under PIGAIDATA; its sample answer path is used
		// both to find a cached copy and as the download source.
		SpeakingQuestions data = (SpeakingQuestions) intent.getExtras().get("PIGAIDATA");
		audioPath = data.getSimpleAnswer();
		Logger.v(TAG, "audioPath = " + audioPath);
		name.setText(data.getUser().getNickname());
		audio_length.setVisibility(View.VISIBLE);
		setAudioLength(audioPath);
		ImageLoader.getInstance().displayImage(data.getUser().getAvatar(), header_image, ImageLoaderUtil.getOptions());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finishThisActivity();
			break;
		case R.id.audio_play:
			MobclickAgent.onEvent(getApplicationContext(), "口语批改", "答题范例录音播放次数");
			progressDialog.show();
			FileOperate.downAudio(audioPath, new CallBackInterfaceZdy() {
				@Override
				public Object callBack(Object... ob) {
					// ob[0] is the result code: 0 shows a timeout message, and for 1 and 2 ob[1]
					// holds the local file path; any other code shows the storage message. The
					// dialog is dismissed on every code.
					int code = (Integer) ob[0];
					progressDialog.dismiss();
					switch (code) {
					case 0:
						Toast.makeText(AnswerParadigm.this, "网络请求超时，请重试", Toast.LENGTH_SHORT).show();
						break;
					case 1:
					case 2:
						String filePath = (String) ob[1];
						showAudioLength(filePath);
						Logger.v(TAG, "Instance = " + Instance);
						// Plays only if the activity is still in front; otherwise the downloaded
						// file is just kept.
						if(null!=Instance){
							playAndStopAudio(filePath);
						}else{
							Logger.v(TAG, "只下载不播放");
						}
						break; 
					default:
						Toast.makeText(AnswerParadigm.this, "设备内存空间不足，请删除一些文件后重试", Toast.LENGTH_SHORT).show();
						break;
					}
					return null;
				}
			});	
			break;

		default:
			break;
		}
		
	}

	private void playAndStopAudio(String path) {
		if(myAudioPlayStatus == 0){
			correctEngine.playAudioAnim(animAudio);
			// Set before playAudio so that a second tap takes the stop branch; it goes back to 0
			// when the callback reports code 5.
			myAudioPlayStatus = 1;
			correctEngine.playAudio(path, new CallBackInterfaceZdy() {
				@Override
				public Object callBack(Object... ob) {
					int code = (Integer) ob[0];										
					if(5 == code){
						myAudioPlayStatus = 0;
					}
					return null;
				}
			});
		}else if(1==myAudioPlayStatus){
			// Cleared before stopping, and the animation is stopped only if the stop callback
			// reports code 4.
			myAudioPlayStatus =0;
			correctEngine.stopAudio(new CallBackInterfaceZdy() {
				@Override
				public Object callBack(Object... ob) {
					int code = (Integer) ob[0];
					if(4 == code){
						correctEngine.stopAudioAnim(animAudio);
					}
					return null;
				}
			});	
		}					
	}
	
	private void stopAudioAndAnim(){
		if(1==myAudioPlayStatus){
			myAudioPlayStatus = 0;
			correctEngine.stopAudio(new CallBackInterfaceZdy() {
				@Override
				public Object callBack(Object... ob) {
					int code = (Integer) ob[0];
					if(4 == code){
						correctEngine.stopAudioAnim(animAudio);
					}
					return null;
				}
			});
		}
	}

	private void showAudioLength(String filePath) {
		File file = new File(filePath.trim());
		try {
			if(file.exists()&&null!=myMediaPlayer){
				// reset clears whatever the shared player held before a new data source is set.
				myMediaPlayer.reset();
				FileInputStream fis = new FileInputStream(file);
				try {
					myMediaPlayer.setDataSource(fis.getFD());
				} finally {
					// The stream is closed once setDataSource has taken the descriptor; prepare
					// then reads the file synchronously to learn its duration.
					fis.close();
				}
				myMediaPlayer.prepare();
				Logger.v(TAG, "audio length = " + myMediaPlayer.getDuration());
				// 时长以毫秒计，换算成秒显示
				String length = (myMediaPlayer.getDuration() / 1000)+"";
				audio_length.setText(length+"''");
			}
		} catch (Exception e) {
			Logger.v(TAG, "Error = " + e.toString());
		}	
	}
	
	private void setAudioLength(String audioPath) {
		// Maps the download path to the cached file. For dir/ans01.wav, the part from the last
		// slash to the last dot gives /ans01, so the file is ans01.mp3 in the pigai folder.
		// audioPath must have a slash before its last dot or substring throws.
		String filePath = FileOperate.createAudioFolder("pigai"+"") + audioPath.substring(audioPath.lastIndexOf("/"), audioPath.lastIndexOf(".")) + ".mp3";
		if(FileOperate.isFile(filePath)){
			// The file must also be listed in DownDataSuccessDao; otherwise the length label stays
			// empty until the file is played.
			if(DownDataSuccessDao.getInstance().find(filePath)){
				showAudioLength(filePath);
				return;
			}					
		} 	
	}
		
	
	@Override
	protected void onPause() {
		super.onPause();
		/**用来判断是否要播放录音*/
		Instance = null;
		stopAudioAndAnim();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Instance = this;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.v(TAG, "KEYCODE_BACK");
			finishThisActivity();
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	private void finishThisActivity(){
		Instance = null;
		Logger.v(TAG, "Instance = " + Instance);
		stopAudioAndAnim();
		finish();
	}
}
