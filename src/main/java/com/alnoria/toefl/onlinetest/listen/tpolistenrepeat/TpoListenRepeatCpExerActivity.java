/*
 * Runs a timed, question-by-question listening exercise and reports the score to the server. The
 * question set comes in through the launching Intent, and every question is first marked with
 * state 2 in the global tpo_repeat_cp_question_state map. The one-second clock starts only after
 * CountTimeActivity returns COMPLETED; timeRunnable then sends a message each second to handler,
 * which counts down GloableParameters.totalTime. Single-choice questions are graded as soon as an
 * option is tapped, and multiple-choice questions are graded when the next button is pressed or at
 * submission; changeRight records each correct answer. Submission goes through lastItemMorC, which
 * the isSubmit flag guards, then submit; a failed submission clears isSubmit and resumes the
 * clock.
 */
package com.alnoria.toefl.onlinetest.listen.tpolistenrepeat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.OnlineTestServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.baofen.common.CountTimeActivity;
import com.alnoria.toefl.entity.OnlineTestQuestionDetail;
import com.alnoria.toefl.entity.OnlineTestQuestionInfo;
import com.alnoria.toefl.entity.OnlineTestSubmitResponse;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.onlinetest.common.OnlineTestHandler;
import com.alnoria.toefl.onlinetest.common.QuitTestInterface;
import com.alnoria.toefl.onlinetest.read.tporeadrepeat.TpoReadRepeatCpAdapter;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.NoScrollListView;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Tpo/听力复述
 */
public class TpoListenRepeatCpExerActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "onLine";
	/**
	 * Controls only whether the countdown text is shown; tapping time_count toggles it, and
	 * handler keeps counting down either way.
	 */
	private boolean flag = true;
	public static String TESTTYPEID = "TestTypeId";
	public static String ORDERNUMBER = "OrderNumber";
	public static String DETAILJSON = "DetailJson";
	private OnlineTestQuestionInfo onlineTestQuestionInfo;
	private int index; // 小题下标
	private List<OnlineTestQuestionInfo> onlineTestQuestionInfos;
	private List<String> options;

	private OnlineTestQuestionDetail result;
	private List<String> mAnswers;
	private ArrayList<String> mComplexAnswers1;
	private ArrayList<String> mComplexAnswers2;
	private TpoReadRepeatCpAdapter adapter;
	/**
	 * Incremented only by changeRight; getRate divides it by itemCount.
	 */
	private int rightNum;
	private int itemCount;
	private String qsContent;
	/**
	 * Copied from the current question by initData: 1 is handled as single choice and 2 as
	 * multiple choice.
	 */
	private int type;
	private String answer;
	private int questionId;
	private int questionSeq;
	private JalrodexProgressDialog pd;
	private boolean isSubmit;// 是否提交了
	private int testypeId;
	private String orderNumber;

	/**
	 * Each message is one tick from timeRunnable. Because the counter drops by exactly one per
	 * tick, the checks for 60 and 0 each match once; the isSubmit check stops a second
	 * auto-submit.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			GloableParameters.totalTime--;
			if (GloableParameters.totalTime == 60 && !isFinishing() && !isSubmit) {
				showToast();
			} else if (GloableParameters.totalTime == 0 && !isFinishing() && !isSubmit) {
				// Stops further ticks before submitting, so the counter does not keep dropping
				// while the upload runs.
				TpoListenRepeatCpExerActivity.this.removeCallbacks();
				lastItemMorC();
			}
			if (flag) {
				holder.time_count.setText(TimeUtil
						.getConsumeTime(GloableParameters.totalTime));
			} else {
				holder.time_count.setText("");
			}
		};
	};
	private ViewHolder holder;
	/**
	 * Set once the countdown activity reports completion; back() ignores back presses until then.
	 */
	private boolean isTimerCountOver;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_tpo_read_repeat_cp_exer);
	}

	@Override
	protected void findView() {
		RelativeLayout ll_cp_grammar = (RelativeLayout) findViewById(R.id.rl_container);
		holder = new ViewHolder(ll_cp_grammar);
	}

	@Override
	protected void setListener() {
		holder.back.setOnClickListener(this);
		holder.submit.setOnClickListener(this);
		holder.next.setOnClickListener(this);
		holder.time_count.setOnClickListener(this);
		holder.lv.setOnItemClickListener(this);
	}

	@Override
	protected void init() {
		// Order matters: getData fills the list and itemCount, initData reads entry index from
		// that list, and initView renders the fields initData set.
		getData();
		initData();
		initView();
	}

	private void getData() {
		// Defaults to 0 when the extra is absent.
		testypeId = getIntent().getIntExtra(TESTTYPEID, 0);
		orderNumber = getIntent().getStringExtra(ORDERNUMBER);
		// The DETAILJSON extra is required; without it result is null and the next line throws.
		result = (OnlineTestQuestionDetail) getIntent().getSerializableExtra(DETAILJSON);
		onlineTestQuestionInfos = result.detailList;
		itemCount = onlineTestQuestionInfos.size();
		// Seeds the global countdown; submit later reports the elapsed time as result.totalTime
		// minus what remains here.
		GloableParameters.totalTime = result.totalTime;
		mAnswers = new ArrayList<String>();
		mComplexAnswers1 = new ArrayList<String>();
		mComplexAnswers2 = new ArrayList<String>();
	}

	private void initData() {
		// index must stay below itemCount; the fields set here are read by the view code and both
		// graders.
		onlineTestQuestionInfo = onlineTestQuestionInfos.get(index);
		answer = onlineTestQuestionInfo.answer;
		Logger.i(TAG, answer);
		type = onlineTestQuestionInfo.questionType;
		qsContent = onlineTestQuestionInfo.content;
		options = onlineTestQuestionInfo.options;
		questionId = onlineTestQuestionInfo.questionId;
		questionSeq = onlineTestQuestionInfo.questionSeq;
	}

	private void initView() {
		// Not cancelable, so the user cannot leave it while a submission is in flight; submit
		// dismisses it in both callbacks.
		pd = new JalrodexProgressDialog(this, "正在提交，请稍后");
		pd.setCancelable(false);
		holder.title.setText("听力刷题");
		Logger.i(TAG, "totalTime＝" + GloableParameters.totalTime);
		holder.time_count.setText(TimeUtil.getConsumeTime(GloableParameters.totalTime));
		holder.currentNum.setText((index + 1) + "/" + itemCount);
		holder.tporepeat_qs_content.setText(qsContent);
		adapter = new TpoReadRepeatCpAdapter(this, options);
		holder.lv.setAdapter(adapter);
		// The half_translate_ll panel is shown only for a multiple-choice question that is not the
		// last one; a single-choice question advances on tap, and the last multiple-choice
		// question is graded inside lastItemMorC.
		if (type == 1) { // sinlge
			holder.half_translate_ll.setVisibility(View.GONE);
		} else { // multi
			if (index == itemCount - 1) {
				holder.half_translate_ll.setVisibility(View.GONE);
			} else {
				holder.half_translate_ll.setVisibility(View.VISIBLE);
			}
		}
		// Keys run from 1 to itemCount and every value starts as "questionId:2"; changeRight
		// overwrites a value with ":1" keyed by questionSeq, so the two only line up when
		// questionSeq equals position plus one. For example, ids 501 and 502 give {1:"501:2",
		// 2:"502:2"}.
		for (int i = 0; i < itemCount; i++) {
			GloableParameters.tpo_repeat_cp_question_state.put(i + 1, onlineTestQuestionInfos.get(i).questionId + ":2");
		}
		//开始倒数时间
		Intent intent = new Intent(this,CountTimeActivity.class);
		// Request code 19 is matched in onActivityResult, which starts the clock only on
		// COMPLETED.
		startActivityForResult(intent,19);
	}
	
	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onDestroy() {
		// Drops queued ticks and the pending question redraw so neither touches views after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result leaves the clock stopped and back() disabled.
		if(requestCode == 19 && resultCode == CountTimeActivity.COMPLETED){
			isTimerCountOver = true;
			handler.postDelayed(timeRunnable, 1000);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			back();
				break;
		case R.id.time_count:
			if (flag) {
				flag = false;
				holder.time_count.setText("");
			} else {
				flag = true;
				holder.time_count.setText(TimeUtil.getConsumeTime(GloableParameters.totalTime));
			}
			break;
		case R.id.submit:
			// With time left, the user must confirm first; at zero the exercise is submitted
			// directly.
			if (GloableParameters.totalTime != 0) {
				showPromoteDialog();
			} else {
				lastItemMorC();
			}
			break;
		case R.id.bt_next:
			// Locks the options during the one-second delay before runnable redraws and re-enables
			// the list.
			holder.lv.setEnabled(false);
			switch (type) {
			case 1:
				break;
			case 2:
				// Grades the question, then clears the selections so the next question starts with
				// none.
				judgeMutiple();
				mAnswers.clear();// 清空数据
				break;
			default:
				break;
			}
			next();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Single choice is graded on the tap itself and the list is locked. On the last question
		// there is no next(); that question is finished through the submit button.
		if (type == 1) { // single
			judgeSingle(position);
			holder.lv.setEnabled(false);
			if (index < itemCount - 1) {
				next();
			}
		} else if (type == 2) { // multi
			// Positions 0 to 6 map to letters A to G; a tap on any higher position is ignored.
			switch (position) {
			case 0:
				mutiSwitchChoice(view, mAnswers, "A");
				break;
			case 1:
				mutiSwitchChoice(view, mAnswers, "B");
				break;
			case 2:
				mutiSwitchChoice(view, mAnswers, "C");
				break;
			case 3:
				mutiSwitchChoice(view, mAnswers, "D");
				break;
			case 4:
				mutiSwitchChoice(view, mAnswers, "E");
				break;
			case 5:
				mutiSwitchChoice(view, mAnswers, "F");
				break;
			case 6:
				mutiSwitchChoice(view, mAnswers, "G");
				break;
			}
		}
	}

	/**
	 * next
	 */
	private void next() {
		// 延迟一点时间进入下一题
		index++;
		// index now points at the next question and the fields are loaded at once, but the screen
		// keeps the graded colours for one second until runnable redraws it.
		initData();
		handler.postDelayed(runnable, 1000);

	}

	/**
	 * 单选的逻辑处理
	 */
	private void judgeSingle(int position) {
		// The correct option always gets st_unchecked_4, a wrongly chosen one gets st_unchecked_3,
		// and only a correct pick calls changeRight. Only keys A to D are handled. Example: key
		// "C", tap at position 1, so row 2 is marked right, row 1 is marked wrong, and rightNum is
		// unchanged.
		String trimAnswer = answer.trim();
		if (trimAnswer.equals("A") && position == 0) {
			holder.lv.getChildAt(0).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
			changeRight();

		} else if (trimAnswer.equals("B") && position == 1) {
			holder.lv.getChildAt(1).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
			changeRight();

		} else if (trimAnswer.equals("C") && position == 2) {
			holder.lv.getChildAt(2).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
			changeRight();

		} else if (trimAnswer.equals("D") && position == 3) {
			holder.lv.getChildAt(3).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
			changeRight();
		} else if (trimAnswer.equals("A") && position != 0) {
			holder.lv.getChildAt(0).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
			holder.lv.getChildAt(position).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
		} else if (trimAnswer.equals("B") && position != 1) {
			holder.lv.getChildAt(1).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
			holder.lv.getChildAt(position).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
		} else if (trimAnswer.equals("C") && position != 2) {
			holder.lv.getChildAt(2).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
			holder.lv.getChildAt(position).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
		} else if (trimAnswer.equals("D") && position != 3) {
			holder.lv.getChildAt(3).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
			holder.lv.getChildAt(position).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
		}
	}

	/**
	 * 多选逻辑
	 */
	private void mutiSwitchChoice(View view, List<String> mAnswers,
			String answer) {
		// The answer parameter shadows the field of the same name. Each tap toggles the letter: it
		// adds it and highlights the row, or removes it and restores the plain background, so the
		// list never holds duplicates.
		if (!mAnswers.contains(answer)) {
			mAnswers.add(answer);
			view.findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_2);
		} else {
			mAnswers.remove(answer);
			view.findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_1);
		}
	}

	/**
	 * 多选的判断逻辑 1.只判断是否相等 ，不能多也不能少选
	 */
	private void judgeMutiple() {
		// The key is split on commas, and the question counts as right only if every selection is
		// in the key and the counts match. Example: key "A,C" with selections [C,A] gives 2, 2 and
		// 2, so it is right; [A,C,D] gives 2 hits but 3 selections, so it is wrong.
		List<String> answers = new ArrayList<String>();
		List<Boolean> list = new ArrayList<Boolean>();
		String[] split = answer.split(",");
		for (int i = 0; i < split.length; i++) {
			answers.add(split[i]);
		}
		for (int i = 0; i < mAnswers.size(); i++) {
			if (answers.contains(mAnswers.get(i))) {
				list.add(true);
			}
		}
		if (list.size() == answers.size() && answers.size() == mAnswers.size()) {
			changeRight();
		}
		// Colours are applied whether or not the answer was right.
		showMutiUI(answers);
	}

	private void showMutiUI(List<String> answers) {
		// 先标出正确选项，再标出选错的选项
		for (int i = 0; i < answers.size(); i++) {
			if (answers.get(i).equals("A")) {
				holder.lv.getChildAt(0).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
			} else if (answers.get(i).equals("B")) {
				holder.lv.getChildAt(1).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
			} else if (answers.get(i).equals("C")) {
				holder.lv.getChildAt(2).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
			} else if (answers.get(i).equals("D")) {
				holder.lv.getChildAt(3).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
			} else if (answers.get(i).equals("E")) {
				holder.lv.getChildAt(4).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
			} else if (answers.get(i).equals("F")) {
				holder.lv.getChildAt(5).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
			} else if (answers.get(i).equals("G")) {
				holder.lv.getChildAt(6).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
			}
		}
		// Only selections outside the key are painted as wrong, so a correct pick keeps the colour
		// from the first loop.
		for (int i = 0; i < mAnswers.size(); i++) {
			if (!answers.contains(mAnswers.get(i))) {
				if (mAnswers.get(i).equals("A")) {
					holder.lv.getChildAt(0).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
				} else if (mAnswers.get(i).equals("B")) {
					holder.lv.getChildAt(1).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
				} else if (mAnswers.get(i).equals("C")) {
					holder.lv.getChildAt(2).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
				} else if (mAnswers.get(i).equals("D")) {
					holder.lv.getChildAt(3).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
				} else if (mAnswers.get(i).equals("E")) {
					holder.lv.getChildAt(4).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
				} else if (mAnswers.get(i).equals("F")) {
					holder.lv.getChildAt(5).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
				} else if (mAnswers.get(i).equals("G")) {
					holder.lv.getChildAt(6).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
				}
			}
		}

	}

	/**
	 * Reposts itself every second, so the clock runs until removeCallbacks removes it.
	 */
	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
			handler.postDelayed(timeRunnable, 1000);
		}
	};
	/**
	 * Redraws for the question that next() already loaded; the new adapter also resets every
	 * option's background before the list is re-enabled.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			adapter = new TpoReadRepeatCpAdapter(TpoListenRepeatCpExerActivity.this, options);
			holder.lv.setAdapter(adapter);
			holder.lv.setEnabled(true);
			holder.currentNum.setText((index + 1) + "/" + itemCount);
			holder.tporepeat_qs_content.setText(qsContent);
			if (type == 1) { // sinlge
				holder.half_translate_ll.setVisibility(View.GONE);
			} else { // multi
				if (index == itemCount - 1) {
					holder.half_translate_ll.setVisibility(View.GONE);
				} else {
					holder.half_translate_ll.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * 移除 消息队列里的Runnable
	 */
	private void removeCallbacks() {
		try {
			// Removes only the clock; a pending question redraw still runs.
			handler.removeCallbacks(timeRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void restartCallbacks() {
		try {
			// After a submission has started, the clock is not restarted.
			if (!isSubmit) {
				handler.postDelayed(timeRunnable, 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void back() {
		if (isTimerCountOver) {
			showDialog();
		}
		
	}

	/**
	 * 弹出是否退出当前测试的对话框
	 */
	private void showDialog() {
		// The clock is paused while the dialog is open. Cancel resumes it; confirm asks the server
		// to quit, finishes the activity on status 0, and otherwise shows the message and resumes
		// the clock.
		removeCallbacks();
		DialogButton[] btns = new DialogButton[] {
				new DialogButton("取消", new OnDialogButtonClickListener() {

					@Override
					public void onClick(Dialog dialog) {
						dialog.cancel();
						restartCallbacks();
					}

				}),
				new DialogButton("确定", new OnDialogButtonClickListener() {

					@Override
					public void onClick(Dialog dialog) {
						OnlineTestHandler.getInstance(
								TpoListenRepeatCpExerActivity.this).quitTest(
								testypeId, orderNumber,
								new QuitTestInterface() {

									@Override
									public void doSuccess(
											ApiResponse apiResponse) {
										if (apiResponse.status == 0) {
											removeCallbacks();
											finish();
										} else {
											ToastUtil
													.show(TpoListenRepeatCpExerActivity.this,
															apiResponse.getMessage());
											restartCallbacks();
										}
									}

									@Override
									public void doFailure(
											RetrofitError retrofitError) {
										ToastUtil.show(TpoListenRepeatCpExerActivity.this, 
												retrofitError.getMessage());
										restartCallbacks();
									}
								});
						// The dialog closes right away, before the quit response arrives.
						dialog.cancel();
					}
				})
				};
		DialogHelper.showMessageDialog(TpoListenRepeatCpExerActivity.this, null, "退出后将视为放弃此次测\n评机会，是否确认退出？", btns);
	}

	private void showToast() {
		ToastUtil.showExitToast(this, "60秒后将自动提交");
	}

	/**
	 * isSubmit makes this run once per attempt. A single-choice question was already graded on
	 * tap, so it submits at once; a multiple-choice question is graded here and submitted one
	 * second later so its colours stay visible. The local runnable shadows the field of the same
	 * name.
	 */
	private void lastItemMorC() {
		if (isSubmit) {
			return;
		}
		isSubmit = true;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				submit();
			}
		};
		switch (type) {
		case 1: // single
			submit();
			break;
		case 2:// multiple
			judgeMutiple();
			handler.postDelayed(runnable, 1000);
			break;
		}
	}

	/**
	 * 提交数据
	 */
	private void submit() {
		String questionResult = getQuestionResult();
		pd.show();
		ServiceApi.getInstance().getServiceContract(OnlineTestServiceContract.class)
				.addTpoListenRepeatResult(GloableParameters.userInfo.getToken(),
				result.userProgressId,
				testypeId,
				getRate(),
				""+(result.totalTime-GloableParameters.totalTime),
				questionResult.substring(0, questionResult.length() - 1),
				new Callback<OnlineTestSubmitResponse>() {
					@Override
					public void success(OnlineTestSubmitResponse onlineTestSubmitResponse, Response response) {
						int status = onlineTestSubmitResponse.status;
						if (status == 0) {
							int completeStatus = onlineTestSubmitResponse.result.completeStatus;
							if (completeStatus == -1) {
								// 放弃测评
								ModuleManager.startOnlineTestResultActivity(TpoListenRepeatCpExerActivity.this, testypeId, orderNumber);
							} else if (completeStatus == 2) {
								// 完成测评
								ModuleManager.startOnlineTestResultActivity(TpoListenRepeatCpExerActivity.this, testypeId, orderNumber);
							}
						    // The activity finishes on any status 0 reply; only completeStatus -1
						    // or 2 first opens the result screen.
						    finish();
						} else {
							onSubmitFailed();
						}
						pd.dismiss();
					}

					@Override
					public void failure(RetrofitError error) {
						pd.dismiss();
						onSubmitFailed();
					}
				});
	}

	/**
	 * Clears isSubmit so the user can submit again; the clock resumes only while time remains.
	 */
	private void onSubmitFailed() {
		isSubmit = false;
		ToastUtil.show(this, "成绩提交失败");
		if (GloableParameters.totalTime > 0) {
			restartCallbacks();
		}
	}

	private String getRate() {
		// The ratio is rounded to four places and then formatted as a percentage. Example: 7 of 9
		// gives 0.7777…, then 7778/10000 = 0.7778, then "77.78". 9 of 9 gives "100.00", which is
		// trimmed to "100". 0 right gives ".00", which becomes "0".
		double rate = Math.round(10000 * ((double) rightNum / (double) itemCount)) / 10000.000;
		DecimalFormat df = new DecimalFormat("#.00");
		String sRate = df.format(100 * rate);

		if (sRate.endsWith(".00") && !sRate.equals(".00"))
			return (String) sRate.subSequence(0, sRate.length() - 3);
		else if (sRate.equals(".00"))
			return "0";
		else
			return sRate;
	}

	private String getQuestionResult() {
		// Joins the values for keys 1 up to the map size, each followed by a comma, for example
		// "501:1,502:2,".
		String questionResult = "";
		for (int i = 0; i < GloableParameters.tpo_repeat_cp_question_state.size(); i++) {
			questionResult += GloableParameters.tpo_repeat_cp_question_state
					.get(i + 1) + ",";
		}
		return questionResult;
	}

	private class ViewHolder {
		ImageView back;
		TextView submit;
		TextView title;
		TextView time_count;
		LinearLayout half_translate_ll;
		TextView next;
		RelativeLayout tpo_repeat_core_content;
		TextView tporepeat_qs_content;
		NoScrollListView lv;
		TextView currentNum;

		public ViewHolder(View baseView) {
			back = (ImageView) baseView.findViewById(R.id.back);
			submit = (TextView) baseView.findViewById(R.id.submit);
			title = (TextView) baseView.findViewById(R.id.title);
			time_count = (TextView) baseView.findViewById(R.id.time_count);
			currentNum = (TextView) baseView.findViewById(R.id.currentNum);
			half_translate_ll = (LinearLayout) baseView.findViewById(R.id.half_translate_ll);
			next = (TextView) baseView.findViewById(R.id.bt_next);
			tpo_repeat_core_content = (RelativeLayout) baseView.findViewById(R.id.tpo_repeat_core_content);
			tporepeat_qs_content = (TextView) baseView.findViewById(R.id.tpo_repeat_qs_content);
			lv = (NoScrollListView) baseView.findViewById(R.id.lv);
		}
	}

	private void showPromoteDialog() {
		// The clock is paused while the prompt is open; confirm goes to lastItemMorC, and cancel
		// resumes the clock.
		removeCallbacks();
		MyDialog.showDgLisVocSave(this, "提示", "计时还未结束, 确认提交？", null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MyDialog.dlgHomeWork.cancel();
						lastItemMorC();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MyDialog.dlgHomeWork.cancel();
						restartCallbacks();
					}
				});
	}

	/**
	 * 改变正确的设置
	 */
	private void changeRight() {
		// Records a correct answer: it raises the count for getRate and marks this question's
		// entry with ":1" for getQuestionResult.
		rightNum++;
		GloableParameters.tpo_repeat_cp_question_state.put(questionSeq,
				questionId + ":1");
	}

}
