/*
 * Runs a timed listening-practice unit: it downloads the questions for group_number, shows them
 * one at a time as single-choice, multiple-choice or two-grid items, grades each answer on the
 * spot, and posts the result when the unit ends. requestForRepeatUnit first records every question
 * as wrong, in both the shared GloableParameters.tpo_repeat_question_id map and
 * questionResultList. Each grader calls removeRight for a correct answer, so whatever is left
 * gives getRate its wrong count and gives submit its questionResult. The current question's data
 * sits in fields copied by next() or by the load callback, and runnable then rebuilds the views
 * from those fields. A one-second timeRunnable/handler chain counts GloableParameters.totalTime
 * down and submits at zero; the chain is removed whenever a dialog opens or the screen stops, and
 * posted again afterwards.
 */
package com.alnoria.toefl.baofen.listen.listenrepeat;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.TpoListenRepeatUnitContent;
import com.alnoria.toefl.entity.TpoRepeatUnitContent;
import com.alnoria.toefl.utils.JsonParseUtils;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.tporeadrepeat.ComplexChoiceAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.NoScrollListView;
import com.alnoria.toefl.widgets.SaveScoreRetryView;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Clicks from the toolbar, the next button and the countdown arrive in onClick; taps on the option
 * list and on both grids arrive in onItemClick.
 */
public class ListenRepeatExersiceActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	protected static final String TAG = "ListenRepeatExersiceActivity";
	private ImageView back;
	private TextView submit;
	private TextView title;
	private TextView time_count;
	private TextView currentNum;
	private LinearLayout half_translate_ll;
	private TextView next;
	private TextView tporepeat_qs_content;
	private NoScrollListView lv;
	private TextView tv1;
	private TextView tv2;
	private RelativeLayout choice_1;
	private RelativeLayout choice_2;
	private GridView gv_choice1;
	private GridView gv_choice2;
	/**
	 * Shown when the unit download fails or returns no questions; its retry listener runs
	 * requestForRepeatUnit again.
	 */
	private SaveScoreRetryView rl_retry;
	private RelativeLayout tpo_repeat_core_content;
	private LinearLayout ll_loading;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_tporead_repeat_exersise);
	}

	@Override
	protected void findView() {
		back = (ImageView) findViewById(R.id.back);
		submit = (TextView) findViewById(R.id.submit);
		title = (TextView) findViewById(R.id.title);
		time_count = (TextView) findViewById(R.id.time_count);
		currentNum = (TextView) findViewById(R.id.currentNum);
		half_translate_ll = (LinearLayout) findViewById(R.id.half_translate_ll);
		next = (TextView) findViewById(R.id.bt_next);
		tpo_repeat_core_content = (RelativeLayout) findViewById(R.id.tpo_repeat_core_content);
		tporepeat_qs_content = (TextView) findViewById(R.id.tpo_repeat_qs_content);
		lv = (NoScrollListView) findViewById(R.id.lv);
		choice_1 = (RelativeLayout) findViewById(R.id.choice_1);
		choice_2 = (RelativeLayout) findViewById(R.id.choice_2);
		tv1 = (TextView) choice_1.findViewById(R.id.tv);
		tv2 = (TextView) choice_2.findViewById(R.id.tv);
		gv_choice1 = (GridView) choice_1.findViewById(R.id.gv_choice);
		gv_choice2 = (GridView) choice_2.findViewById(R.id.gv_choice);
		rl_retry = (SaveScoreRetryView) findViewById(R.id.rl_retry);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		next.setOnClickListener(this);
		time_count.setOnClickListener(this);
		lv.setOnItemClickListener(this);
		gv_choice1.setOnItemClickListener(this);
		gv_choice2.setOnItemClickListener(this);
		rl_retry.setOnRetryListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				requestForRepeatUnit();
			}
		});
	}

	/**
	 * Position in contents of the question on screen; reset to 0 on each load and advanced only by
	 * next().
	 */
	private int index;
	private int group_number;
	private int userPlanId;
	private int dateSeq;
	/**
	 * Kind of the question on screen: 1 single, 2 multiple, 3 two-grid, as the branch comments
	 * below label them; other values match no grading branch.
	 */
	private int type;
	private List<TpoRepeatUnitContent> contents;
	private TpoRepeatUnitContent content;
	/**
	 * Answer key of the question on screen: one letter for type 1, comma-separated letters for
	 * type 2, and two comma lists joined by "/" for type 3.
	 */
	private String answer;
	/**
	 * Letters picked on a multiple-choice question, in tap order; cleared after grading on the
	 * next button.
	 */
	private List<String> mAnswers;
	/**
	 * Letters picked in the first grid of a two-grid question; mComplexAnswers2 holds the second
	 * grid's picks.
	 */
	private List<String> mComplexAnswers1;
	private List<String> mComplexAnswers2;
	private String qsContent;
	private Map<Integer, String> options;
	private MyAdapter adapter;
	/**
	 * Set while a submit is pending or after it has succeeded; it blocks a second submit, the auto
	 * submit at zero, and reposting the timer from the dialogs and onRestart.
	 */
	private boolean isSubmit;
	private String tporepeatreport;
	private int group_name;
	private int question_id;
	private int question_number;
	/**
	 * One "question_id:question_number," entry for each question still counted wrong, e.g. "15:3,"
	 * for question_id 15, number 3.
	 */
	private List<String> questionResultList;
	/**
	 * Number of questions loaded; it is also the base of the time budget, at 5 ticks per question.
	 */
	private int itemCount;
	private String questionResult;
	private JalrodexProgressDialog pd;
	private String group_title;
	private RequestQueue requestQueue;
	/**
	 * Stems for the two grids of a type 3 question, read with keys 0 and 1.
	 */
	private Map<Integer, String> itemStems;
	private boolean isFirstForceToLogin;

	@Override
	protected void init() {
		group_number = getIntent().getIntExtra("group_number", 0);
		userPlanId = getIntent().getIntExtra("userPlanId", 0);
		dateSeq = getIntent().getIntExtra("dateSeq", 0);
		// A non-empty tporepeatreport only changes onRestart, which then reposts the timer even
		// when no time remains.
		tporepeatreport = getIntent().getStringExtra("tporepeatreport");
		mAnswers = new ArrayList<String>();
		mComplexAnswers1 = new ArrayList<String>();
		mComplexAnswers2 = new ArrayList<String>();
		questionResultList = new ArrayList<String>();
		// Not cancelable, so the progress dialog stays up until the submit request answers.
		pd = new JalrodexProgressDialog(this, "正在提交，请稍后");
		pd.setCancelable(false);
		requestQueue = GlobalApplication.getInstance().getRequestQueue();
		// Loading starts at once, but the timer only starts in the success callback, so no time
		// runs while loading or after a failed load.
		requestForRepeatUnit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			showDialog();
			break;
		// The handler reads flag on every tick, so hiding the countdown lasts until it is tapped
		// again.
		case R.id.time_count:
			if (flag) {
				flag = false;
				time_count.setText("");
			} else {
				flag = true;
				time_count.setText(TimeUtil
						.getConsumeTime(GloableParameters.totalTime));
			}
			break;
		case R.id.submit:
			// With time left the user must confirm first; once totalTime is 0 the question is
			// graded and submitted at once.
			if (GloableParameters.totalTime != 0) {
				showPromoteDialog();
			} else {
				lastItemMorC();
			}
			break;
		case R.id.bt_next:
			// lv stays disabled from grading until runnable shows the next question a second
			// later, so a second tap in that gap can neither grade nor advance twice.
			if (!lv.isEnabled()) {
				break;
			}
			lv.setEnabled(false);
			// Single questions were already graded on tap, so only types 2 and 3 are graded here.
			// Picks are cleared only after grading, because the show methods read them to mark
			// wrong picks.
			switch (type) {
			case 2:
				judgeMutiple();
				mAnswers.clear();
				break;
			case 3:
				judgeComplex();
				mComplexAnswers1.clear();
				mComplexAnswers2.clear();
				break;
			}
			next();
			break;
		}
	}

	/**
	 * Grades the question on screen if needed, then submits. Single questions are graded on tap,
	 * so they submit at once; multiple and two-grid ones are graded here, and submit waits one
	 * second so the marks can be seen. Both the submit button and the timeout use this path, and
	 * submit's isSubmit guard makes a repeat call do nothing.
	 */
	private void lastItemMorC() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				submit();
			}
		};
		switch (type) {
		case 1:
			submit();
			break;
		case 2:
			judgeMutiple();
			handler.postDelayed(runnable, 1 * 1000);
			break;
		case 3:
			judgeComplex();
			handler.postDelayed(runnable, 1 * 1000);
			break;
		}
	}

	/**
	 * Confirmation shown when submitting with time left. The timer is paused while it is open;
	 * confirming grades and submits, and cancelling reposts the timer unless a submit has already
	 * started.
	 */
	private void showPromoteDialog() {
		removeCallbacks();
		MyDialog.showDgLisVocSave(ListenRepeatExersiceActivity.this, "提示",
				"计时还未结束, 确认提交？", null, new OnClickListener() {
					@Override
					public void onClick(View v) {
						MyDialog.dlgHomeWork.cancel();
						lastItemMorC();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						MyDialog.dlgHomeWork.cancel();
						if (!isSubmit) {
							handler.postDelayed(timeRunnable, 1000);
						}
					}
				});

	}

	/**
	 * The key must contain one "/": "A,C/B" gives [A,C] for the first grid and [B] for the second.
	 */
	private void judgeComplex() {
		String[] split = answer.split("/");
		String[] answers1 = split[0].split(",");
		String[] answers2 = split[1].split(",");
		judgeComplexRorW(answers1, answers2, mComplexAnswers1,
				mComplexAnswers2);
		showComplexUI(answers1, answers2);
	}

	/**
	 * Example: with key "A,C/B" and picks [C,A] and [B], the sizes 2 and 1 match and every key
	 * letter is found, so removeRight runs; picks [A] and [B] fail the size check.
	 */
	private void judgeComplexRorW(String[] answers1, String[] answers2,
			List<String> l1, List<String> l2) {
		List<Boolean> bs = new ArrayList<Boolean>();
		// Each letter of the key must be among the picks of its grid, in any order. If
		// either grid has a different number of picks than its key, the question stays wrong.
		if (answers1.length == l1.size() && answers2.length == l2.size()) {
			for (int i = 0; i < answers1.length; i++) {
				if (!l1.contains(answers1[i])) {
					bs.add(false);
				}else{
					bs.add(true);
				}
			}
			for (int i = 0; i < answers2.length; i++) {
				if (!l2.contains(answers2[i])) {
					bs.add(false);
				}else{
					bs.add(true);
				}
			}
			if (!bs.contains(false)) {
				removeRight();
			}
		}
	}

	/**
	 * Counts the question on screen as right by deleting its entries from both wrong-lists, using
	 * the same key formats the load callback wrote. It must run before next() changes the fields,
	 * or another question's entries would be removed. A second call for the same question finds
	 * nothing left to remove.
	 */
	private void removeRight() {
		GloableParameters.tpo_repeat_question_id.remove(group_name + "_"
				+ question_number);
		questionResultList.remove(question_id + ":" + question_number + ",");
	}

	/**
	 * Marks both grids of a two-grid question against their own halves of the key.
	 */
	private void showComplexUI(String[] answers1, String[] answers2) {
		showComplexGapUI(answers1, gv_choice1, mComplexAnswers1);
		showComplexGapUI(answers2, gv_choice2, mComplexAnswers2);
	}

	/**
	 * Letters A–G map to grid children 0–6. Every key letter gets st_unchecked_4 first; then each
	 * pick that is not in the key gets st_unchecked_3, so a right pick keeps the key's mark.
	 * Children are read by index, so the grid's item views must already be laid out.
	 */
	private void showComplexGapUI(String[] answers, GridView gv,
			List<String> l) {
		for (int i = 0; i < answers.length; i++) {
			if (answers[i].equals("A")) {
				gv.getChildAt(0)
						.findViewById(R.id.tv_complex_choice_item)
						.setBackgroundResource(R.drawable.st_unchecked_4);
			} else if (answers[i].equals("B")) {
				gv.getChildAt(1)
						.findViewById(R.id.tv_complex_choice_item)
						.setBackgroundResource(R.drawable.st_unchecked_4);
			} else if (answers[i].equals("C")) {
				gv.getChildAt(2)
						.findViewById(R.id.tv_complex_choice_item)
						.setBackgroundResource(R.drawable.st_unchecked_4);
			} else if (answers[i].equals("D")) {
				gv.getChildAt(3)
						.findViewById(R.id.tv_complex_choice_item)
						.setBackgroundResource(R.drawable.st_unchecked_4);
			} else if (answers[i].equals("E")) {
				gv.getChildAt(4)
						.findViewById(R.id.tv_complex_choice_item)
						.setBackgroundResource(R.drawable.st_unchecked_4);
			} else if (answers[i].equals("F")) {
				gv.getChildAt(5)
						.findViewById(R.id.tv_complex_choice_item)
						.setBackgroundResource(R.drawable.st_unchecked_4);
			} else if (answers[i].equals("G")) {
				gv.getChildAt(6)
						.findViewById(R.id.tv_complex_choice_item)
						.setBackgroundResource(R.drawable.st_unchecked_4);
			}
		}
		for (int i = 0; i < l.size(); i++) {
			if (!Arrays.asList(answers).contains(l.get(i))) {
				if (l.get(i).equals("A")) {
					gv.getChildAt(0).findViewById(R.id.tv_complex_choice_item)
							.setBackgroundResource(R.drawable.st_unchecked_3);
				} else if (l.get(i).equals("B")) {
					gv.getChildAt(1).findViewById(R.id.tv_complex_choice_item)
							.setBackgroundResource(R.drawable.st_unchecked_3);
				} else if (l.get(i).equals("C")) {
					gv.getChildAt(2).findViewById(R.id.tv_complex_choice_item)
							.setBackgroundResource(R.drawable.st_unchecked_3);
				} else if (l.get(i).equals("D")) {
					gv.getChildAt(3).findViewById(R.id.tv_complex_choice_item)
							.setBackgroundResource(R.drawable.st_unchecked_3);
				} else if (l.get(i).equals("E")) {
					gv.getChildAt(4).findViewById(R.id.tv_complex_choice_item)
							.setBackgroundResource(R.drawable.st_unchecked_3);
				} else if (l.get(i).equals("F")) {
					gv.getChildAt(5).findViewById(R.id.tv_complex_choice_item)
							.setBackgroundResource(R.drawable.st_unchecked_3);
				} else if (l.get(i).equals("G")) {
					gv.getChildAt(6).findViewById(R.id.tv_complex_choice_item)
							.setBackgroundResource(R.drawable.st_unchecked_3);
				}
			}
		}
	}

	/**
	 * Advances to the following question: it copies that question's fields now, and runnable
	 * rebuilds the views one second later, so the marks on the graded question stay visible in
	 * between. index + 1 must be within contents, or get throws IndexOutOfBoundsException.
	 */
	private void next() {
		index++;
		content = contents.get(index);
		type = ((TpoListenRepeatUnitContent)content).getType();
		answer =  ((TpoListenRepeatUnitContent)content).getAnswer();
		qsContent =  ((TpoListenRepeatUnitContent)content).getQuestion_content();
		options =  ((TpoListenRepeatUnitContent)content).getOptions();
		itemStems =  ((TpoListenRepeatUnitContent)content).getItem_stems();
		group_name = ((TpoListenRepeatUnitContent)content).getGroup_name();
		question_id = ((TpoListenRepeatUnitContent)content).getQuestion_id();
		question_number = ((TpoListenRepeatUnitContent)content).getQuestion_number();
		handler.postDelayed(runnable, 1000);
	}

	/**
	 * Hides the question area and the retry view and shows the loading view until a callback
	 * replaces them.
	 */
	private void requestForRepeatUnit() {
		tpo_repeat_core_content.setVisibility(View.GONE);
		rl_retry.setVisibility(View.GONE);
		ll_loading.setVisibility(View.VISIBLE);
		// 本单元的题目: 听力刷题题库中序号为 group_number 的一组
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				Constant.TPOLISTENREPEATUNIT + "?group_number=" + group_number, (JSONObject) null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ll_loading.setVisibility(View.GONE);
						contents = JsonParseUtils.parseTpoRepeatJsonForUnitContent(response.toString(), "listen");
						// A null or empty question list is handled like a network error: the retry
						// view is shown and isNetGood is cleared, which also stops onRestart from
						// auto-submitting.
						if (contents == null || contents.size() == 0) {
							isNetGood = false;
							rl_retry.setVisibility(View.VISIBLE);
							return;
						}
						isNetGood = true;
						group_title = response.optString("group_title");
						title.setText(TextUtils.isEmpty(group_title) ? "Unit" + group_number : group_title);
						itemCount = contents.size();
						// 每题先记为错题，答对时 removeRight 把它移出
						GloableParameters.tpo_repeat_question_id.clear();
						questionResultList.clear();
						// Example: group_name 2, question_number 3, question_id 15 adds map key
						// "2_3" and list entry "15:3,".
						for (TpoRepeatUnitContent c : contents) {
							TpoListenRepeatUnitContent item = (TpoListenRepeatUnitContent) c;
							GloableParameters.tpo_repeat_question_id.put(item.getGroup_name() + "_" + item.getQuestion_number(), item.getQuestion_id());
							questionResultList.add(item.getQuestion_id() + ":" + item.getQuestion_number() + ",");
						}
						index = 0;
						content = contents.get(0);
						type = ((TpoListenRepeatUnitContent) content).getType();
						answer = ((TpoListenRepeatUnitContent) content).getAnswer();
						qsContent = ((TpoListenRepeatUnitContent) content).getQuestion_content();
						options = ((TpoListenRepeatUnitContent) content).getOptions();
						itemStems = ((TpoListenRepeatUnitContent) content).getItem_stems();
						group_name = ((TpoListenRepeatUnitContent) content).getGroup_name();
						question_id = ((TpoListenRepeatUnitContent) content).getQuestion_id();
						question_number = ((TpoListenRepeatUnitContent) content).getQuestion_number();
						tpo_repeat_core_content.setVisibility(View.VISIBLE);
						// Called directly rather than posted, so the first question appears
						// without the one-second delay.
						runnable.run();
						// 每题限时, submit 按 itemCount * 5 减去剩余时间算用时
						GloableParameters.totalTime = itemCount * 5;
						// Any earlier chain is removed before posting, so a retry cannot leave two
						// chains ticking; 10 questions start the count at 50.
						removeCallbacks();
						handler.postDelayed(timeRunnable, 1000);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						isNetGood = false;
						ll_loading.setVisibility(View.GONE);
						rl_retry.setVisibility(View.VISIBLE);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("token", GloableParameters.userInfo.getToken());
				headers.put("fromType", "android");
				return headers;
			}
		};
		requestQueue.add(request);
	}

	/**
	 * Removes the pending timeRunnable post. Each repost of the timer is preceded by this call
	 * somewhere on its path, so only one chain ticks at a time.
	 */
	private void removeCallbacks() {
		try {
			handler.removeCallbacks(timeRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each message is one tick: it lowers the shared totalTime by 1, shows the 60-second toast
	 * when the count reaches 60, and grades and submits when it reaches 0, then redraws or blanks
	 * the countdown according to flag. Since the count starts at itemCount * 5, the toast only
	 * appears with more than 12 questions; 13 questions start at 65 and reach 60 after five ticks.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GloableParameters.totalTime -= 1;
			if (GloableParameters.totalTime == 60 && !isFinishing() && !isSubmit) {// 60s
				showToast();
			} else if (GloableParameters.totalTime == 0 && !isFinishing()
					&& !isSubmit) {// 0 for time out
				ListenRepeatExersiceActivity.this.removeCallbacks();
				lastItemMorC();
			}

			if (flag) {
				time_count.setText(TimeUtil
						.getConsumeTime(GloableParameters.totalTime));
			} else {
				time_count.setText("");
			}
		};
	};
	/**
	 * Sends one tick and posts itself again a second later. The repost is queued before the tick
	 * is handled, so the handler's removeCallbacks at zero removes that pending post and the count
	 * stops there.
	 */
	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
			handler.postDelayed(timeRunnable, 1000);
		}
	};

	public void showToast() {
		ToastUtil.showExitToast(ListenRepeatExersiceActivity.this, "60秒后将自动提交");
	}

	/**
	 * Rebuilds the screen from the fields set by next() or the load callback. A new adapter resets
	 * every mark, the list is enabled again, and the counter reads e.g. "3/10" for index 2 of 10.
	 * half_translate_ll is hidden on the last multiple or two-grid question. Both grids share one
	 * ComplexChoiceAdapter.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			adapter = new MyAdapter(options);
			lv.setAdapter(adapter);
			lv.setEnabled(true);
			currentNum.setText(index + 1 + "/" + itemCount);
			tporepeat_qs_content.setText(qsContent);
			if (type == 1) {//single
				half_translate_ll.setVisibility(View.GONE);
				choice_1.setVisibility(View.GONE);
				choice_2.setVisibility(View.GONE);
			} else {//multiple or Complex
				if(index != itemCount - 1){//not last item
					half_translate_ll.setVisibility(View.VISIBLE);
				}else{//last item
					half_translate_ll.setVisibility(View.GONE);
				}
				if (type == 3) {//Complex
					choice_1.setVisibility(View.VISIBLE);
					choice_2.setVisibility(View.VISIBLE);
					tv1.setText(itemStems.get(0));
					tv2.setText(itemStems.get(1));
					ComplexChoiceAdapter c = new ComplexChoiceAdapter(
							ListenRepeatExersiceActivity.this);
					gv_choice1.setAdapter(c);
					gv_choice2.setAdapter(c);
				} else {//multiple
					choice_1.setVisibility(View.GONE);
					choice_2.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Sends the result once per attempt; isSubmit blocks repeats until an error clears it.
	 * spendTime is the budget minus the ticks left: 10 questions with 12 left gives 50 - 12 = 38.
	 * questionResult joins the entries still wrong, so "15:3,18:4," is sent as "15:3,18:4", and it
	 * is sent empty when every answer was right.
	 */
	private void submit() {
		if (isSubmit) {
			return;
		}
		isSubmit = true;
		pd.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userPlanId", userPlanId + "");
		params.put("dateSeq", dateSeq + "");
		params.put("rate", getRate());
		params.put("groupNumber", group_number + "");
		params.put("spendTime", itemCount * 5 - GloableParameters.totalTime + "");
		
		questionResult = "";
		for (int i = 0; i < questionResultList.size(); i++) {
			questionResult += questionResultList.get(i);
		}
		if (TextUtils.isEmpty(questionResult)) {
			params.put("questionResult", questionResult);
		} else {
			// drop the trailing separator
			params.put("questionResult",
					questionResult
							.substring(0, questionResult.length() - 1));
		}
		JSONObject jsonObject = new JSONObject(params);
		final JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST, Constant.LISTEN_REPEAT_SUBMIT,jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						pd.dismiss();
						Gson gson = new Gson();
						ListenRepeatResult entity = gson.fromJson(response.toString(),
								ListenRepeatResult.class);
						// The parsed result goes into the shared GloableParameters field before
						// the status is checked; the raw body is also passed to the report screen
						// as mContent.
						GloableParameters.listenRepeatResultEntity = entity.getResult();
						int status = entity.getStatus();
						// Only a screen that stays may submit again; after status 0 it closes.
						isSubmit = status == 0;
						
						switch (status) {
							case 0:
								Intent intentr = new Intent(ListenRepeatExersiceActivity.this,ListenRepeatReportActivity.class);
								intentr.putExtra("mContent", response.toString());
								intentr.putExtra("fromLorE", "exer");
								intentr.putExtra("userPlanId", userPlanId);
								intentr.putExtra("dateSeq", dateSeq);
								intentr.putExtra("group_number", group_number);
								startActivity(intentr);
								finish();
								break;
							case 1 :
								ToastUtil.show(ListenRepeatExersiceActivity.this, entity.getMessage());
								break;

							default:
								break;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pd.dismiss();
						isSubmit = false;
					}
				}) {
			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("token", GloableParameters.userInfo.getToken());
				headers.put("fromType", "android");
				return headers;
			}
		};

		// Each attempt times out after 10 seconds, and Volley's default retry count and backoff
		// can send the same POST again.
		request.setRetryPolicy(new DefaultRetryPolicy(10000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Adding request to request queue
		requestQueue.add(request);
	}

	/**
	 * Percent right as a string, rounded to two decimals with a ".00" ending dropped. 5 of 8 right
	 * gives 0.625, 6250/10000, "62.50"; 2 of 3 gives "66.67"; all right gives "100.00", then
	 * "100". With none right, "#.00" formats 0 as ".00", which becomes "0". The wrong count is the
	 * size of the shared map, which the load callback clears before filling it for this unit.
	 */
	private String getRate() {
		int wrongNum = GloableParameters.tpo_repeat_question_id.size();
		double rateDouble = (double) (itemCount - wrongNum) / (double) itemCount;
		double roundRate = Math.round(rateDouble * 10000);
		double realRate = roundRate / 10000;
		DecimalFormat df = new DecimalFormat("#.00");
		String dfRate = df.format(realRate * 100);
		if (dfRate.endsWith(".00") && !dfRate.equals(".00")) {
			dfRate = (String) dfRate.subSequence(0, dfRate.length() - 3);
		} else if (dfRate.equals(".00")) {
			dfRate = "0";
		}
		return dfRate;
	}

	/**
	 * A single question is graded on its first tap and the list is disabled, so later taps are
	 * ignored; on the last question next() is not called and the screen waits for submit or the
	 * timeout. Taps on multiple and two-grid questions only toggle picks, and grading waits for
	 * the next or submit button.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (type == 1) {// single
			judgeSingle(position);
			lv.setEnabled(false);
			if (index < itemCount - 1) {
				next();
			}
		} else if (type == 2) {// multiple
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
		} else if (type == 3) {// complex
			// The id of the tapped grid's parent, choice_1 or choice_2, selects the pick list; a
			// parent with any other id makes the tap do nothing.
			RelativeLayout rl = (RelativeLayout) parent.getParent();
			int parentId = rl.getId();
			switch (parentId) {
			case R.id.choice_1:
				switch (position) {
				case 0:
					complexSwitchChoice(view, mComplexAnswers1, "A");
					break;
				case 1:
					complexSwitchChoice(view, mComplexAnswers1, "B");
					break;
				case 2:
					complexSwitchChoice(view, mComplexAnswers1, "C");
					break;
				case 3:
					complexSwitchChoice(view, mComplexAnswers1, "D");
					break;
				case 4:
					complexSwitchChoice(view, mComplexAnswers1, "E");
					break;
				case 5:
					complexSwitchChoice(view, mComplexAnswers1, "F");
					break;
				case 6:
					complexSwitchChoice(view, mComplexAnswers1, "G");
					break;
				}
				break;
			case R.id.choice_2:
				switch (position) {
				case 0:
					complexSwitchChoice(view, mComplexAnswers2, "A");
					break;
				case 1:
					complexSwitchChoice(view, mComplexAnswers2, "B");
					break;
				case 2:
					complexSwitchChoice(view, mComplexAnswers2, "C");
					break;
				case 3:
					complexSwitchChoice(view, mComplexAnswers2, "D");
					break;
				case 4:
					complexSwitchChoice(view, mComplexAnswers2, "E");
					break;
				case 5:
					complexSwitchChoice(view, mComplexAnswers2, "F");
					break;
				case 6:
					complexSwitchChoice(view, mComplexAnswers2, "G");
					break;
				}
				break;
			}
		}
	}

	private void complexSwitchChoice(View view,
			List<String> list, String option) {
		// Tapping a letter toggles it, so a pick list never holds a letter twice. List order is
		// tapping order.
		if(list.contains(option)){
			list.remove(option);
			view.findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_1);
		}else{
			list.add(option);
			view.findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_2);
		}
	}

	/**
	 * Toggles one letter in the multiple-choice picks; onItemClick passes the mAnswers field as
	 * the list.
	 */
	private void mutiSwitchChoice(View view, List<String> mAnswers,
			String answer2) {
		if (mAnswers.contains(answer2)) {
			mAnswers.remove(answer2);
			// st_unchecked_1 is also the background MyAdapter sets on each row, so deselecting
			// restores a row's starting look.
			view.findViewById(R.id.tporead_select).setBackgroundResource(
					R.drawable.st_unchecked_1);
		} else {
			mAnswers.add(answer2);
			view.findViewById(R.id.tporead_select).setBackgroundResource(
					R.drawable.st_unchecked_2);
		}
	}

	/**
	 * A question is right only when every pick is in the key and the pick and key counts match.
	 * With key "A,C": picks [C,A] are right; [A] gives 1 of 2; [A,C,D] has 3 picks against 2 key
	 * letters, so both stay wrong. Marks are shown either way.
	 */
	private void judgeMutiple() {
		List<String> as = new ArrayList<String>();
		List<Boolean> bs = new ArrayList<Boolean>();
		String[] split = answer.split(",");
		for (int i = 0; i < split.length; i++) {
			as.add(split[i]);
		}
		for (int i = 0; i < mAnswers.size(); i++) {
			if (as.contains(mAnswers.get(i))) {
				bs.add(true);
			}
		}
		if (bs.size() == as.size() && as.size() == mAnswers.size()) {
			removeRight();
		}
		showMutiUI(as);
	}

	/**
	 * Marks list rows the same way showComplexGapUI marks grid cells, assuming child i of the list
	 * is option i.
	 */
	private void showMutiUI(List<String> as) {
		for (int i = 0; i < as.size(); i++) {
			if (as.get(i).equals("A")) {
				lv.getChildAt(0).findViewById(R.id.tporead_select)
						.setBackgroundResource(R.drawable.st_unchecked_4);
			} else if (as.get(i).equals("B")) {
				lv.getChildAt(1).findViewById(R.id.tporead_select)
						.setBackgroundResource(R.drawable.st_unchecked_4);
			} else if (as.get(i).equals("C")) {
				lv.getChildAt(2).findViewById(R.id.tporead_select)
						.setBackgroundResource(R.drawable.st_unchecked_4);
			} else if (as.get(i).equals("D")) {
				lv.getChildAt(3).findViewById(R.id.tporead_select)
						.setBackgroundResource(R.drawable.st_unchecked_4);
			} else if (as.get(i).equals("E")) {
				lv.getChildAt(4).findViewById(R.id.tporead_select)
						.setBackgroundResource(R.drawable.st_unchecked_4);
			} else if (as.get(i).equals("F")) {
				lv.getChildAt(5).findViewById(R.id.tporead_select)
						.setBackgroundResource(R.drawable.st_unchecked_4);
			} else if (as.get(i).equals("G")) {
				lv.getChildAt(6).findViewById(R.id.tporead_select)
						.setBackgroundResource(R.drawable.st_unchecked_4);
			}
		}
		for (int i = 0; i < mAnswers.size(); i++) {
			if (!as.contains(mAnswers.get(i))) {
				if (mAnswers.get(i).equals("A")) {
					lv.getChildAt(0).findViewById(R.id.tporead_select)
							.setBackgroundResource(R.drawable.st_unchecked_3);
				} else if (mAnswers.get(i).equals("B")) {
					lv.getChildAt(1).findViewById(R.id.tporead_select)
							.setBackgroundResource(R.drawable.st_unchecked_3);
				} else if (mAnswers.get(i).equals("C")) {
					lv.getChildAt(2).findViewById(R.id.tporead_select)
							.setBackgroundResource(R.drawable.st_unchecked_3);
				} else if (mAnswers.get(i).equals("D")) {
					lv.getChildAt(3).findViewById(R.id.tporead_select)
							.setBackgroundResource(R.drawable.st_unchecked_3);
				} else if (mAnswers.get(i).equals("E")) {
					lv.getChildAt(4).findViewById(R.id.tporead_select)
							.setBackgroundResource(R.drawable.st_unchecked_3);
				} else if (mAnswers.get(i).equals("F")) {
					lv.getChildAt(5).findViewById(R.id.tporead_select)
							.setBackgroundResource(R.drawable.st_unchecked_3);
				} else if (mAnswers.get(i).equals("G")) {
					lv.getChildAt(6).findViewById(R.id.tporead_select)
							.setBackgroundResource(R.drawable.st_unchecked_3);
				}
			}
		}
	}

	/**
	 * Compares the tapped row with a one-letter key from A to D, after trimming spaces. A match
	 * marks the row st_unchecked_4 and removes the question from the wrong-lists; a miss marks the
	 * key's row st_unchecked_4 and the tapped row st_unchecked_3. A key outside A–D matches no
	 * branch, so no row changes and the question stays wrong.
	 */
	private void judgeSingle(int position) {
		String tempAnswer = answer.trim();
		if (tempAnswer.equals("A") && position == 0) {
			lv.getChildAt(0).findViewById(R.id.tporead_select)
					.setBackgroundResource(R.drawable.st_unchecked_4);
			removeRight();
		} else if (tempAnswer.equals("B") && position == 1) {
			lv.getChildAt(1).findViewById(R.id.tporead_select)
					.setBackgroundResource(R.drawable.st_unchecked_4);
			removeRight();
		} else if (tempAnswer.equals("C") && position == 2) {
			lv.getChildAt(2).findViewById(R.id.tporead_select)
					.setBackgroundResource(R.drawable.st_unchecked_4);
			removeRight();
		} else if (tempAnswer.equals("D") && position == 3) {
			lv.getChildAt(3).findViewById(R.id.tporead_select)
					.setBackgroundResource(R.drawable.st_unchecked_4);
			removeRight();
		} else if (tempAnswer.equals("A") && position != 0) {
			lv.getChildAt(0).findViewById(R.id.tporead_select)
					.setBackgroundResource(R.drawable.st_unchecked_4);
			lv.getChildAt(position).findViewById(R.id.tporead_select)
					.setBackgroundResource(R.drawable.st_unchecked_3);
		} else if (tempAnswer.equals("B") && position != 1) {
			lv.getChildAt(1).findViewById(R.id.tporead_select)
					.setBackgroundResource(R.drawable.st_unchecked_4);
			lv.getChildAt(position).findViewById(R.id.tporead_select)
					.setBackgroundResource(R.drawable.st_unchecked_3);
		} else if (tempAnswer.equals("C") && position != 2) {
			lv.getChildAt(2).findViewById(R.id.tporead_select)
					.setBackgroundResource(R.drawable.st_unchecked_4);
			lv.getChildAt(position).findViewById(R.id.tporead_select)
					.setBackgroundResource(R.drawable.st_unchecked_3);
		} else if (tempAnswer.equals("D") && position != 3) {
			lv.getChildAt(3).findViewById(R.id.tporead_select)
					.setBackgroundResource(R.drawable.st_unchecked_4);
			lv.getChildAt(position).findViewById(R.id.tporead_select)
					.setBackgroundResource(R.drawable.st_unchecked_3);
		}
	}

	/**
	 * onStop removed the timer, so it is reposted here, but only while nothing is submitted. If
	 * time ran out while the screen was hidden, the countdown shows zero and submit runs directly,
	 * unless the last load failed or isFirstForceToLogin is set. With a non-empty tporepeatreport
	 * the timer is reposted without checking the time left.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (!isSubmit) {
			if (TextUtils.isEmpty(tporepeatreport)) {
				if (GloableParameters.totalTime > 0) {
					handler.postDelayed(timeRunnable, 1000);
				} else {
					time_count.setText("00:00:00");
					if (!isFirstForceToLogin) {
						if(isNetGood){
							submit();
						}
					}
				}
			} else {
				handler.postDelayed(timeRunnable, 1000);
			}
		}
	}

	/**
	 * Stops the ticks while the screen is hidden, so time spent away is not counted.
	 */
	@Override
	protected void onStop() {
		removeCallbacks();
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		showDialog();
	}

	/**
	 * Cleared when a load fails or returns no questions; onRestart checks it before
	 * auto-submitting.
	 */
	private boolean isNetGood = true;
	/**
	 * Whether the countdown text is shown; tapping the countdown toggles it.
	 */
	private boolean flag = true;

	/**
	 * Exit confirmation. The timer is paused while it is open; confirming closes the screen
	 * without submitting, and cancelling reposts the timer unless a submit has started.
	 */
	private void showDialog() {
		removeCallbacks();
		MyDialog.showDgLisVocSave(ListenRepeatExersiceActivity.this, "退出做题页",
				"退出将不保存练习进度,", "是否确认退出?", new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						MyDialog.dlgHomeWork.cancel();
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						MyDialog.dlgHomeWork.cancel();
						if (!isSubmit) {
							handler.postDelayed(timeRunnable, 1000);
						}
					}
				});
	}

	/**
	 * Caches a row's letter and option text views so a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewHolder {
		TextView choice_iv;
		TextView option_content;
	}

	/**
	 * Builds option rows from a map keyed by position 0..n-1; positions 0–6 get the letters A–G,
	 * and each bind resets the letter background to st_unchecked_1, so the new adapter made for
	 * each question clears all marks.
	 */
	class MyAdapter extends BaseAdapter {
		private Map<Integer, String> options;

		public MyAdapter(Map<Integer, String> options) {
			if (options != null) {
				this.options = options;
			}
		}

		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public Object getItem(int position) {
			return options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(ListenRepeatExersiceActivity.this,
						R.layout.item_tpo_repeat_choice, null);
				holder.choice_iv = (TextView) convertView
						.findViewById(R.id.tporead_select);
				holder.option_content = (TextView) convertView
						.findViewById(R.id.tv_TPOread);
				convertView.setTag(holder);
			}
			switch (position) {
			case 0:
				holder.choice_iv.setText("A");
				break;
			case 1:
				holder.choice_iv.setText("B");
				break;
			case 2:
				holder.choice_iv.setText("C");
				break;
			case 3:
				holder.choice_iv.setText("D");
				break;
			case 4:
				holder.choice_iv.setText("E");
				break;
			case 5:
				holder.choice_iv.setText("F");
				break;
			case 6:
				holder.choice_iv.setText("G");
				break;
			}
			holder.choice_iv.setBackgroundResource(R.drawable.st_unchecked_1);
			holder.option_content.setText(options.get(position));
			return convertView;
		}
	}
}
