/*
 * Runs a timed vocabulary quiz from a question detail, type id and order number passed in the
 * launching Intent. A background task parses each question's XML into a WordsInfo, then one pager
 * page is built per word and a countdown activity is launched. When the countdown reports
 * completion, a one-second ticker starts adding to the shared elapsed time. EventBus events stop
 * the ticker, close the screen, advance to the next word or submit. Submission encodes each answer
 * as right or wrong, computes a percentage and opens the result screen or the next module
 * depending on the server's complete status.
 */
package com.alnoria.toefl.onlinetest.read.vocabulary;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.OnlineTestServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.baofen.common.CountTimeActivity;
import com.alnoria.toefl.entity.OnLineVocabularyEntity;
import com.alnoria.toefl.entity.OnlineTestQuestionDetail;
import com.alnoria.toefl.entity.OnlineTestQuestionInfo;
import com.alnoria.toefl.entity.OnlineTestSubmitResponse;
import com.alnoria.toefl.entity.WordsInfo;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.onlinetest.common.OnlineTestHandler;
import com.alnoria.toefl.onlinetest.common.OnlineTestResultActivity;
import com.alnoria.toefl.onlinetest.common.QuitTestInterface;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ParseXmlUtilss;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.Tools;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.ViewPageAdapter;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.CustomViewPager;
import com.alnoria.toefl.widgets.MyProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OnLineVocabularyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra keys; the type id and order number keys are reused when forwarding to the
	 * result screen.
	 */
	public static final String ARG_QUESTION_DETAIL_ENTITY = "arg_question_detail_entity";
	public static final String ARG_ONLINE_TEST_TYPE_ID = "arg_online_test_type_id";
	public static final String ARG_ORDER_DETAIL_NUMBER = "arg_order_detail_number";

	private String TAG = "OnLineVocabularyActivity";

	private List<WordsInfo> wordsInfoList;
	private ImageView voca_viewpage_back;
	private TextView voca_viewpage_tv_title, time_count;
	private CustomViewPager viewPager;
	private ArrayList<View> list;
	private ViewPageAdapter viewPageAdapter;
	/**
	 * Toggled by taps on the timer; while false, the ticker blanks the text instead of showing
	 * elapsed time.
	 */
	private boolean flag_is_showTime = true;
	private TextView vocabulary_tv_word;
	private TextView vocabulary_word_index;
	/**
	 * 0 until the ticker first starts after the countdown, then 1; the dialog and quit callbacks
	 * restart the ticker only when it is 1.
	 */
	int isRecordTime = 0;
	/**
	 * Zero-based position of the current word; advanced by setScoller and read by setView and
	 * handler2.
	 */
	private int index = 0;
	private LinearLayout ll_index;
	private int group_id;
	private String orderNumber;
	/**
	 * Set once pages are built, so a countdown result that arrives without data does not start the
	 * ticker.
	 */
	private boolean hadData = false;
	private OnlineTestQuestionDetail result;
	private View failure, pb;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_on_line_vocabulary);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void findView() {
		voca_viewpage_back = (ImageView) findViewById(R.id.voca_viewpage_shu);
		voca_viewpage_tv_title = (TextView) findViewById(R.id.voca_viewpage_tv_title);
		time_count = (TextView) findViewById(R.id.time_count);
		vocabulary_tv_word = (TextView) findViewById(R.id.vocabulary_tv_word);
		vocabulary_word_index = (TextView) findViewById(R.id.vocabulary_word_index);
		ll_index = (LinearLayout) findViewById(R.id.ll_index);
		viewPager = (CustomViewPager) findViewById(R.id.lvoca_viewpage);
		failure = findViewById(R.id.voca_page_have_no_wifi);
		pb = findViewById(R.id.wait);
	}

	@Override
	protected void setListener() {
		voca_viewpage_back.setOnClickListener(this);
		time_count.setOnClickListener(this);
		failure.setOnClickListener(this);
	}

	private void receMsg() {
		result = (OnlineTestQuestionDetail) getIntent().getSerializableExtra(ARG_QUESTION_DETAIL_ENTITY);
		group_id = getIntent().getIntExtra(ARG_ONLINE_TEST_TYPE_ID, 0);
		orderNumber = getIntent().getStringExtra(ARG_ORDER_DETAIL_NUMBER);
	}

	@Override
	protected void init() {
		// Must run first because the title and the task both read result; a missing extra would
		// leave it null.
		receMsg();
		voca_viewpage_tv_title.setText("第一部分：" + result.moduleName);
		MyTask task = new MyTask(result.detailList);
		task.execute();
		GloableParameters.startTime = 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time_count:
			// Shows the current elapsed time right away rather than waiting for the next tick.
			if (flag_is_showTime) {
				time_count.setText(TimeUtil.getConsumeTime(GloableParameters.startTime));
			} else {
				time_count.setText("");
			}
			flag_is_showTime = !flag_is_showTime;
			break;
		case R.id.voca_viewpage_shu:
			showDialog();
			break;
		default:
			break;
		}
	}

	private class MyTask extends AsyncTask<Void, Void, Integer> {
		private List<OnlineTestQuestionInfo> mlist;

		/**
		 * Runs on the calling UI thread before execute, so the screen switches to the loading
		 * state with only the progress view shown.
		 */
		public MyTask(List<OnlineTestQuestionInfo> list) {
			this.mlist = list;
			ll_index.setVisibility(View.GONE);
			pb.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			failure.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {

		}

		// Parses each question's XML content into a WordsInfo; returns 1 on success, 0 if there are no questions.
		@Override
		protected Integer doInBackground(Void... params) {
			// Assigned to the activity field and read on the UI thread in onPostExecute and later.
			wordsInfoList = new ArrayList<WordsInfo>();
			if (mlist == null || mlist.size() == 0) {
				return 0;
			}
			for (int i = 0; i < mlist.size(); i++) {
				// Parsed in question order, so index i here matches detailList.get(i) when answers
				// are submitted.
				WordsInfo wordsInfo = ParseXmlUtilss.parseWordsInfo(mlist.get(i).getContent());
				wordsInfoList.add(wordsInfo);
				Logger.i(TAG, (i + 1) + "==" + wordsInfo.getValue());
			}

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 1) {
				GloableParameters.startTime = 0;
				addWordData();
				setView();

			} else {
				// A result of 0 (no questions) shows the failure view instead of pages.
				pb.setVisibility(View.GONE);
				failure.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Builds one page per word, passing its index and the question count, then shows the pager and
	 * launches the countdown with request code 199 unless the activity is closing; the ticker
	 * waits for that result.
	 */
	private void addWordData() {
		hadData = true;
		list = new ArrayList<View>();
		for (int i = 0; i < wordsInfoList.size(); i++) {
			OnLineVocabularyWordView vocabularWordView = new OnLineVocabularyWordView(this, i, wordsInfoList.get(i),
					result.detailList.size());
			View view = vocabularWordView.getView();
			list.add(view);
		}
		viewPageAdapter = new ViewPageAdapter(list);
		viewPager.setAdapter(viewPageAdapter);
		time_count.setVisibility(View.VISIBLE);
		ll_index.setVisibility(View.VISIBLE);
		pb.setVisibility(View.GONE);
		viewPager.setVisibility(View.VISIBLE);
		if (!isFinishing()) {
			startActivityForResult(new Intent(OnLineVocabularyActivity.this, CountTimeActivity.class), 199);
		}

	}

	/**
	 * Shows the current word's prompt and a one-based counter, e.g. index 2 of 10 reads " 3/10",
	 * then hides the current page until handler2 shows it again.
	 */
	void setView() {
		ll_index.setVisibility(View.VISIBLE);
		vocabulary_tv_word.setVisibility(View.VISIBLE);
		vocabulary_tv_word.setText(wordsInfoList.get(index).getPrompt());
		// For index 0 both branches give the same text, " 1/n".
		if (index == 0) {
			vocabulary_word_index.setText(" 1/" + result.detailList.size());
		} else {
			vocabulary_word_index.setText(" " + (index + 1) + "/" + result.detailList.size());
		}
		list.get(index).setVisibility(View.GONE);

		// Show the current page again after a short delay
		new Thread() {
			public void run() {
				SystemClock.sleep(400);
				// handler2 was created on the main thread, so this message moves the view change
				// off the worker thread.
				handler2.sendEmptyMessage(0);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeCallbacks();
		EventBus.getDefault().unregister(this);
	}

	void setScoller() {
		// While index is below the question count, makes the current page visible, moves the pager
		// to the next item, increments index and refreshes the header for the new word.
		if (index < result.detailList.size()) {
			list.get(index).setVisibility(View.VISIBLE);
			viewPager.setScanScroll(false);
			viewPager.setCurrentItem(index + 1);
			index++;
			setView();
		}
	}

	/**
	 * Receives events posted on EventBus between register in loadViewLayout and unregister in
	 * onDestroy: flag 1 marks time as up and stops the ticker, 2 closes, 3 advances, 4 submits;
	 * other flags are ignored.
	 */
	public void onEvent(OnLineVocabularyEntity entity) {
		switch (entity.getFlag()) {
		case 1:
			// Once true, the cancel and quit-failure paths no longer restart the ticker.
			timeIsFlag = true;
			removeCallbacks();
			break;
		case 2:
			finish();
			break;
		case 3:
			setScoller();
			break;
		case 4:
			commitVocabularyResult();
			break;
		}
	}


	protected void removeCallbacks() {
		try {
			// Removes the pending tick; because the runnable only reposts itself when it runs,
			// this stops the chain.
			handler.removeCallbacks(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void commitVocabularyResult() {
		MyProgressDialog.waitFor("提交成绩中，请稍候！", this);
		GloableParameters.wordsInfoList.size();

		// Answers are sent as "questionId:1" (right) or "questionId:2" (wrong), comma-separated
		StringBuilder sb = new StringBuilder();
		int rightNum = 0;
		// Only a flag equal to "0" counts as wrong; any other value, including null, counts as
		// right. The last entry gets no trailing comma, so ids 11, 12, 13 with 12 wrong give
		// "11:1,12:2,13:1".
		for (int i = 0; i < wordsInfoList.size(); i++) {
			if (i == wordsInfoList.size() - 1) {
				if ("0".equals(wordsInfoList.get(i).getFlag())) {
					sb.append(result.detailList.get(i).questionId + ":2");
				} else {
					sb.append(result.detailList.get(i).questionId + ":1");
					rightNum++;
				}
			} else {
				if ("0".equals(wordsInfoList.get(i).getFlag())) {
					sb.append(result.detailList.get(i).questionId + ":2" + ",");
				} else {
					sb.append(result.detailList.get(i).questionId + ":1" + ",");
					rightNum++;
				}
			}
		}
		// The rate starts from the right fraction times 100, e.g. 7 right of 10 passes 70.0 to
		// Tools.getRate.
		String rate = Tools.getRate((float) (rightNum * 1.0 / wordsInfoList.size()) * 100);
		Logger.i(TAG, sb.toString());
		Logger.i(TAG, "rate==" + rate);
		// Sends the token, progress id, type id, rate, elapsed seconds from startTime and the
		// encoded answers.
		ServiceApi.getInstance().getServiceContract(OnlineTestServiceContract.class).addVocabularyResult(GloableParameters.userInfo.getToken(), result.userProgressId, group_id, rate, GloableParameters.startTime, sb.toString(), new Callback<OnlineTestSubmitResponse>() {
					@Override
					public void success(OnlineTestSubmitResponse onlineTestRecitationSubmitResponse, Response response) {
						if (onlineTestRecitationSubmitResponse.status == 0) {
							// A complete status of -1 or 2 opens the result screen, 1 starts the
							// next module from the response, and anything else shows the server
							// message; the progress dialog is hidden after each branch and on
							// failure.
							if (onlineTestRecitationSubmitResponse.result.completeStatus == -1 || onlineTestRecitationSubmitResponse.result.completeStatus == 2) {
								Intent intent = new Intent(OnLineVocabularyActivity.this, OnlineTestResultActivity.class);
								intent.putExtra(ARG_ONLINE_TEST_TYPE_ID, group_id);
								intent.putExtra(ARG_ORDER_DETAIL_NUMBER, orderNumber);
								startActivity(intent);
								finish();
							} else if (onlineTestRecitationSubmitResponse.result.completeStatus == 1) {
								ModuleManager.getInstance(OnLineVocabularyActivity.this);
								ModuleManager.startOnlineTestModule(OnLineVocabularyActivity.this, onlineTestRecitationSubmitResponse.result.moduleType, group_id, orderNumber, onlineTestRecitationSubmitResponse.result);
								finish();
							}else {
								ToastUtil.showToast(OnLineVocabularyActivity.this, onlineTestRecitationSubmitResponse.getMessage());
							}
						} else {
							ToastUtil.showToast(OnLineVocabularyActivity.this, onlineTestRecitationSubmitResponse.getMessage());
						}
						MyProgressDialog.hitePD();
					}

					@Override
					public void failure(RetrofitError error) {
						ToastUtil.showToast(OnLineVocabularyActivity.this, error.getMessage());
						MyProgressDialog.hitePD();
					}
				});
	}

	boolean timeIsFlag;

	/**
	 * Each message counts one second into the shared startTime, then refreshes or blanks the timer
	 * text according to flag_is_showTime.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GloableParameters.startTime++;
			if (flag_is_showTime) {
				time_count.setText(TimeUtil.getConsumeTime(GloableParameters.startTime));
			} else {
				time_count.setText("");
			}
		}
	};
	// Ticks the elapsed-time counter once per second
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Reposting itself keeps one chain ticking every second until removeCallbacks clears
			// it.
			handler.sendEmptyMessage(0);
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Start timing once the countdown screen has finished
		if (requestCode == 199) {
			if (resultCode == CountTimeActivity.COMPLETED) {
				// The isRecordTime guard keeps a repeated result from starting a second tick
				// chain.
				if (isRecordTime == 0 && hadData) {
					GloableParameters.startTime = 0;
					handler.postDelayed(runnable, 1000);
					isRecordTime = 1;
				}
			}
		}
	}

	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Uses index at delivery time, which setView had just hidden, so the page reappears.
			list.get(index).setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Asks the server to end the test; status 0 closes the screen, and any other status or a
	 * network failure shows the message and resumes the ticker under the same condition as cancel.
	 */
	private void quitTest(final Dialog dialog) {
		OnlineTestHandler.getInstance(this).quitTest(group_id, orderNumber, new QuitTestInterface() {
			@Override
			public void doSuccess(ApiResponse apiResponse) {
				if (apiResponse.status == 0) {
					finish();
				} else {
					ToastUtil.showToast(OnLineVocabularyActivity.this, apiResponse.getMessage());
					if (!timeIsFlag && isRecordTime == 1) {
						handler.postDelayed(runnable, 1000);
					}
				}
				dialog.dismiss();
			}

			@Override
			public void doFailure(RetrofitError retrofitError) {
				ToastUtil.showToast(OnLineVocabularyActivity.this, retrofitError.getMessage());
				if (!timeIsFlag && isRecordTime == 1) {
					handler.postDelayed(runnable, 1000);
				}
				dialog.dismiss();
			}
		});
	}

	private void showDialog() {
		// The ticker is paused while the dialog is open. Cancel resumes it if timing has started and time is not up.
		removeCallbacks();
		DialogHelper.showMessageDialog(this, null, "退出后将视为放弃此次测\n评机会，是否确认退出？", new DialogButton[]{new DialogButton("取消", new OnDialogButtonClickListener() {
			@Override
			public void onClick(Dialog dialog) {
				if (!timeIsFlag && isRecordTime == 1) {
					handler.postDelayed(runnable, 1000);
				}
				dialog.cancel();
			}
		}), new DialogButton("确定", new OnDialogButtonClickListener() {
			@Override
			public void onClick(Dialog dialog) {
				// The confirm button stops the ticker again before sending the quit request; the
				// ticker stays stopped unless the quit fails.
				dialog.cancel();
				removeCallbacks();
				quitTest(dialog);
			}
		})});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
