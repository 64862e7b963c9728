/*
 * Shows one sentence of a read-aloud exercise: the English text, its translation, a pass/not-pass
 * seal and a "my recording" button that plays the learner's own audio. init reads the fragment
 * arguments and picks the unevaluated or evaluated look from passornot. The host activity then
 * calls the public methods (showHasRecord, showColorText, showFailue, cancelPass,
 * resetTextDefault) to update the page after recording and scoring. Playback shares the state and
 * mp fields: executeMediaPlayer creates and starts a player and sets state to 1; stop() or the
 * completion listener returns state to 0.
 */
package com.alnoria.toefl.view.activities.readafter;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.listenvocabulary.BaseFragement;

import java.io.File;
import java.io.IOException;

public class ReadAfterDetailItemFragment extends BaseFragement implements
		View.OnClickListener {

	private String TAG = "RetellDetailItem";
	public LinearLayout ll_my_record;
	private ScrollView sv;

	/**
	 * 0 means no player is live and 1 means playback has started; executeMediaPlayer only builds a
	 * new player while this is 0.
	 */
	private int state = 0;

	private ImageView iv_play_anim;
	TextView tv_show_english, tv_show_chinese;
	private ImageView iv_show_passornot;
	private TextView tv_warning_info;
	/** 我的录音 */
	private TextView my_record;
	/**
	 * audio holds the recording's file path; null or "0" both mean there is no recording to offer.
	 */
	private String setence, audio, translate;
	private AnimationDrawable ad;
	private ImageView iv_toast;


	@Override
	protected int loadViewLayout() {
		return R.layout.retellnew_vp_item;
	}

	@Override
	protected void findView(View view) {
		my_record = (TextView) view.findViewById(R.id.my_record);
		tv_show_chinese = (TextView) view.findViewById(R.id.tv_show_chinese);
		tv_warning_info = (TextView) view.findViewById(R.id.tv_warning_info);
		tv_show_english = (TextView) view.findViewById(R.id.tv_show_english);
		iv_show_passornot = (ImageView) view
				.findViewById(R.id.iv_show_passornot);
		iv_play_anim = (ImageView) view.findViewById(R.id.iv_play_anim);
		iv_toast = (ImageView) view.findViewById(R.id.iv_toast);

		ll_my_record = (LinearLayout) view.findViewById(R.id.ll_my_record);
		sv = (ScrollView) view.findViewById(R.id.sv);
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
		tv_show_english.setText(setence);
		tv_show_chinese.setText(translate);
		int passornot;

		passornot = bundle.getInt("passornot");

		// 0 means not yet evaluated: seal hidden, warning shown, text scroll area and toast image
		// removed.
		if (passornot == 0) {
			iv_show_passornot.setVisibility(View.INVISIBLE);
			tv_warning_info.setVisibility(View.VISIBLE);
			sv.setVisibility(View.GONE);
			iv_toast.setVisibility(View.GONE);
		} else if (passornot == 1) {
			// colorText is HTML that colours the sentence by result; 1 adds the passed seal and 2
			// the not-passed seal.
			showColorTextS(bundle.getString("colorText"), passornot);
			// 说明评测过
			sv.setVisibility(View.VISIBLE);
			iv_show_passornot.setVisibility(View.VISIBLE);
			iv_show_passornot
					.setImageResource(R.drawable.seal_through_21);
			tv_warning_info.setVisibility(View.GONE);
			iv_toast.setVisibility(View.VISIBLE);
		} else if (passornot == 2) {
			showColorTextS(bundle.getString("colorText"), passornot);
			// 说明评测过
			iv_show_passornot.setVisibility(View.VISIBLE);
			tv_warning_info.setVisibility(View.GONE);
			sv.setVisibility(View.VISIBLE);
			iv_show_passornot.setImageResource(R.drawable.seal_nottoo_21);
			iv_toast.setVisibility(View.VISIBLE);
		}
		// Does nothing unless a path was already stored through showHasRecord.
		showHasRecords();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_my_record:
			MobclickAgent.onEvent(getActivity(), "跟读", "播放我的录音");
			// Stopping first resets state to 0, so the state check in executeMediaPlayer passes
			// and a click restarts the recording from the beginning.
			stop();
			executeMediaPlayer(audio, iv_play_anim);
			break;
		}
	}


	public void showHasRecord( String audio) {
		this.audio = audio;
		// Any exception is only printed, for example when called before findView has set the
		// views; the path is still kept, so init's later call to showHasRecords can show the
		// button.
		try {
			showHasRecords();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showHasRecords() {
		if (audio != null) {
			if (!"0".equals(audio)) {
				ll_my_record.setVisibility(View.VISIBLE);

				ll_my_record.setBackgroundResource(R.drawable.myrecording_chenggong_1);
				my_record.setTextColor((getActivity().getResources().getColor(R.color.bg_green)));
				iv_play_anim.setVisibility(View.VISIBLE);
				iv_play_anim.setImageResource(R.drawable.myrecording_chenggong_4);
				my_record.setText("我的录音");
				tv_warning_info.setVisibility(View.GONE);
				sv.setVisibility(View.VISIBLE);
			}
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		Logger.i(TAG, "onResume");

	}

	/**
	 * 显示我的录音。
	 */
	public View showisRecord() {
		// Shows the button with an empty label and no play icon, and hands the layout back to the
		// caller.
		ll_my_record.setVisibility(View.VISIBLE);
		my_record.setText("");
		ll_my_record.setBackgroundResource(R.drawable.myrecording_chenggong_1);
		my_record.setTextColor((getActivity().getResources().getColor(R.color.bg_green)));
		iv_play_anim.setVisibility(View.GONE);
		return ll_my_record;
	}

	/**
	 * Returns to the unevaluated look. It leaves audio untouched, so a later showHasRecords can
	 * bring the button back.
	 */
	public void cancelPass() {

		// 显示没有评测的情况

		iv_show_passornot.setVisibility(View.INVISIBLE);
		ll_my_record.setVisibility(View.INVISIBLE);
		tv_warning_info.setVisibility(View.VISIBLE);
		sv.setVisibility(View.GONE);
	}

	/**
	 * 删除录音文件并隐藏我的录音。
	 * 
	 * @param audio
	 */
	void deleteAudio(String audio) {
		// A null or blank path skips the file step; the result of delete is not checked.
		if (audio != null && audio.trim().length() > 0) {
			File file = new File(audio);
			if (file.exists()) {
				file.delete();
			}
		}
		// Clearing the path makes any later showHasRecords call leave the button hidden.
		this.audio = null;
		ll_my_record.setVisibility(View.INVISIBLE);
	}

	/** 显示 颜色。 */
	public void showColorText(String colorText, int passornot) {
		// Exceptions are printed and swallowed, so a call while the views are missing does nothing
		// visible.
		try {
			showColorTextS(colorText, passornot);
			iv_toast.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void resetTextDefault(String setence) {
		try {
			tv_show_english.setText(setence);
			tv_show_english.setTextColor((getActivity().getResources()
					.getColor(R.color.black)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try, so the toast image is hidden even if restoring the text failed.
		iv_toast.setVisibility(View.GONE);
	}

	/** 显示 颜色。 */
	private void showColorTextS(String colorText, int passornot) {
		// A null colorText changes nothing; any passornot other than 0 or 1 gets the not-passed
		// seal.
		if (colorText != null) {
			tv_show_english.setText(Html.fromHtml(colorText));
			if (passornot == 0) {
				iv_show_passornot.setVisibility(View.INVISIBLE);
			} else if (passornot == 1) {
				iv_show_passornot.setVisibility(View.VISIBLE);
				iv_show_passornot.setImageResource(R.drawable.seal_through_21);
			} else {
				iv_show_passornot.setVisibility(View.VISIBLE);
				iv_show_passornot
						.setImageResource(R.drawable.seal_nottoo_21);
			}
		}
	}

	MediaPlayer mp;
	int state1;

	public void stop() {
		// Only acts while state is 1; the player is released only if it is still playing, but mp
		// is cleared either way.
		if (state == 1) {
			if (mp != null) {
				if (mp.isPlaying()) {
					mp.stop();
					mp.reset();
					mp.release();
					if (ad != null) {
						// One-shot mode makes the looping icon animation stop at the end of its
						// current cycle.
						ad.setOneShot(true);
					}
				}
			}
			state = 0;
			mp = null;
		}
	}

	void executeMediaPlayer(String path, final ImageView iv) {

		// Pauses the activity's own sentence audio through its static instance first, so the two
		// sources do not play at once.
		ReadAfterDetailActivity.instance.audioProgressEngineImpl
				.isPlaying_toPause(null,
						R.drawable.retell_play_audio_new_selector);
		File file = new File(path);
		// A recording file that has gone missing hides the button, so it cannot be clicked again.
		if (!file.exists()) {
			ToastUtil.showToast(getActivity(), "该音频已不存在,请重新录制。");
			/**
			 * 说明该音频已不存在。 改变标识。
			 */
			ll_my_record.setVisibility(View.INVISIBLE);
		} else {
			if (state == 0) {
				try {
					mp = new MediaPlayer();
					mp.setDataSource(path);
					Logger.i(TAG, "播放音频==" + path);
					mp.prepare();
					mp.start();
					iv.setImageResource(R.drawable.retell_play_audio_anim_icon);
					// The cast needs retell_play_audio_anim_icon to be an animation-list drawable.
					ad = (AnimationDrawable) iv.getDrawable();
					ad.start();
					// Set only after start() returns, so any exception above leaves state at 0 and
					// triggers the cleanup below.
					state = 1;
					ad.setOneShot(false);
					ad.setVisible(true, true);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (state == 0) {
					// Setup failed before playback started: free the player and tell the user.
					mp.release();
					mp = null;
					ToastUtil.showToast(getActivity(), "音频播放失败");
					return;
				}
				// The listener frees the player and sets state to 0; the mp field still points at
				// it, but stop() skips it because state is 0.
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
						state = 0;
						if (ad != null) {
							ad.setOneShot(true);
						}
						iv.setImageResource(R.drawable.retell_play_audio_anim_icon);
					}

				});
			}
		}
	}

	/**
	 * Shows the failed-comparison look: failure background, a retry prompt in black text and no
	 * play icon.
	 */
	public void showFailue() {
		// 说明录音不合格
		ll_my_record.setBackgroundResource(R.drawable.myrecording_shibai);
		ll_my_record.setVisibility(View.VISIBLE);
		my_record.setText("对比失败,请重新录");
		iv_play_anim.setVisibility(View.GONE);
		try {
			my_record.setTextColor(getActivity().getResources().getColor(
					R.color.black));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
}
