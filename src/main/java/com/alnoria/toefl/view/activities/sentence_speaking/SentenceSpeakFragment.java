/*
 * Shows one sentence for repeat-after practice and plays back the user's own recording of it. init
 * reads the question from the arguments and shows its English text, while package-level methods
 * called from outside push results in: showHasRecord stores the recording path, showColorText
 * swaps in HTML-annotated text with a pass or fail seal, and deleteAudio, cancelPass and
 * showFailue reset or flag the record area. Playback is shared state between executeMediaPlayer,
 * stop and the completion listener, tracked by state and mp, and stop runs before each new
 * playback and whenever the page is hidden.
 */
package com.alnoria.toefl.view.activities.sentence_speaking;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * 单句跟读
 *
 */
public class SentenceSpeakFragment extends BaseFragement implements
		View.OnClickListener {
	private String setence, translate;
	private String audio;
	private AnimationDrawable ad;
	private String TAG = "RetellDetailItem";
	private TextView my_record;
	private ImageView iv_show_passornot;
	private ImageView iv_play_anim;
	private ImageView iv_toast;
	LinearLayout ll_my_record;
	private Voice scoreVideo;
	// 单句评测句子
	private SentenceQuestion mSentenceQuestion;
	TextView tv_show_chinese, tv_show_english;
	private int passornot;

	@Override
	protected int loadViewLayout() {
		return R.layout.retellnew_vp_item;
	}

	@Override
	protected void findView(View view) {
		my_record = (TextView) view.findViewById(R.id.my_record);
		tv_show_chinese = (TextView) view.findViewById(R.id.tv_show_chinese);
		tv_show_english = (TextView) view.findViewById(R.id.tv_show_english);
		iv_show_passornot = (ImageView) view
				.findViewById(R.id.iv_show_passornot);
		iv_play_anim = (ImageView) view.findViewById(R.id.iv_play_anim);
		iv_toast = (ImageView) view.findViewById(R.id.iv_toast);
		ll_my_record = (LinearLayout) view.findViewById(R.id.ll_my_record);
	}

	@Override
	protected void setListener() {
		ll_my_record.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// Expects arguments holding a "data" SentenceQuestion; the displayed English text comes
		// only from it.
		Bundle bundle = getArguments();
		setence = bundle.getString("setence");
		translate = bundle.getString("translate");
		mSentenceQuestion = bundle.getParcelable("data");
		// 设置英文句子
		tv_show_english.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv_show_english.setText(mSentenceQuestion.getEn());
		tv_show_chinese.setVisibility(View.GONE);
		iv_show_passornot.setVisibility(View.GONE);
		iv_toast.setVisibility(View.GONE);
		// Re-applies a path stored through showHasRecord before the views were found, so the
		// record button still appears once they exist.
		showHasRecords();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_my_record:
			MobclickAgent.onEvent(getActivity(), "复述", "播放我的录音");
			// Stopping first clears state to 0, so a tap during playback restarts the recording
			// from the start rather than being ignored by executeMediaPlayer.
			stop();
			executeMediaPlayer(audio, iv_play_anim);
			break;
		default:
			break;
		}

	}

	/**
	 * 界面显示录音情况
	 * 
	 * @param audio
	 */
	void showHasRecord(String audio) {

		this.audio = audio;
		try {
			showHasRecords();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showHasRecords() {
		// Both null and the string "0" count as no recording, and in that case nothing is changed.
		if (audio != null && !"0".equals(audio)) {
			ll_my_record.setVisibility(View.VISIBLE);
			ll_my_record.setBackgroundResource(R.drawable.myrecording_chenggong_1);
			my_record.setTextColor(getActivity().getResources().getColor(R.color.bg_green));
			iv_play_anim.setVisibility(View.VISIBLE);
			iv_play_anim.setImageResource(R.drawable.myrecording_chenggong_4);
			my_record.setText("我的录音");
		}

	}

	View showisRecord() {

		// Shows the record area as an empty green button with no play icon, and hands the
		// container back to the caller.
		ll_my_record.setVisibility(View.VISIBLE);
		my_record.setText("");
		ll_my_record
				.setBackgroundResource(R.drawable.myrecording_chenggong_1);
		my_record.setTextColor(getActivity().getResources().getColor(R.color.bg_green));
		iv_play_anim.setVisibility(View.GONE);
		return ll_my_record;
	}

	void cancelPass() {
		// INVISIBLE keeps the seal and record button's layout space, while the toast icon is fully
		// removed.
		iv_show_passornot.setVisibility(View.INVISIBLE);
		ll_my_record.setVisibility(View.INVISIBLE);
		iv_toast.setVisibility(View.GONE);
	}

	void deleteAudio(String audio) {
		// A blank path skips the file deletion, but the stored path is still cleared and the
		// button hidden whatever was passed.
		if (audio != null && audio.trim().length() > 0) {
			File file = new File(audio);
			if (file.exists()) {
				file.delete();
			}
		}
		this.audio = null;
		ll_my_record.setVisibility(View.INVISIBLE);
	}

	/**
	 * 错误单词批注
	 */
	void showColorText(String colorText, int passornot) {
		try {
			showColorTextS(colorText, passornot);
			// The toast icon is shown only if the annotated text was applied without throwing.
			iv_toast.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 正确原文
	 */
	void resetTextDefault(String setence) {
		try {
			tv_show_english.setText(setence);
			tv_show_english.setTextColor(getActivity().getResources().getColor(R.color.black));
		} catch (Exception e) {
			e.printStackTrace();
		}

		iv_toast.setVisibility(View.GONE);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Only hiding the page matters here: playback stops, and becoming visible again starts
		// nothing.
		if (!isVisibleToUser) {
			stop();
		}
	}

	private void showColorTextS(String colorText, int passornot) {
		// A null colorText leaves both the text and the seal untouched. passornot 0 hides the
		// seal, 1 shows the pass seal, and any other value, such as 2 or -1, shows the not-passed
		// seal.
		if (colorText != null) {
			tv_show_english.setText(Html.fromHtml(colorText));
			if (passornot == 0) {

				iv_show_passornot.setVisibility(View.INVISIBLE);
			} else if (passornot == 1) {
				iv_show_passornot.setVisibility(View.VISIBLE);
				iv_show_passornot
						.setImageResource(R.drawable.seal_through_21);
			} else {

				iv_show_passornot.setVisibility(View.VISIBLE);
				iv_show_passornot.setImageResource(R.drawable.seal_nottoo_21);
			}
		}
	}

	/**
	 * 播放动画状态
	 */
	private int state = 0;
	MediaPlayer mp;

	void stop() {
		// Does nothing unless playback is active. The player is released only while it is still
		// playing, and the one-shot flag lets the looping animation end after its current cycle.
		if (state == 1) {
			if (mp != null && mp.isPlaying()) {
				mp.stop();
				mp.reset();
				mp.release();
				if (ad != null)
					ad.setOneShot(true);
			}
			state = 0;
			mp = null;
		}
	}

	/**
	 * 播放userSayRecord
	 */
	void executeMediaPlayer(String path, ImageView iv) {
		File file = new File(path);
		// A missing file gives a toast and hides the button instead of trying to play.
		if (!file.exists()) {
			ToastUtil.showToast(getActivity(), "该音频已不存在,请重新录制。");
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
					ad = (AnimationDrawable) iv.getDrawable();
					ad.start();
					// state becomes 1 only after prepare, start and the animation all succeed, so
					// any caught exception leaves it at 0 and the check below releases the
					// half-built player.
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
					mp.release();
					mp = null;
					return;
				}
				// On natural completion the player is released and state goes back to 0 so the
				// next tap can play again, and the icon is reset to the animation's first frame.
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
						state = 0;
						if (ad != null)
							ad.setOneShot(true);
						iv.setImageResource(R.drawable.retell_play_audio_anim_icon);
					}
				});
			}
		}
	}

	public void showFailue() {
		// Failure look: failure background, no play icon, black prompt text. The colour lookup is
		// guarded separately so the text is set even if it fails.
		ll_my_record
				.setBackgroundResource(R.drawable.myrecording_shibai);
		ll_my_record.setVisibility(View.VISIBLE);
		my_record.setText("对比失败,请重新录");
		iv_play_anim.setVisibility(View.GONE);

		try {
			my_record.setTextColor(getActivity().getResources().getColor(R.color.black));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

	}


}
