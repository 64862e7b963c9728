/*
 * Builds and drives one page of a four-choice vocabulary quiz. The constructor inflates the
 * layout, fills options A to D from the entry at index in VocabularyViewPage's shared list, and
 * registers this object as click listener. The first option tap locks the page, records a wrong
 * pick in the GloableParameters collections and colours the chosen and correct buttons. A
 * background thread then waits one second and posts to handler2, which either shows ll_right and
 * the divider on the last question or moves the pager on. Submitting posts the score and wrong
 * answers through Volley and, on success, opens VocabularyExerAnswer with the returned results and
 * closes the pager.
 */
package com.alnoria.toefl.module.exercise.vocabulary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.WordsInfo;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.activities.vocabulary.VocabularyMain;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.CustomDialog;
import com.alnoria.toefl.widgets.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VocabularyWordView implements View.OnClickListener {

	private static final String TAG = "VocabularyWordView";
	private Context mContext;
	private View vocabularyWordView;

	private LinearLayout ll_a, ll_b, ll_c, ll_d, ll_right;

	private TextView tv_a_btn, tv_b_btn, tv_c_btn, tv_d_btn;

	// 答案选项
	private TextView vocabulary_tv_a, vocabulary_tv_b, vocabulary_tv_c, vocabulary_tv_d;
	private String answer;    //当前题目的正确答案
	private String selectAnswer;    //当前被选中的答案
	private int index;
	private View v_ine;
	private String groupId;
	private int id;

	private TextView submit;
	private CustomDialog dialog;
	private long totalTime;
	private List<WordsInfo> list = new ArrayList<WordsInfo>();
	private List<WordsInfo> resetList = new ArrayList<WordsInfo>();
	private String wordsGroup;
	private boolean clickable = false;
	private String sequenceNumber;
	protected String sequence_number;
	protected int from;
	protected String OriginName;

	/**
	 * index is this page's position in VocabularyViewPage's list and in
	 * GloableParameters.wordsAllList_ll. initView must run before onClick, because the listeners
	 * attach to views that initView looks up.
	 */
	public VocabularyWordView(Context mContext, int index, String wordsGroup, String sequenceNumber) {
		super();
		this.mContext = mContext;
		this.index = index;
		this.sequenceNumber = sequenceNumber;
		this.wordsGroup = wordsGroup;
		initView();
		onClick();
	}

	public void setGroupId(String g) {
		this.groupId = g;
	}

	public void setId(int i) {
		this.id = i;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public void setSequence_number(String sequence_number) {
		this.sequence_number = sequence_number;
	}

	public View getView() {
		return vocabularyWordView;
	}

	/**
	 * Holds -1 until an option has been tapped, then holds this page's index; dealonclick compares
	 * against it to accept only the first tap.
	 */
	private int flag_index = -1;

	private void initView() {
		vocabularyWordView = View.inflate(mContext, R.layout.vocabulary_word_layout, null);
		ll_a = (LinearLayout) vocabularyWordView.findViewById(R.id.ll_a);
		ll_b = (LinearLayout) vocabularyWordView.findViewById(R.id.ll_b);
		ll_c = (LinearLayout) vocabularyWordView.findViewById(R.id.ll_c);
		ll_d = (LinearLayout) vocabularyWordView.findViewById(R.id.ll_d);

		tv_a_btn = (TextView) vocabularyWordView.findViewById(R.id.tv_a_btn);
		tv_b_btn = (TextView) vocabularyWordView.findViewById(R.id.tv_b_btn);
		tv_c_btn = (TextView) vocabularyWordView.findViewById(R.id.tv_c_btn);
		tv_d_btn = (TextView) vocabularyWordView.findViewById(R.id.tv_d_btn);

		vocabulary_tv_a = (TextView) vocabularyWordView.findViewById(R.id.vocabulary_tv_a);
		vocabulary_tv_b = (TextView) vocabularyWordView.findViewById(R.id.vocabulary_tv_b);
		vocabulary_tv_c = (TextView) vocabularyWordView.findViewById(R.id.vocabulary_tv_c);
		vocabulary_tv_d = (TextView) vocabularyWordView.findViewById(R.id.vocabulary_tv_d);

		ll_right = (LinearLayout) vocabularyWordView.findViewById(R.id.ll_right);

		v_ine = vocabularyWordView.findViewById(R.id.v_line);
		submit = (TextView) vocabularyWordView.findViewById(R.id.submit);
		// The entry at index must hold at least four options, or get(3) throws
		// IndexOutOfBoundsException. A null option leaves the text that the layout already has.
		int i = index + 1;

		VocabularyViewPage.getInstance().getList().get(index).getPrompt();
		// answer is a letter from "A" to "D", compared with the letter that the tapped row passes
		// to dealonclick.
		answer = VocabularyViewPage.getInstance().getList().get(index).getValue();
		String a_content = VocabularyViewPage.getInstance().getList().get(index).getList().get(0);
		String b_content = VocabularyViewPage.getInstance().getList().get(index).getList().get(1);
		String c_content = VocabularyViewPage.getInstance().getList().get(index).getList().get(2);
		String d_content = VocabularyViewPage.getInstance().getList().get(index).getList().get(3);

		if (a_content != null) {
			vocabulary_tv_a.setText(a_content);
		}
		if (b_content != null) {
			vocabulary_tv_b.setText(b_content);
		}
		if (c_content != null) {
			vocabulary_tv_c.setText(c_content);
		}
		if (d_content != null) {
			vocabulary_tv_d.setText(d_content);
		}

	}

	private void onClick() {
		submit.setOnClickListener(this);
		ll_a.setOnClickListener(this);
		ll_b.setOnClickListener(this);
		ll_c.setOnClickListener(this);
		ll_d.setOnClickListener(this);
	}

	/**
	 * Every caller passes this page's own index. So the first tap moves flag_index from -1 to
	 * index, and every later tap finds them equal and does nothing. The option rows are disabled
	 * as well.
	 */
	private void dealonclick(String select, int flag_index) {
		if (this.flag_index != flag_index) {
			this.flag_index = flag_index;
			ll_a.setEnabled(false);
			ll_b.setEnabled(false);
			ll_c.setEnabled(false);
			ll_d.setEnabled(false);
			// The one-second sleep runs off the main thread; handler2 then does the page change or
			// reveal on the looper it was built on.
			new Thread() {
				public void run() {
					SystemClock.sleep(1000);
					handler2.sendEmptyMessage(0);
				};
			}.start();

			selectAnswer = select;
			// Only a wrong pick is recorded. vocabularyMap keeps the first letter chosen for this
			// index, and wordsInfoList gains the word only once. The size of wordsInfoList later
			// becomes the wrong count in the submitted rate.
			if (!answer.equals(selectAnswer)) {
                if (!GloableParameters.vocabularyMap.containsKey(index)){
                    GloableParameters.vocabularyMap.put(index, selectAnswer);
				}
				GloableParameters.vocabularyList.add("" + index);
				WordsInfo wordsInfo = VocabularyViewPage.getInstance().getList().get(index);
				wordsInfo.setFlag("0");
				if(!GloableParameters.wordsInfoList.contains(wordsInfo)){
					GloableParameters.wordsInfoList.add(wordsInfo);
				}
			}
			setChooseBtn(select);
		}
	}

	/**
	 * The chosen letter gets style 3 and the correct letter gets style 4. Style 4 is applied
	 * second, so a correct pick ends up showing style 4. For example, picking "B" when answer is
	 * "D" marks B with style 3 and D with style 4.
	 */
	private void setChooseBtn(String select) {
		if ("A".equals(select)) {
            tv_a_btn.setBackgroundResource(R.drawable.st_unchecked_3);
            tv_a_btn.setTextColor(mContext.getResources().getColor(R.color.white));
		} else if ("B".equals(select)) {
            tv_b_btn.setBackgroundResource(R.drawable.st_unchecked_3);
            tv_b_btn.setTextColor(mContext.getResources().getColor(R.color.white));
		} else if ("C".equals(select)) {
            tv_c_btn.setBackgroundResource(R.drawable.st_unchecked_3);
            tv_c_btn.setTextColor(mContext.getResources().getColor(R.color.white));
		} else if ("D".equals(select)) {
            tv_d_btn.setBackgroundResource(R.drawable.st_unchecked_3);
            tv_d_btn.setTextColor(mContext.getResources().getColor(R.color.white));
		}

		if ("A".equals(answer)) {
            tv_a_btn.setBackgroundResource(R.drawable.st_unchecked_4);
            tv_a_btn.setTextColor(mContext.getResources().getColor(R.color.white));
		} else if ("B".equals(answer)) {
            tv_b_btn.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_b_btn.setBackgroundResource(R.drawable.st_unchecked_4);
		} else if ("C".equals(answer)) {
            tv_c_btn.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_c_btn.setBackgroundResource(R.drawable.st_unchecked_4);
		} else if ("D".equals(answer)) {
            tv_d_btn.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_d_btn.setBackgroundResource(R.drawable.st_unchecked_4);
		}

	}

	/**
	 * Shows a blocking progress dialog and builds the JSON body. It then queues a POST to
	 * Constant.VOCABULARY_RESULTS that carries the user's token in the Authorization header. Both
	 * the success and the error callbacks hide the dialog.
	 */
	private void commitVocabularyResult() {
		MyProgressDialog.waitFor("提交成绩中，请稍候！", (Activity) mContext);
		int wrongTopicNumber = GloableParameters.wordsInfoList.size();
		int allTopicNumber = GloableParameters.wordsAllList_ll.size();
		// Float division gives the share answered correctly. With 20 questions and 3 wrong words,
		// (20 - 3) / 20 = 0.85, which is sent as "0.85". With no questions at all the result is
		// NaN.
		float percent = (float) (allTopicNumber - wrongTopicNumber) / (float) allTopicNumber;
		final String rate = String.valueOf(percent);
		// 提交：组、用时、每个错词的题号和所选选项；应答的平均速度和等级带到报告页
		JSONObject body = new JSONObject();
		try {
			body.put("group_id", groupId);
			body.put("rate", rate);
			body.put("spend_time", "" + GloableParameters.startTime);
			JSONArray wrong = new JSONArray();
			// Each map key is a question position, used to look up that question's id in
			// wordsAllList_ll. The id must be a numeric string, because Integer.parseInt throws on
			// anything else and only JSONException is caught here.
			for (Map.Entry<Integer, String> e : GloableParameters.vocabularyMap.entrySet()) {
				wrong.put(new JSONObject().put("question_id", Integer.parseInt(GloableParameters.wordsAllList_ll.get(e.getKey()).getQuestionId()))
						.put("answer", e.getValue()));
			}
			body.put("wrong_results", wrong);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GlobalApplication.getInstance().getRequestQueue().add(new JsonObjectRequest(Request.Method.POST, Constant.VOCABULARY_RESULTS, body,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MyProgressDialog.hitePD();
						// optString gives "" for a missing field, so a response without avg_speed
						// yields the speed "S". optBoolean defaults to false.
						executeJumpData(response.optString("avg_speed") + "S", response.optString("group_level"),
								response.optBoolean("is_reward_coupon"), rate);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyProgressDialog.hitePD();
						ToastUtil.showToast(mContext, "当前无网络或者网络不给力，请检查网络或稍候再试");
					}
				}) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Authorization", GloableParameters.userInfo.getToken());
				return map;
			}
		});
	}

	/**
	 * Logs a history entry and marks the group as done in preferences. When no word was answered
	 * wrongly, it also marks the group with the "voca_sus" key. It then launches the answer screen
	 * and finishes the pager, so this page's state is not used again.
	 */
	private void executeJumpData(String speed, String group_level, boolean is_reward_coupon, String rate) {
		try {
			// A failure while writing the history entry is printed and skipped, so it does not
			// stop navigation to the results.
			VocabularyMain.getHistory().add(GloableParameters.userInfo.getId(), System.currentTimeMillis(), "阅读词汇", "第"+wordsGroup+"组");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ToolsPreferences.setPreferences("voca_" + wordsGroup, true);
		if (GloableParameters.wordsInfoList != null && GloableParameters.wordsInfoList.size() == 0) {
			ToolsPreferences.setPreferences("voca_sus" + wordsGroup, true);
		}
		Intent intent = new Intent(mContext, VocabularyExerAnswer.class);
		intent.putExtra("vaca_answer_flag", 0);
		intent.putExtra("vocabularyIndex", wordsGroup);
		intent.putExtra("speed", speed);
		intent.putExtra("group_level", group_level);
		intent.putExtra("is_reward_coupon", is_reward_coupon);
		intent.putExtra("vocabularyStatus", 0);
		// This uses the same key as the earlier "vocabularyIndex" extra, and the later putExtra
		// replaces the value, so the receiver reads "1".
		intent.putExtra("vocabularyIndex", "1");
		intent.putExtra("group_id", groupId);
		intent.putExtra("sequence_number", sequenceNumber);
		intent.putExtra("questions_id",questionId);
		intent.putExtra("OriginName",originName);
		intent.putExtra("rate",rate);
		intent.putExtra("from",from);
		mContext.startActivity(intent);
		VocabularyViewPage.getInstance().finish();
	}

	private void showRepeatDialog() {
		dialog = new CustomDialog(mContext, R.style.TANUNCStyle);
		dialog.setCanceledOnTouchOutside(false);

		View view = View.inflate(mContext, R.layout.dialog_nickname_layout, null);
		TextView tv_cancel = (TextView) view.findViewById(R.id.test_no);
		TextView tv_certain = (TextView) view.findViewById(R.id.test_yes);
		TextView tv_dis = (TextView) view.findViewById(R.id.dialog_nickname_tv_description);
		tv_dis.setVisibility(View.VISIBLE);
		EditText ed_dis = (EditText) view.findViewById(R.id.dialog_nickname_description);
		ed_dis.setVisibility(View.GONE);
		// Cancelling clears the field, so the next showRepeatDialog call builds a fresh dialog.
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
					dialog = null;
				}
			}
		});
		tv_certain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming stops the pager's scheduled callbacks before submitting, the same
				// order that the submit button uses.
				VocabularyViewPage.getInstance().removeCallbacks();
				commitVocabularyResult();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// The pager's timer is flagged and its callbacks are removed before the login check. A
			// user who is sent to LoginActivity therefore still leaves the countdown stopped, and
			// nothing is submitted.
			VocabularyViewPage.getInstance().timeIsFlag = true;
			// 终止线程
			VocabularyViewPage.getInstance().removeCallbacks();
			if (GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)) {
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
				return;
			}
			totalTime = GloableParameters.startTime;
			commitVocabularyResult();
			break;
		case R.id.ll_a:
			dealonclick("A", index);
			break;
		case R.id.ll_b:
			dealonclick("B", index);
			break;
		case R.id.ll_c:
			dealonclick("C", index);
			break;
		case R.id.ll_d:
			dealonclick("D", index);
			break;
		}
	}

	private String questionId;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that creates this object, and
	 * messages from the sleeper thread arrive there.
	 */
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On the last question the pager does not advance; instead ll_right and the divider
			// appear so the user can submit.
			if (index == (GloableParameters.wordsAllList_ll.size() - 1)) {
				ll_right.setVisibility(View.VISIBLE);
				v_ine.setVisibility(View.VISIBLE);
			} else if (VocabularyViewPage.getInstance() != null) {
				// The pager may have been closed during the delay.
				VocabularyViewPage.getInstance().setScoller();
			}
		};
	};

	public String getOriginName() {
		return originName;
	}

	public void setOriginName(String originName) {
		this.originName = originName;
	}

	private String originName;

}
