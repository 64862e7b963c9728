/*
 * Builds one question page of a four-option listening exercise and handles its taps, working
 * through the static BaofenYYHBExerciseActivity.instance for audio playback, timing and
 * submission. The constructor inflates one of four layouts chosen by type. It reads the question
 * at index from one of two lists in GloableParameters, picked by the activity's
 * listenvocalresource, and takes the correct letter from getRight_answers. onClick sends option
 * taps to setChoice and then to the activity's dealWithClick. Audio-row taps reset the other icons
 * and then call executeMediaPlayer, and the submit tap leads either to login or to
 * commitVocabularyResult. State moves through static fields on the activity and GloableParameters
 * rather than through parameters.
 */
package com.alnoria.toefl.baofen.listen.YinYiHuBian;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.ListenVocabulEntity;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

/**
 * Serves as the one View.OnClickListener for every view it registers, so onClick(View) tells them
 * apart only by view id.
 */
public class BaofenYYHBView implements View.OnClickListener {

	private static final String TAG = "ListenVocalWordViewTybc";
	private View vocabularyWordView;
	private TextView tv_a_btn;
	private ImageView iv_a_btn;
	private RelativeLayout rl_a_btn;
	private LinearLayout ll_right;
	private TextView tv_b_btn;
	private ImageView iv_b_btn;
	private RelativeLayout rl_b_btn;
	private TextView tv_c_btn;
	private ImageView iv_c_btn;
	private RelativeLayout rl_c_btn;
	private TextView tv_d_btn;
	private ImageView iv_d_btn;
	private RelativeLayout rl_d_btn;
	private Context mContext;
	private ImageView iv_a_setence_audio;
	private TextView tv_a_word;
	private LinearLayout ll_a_setence_audio;
	private TextView tv_b_word;
	private LinearLayout ll_b_setence_audio;
	private TextView tv_c_word;
	private LinearLayout ll_c_setence_audio;
	private TextView tv_d_word;
	private LinearLayout ll_d_setence_audio;
	private ImageView iv_b_setence_audio;
	private ImageView iv_c_setence_audio;
	private ImageView iv_d_setence_audio;
	private ImageView iv_a_word_audio;
	private ImageView iv_b_word_audio;
	private ImageView iv_c_word_audio;
	private ImageView iv_d_word_audio;
	private LinearLayout ll_a_word_audio;
	private LinearLayout ll_b_word_audio;
	private LinearLayout ll_c_word_audio;
	private LinearLayout ll_d_word_audio;
	private TextView tv_submit;
	/**
	 * Position of this question in whichever list listenvocalresource selects; every list lookup
	 * here uses it, so it must be below that list's size.
	 */
	private int index;
	/**
	 * Correct option letter from getRight_answers; setChoice compares it with "A" to "D", and
	 * dealWithClick receives it next to selectAnswer.
	 */
	private String answer;
	/**
	 * Question kind: 2 and 4 show option text, 3 shows a word-audio and a sentence-audio row per
	 * option, 5 shows sentence-audio rows only; it decides the layout, which listeners are set and
	 * which submit branch runs.
	 */
	private int type;
	/**
	 * Total question count, passed on to dealWithClick and used as the denominator of rate.
	 */
	private int wordsSize;
	/**
	 * Letter of the option row last tapped, set just before setChoice and dealWithClick run.
	 */
	private String selectAnswer;
	/**
	 * Becomes true on the first setChoice call; after that setChoice paints nothing, so the first
	 * marking stays on screen.
	 */
	private boolean clickable = false;
	/**
	 * Built on submit as wordsSize minus the size of lis_voca_wordsInfoList, a slash, then
	 * wordsSize; with 10 questions and 3 list entries it is "7/10".
	 */
	private String rate;
	private int groupId;
	ListenVocabulEntity entity;

	/**
	 * initView must run before the no-argument onClick, because the listeners attach to the views
	 * initView binds. type must be 2 to 5, because vocabularyWordView is inflated only in those
	 * branches and the shared lookups at the end of initView dereference it.
	 */
	public BaofenYYHBView(Context context, int index, int wordsSize,
			int groupId, int type) {
		this.mContext = context;
		this.index = index;
		this.wordsSize = wordsSize;
		this.groupId = groupId;
		this.type = type;
		initView();// 找到各个view对象.
		onClick();
	}

	/**
	 * Returns the root inflated in initView; the same object is returned on every call, and the
	 * caller is the one that attaches it.
	 */
	public View getView() {
		return vocabularyWordView;
	}

	/**
	 * Inflates the layout for type, binds the option-text or audio views that layout has, and
	 * reads answer from the selected list. It then binds the four option rows, their letter labels
	 * and images, the submit button and ll_right, which every one of the four layouts is expected
	 * to contain.
	 */
	private void initView() {

		if (type == 2) {
			vocabularyWordView = View.inflate(this.mContext,
					R.layout.listenvocalword_layout_tybc, null);

			tv_a_word = (TextView) vocabularyWordView
					.findViewById(R.id.tv_a_word);
			tv_b_word = (TextView) vocabularyWordView
					.findViewById(R.id.tv_b_word);
			tv_c_word = (TextView) vocabularyWordView
					.findViewById(R.id.tv_c_word);
			tv_d_word = (TextView) vocabularyWordView
					.findViewById(R.id.tv_d_word);

			// 听音辩词题
			int i = index + 1;

			// listenvocalresource 1 reads from lis_voca_wordsInfoList and any other value reads
			// from lisVocalList, both at the same index; trim strips surrounding whitespace from
			// each option text before display.
			if (BaofenYYHBExerciseActivity.instance.listenvocalresource == 1) {
				answer = GloableParameters.lis_voca_wordsInfoList.get(index)
						.getRight_answers();
				tv_a_word.setText(GloableParameters.lis_voca_wordsInfoList
						.get(index).getA_option().trim());
				tv_b_word.setText(GloableParameters.lis_voca_wordsInfoList
						.get(index).getB_option().trim());
				tv_c_word.setText(GloableParameters.lis_voca_wordsInfoList
						.get(index).getC_option().trim());
				tv_d_word.setText(GloableParameters.lis_voca_wordsInfoList
						.get(index).getD_option().trim());
				// Only this source logs, writing the list size, the correct letter and the index
				// under this class's tag.
				Logger.i("ListenVocalWordViewTybc", "cuotu=="
						+ GloableParameters.lis_voca_wordsInfoList.size()
						+ "   " + answer + "   " + index);
			} else {
				answer = GloableParameters.lisVocalList.get(index)
						.getRight_answers();
				tv_a_word.setText(GloableParameters.lisVocalList.get(index)
						.getA_option().trim());
				tv_b_word.setText(GloableParameters.lisVocalList.get(index)
						.getB_option().trim());
				tv_c_word.setText(GloableParameters.lisVocalList.get(index)
						.getC_option().trim());
				tv_d_word.setText(GloableParameters.lisVocalList.get(index)
						.getD_option().trim());
			}

		} else if (type == 3) {// 看词辨音
			// This layout has no option text: each option has a word-audio row and a
			// sentence-audio row, each holding its own icon.
			vocabularyWordView = View.inflate(this.mContext,
					R.layout.listenvocalword_layout_kcby, null);

			ll_a_word_audio = (LinearLayout) vocabularyWordView
					.findViewById(R.id.ll_a_word_audio);
			ll_b_word_audio = (LinearLayout) vocabularyWordView
					.findViewById(R.id.ll_b_word_audio);
			ll_c_word_audio = (LinearLayout) vocabularyWordView
					.findViewById(R.id.ll_c_word_audio);
			ll_d_word_audio = (LinearLayout) vocabularyWordView
					.findViewById(R.id.ll_d_word_audio);

			ll_a_setence_audio = (LinearLayout) vocabularyWordView
					.findViewById(R.id.ll_a_setence_audio);
			ll_b_setence_audio = (LinearLayout) vocabularyWordView
					.findViewById(R.id.ll_b_setence_audio);
			ll_c_setence_audio = (LinearLayout) vocabularyWordView
					.findViewById(R.id.ll_c_setence_audio);
			ll_d_setence_audio = (LinearLayout) vocabularyWordView
					.findViewById(R.id.ll_d_setence_audio);

			iv_a_word_audio = (ImageView) vocabularyWordView
					.findViewById(R.id.iv_a_word_audio);
			iv_b_word_audio = (ImageView) vocabularyWordView
					.findViewById(R.id.iv_b_word_audio);
			iv_c_word_audio = (ImageView) vocabularyWordView
					.findViewById(R.id.iv_c_word_audio);
			iv_d_word_audio = (ImageView) vocabularyWordView
					.findViewById(R.id.iv_d_word_audio);

			iv_a_setence_audio = (ImageView) vocabularyWordView
					.findViewById(R.id.iv_a_setence_audio);
			iv_b_setence_audio = (ImageView) vocabularyWordView
					.findViewById(R.id.iv_b_setence_audio);
			iv_c_setence_audio = (ImageView) vocabularyWordView
					.findViewById(R.id.iv_c_setence_audio);
			iv_d_setence_audio = (ImageView) vocabularyWordView
					.findViewById(R.id.iv_d_setence_audio);
			// The icons start on the same idle images the click handlers restore, so a row that
			// never played looks the same as one that was reset.
			iv_a_word_audio
					.setImageResource(R.drawable.audio_icon_word_2);
			iv_b_word_audio
					.setImageResource(R.drawable.audio_icon_word_2);
			iv_c_word_audio
					.setImageResource(R.drawable.audio_icon_word_2);
			iv_d_word_audio
					.setImageResource(R.drawable.audio_icon_word_2);

			iv_a_setence_audio
					.setImageResource(R.drawable.audio_icon_sentence_3);
			iv_b_setence_audio
					.setImageResource(R.drawable.audio_icon_sentence_3);
			iv_c_setence_audio
					.setImageResource(R.drawable.audio_icon_sentence_3);
			iv_d_setence_audio
					.setImageResource(R.drawable.audio_icon_sentence_3);

			// Only the answer is read now; audio file names are fetched from the list again when a
			// row is tapped.
			if (BaofenYYHBExerciseActivity.instance.listenvocalresource == 1) {
				answer = GloableParameters.lis_voca_wordsInfoList.get(index)
						.getRight_answers();
			} else {
				answer = GloableParameters.lisVocalList.get(index)
						.getRight_answers();
			}

		} else if (type == 4) {// 听音辩句
			// Binds option text exactly as type 2 does, but into a different layout.
			vocabularyWordView = View.inflate(this.mContext,
					R.layout.listenvocalword_layout_tybj, null);
			tv_a_word = (TextView) vocabularyWordView
					.findViewById(R.id.tv_a_word);
			tv_b_word = (TextView) vocabularyWordView
					.findViewById(R.id.tv_b_word);
			tv_c_word = (TextView) vocabularyWordView
					.findViewById(R.id.tv_c_word);
			tv_d_word = (TextView) vocabularyWordView
					.findViewById(R.id.tv_d_word);

			if (BaofenYYHBExerciseActivity.instance.listenvocalresource == 1) {
				answer = GloableParameters.lis_voca_wordsInfoList.get(index)
						.getRight_answers();
				tv_a_word.setText(GloableParameters.lis_voca_wordsInfoList
						.get(index).getA_option().trim());
				tv_b_word.setText(GloableParameters.lis_voca_wordsInfoList
						.get(index).getB_option().trim());
				tv_c_word.setText(GloableParameters.lis_voca_wordsInfoList
						.get(index).getC_option().trim());
				tv_d_word.setText(GloableParameters.lis_voca_wordsInfoList
						.get(index).getD_option().trim());
			} else {
				answer = GloableParameters.lisVocalList.get(index)
						.getRight_answers();
				tv_a_word.setText(GloableParameters.lisVocalList.get(index)
						.getA_option().trim());
				tv_b_word.setText(GloableParameters.lisVocalList.get(index)
						.getB_option().trim());
				tv_c_word.setText(GloableParameters.lisVocalList.get(index)
						.getC_option().trim());
				tv_d_word.setText(GloableParameters.lisVocalList.get(index)
						.getD_option().trim());
			}

		} else if (type == 5) {// 看句辩音
			// Only sentence-audio rows exist here, so no word views are bound and the word fields
			// stay null for this page.
			vocabularyWordView = View.inflate(this.mContext,
					R.layout.listenvocalword_layout_kjby, null);
			ll_a_setence_audio = (LinearLayout) vocabularyWordView
					.findViewById(R.id.ll_a_setence_audio);
			ll_b_setence_audio = (LinearLayout) vocabularyWordView
					.findViewById(R.id.ll_b_setence_audio);
			ll_c_setence_audio = (LinearLayout) vocabularyWordView
					.findViewById(R.id.ll_c_setence_audio);
			ll_d_setence_audio = (LinearLayout) vocabularyWordView
					.findViewById(R.id.ll_d_setence_audio);

			iv_a_setence_audio = (ImageView) vocabularyWordView
					.findViewById(R.id.iv_a_setence_audio);
			iv_b_setence_audio = (ImageView) vocabularyWordView
					.findViewById(R.id.iv_b_setence_audio);
			iv_c_setence_audio = (ImageView) vocabularyWordView
					.findViewById(R.id.iv_c_setence_audio);
			iv_d_setence_audio = (ImageView) vocabularyWordView
					.findViewById(R.id.iv_d_setence_audio);

			iv_a_setence_audio
					.setImageResource(R.drawable.audio_icon_sentence_3);
			iv_b_setence_audio
					.setImageResource(R.drawable.audio_icon_sentence_3);
			iv_c_setence_audio
					.setImageResource(R.drawable.audio_icon_sentence_3);
			iv_d_setence_audio
					.setImageResource(R.drawable.audio_icon_sentence_3);

			// As with type 3, only the answer is read up front; sentence file names are read on
			// tap.
			if (BaofenYYHBExerciseActivity.instance.listenvocalresource == 1) {
				answer = GloableParameters.lis_voca_wordsInfoList.get(index)
						.getRight_answers();
			} else {
				answer = GloableParameters.lisVocalList.get(index)
						.getRight_answers();
			}

		}

		// These lookups run for every type, so each layout must define these ids.
		iv_a_btn = (ImageView) vocabularyWordView.findViewById(R.id.iv_a_btn);
		iv_b_btn = (ImageView) vocabularyWordView.findViewById(R.id.iv_b_btn);
		iv_c_btn = (ImageView) vocabularyWordView.findViewById(R.id.iv_c_btn);
		iv_d_btn = (ImageView) vocabularyWordView.findViewById(R.id.iv_d_btn);
		tv_submit = (TextView) vocabularyWordView.findViewById(R.id.tv_submit);
		ll_right = (LinearLayout) vocabularyWordView
				.findViewById(R.id.ll_right);

		rl_a_btn = (RelativeLayout) vocabularyWordView
				.findViewById(R.id.rl_a_btn);
		rl_b_btn = (RelativeLayout) vocabularyWordView
				.findViewById(R.id.rl_b_btn);
		rl_c_btn = (RelativeLayout) vocabularyWordView
				.findViewById(R.id.rl_c_btn);
		rl_d_btn = (RelativeLayout) vocabularyWordView
				.findViewById(R.id.rl_d_btn);

		tv_d_btn = (TextView) vocabularyWordView.findViewById(R.id.tv_d_btn);
		tv_c_btn = (TextView) vocabularyWordView.findViewById(R.id.tv_c_btn);
		tv_b_btn = (TextView) vocabularyWordView.findViewById(R.id.tv_b_btn);
		tv_a_btn = (TextView) vocabularyWordView.findViewById(R.id.tv_a_btn);

	}

	/**
	 * Sets this object on the submit button and the four option rows for every type, but on audio
	 * rows only where initView bound them; for types 2 and 4 those fields are null.
	 */
	private void onClick() {

		tv_submit.setOnClickListener(this);
		rl_a_btn.setOnClickListener(this);
		rl_b_btn.setOnClickListener(this);
		rl_c_btn.setOnClickListener(this);
		rl_d_btn.setOnClickListener(this);
		if (type == 3) {
			ll_a_setence_audio.setOnClickListener(this);
			ll_b_setence_audio.setOnClickListener(this);
			ll_c_setence_audio.setOnClickListener(this);
			ll_d_setence_audio.setOnClickListener(this);
			ll_a_word_audio.setOnClickListener(this);
			ll_b_word_audio.setOnClickListener(this);
			ll_c_word_audio.setOnClickListener(this);
			ll_d_word_audio.setOnClickListener(this);
		} else if (type == 5) {
			ll_a_setence_audio.setOnClickListener(this);
			ll_b_setence_audio.setOnClickListener(this);
			ll_c_setence_audio.setOnClickListener(this);
			ll_d_setence_audio.setOnClickListener(this);
		}

	}

	/**
	 * Dispatches on the id of the tapped view; ids not listed fall through without effect.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			// The activity's timer and playback stop before the login check, so they stay stopped
			// even when the user is sent to log in.
			BaofenYYHBExerciseActivity.instance.timeIsStop = true;
			BaofenYYHBExerciseActivity.instance.removeCallbacks();
			BaofenYYHBExerciseActivity.instance.stop();
			// A token equal to Constant.NOT_LOGIN opens LoginActivity and leaves the switch, so
			// nothing is committed and no analytics event is sent.
			if(Constant.NOT_LOGIN.equals(GloableParameters.userInfo.getToken())){
				Intent intent2 = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent2);
				break;
			}
			
			// Types 2 and 4 play audio through the activity's title icons, so those are reset;
			// types 3 and 5 reset this page's own icons instead.
			if (type == 2) {
				BaofenYYHBExerciseActivity.instance.iv_title_word_audio
						.setImageResource(R.drawable.audio_icon_word_2);
				BaofenYYHBExerciseActivity.instance.iv_title_setence_audio
						.setImageResource(R.drawable.audio_icon_sentence_3);
				// Each branch sends a type-specific event and then a shared submit event under the
				// same event id.
				MobclickAgent.onEvent(mContext, "音义互辨", "听音辩词提交");
				MobclickAgent.onEvent(mContext, "音义互辨", "提交");
				// For example, wordsSize 20 with 5 entries left in lis_voca_wordsInfoList gives
				// "15/20"; this same list is used whatever listenvocalresource is.
				rate = (wordsSize - GloableParameters.lis_voca_wordsInfoList.size())
						+ "/" + (wordsSize);
				BaofenYYHBExerciseActivity.instance.commitVocabularyResult();

			} else if (type == 3) {// 看词辨音
				setImageResourceSetence(iv_a_setence_audio,
						iv_b_setence_audio, iv_c_setence_audio,
						iv_d_setence_audio);
				setImageResourceWord(iv_a_word_audio, iv_b_word_audio,
						iv_c_word_audio, iv_d_word_audio);
				MobclickAgent.onEvent(mContext, "音义互辨", "看词辨音提交");
				MobclickAgent.onEvent(mContext, "音义互辨", "提交");
				rate = (wordsSize - GloableParameters.lis_voca_wordsInfoList.size())
						+ "/" + (wordsSize);
				BaofenYYHBExerciseActivity.instance.commitVocabularyResult();

			} else if (type == 4) {// 听音辩句
				BaofenYYHBExerciseActivity.instance.iv_title_setence_audio
						.setImageResource(R.drawable.audio_icon_sentence_3);
				MobclickAgent.onEvent(mContext, "音义互辨", "听音辩句提交");
				MobclickAgent.onEvent(mContext, "音义互辨", "提交");
				rate = (wordsSize - GloableParameters.lis_voca_wordsInfoList.size())
						+ "/" + (wordsSize);
				BaofenYYHBExerciseActivity.instance.commitVocabularyResult();

			} else if (type == 5) {// 看句辩音

				MobclickAgent.onEvent(mContext, "音义互辨", "看句辨音提交");
				MobclickAgent.onEvent(mContext, "音义互辨", "提交");
				setImageResourceSetence(iv_a_setence_audio,
						iv_b_setence_audio, iv_c_setence_audio,
						iv_d_setence_audio);
				rate = (wordsSize - GloableParameters.lis_voca_wordsInfoList.size())
						+ "/" + (wordsSize);
				BaofenYYHBExerciseActivity.instance.commitVocabularyResult();
			}
			break;
		// An option tap records its letter and marks the chosen and correct rows through
		// setChoice. It then passes ll_right, both letters, wordsSize and index to the activity's
		// dealWithClick.
		case R.id.rl_a_btn:
			selectAnswer = "A";
			setChoice(1, answer);
			Logger.i("index", "A" + index);
			BaofenYYHBExerciseActivity.instance.dealWithClick(ll_right,
					selectAnswer, answer, wordsSize, index);
			break;
		// A word-audio tap stops playback, resets all four sentence icons and the other three word
		// icons, then plays filePath plus "/" plus this option's word file, passing the A word
		// icon and 1.
		case R.id.ll_a_word_audio:
			BaofenYYHBExerciseActivity.instance.stop();
			setImageResourceSetence(iv_a_setence_audio, iv_b_setence_audio,
					iv_c_setence_audio, iv_d_setence_audio);
			setImageResourceWord(iv_b_word_audio, iv_c_word_audio,
					iv_d_word_audio);
			// The file name comes from the same list that supplied the question, picked again by
			// listenvocalresource.
			if (BaofenYYHBExerciseActivity.instance.listenvocalresource == 1) {
				BaofenYYHBExerciseActivity.instance
						.executeMediaPlayer(BaofenYYHBExerciseActivity.instance.filePath
								+ "/"
								+ GloableParameters.lis_voca_wordsInfoList
										.get(index).getWord_a_audio(),
								iv_a_word_audio, 1);
			} else {
				BaofenYYHBExerciseActivity.instance
						.executeMediaPlayer(BaofenYYHBExerciseActivity.instance.filePath
								+ "/"
								+ GloableParameters.lisVocalList.get(index)
										.getWord_a_audio(), iv_a_word_audio, 1);
			}
			break;

		// A sentence tap resets only the other three sentence icons and leaves the word icons as
		// they are; it passes 2 where word taps pass 1.
		case R.id.ll_a_setence_audio:
			BaofenYYHBExerciseActivity.instance.stop();
			setImageResourceSetence(iv_b_setence_audio, iv_c_setence_audio,
					iv_d_setence_audio);
			if (BaofenYYHBExerciseActivity.instance.listenvocalresource == 1) {
				BaofenYYHBExerciseActivity.instance
						.executeMediaPlayer(BaofenYYHBExerciseActivity.instance.filePath
								+ "/"
								+ GloableParameters.lis_voca_wordsInfoList
										.get(index).getSentence_a_audio(),
								iv_a_setence_audio, 2);
			} else {
				BaofenYYHBExerciseActivity.instance
						.executeMediaPlayer(BaofenYYHBExerciseActivity.instance.filePath
								+ "/"
								+ GloableParameters.lisVocalList.get(index)
										.getSentence_a_audio(),
								iv_a_setence_audio, 2);
			}
			break;
		// The same flow as option A, except that no log line is written for B or D.
		case R.id.rl_b_btn:
			selectAnswer = "B";
			setChoice(2, answer);
			BaofenYYHBExerciseActivity.instance.dealWithClick(ll_right,
					selectAnswer, answer, wordsSize, index);
			break;
		// The same as the A word tap, with B's file and icon; A, C and D word icons are reset.
		case R.id.ll_b_word_audio:
			BaofenYYHBExerciseActivity.instance.stop();
			setImageResourceSetence(iv_a_setence_audio, iv_b_setence_audio,
					iv_c_setence_audio, iv_d_setence_audio);
			setImageResourceWord(iv_a_word_audio, iv_c_word_audio,
					iv_d_word_audio);
			if (BaofenYYHBExerciseActivity.instance.listenvocalresource == 1) {
				BaofenYYHBExerciseActivity.instance
						.executeMediaPlayer(BaofenYYHBExerciseActivity.instance.filePath
								+ "/"
								+ GloableParameters.lis_voca_wordsInfoList
										.get(index).getWord_b_audio(),
								iv_b_word_audio, 1);
			} else {
				BaofenYYHBExerciseActivity.instance
						.executeMediaPlayer(BaofenYYHBExerciseActivity.instance.filePath
								+ "/"
								+ GloableParameters.lisVocalList.get(index)
										.getWord_b_audio(), iv_b_word_audio, 1);
			}
			break;
		// The same as the A sentence tap, with B's file and icon.
		case R.id.ll_b_setence_audio:
			BaofenYYHBExerciseActivity.instance.stop();
			setImageResourceSetence(iv_a_setence_audio, iv_c_setence_audio,
					iv_d_setence_audio);
			if (BaofenYYHBExerciseActivity.instance.listenvocalresource == 1) {
				BaofenYYHBExerciseActivity.instance
						.executeMediaPlayer(BaofenYYHBExerciseActivity.instance.filePath
								+ "/"
								+ GloableParameters.lis_voca_wordsInfoList
										.get(index).getSentence_b_audio(),
								iv_b_setence_audio, 2);
			} else {
				BaofenYYHBExerciseActivity.instance
						.executeMediaPlayer(BaofenYYHBExerciseActivity.instance.filePath
								+ "/"
								+ GloableParameters.lisVocalList.get(index)
										.getSentence_b_audio(),
								iv_b_setence_audio, 2);
			}
			break;
		// The same flow as option A, logging the letter with the index.
		case R.id.rl_c_btn:
			selectAnswer = "C";
			setChoice(3, answer);
			Logger.i("index", "C" + index);
			BaofenYYHBExerciseActivity.instance.dealWithClick(ll_right,
					selectAnswer, answer, wordsSize, index);
			break;
		// Plays C's word file after resetting the A, B and D word icons and all sentence icons.
		case R.id.ll_c_word_audio:
			BaofenYYHBExerciseActivity.instance.stop();
			setImageResourceSetence(iv_a_setence_audio, iv_b_setence_audio,
					iv_c_setence_audio, iv_d_setence_audio);
			setImageResourceWord(iv_a_word_audio, iv_b_word_audio,
					iv_d_word_audio);
			if (BaofenYYHBExerciseActivity.instance.listenvocalresource == 1) {
				BaofenYYHBExerciseActivity.instance
						.executeMediaPlayer(BaofenYYHBExerciseActivity.instance.filePath
								+ "/"
								+ GloableParameters.lis_voca_wordsInfoList
										.get(index).getWord_c_audio(),
								iv_c_word_audio, 1);
			} else {
				BaofenYYHBExerciseActivity.instance
						.executeMediaPlayer(BaofenYYHBExerciseActivity.instance.filePath
								+ "/"
								+ GloableParameters.lisVocalList.get(index)
										.getWord_c_audio(), iv_c_word_audio, 1);
			}
			break;
		// The argument order does not matter, since each of A, B and D is simply reset to idle.
		case R.id.ll_c_setence_audio:
			BaofenYYHBExerciseActivity.instance.stop();
			setImageResourceSetence(iv_b_setence_audio, iv_a_setence_audio,
					iv_d_setence_audio);
			if (BaofenYYHBExerciseActivity.instance.listenvocalresource == 1) {
				BaofenYYHBExerciseActivity.instance
						.executeMediaPlayer(BaofenYYHBExerciseActivity.instance.filePath
								+ "/"
								+ GloableParameters.lis_voca_wordsInfoList
										.get(index).getSentence_c_audio(),
								iv_c_setence_audio, 2);
			} else {
				BaofenYYHBExerciseActivity.instance
						.executeMediaPlayer(BaofenYYHBExerciseActivity.instance.filePath
								+ "/"
								+ GloableParameters.lisVocalList.get(index)
										.getSentence_c_audio(),
								iv_c_setence_audio, 2);
			}
			break;
		// The same flow as option A for D.
		case R.id.rl_d_btn:
			selectAnswer = "D";
			setChoice(4, answer);
			BaofenYYHBExerciseActivity.instance.dealWithClick(ll_right,
					selectAnswer, answer, wordsSize, index);
			break;
		// Plays D's word file after resetting the A, B and C word icons and all sentence icons.
		case R.id.ll_d_word_audio:
			BaofenYYHBExerciseActivity.instance.stop();
			setImageResourceSetence(iv_a_setence_audio, iv_b_setence_audio,
					iv_c_setence_audio, iv_d_setence_audio);
			setImageResourceWord(iv_a_word_audio, iv_b_word_audio,
					iv_c_word_audio);
			if (BaofenYYHBExerciseActivity.instance.listenvocalresource == 1) {
				BaofenYYHBExerciseActivity.instance
						.executeMediaPlayer(BaofenYYHBExerciseActivity.instance.filePath
								+ "/"
								+ GloableParameters.lis_voca_wordsInfoList
										.get(index).getWord_d_audio(),
								iv_d_word_audio, 1);
			} else {
				BaofenYYHBExerciseActivity.instance
						.executeMediaPlayer(BaofenYYHBExerciseActivity.instance.filePath
								+ "/"
								+ GloableParameters.lisVocalList.get(index)
										.getWord_d_audio(), iv_d_word_audio, 1);
			}
			break;
		// Plays D's sentence file after resetting the other three sentence icons.
		case R.id.ll_d_setence_audio:
			BaofenYYHBExerciseActivity.instance.stop();
			setImageResourceSetence(iv_b_setence_audio, iv_c_setence_audio,
					iv_a_setence_audio);
			if (BaofenYYHBExerciseActivity.instance.listenvocalresource == 1) {
				BaofenYYHBExerciseActivity.instance
						.executeMediaPlayer(BaofenYYHBExerciseActivity.instance.filePath
								+ "/"
								+ GloableParameters.lis_voca_wordsInfoList
										.get(index).getSentence_d_audio(),
								iv_d_setence_audio, 2);
			} else {
				BaofenYYHBExerciseActivity.instance
						.executeMediaPlayer(BaofenYYHBExerciseActivity.instance.filePath
								+ "/"
								+ GloableParameters.lisVocalList.get(index)
										.getSentence_d_audio(),
								iv_d_setence_audio, 2);
			}
			break;

		}
	}

	/**
	 * Sets each given icon to the idle sentence image; with no arguments the loop does nothing.
	 * The callers leave out only the icon that is about to play, if any.
	 */
	private void setImageResourceSetence(ImageView... iv) {
		for (int i = 0; i < iv.length; i++) {
			iv[i].setImageResource(R.drawable.audio_icon_sentence_3);
		}
	}

	/**
	 * Sets each given icon to the idle word image; word taps pass every word icon except the
	 * tapped one.
	 */
	private void setImageResourceWord(ImageView... iv) {
		for (int i = 0; i < iv.length; i++) {
			iv[i].setImageResource(R.drawable.audio_icon_word_2);
		}
	}

	/**
	 * position 1 to 4 stands for A to D. If B is picked and truechoice is "D", B gets
	 * st_unchecked_3 and D gets st_unchecked_4, both in white. If A is picked and truechoice is
	 * "A", A is first painted st_unchecked_3 and then overwritten with st_unchecked_4.
	 */
	private synchronized void setChoice(int position, String truechoice) {

		// Only the first call paints; later calls return without changing anything.
		if (!clickable) {

			if (!clickable) {
				// Making the four rows non-clickable keeps later taps on them from reaching
				// onClick, so dealWithClick runs for only one choice on this page.
				clickable = true;
				rl_a_btn.setClickable(false);
				rl_b_btn.setClickable(false);
				rl_c_btn.setClickable(false);
				rl_d_btn.setClickable(false);
			}

			// A position outside 1 to 4 paints no chosen row, but the rows are still disabled.
			if (position == 1) {
				iv_a_btn.setImageResource(R.drawable.st_unchecked_3);
				tv_a_btn.setTextColor(mContext.getResources().getColor(
						R.color.white));
			} else if (position == 2) {
				tv_b_btn.setTextColor(mContext.getResources().getColor(
						R.color.white));
				iv_b_btn.setImageResource(R.drawable.st_unchecked_3);
			} else if (position == 3) {
				iv_c_btn.setImageResource(R.drawable.st_unchecked_3);
				tv_c_btn.setTextColor(mContext.getResources().getColor(
						R.color.white));
			} else if (position == 4) {
				iv_d_btn.setImageResource(R.drawable.st_unchecked_3);
				tv_d_btn.setTextColor(mContext.getResources().getColor(
						R.color.white));
			}

			// The correct row is painted after the chosen one so that it wins when they match; a
			// null or unknown truechoice leaves only the chosen row marked, since equals is called
			// on the literal.
			if ("A".equals(truechoice)) {
				iv_a_btn.setImageResource(R.drawable.st_unchecked_4);
				tv_a_btn.setTextColor(mContext.getResources().getColor(
						R.color.white));
			} else if ("B".equals(truechoice)) {
				iv_b_btn.setImageResource(R.drawable.st_unchecked_4);
				tv_b_btn.setTextColor(mContext.getResources().getColor(
						R.color.white));
			} else if ("C".equals(truechoice)) {
				iv_c_btn.setImageResource(R.drawable.st_unchecked_4);
				tv_c_btn.setTextColor(mContext.getResources().getColor(
						R.color.white));
			} else if ("D".equals(truechoice)) {
				iv_d_btn.setImageResource(R.drawable.st_unchecked_4);
				tv_d_btn.setTextColor(mContext.getResources().getColor(
						R.color.white));
			}

		}

	}

}
