/*
 * Runs a timed essay exercise. `onCreate` reads ids and titles from the intent, asks the presenter
 * for the question, and starts a self-rescheduling one-second timer. Typing updates a live word
 * count, and save submits only when that count is between 200 and 700. The presenter calls back
 * into `getExercise`, `submitResult` and `bindShareResult`. These store the question, show a
 * publish-or-later dialog, and move on to the share or result screens. The timer is stopped from
 * `onDestroy` and from the abandon choice in the back dialog.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.module.exercise.computerexercise.composition.model.ComputerExerciseSubmitReq;
import com.alnoria.toefl.module.exercise.computerexercise.composition.model.TongueOrCompositionExerciseSubmitResp;
import com.alnoria.toefl.module.exercise.computerexercise.composition.presenter.ComputerExerciseCompositionPresenter;
import com.alnoria.toefl.module.exercise.computerexercise.composition.presenter.ComputerExerciseCompositionPresenterImpl;
import com.alnoria.toefl.module.exercise.independent.share.model.TongueOrCompositionShareResp;
import com.alnoria.toefl.module.exercise.independent.tongue.model.TongueResp;
import com.alnoria.toefl.module.explain.ExplainActivity;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.ArithmeticUtils;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.CCPlayerActivity;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

public class ComputerExerciseCompositionActivity extends BaseActivity implements ComputerExerciseCompositionView,View.OnClickListener {
	private static final String TAG = ComputerExerciseCompositionActivity.class.getSimpleName();
	@Bind(R.id.question_title)
	TextView questionTitle;
	@Bind(R.id.question)
	TextView question;
	@Bind(R.id.save)
	TextView save;
	@Bind(R.id.vocabulary_number)
	TextView vocabularyNumber;
	@Bind(R.id.input_content)
	EditText inputContent;
	@Bind(R.id.have_no_wifi)
	LinearLayout haveNoWifi;
	@Bind(R.id.rl_pb)
	RelativeLayout rlPb;
	@Bind(R.id.record)
	TextView record;
	private JalrodexProgressDialog mProgressDialog;
	private TitleHolder mTitleHolder;
	/**
	 * These ids come from the intent and are copied into every request and every follow-up intent;
	 * if an extra is absent, its value is 0.
	 */
	private int mQuestionId;
	private int mCustomId;
	/**
	 * Set by `submitResult`; `resultId` is what the publish choice passes to the presenter.
	 */
	private int resultId;
	private int shareId;
	private int mDayId;
	private int mPlanId;
	private String mTitle;
	private Context mContext;
	private int mWordsNum;
	private Menu mMenu;
	private String content;
	private String mStartTime;
	private int page = 1;
	private int pageSize = 2;
	/**
	 * Elapsed seconds, one per tick. It is sent as `spend_time`, and it counts up even while the
	 * display is hidden.
	 */
	private long countTime = 0;
	/**
	 * Shared with `TitleHolder.click`: when false, each tick blanks the label instead of showing
	 * the time.
	 */
	private boolean flag = true;
	private TongueResp answerResp;
	private PopupWindow mPopShareWindow;
	private LinearLayout famousTeacher;
	private LinearLayout answer;
	private String shareTitle;
	/**
	 * Each message is one tick. After 65 ticks, for example, `countTime` is 65 and the label shows
	 * the formatted value if `flag` is set.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			countTime++;
			if (flag) {
				mTitleHolder.timeCount.setText(TimeUtil.getConsumeTime(countTime));
			} else {
				mTitleHolder.timeCount.setText("");
			}
		}
	};

	/**
	 * Posts a tick and then reposts itself one second later, so the chain runs until
	 * `handler.removeCallbacks(runnable)` is called. Posting it twice would double the rate at
	 * which `countTime` grows.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
			handler.postDelayed(this, 1000);
		}
	};

	public void removeCallbacks() {
		try {
			handler.removeCallbacks(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private ComputerExerciseCompositionPresenter mPresenter;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mContext = this;
		setLeftButton(true, R.drawable.ic_back);
		setTabTitle(R.layout.include_grammer_title);
		// Must be bound before the timer starts, because every tick writes to
		// `mTitleHolder.timeCount`.
		mTitleHolder = (TitleHolder) bindCustomTitleViewHolder(TitleHolder.class);
		Intent intent = getIntent();
		mQuestionId = intent.getIntExtra("questionId", 0);
		mCustomId = intent.getIntExtra("customId", 0);
		mTitle = intent.getStringExtra("title");
		shareTitle = intent.getStringExtra("shareTitle");
		mDayId = intent.getIntExtra("dayId", 0);
		mPlanId = intent.getIntExtra("planId", 0);
		mTitleHolder.grammerTitle.setText(mTitle);

		mPresenter = new ComputerExerciseCompositionPresenterImpl(this);
		mPresenter.attachView(this);
		// The same type value 2 is passed to `submitExercise` and `share` and put into the result
		// intent, so these calls must stay consistent.
		mPresenter.getExercise(mQuestionId, 2);
		mProgressDialog = new JalrodexProgressDialog(this,"正在提交答案，请稍后");
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		initPopWindow();
		mStartTime = TimeUtil.getCurrentTimeString();
		// The first tick comes one second after creation, so the timer starts at 1 rather than 0.
		handler.postDelayed(runnable, 1000);
	}

	@Override
	protected void onTitleRightButtonClick() {
		super.onTitleRightButtonClick();
		// `answerResp` stays null until the presenter delivers the question, and the right button
		// is only made visible in `getExercise`.
		if (answerResp != null) {
			Intent intent = new Intent(mContext, ExplainActivity.class);
			intent.putExtra("isHasAnalysisAudio",false);
			intent.putParcelableArrayListExtra("analysisText", answerResp.getAnalysisText());
			intent.putParcelableArrayListExtra("analysisVideo", answerResp.getAnalysisVideo());
			startActivity(intent);
		}
	}

	private View popShareView;
	private PopupWindow popShareWindow;


	private void initPopWindow() {
		popShareView = View.inflate(mContext, R.layout.pop_window_explain, null);
		TextView tv_explain = (TextView) popShareView.findViewById(R.id.tv_explain);
		tv_explain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ExplainActivity.class);
				intent.putParcelableArrayListExtra("analysisText", answerResp.getAnalysisText());
				intent.putParcelableArrayListExtra("analysisAudio", answerResp.getAnalysisAudio());
				intent.putParcelableArrayListExtra("analysisVideo", answerResp.getAnalysisVideo());
				startActivity(intent);
				hideSharePop();
			}
		});
		// The popup is focusable, and with a background and outside touch enabled, a tap outside
		// it dismisses it.
		popShareWindow = new PopupWindow(popShareView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popShareWindow.setBackgroundDrawable(new BitmapDrawable());
		popShareWindow.setOutsideTouchable(true);
	}

	private void showSharePop() {
	}

	@SuppressWarnings("deprecation")

	private void hideSharePop() {
		popShareWindow.dismiss();
	}

	@Override
	protected void onTitleLeftButtonClick() {
		super.onTitleLeftButtonClick();
		returnBack();

	}


	@Override
	public void onBackPressed() {
		// `super` is not called, so back always goes through the confirmation dialog rather than
		// closing the screen directly.
		returnBack();
	}

	@OnTextChanged(R.id.input_content)
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The whole text is recounted on each edit; `mWordsNum` is the value that save checks.
		mWordsNum = ArithmeticUtils.getWordsNum(s.toString());
		vocabularyNumber.setText(String.format(getString(R.string.words_number), mWordsNum));
	}

	@OnClick({R.id.record, R.id.save})
	public void click(View view) {
		switch (view.getId()) {
			case R.id.record:
				// Before the question has loaded there is nothing to show, so the tap is ignored.
				if (answerResp == null) {
					break;
				}
				Intent intent = new Intent(mContext, ComputerCompositionShareActivity.class);
				// `FLAG_ACTIVITY_CLEAR_TOP` brings an existing share screen in this task to the
				// front and drops the activities above it, instead of stacking a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("content", answerResp.getContent());
				intent.putExtra("questionId", answerResp.getQuestion_id());
				intent.putExtra("shareTitle", shareTitle);
				intent.putExtra("title", mTitle);
				intent.putExtra("dayId", mDayId);
				intent.putExtra("planId", mPlanId);

				startActivity(intent);
				break;
			case R.id.save:
				// The bounds are inclusive: 199 words is rejected, 200 and 700 are submitted, and
				// 701 is rejected.
				if (mWordsNum < 200) {
					ToastUtil.show(getApplicationContext(), "低于200单词无法提交");
					return;
				}
				if (mWordsNum > 700) {
					ToastUtil.show(getApplicationContext(), "高于700单词无法提交");
					return;
				}
				ComputerExerciseSubmitReq submitReq = new ComputerExerciseSubmitReq();
				submitReq.setAudio_length(0);
				// The text is trimmed before sending, but the word count was taken from the
				// untrimmed text.
				submitReq.setContent(inputContent.getText().toString().trim());
				submitReq.setExerciseId(mCustomId);
				submitReq.setIs_share(0);
				submitReq.setQuestion_id(mQuestionId);
				submitReq.setStartTime(mStartTime);
				submitReq.setEndTime(TimeUtil.getCurrentTimeString());
				submitReq.setPlanDayId(mDayId);
				submitReq.setSpend_time(countTime);
				// The presenter answers through `submitResult`, which stores the ids and opens the
				// publish dialog.
				mPresenter.submitExercise(2, submitReq);
				break;
			default:
				break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the tick chain so the handler does not keep updating a destroyed screen, then
		// detaches the presenter so late callbacks are not delivered to it.
		removeCallbacks();
		mPresenter.detachView();
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_computer_exercise_composition;
	}

	@Override
	public void getExercise(TongueResp answerResp) {
		this.answerResp = answerResp;
		content = answerResp.getContent();
		int share_count = answerResp.getShare_count();
		// The record label shows how many shares the question has, inserted into the
		// `record_amount` format string.
		record.setText(String.format(getString(R.string.record_amount), share_count));
		question.setText(content);
		setRightButton(true, R.drawable.selector_nav_more);
	}

	@Override
	public void submitResult(TongueOrCompositionExerciseSubmitResp resp) {
		resultId = resp.getResult_id();
		shareId = resp.getShare_id();
		openReleaseDialog();
	}

	@Override
	public void isFailure(int type, int code, BaseInfo baseInfo) {

	}

	@Override
	public void bindShareResult(TongueOrCompositionShareResp resp) {
		// Reached after a successful publish. The share screen opens with `from` set to 1, and
		// this screen finishes so back does not return to the finished exercise.
		Intent intent = new Intent(mContext, ComputerCompositionShareActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("questionId", mQuestionId);
		intent.putExtra("content", content);
		intent.putExtra("customId", mCustomId);
		intent.putExtra("title", mTitle);
		intent.putExtra("shareTitle",shareTitle);
		intent.putExtra("from", 1);
		intent.putExtra("dayId", mDayId);
		intent.putExtra("planId", mPlanId);
		startActivity(intent);
		finish();
	}

	/**
	 * The first listener publishes through `mPresenter.share`, which later leads to
	 * `bindShareResult`. The second opens the result screen and finishes this one. The timer is
	 * not stopped on either path, so `onDestroy` does that.
	 */
	private void openReleaseDialog() {
		MyDialog.showDg(mContext, "保存成功", "是否现在发布练习?", "", "稍后再说", "现在发布", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyDialog.dlgHomeWork.cancel();
				mPresenter.share(2, mQuestionId, resultId);
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyDialog.dlgHomeWork.cancel();
				// 进入结果页面
				Intent intent = new Intent(mContext, ComputerExerciseCompositionResultActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("questionId", mQuestionId);
				intent.putExtra("type", 2);
				intent.putExtra("title", mTitle);
				intent.putExtra("customId", mCustomId);
				intent.putExtra("dayId", mDayId);
				intent.putExtra("planId", mPlanId);
				intent.putExtra("from", 1);
				mContext.startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Always returns true. The first listener abandons the exercise, stopping the timer before
	 * finishing. The second keeps the user on the exercise and restarts the tick chain.
	 */
	private boolean returnBack() {
		MyDialog.showDgLisVocSave(mContext, "提示", "正在做题，确定放弃？", null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyDialog.dlgHomeWork.cancel();
				removeCallbacks();
				finish();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyDialog.dlgHomeWork.cancel();
				// drop the running timer chain so it is not scheduled twice
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 1000);
			}
		});
		return true;
	}

	/**
	 * Handles the sample-answer and teacher-analysis entries. Each closes the popup first, then
	 * opens the sample screen with the sample's content and teacher details, or the player with
	 * the analysis id passed as `mId1`.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ll_answer){
			hideSharePop();
			Intent intent = new Intent(mContext,ComputerSampleActivity.class);
			intent.putExtra("content",answerResp.getSample().getContent());
			intent.putExtra("teacherAvatar",answerResp.getSample().getTeacherAvatar());
			intent.putExtra("teacherNickname",answerResp.getSample().getTeacherNickname());
			startActivity(intent);
		}else if(v.getId() == R.id.ll_mingshi){
			hideSharePop();
			startActivity(new Intent(mContext,CCPlayerActivity.class).putExtra("mId1",answerResp.getAnalysis()));
		}
	}

	/**
	 * A non-static inner class, so its click handler reads and writes the activity's `flag` and
	 * `countTime` directly.
	 */
	public class TitleHolder extends CustomTitleViewHolder {

		@Bind(R.id.grammer_title)
		TextView grammerTitle;
		@Bind(R.id.time_count)
		TextView timeCount;
		@Bind(R.id.rl_title)
		RelativeLayout rlTitle;

		@OnClick(R.id.time_count)
		public void click(View view) {
			if (flag) {
				flag = false;
				// The label is cleared at once rather than waiting up to a second for the next
				// tick; the count keeps running underneath.
				timeCount.setText("");
			} else {
				flag = true;
				// When the display is turned back on, the current elapsed time is shown
				// immediately.
				timeCount.setText(TimeUtil.getConsumeTime(countTime));
			}
		}

		public TitleHolder(View view) {
			super(view);
		}
	}

}
