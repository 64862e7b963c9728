/*
 * Shows one sentence question from its arguments, lets the user switch among three display modes,
 * and plays back the user's recording. The hosting NewSentenceSpeaking activity drives it. The
 * host's record status blocks mode changes and playback while it is 1. The host also calls the
 * package-private methods to pass in a recording path, show or clear a scoring result, reset the
 * English text or delete the audio. Playback uses one MediaPlayer whose run is tracked by state;
 * stop, setUserVisibleHint and the completion listener return it to idle. findView must run before
 * setListener and init, since both use the views it looks up.
 */
package com.alnoria.toefl.view.activities.new_sentence_speaking;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.xiaomajni.bean.Voice;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.SentenceQuestion;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.listenvocabulary.BaseFragement;

import java.io.File;
import java.io.IOException;

/**
 *
 * 口语考试一题
 */
public class NewSentenceSpeakFragment extends BaseFragement implements View.OnClickListener {

	MediaPlayer mp;
	private NewSentenceSpeaking mContext;
	private TextView my_record;
	/**
	 * 0 while idle and 1 while playing; executeMediaPlayer starts a new player only at 0, and stop
	 * does work only at 1.
	 */
	private int state = 0;
	/**
	 * Path of the user's recording; null or the string "0" both count as no recording in
	 * showHasRecords.
	 */
	private String audio;

	TextView tv_show_chinese;
	TextView tv_show_english;
	private String translate;
	private String setence;
	private Voice scoreVideo;
	private int passornot;
	private String TAG = "RetellDetailItem";
	private ImageView iv_show_passornot;

	/**
	 * 播放动画
	 */
	private ImageView iv_play_anim;

	/**
	 * 对比的Toast
	 */
	private ImageView iv_toast;

	private AnimationDrawable ad;
	LinearLayout ll_my_record;
	private RadioGroup mMode;
	/**
	 * 0, 1 or 2 for mode1 to mode3, set by changeMode; while recording, the mode listener reads it
	 * to restore the previous button.
	 */
	private int mode;
	private RadioButton mode1;
	private RadioButton mode2;
	private RadioButton mode3;
	private SentenceQuestion mSentenceQuestion;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException under any other host activity, whereas isRecording
		// tests with instanceof first.
		mContext = (NewSentenceSpeaking) getActivity();
	}

	@Override
	protected int loadViewLayout() {
		return R.layout.sentence_retell_item;
	}

	@Override
	protected void findView(View view) {
		my_record=(TextView)view.findViewById(R.id.my_record);
		tv_show_chinese = (TextView) view.findViewById(R.id.tv_show_chinese);
		tv_show_english = (TextView) view.findViewById(R.id.tv_show_english);

		iv_show_passornot = (ImageView) view.findViewById(R.id.iv_show_passornot);
		iv_play_anim=(ImageView) view.findViewById(R.id.iv_play_anim);
		iv_toast = (ImageView) view.findViewById(R.id.iv_toast);
		ll_my_record=(LinearLayout) view.findViewById(R.id.ll_my_record);

		mMode = (RadioGroup) view.findViewById(R.id.sentence_mode);
		mode1 = (RadioButton) view.findViewById(R.id.mode1);
		mode2 = (RadioButton) view.findViewById(R.id.mode2);
		mode3 = (RadioButton) view.findViewById(R.id.mode3);
	}

	@Override
	protected void setListener() {
		ll_my_record.setOnClickListener(this);
	}

	@Override
	protected void init() {
		Bundle bundle = getArguments();
		setence = bundle.getString("setence");
		translate = bundle.getString("translate");
		// The arguments and the "data" parcelable must be present, because both are dereferenced
		// here without a null check.
		mSentenceQuestion = bundle.getParcelable("data");
		tv_show_english.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv_show_english.setText(mSentenceQuestion.getEn());
		tv_show_chinese.setText(mSentenceQuestion.getCh());

		tv_show_english.setVisibility(View.VISIBLE);
		tv_show_chinese.setVisibility(View.VISIBLE);
		iv_show_passornot.setVisibility(View.GONE);
		iv_toast.setVisibility(View.GONE);
		// No path has been passed in yet on a fresh fragment, so audio is null and this leaves the
		// record row unchanged.
		showHasRecords();

		mMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// status 1: recording in progress, keep the current mode
				if (mContext.getRecordStatus() == 1) {

					// Puts the selection back on the button that matches mode, so the checked
					// button keeps matching the text visibility while recording.
					if (mode == 0) {
						mMode.check(R.id.mode1);
					} else if(mode == 1) {
						mMode.check(R.id.mode2);
					}else {
						mMode.check(R.id.mode3);
					}
					ToastUtil.show(mContext, "录音过程中无法切换练习模式");
				}else {
					int checkedRadioButtonId = group.getCheckedRadioButtonId();
					changeMode(checkedRadioButtonId);
				}
			}
		});
		// Checking mode1 after the listener is attached runs changeMode; if mode1 was already
		// checked, the group does not fire and the visibilities set above remain.
		mMode.check(R.id.mode1);
	}

	/**
	 * mode1 shows English and Chinese, mode2 hides the English, and mode3 hides both; an unknown
	 * id leaves mode and the visibilities unchanged.
	 */
	private void changeMode(int checkedId) {
		switch (checkedId) {
			case R.id.mode1:
				mode = 0;
				tv_show_english.setVisibility(View.VISIBLE);
				tv_show_chinese.setVisibility(View.VISIBLE);
                break;
			case R.id.mode2:
				mode = 1;
				tv_show_english.setVisibility(View.GONE);
				tv_show_chinese.setVisibility(View.VISIBLE);
				break;
			case R.id.mode3:
				mode = 2;
				tv_show_english.setVisibility(View.GONE);
				tv_show_chinese.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_my_record:
				// Playback is refused while the host reports status 1. stop first ends a running
				// playback so state is 0 again and executeMediaPlayer can start.
				if (mContext.getRecordStatus() != 1) {
					MobclickAgent.onEvent(getActivity(), "复述", "播放我的录音");
					stop();
					// The path must be non-null here, because new File throws NullPointerException
					// on null.
					executeMediaPlayer(audio, iv_play_anim);
				}
				break;
		}
	}

	/**
	 *  传递录音路径
	 * @param audio 录音路径
	 */
	void showHasRecord(String audio){
		// Called by the host with a path; the catch keeps exceptions from the view update, for
		// example getActivity returning null after detach, from reaching the caller.
		this.audio = audio;
		try {
			showHasRecords();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false whenever the host is not a NewSentenceSpeaking.
	 */
	private boolean isRecording(){
		boolean recording = false;
		if(getActivity() instanceof NewSentenceSpeaking){
			NewSentenceSpeaking word = (NewSentenceSpeaking) getActivity();
			recording = word.isRecording();
		}
		return recording;
	}


	private void showHasRecords() {


		if (this.audio != null && !"0".equals(this.audio)) {
			ll_my_record.setVisibility(View.VISIBLE);
			ll_my_record.setBackgroundResource(R.drawable.myrecording_chenggong_1);
			my_record.setTextColor(this.getActivity().getResources().getColor(R.color.bg_green));
			iv_play_anim.setVisibility(View.VISIBLE);
			iv_play_anim.setImageResource(R.drawable.myrecording_chenggong_4);
			my_record.setText("我的录音");

		}
	}


	/**
	 * Shows the record row with empty text and no play icon, then returns the row view to the
	 * caller.
	 */
	View showisRecord(){
		ll_my_record.setVisibility(View.VISIBLE);
		my_record.setText("");
		ll_my_record.setBackgroundResource(R.drawable.myrecording_chenggong_1);
		my_record.setTextColor(this.getActivity().getResources().getColor(R.color.bg_green));
		iv_play_anim.setVisibility(View.GONE);
		return ll_my_record;
	}
	/**
	 * 取消评分
     */
	void cancelPass() {
		// INVISIBLE keeps the seal and record row in the layout space, while the comparison toast
		// is removed with GONE.
		iv_show_passornot.setVisibility(View.INVISIBLE);
		ll_my_record.setVisibility(View.INVISIBLE);
		iv_toast.setVisibility(View.GONE);
	}

	/**
	 * 删除语音
	 * @param audio 音频文件
	 */
	void deleteAudio(String audio){
		// The file is deleted only for a non-blank path, but the field is cleared in every case,
		// so later showHasRecords calls show nothing until showHasRecord passes a new path.
		if(audio!=null&&audio.trim().length()>0){
			File file = new File(audio);
			if(file.exists()){
				file.delete();
			}
		}
		this.audio = null;
		ll_my_record.setVisibility(View.INVISIBLE);
	}

	/**
	 * 展示对比后字符串
	 * @param colorText 加入颜色后的文字
	 * @param passornot 评分结果
	 */
	void showColorText(String colorText,int passornot){
		try {
			showColorTextS(colorText,passornot);
			// The toast image appears only when showColorTextS returns without throwing.
			iv_toast.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置默认颜色,取消对比
	 * @param defaultensentence
	 */
	void resetTextDefault(String defaultensentence ){
		try {


			tv_show_english.setText(defaultensentence);
			tv_show_english.setTextColor(this.getActivity().getResources()
					.getColor(R.color.black));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs outside the try, so the toast is hidden even if setting the text throws.
		iv_toast.setVisibility(View.GONE);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Stops playback when the page stops being visible to the user.
		if (!isVisibleToUser) {
			stop();
		}
	}

	/**
	 * 设置颜色字体
	 * @param colorText
	 *            加入颜色后的文字
	 */
	private void showColorTextS(String colorText,int passornot) {
		// colorText is parsed as HTML and a null value changes nothing. For passornot, 0 hides the
		// seal, 1 shows the pass seal, and any other value, such as 2 or -1, shows the other seal.
		if(colorText!=null){
			tv_show_english.setText(Html.fromHtml(colorText));
			if(passornot==0){
				iv_show_passornot.setVisibility(View.INVISIBLE);
			}else if(passornot==1){
				iv_show_passornot.setVisibility(View.VISIBLE);
				iv_show_passornot.setImageResource(R.drawable.seal_through_21);
			}else{
				iv_show_passornot.setVisibility(View.VISIBLE);
				iv_show_passornot.setImageResource(R.drawable.seal_nottoo_21);
			}
		}
	};

	/**
	 * 停止播放音乐
	 */
	void stop(){
		// Does work only when state is 1. The player is stopped and released only if it is still
		// playing, but state always returns to 0 and mp to null, so the next play builds a fresh
		// player.
		if(state ==1){
			if(mp!=null&&mp.isPlaying()){
				mp.stop();
				mp.reset();
				mp.release();
				if(ad!=null){
					ad.setOneShot(true);
				}
			}
			state =0;
			mp=null;
		}
	}

	/**
	 *  播放音频
	 * @param path 播放路径
	 * @param iv  播放图标
	 */
	void executeMediaPlayer(String path,final ImageView iv) {
		File file = new File(path);
		// A missing file shows a toast and hides the record row instead of playing.
		if(!file.exists()){
			ToastUtil.showToast(this.getActivity(), "该音频已不存在,请重新录制。");
			ll_my_record.setVisibility(View.INVISIBLE);
		}else{
			// A second tap during playback finds state 1 and does nothing.
			if (state == 0) {
				try {
					mp = new MediaPlayer();
					mp.setDataSource(path);
					Logger.i(TAG, "播放音频=="+path);
					mp.prepare();
					mp.start();

					iv.setImageResource(R.drawable.retell_play_audio_anim_icon);
					ad = (AnimationDrawable) iv.getDrawable();
					ad.start();

					// state becomes 1 only after setDataSource, prepare and start all succeed; if
					// any of them throws, state stays 0 and the player is released just below.
					state = 1;
					ad.setOneShot(false);// //设置是否只播放一次
					ad.setVisible(true, true);// //重新开始播放动画
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (state == 0) {
					mp.release();
				}

				/**
				 * 监听播放是否完成
				 */
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// Releases the finished player and sets state back to 0 so the next tap
						// can start again; the field mp itself is not cleared here.
						mp.release();
						state = 0;
						if (ad != null) {
							ad.setOneShot(true);// 设置是否只播放一次
						}
						// Setting the resource again loads a new drawable that has not been
						// started, so the animation stops moving.
						iv.setImageResource(R.drawable.retell_play_audio_anim_icon);
					}
				});
			}
		}
	}


	public void showFailue() {

		// Switches the record row to its failure look with no play icon; only a missing color
		// resource is caught.
		ll_my_record.setBackgroundResource(R.drawable.myrecording_shibai);
		ll_my_record.setVisibility(View.VISIBLE);
		my_record.setText("对比失败,请重新录");
		iv_play_anim.setVisibility(View.GONE);
		try {
			my_record.setTextColor(this.getActivity().getResources().getColor(R.color.black));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

}
