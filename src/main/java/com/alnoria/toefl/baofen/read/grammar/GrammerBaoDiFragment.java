/*
 * Shows one grammar question as a row of tappable words, keeps the chosen word positions in shared
 * static maps, and on submit grades every question of the unit and posts the result. initData
 * reads the arguments and parses the passage into a title, the correct word indices and the
 * space-split content. createLoadedView turns each word into a TextView, and taps toggle that
 * word's index in thisAnswer. The correct indices are stored in GloableParameters.grammerRList
 * under fmNum, and the picks in grammerAnswers under unitName + " " + fmNum, so grading a question
 * needs the fragment for that question to have been created. reSubmit grades each question through
 * diIsRight and builds questionResult, then submit sends a JSON POST and opens the report when the
 * status is 0.
 */
package com.alnoria.toefl.baofen.read.grammar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.alnoria.toefl.database.GrammarDao;
import com.alnoria.toefl.database.HistoryDao;
import com.alnoria.toefl.module.exercise.grammar.model.Grammar;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ParseXmlUtils;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsFile;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.FlowLayout;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class GrammerBaoDiFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "GrammerBaoDiFragment";
	private ArrayList<String> list;
	private GrammarDoExerActivity mActivity;
	private int fmNum;
	private int fmCount;
	private TextView num;
	private LinearLayout layout;
	private RelativeLayout view;
	private ImageView clickanswer;
	private String imordi;
	/**
	 * Holds the positions (indices into tvList) of the selected words; it is sorted before storing
	 * so diIsRight can compare it position by position with the key.
	 */
	private List<Integer> thisAnswer;
	/**
	 * Correct word indices kept as strings; they are parsed with Integer.parseInt wherever they
	 * are used.
	 */
	private List<String> values;
	/**
	 * Set by pressKey once the key is shown; while it is true, word taps only show a toast until
	 * reset clears it.
	 */
	private boolean isGray;
	private ImageView reset;
	private TextView grammar_stem;
	private String mTitle;
	private String content;
	private FlowLayout mLayout;
	private List<TextView> tvList;
	private HistoryDao dao;
	private TextView tv_submit;
	private int userPlanId;
	private int dateSeq;
	private int unitId;
	private String unitName;
	private RequestQueue requestQueue;
	/**
	 * Comma-separated "gId:1" (right) or "gId:2" (wrong) entries built by reSubmit; the trailing
	 * comma is cut off in submit.
	 */
	private String questionResult = "";
	private JalrodexProgressDialog pd;
	/**
	 * Blocks a second submit while one is in flight; the failure paths clear it, and on success
	 * the activity finishes.
	 */
	private boolean isResubmit;
	private String passage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Logger.i(TAG, "GrammerFragment的view被创建了");
		initData();
		view = (RelativeLayout) inflater.inflate(
				R.layout.fragment_im_grammar, null);
		findView();
		setListener();
		initView();
		layout.addView(createLoadedView());
		return view;
	}

	private void initView() {
		// fmNum is zero-based, so the first of 5 questions shows "1/5".
		num.setText((fmNum + 1) + "/" + fmCount);
		grammar_stem.setText(mTitle);
	}

	private void setListener() {
		clickanswer.setOnClickListener(this);
		reset.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
	}

	private void findView() {
		layout = (LinearLayout) view.findViewById(R.id.grammar_third_title);
		num = (TextView) view.findViewById(R.id.num);
		clickanswer = (ImageView) view.findViewById(R.id.clickanswer);
		grammar_stem = (TextView) view.findViewById(R.id.grammar_stem);
		reset = (ImageView) view.findViewById(R.id.grammar_reset);
		tv_submit = (TextView) view.findViewById(R.id.tv_submit);
	}

	/**
	 * Rate is the percentage of right questions, rounded to an int. With 1 wrong of 4, 1/4*100 =
	 * 25 rounds to 25, giving 0.25, then 100*(1-0.25) = 75.0, which returns "75".
	 */
	private String getRate() {
		double gwSize = GloableParameters.gwIds.size();
		// 错题个数
		// 做题总数
		double wrongRatio = Math.round( gwSize / fmCount * 100) / 100.0;
		String s = 100 * (1 - wrongRatio) + "";
		// Going through a string and back and then rounding turns a product that lands just off a
		// whole number into a clean int.
		double rightPercent = Double.parseDouble(s);
		return (int) Math.round(rightPercent) + "";
	}

	//传递数据
	private void initData() {
		mActivity = (GrammarDoExerActivity) getActivity();
		final GrammarDao grammerDao = new GrammarDao(mActivity);
		dao = new HistoryDao(mActivity);
		thisAnswer = new ArrayList<Integer>();
		// The fragment needs its arguments bundle; every value below is read from it.
		fmNum = this.getArguments().getInt("fmNum");
		fmCount = this.getArguments().getInt("fmCount");
		userPlanId = this.getArguments().getInt("userPlanId");
		dateSeq = this.getArguments().getInt("dateSeq");
		unitId = this.getArguments().getInt("UnitId");
		imordi = this.getArguments().getString("IMORDI");
		unitName = this.getArguments().getString("UnitName");
		passage = this.getArguments().getString("Passage");
		String grammar_id = this.getArguments().getString("GID");
		requestQueue = GlobalApplication.getInstance().getRequestQueue();
		grammerDao.add(GloableParameters.userInfo.getId(), imordi, unitId, grammar_id, passage);
		tvList = new ArrayList<>();
		pd = new JalrodexProgressDialog(mActivity, "正在提交答案，请稍后");
		// If parsing throws, the exception is only printed: list stays empty so no words appear,
		// and values and mTitle keep whatever they held before.
		try {
			list = new ArrayList<>();
			Grammar grammer = ParseXmlUtils.parseGrammer(ToolsFile.String2InputStream(passage));
			mTitle = grammer.getTitle();
			values = grammer.getValues();
			content = grammer.getContent();
			// Publishing the key under fmNum lets whichever fragment submits grade and count every
			// question of the unit.
			GloableParameters.grammerRList.put(fmNum, values);
			// Words are split on single spaces, so a word's index here equals its index in tvList
			// and in values; "He go home" gives indices 0, 1 and 2.
			String[] s = content.split(" ");
			for (int i = 0; i < s.length; i++) {
				list.add(s[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private View createLoadedView() {
		final int layoutMargin = mActivity.dip2px(15);
		LinearLayout linearLayout = new LinearLayout(mActivity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout = new FlowLayout(mActivity);
		int layoutPadding = mActivity.dip2px(0);
		mLayout.setPadding(layoutPadding, layoutPadding, layoutPadding,
				mActivity.dip2px(10));// 设置流式布局的内边距
		mLayout.setHorizontalSpacing(layoutPadding);// 设置水平间距
		mLayout.setVerticalSpacing(mActivity.dip2px(10));// 设置竖直间距

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(layoutMargin, layoutMargin, layoutMargin, 0);// 设置外边距
		mLayout.setLayoutParams(lp);// 给自定义布局设置参数

		// 给当前的容器添加子view
		final int textPaddingV = mActivity.dip2px(1);
		final int textPaddingH = mActivity.dip2px(2);
		for (int i = 0; i < list.size(); i++) {
			TextView tv = new TextView(mActivity);
			String tag = list.get(i);
			tv.setText(tag);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(textPaddingH, textPaddingV, textPaddingH,
					textPaddingV);// 设置内边距
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Any tap switches the eraser to its active icon, even while the key is shown.
					reset.setImageResource(R.drawable.tx_btn2); // 点击item后重置按钮变色
					if (!isGray) {
						// indexOf finds the tapped view by identity, and its position is the
						// word's index.
						if (thisAnswer.contains(tvList.indexOf((TextView) view))) {
							// 如果thisAnswer中有了该标签的位置，就证明这个标签是第二次点击
							thisAnswer.remove(Integer.valueOf(tvList.indexOf((TextView) view))); // 即取消选中状态
							((TextView) view).setTextColor(getResources().getColor(R.color.black));
							Paint paint = ((TextView) view).getPaint();
							// Replacing the flags with ANTI_ALIAS_FLAG alone removes the underline
							// set on selection.
							paint.setFlags(Paint.ANTI_ALIAS_FLAG);
						} else {
							Paint paint = ((TextView) view).getPaint();
							paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
							((TextView) view).setTextColor(getResources().getColor(R.color.tv_color_green));
							thisAnswer.add(tvList.indexOf((TextView) view));
						}
						// Sorting makes the stored answer independent of tap order; the map holds
						// this same list object, so later changes to thisAnswer show through it.
						Collections.sort(thisAnswer);
						GloableParameters.grammerAnswers.put(unitName+" "+fmNum, thisAnswer);
					} else {
						Toast.makeText(mActivity, "请您点击橡皮后重新选择", Toast.LENGTH_SHORT).show();
					}
				}
			});
			tvList.add(tv);
			mLayout.addView(tv);
		}
		linearLayout.addView(mLayout);
		return linearLayout;
	}

	private void pressKey() {
		// Showing the key locks selection until reset.
		isGray = true;
		reset.setImageResource(R.drawable.tx_btn2);
		Collections.sort(thisAnswer);
		// Every key index gets a yellow background; unselected words are dimmed, while selected
		// ones keep their green color.
		for (int i = 0; i < tvList.size(); i++) {
			for (int j = 0; j < values.size(); j++) {
				tvList.get(Integer.parseInt(values.get(j))).
					setBackgroundColor(getResources().getColor(R.color.tv_bg_yellow));
			}
			if (!thisAnswer.contains(i)) {
				tvList.get(i).setTextColor(getResources().getColor(R.color.default_tv_color));
			}
		}
	}

	//提交答案
	private void submit() {
		pd.show();
		Map<String, String> params = new HashMap<>();
		params.put("userPlanId", userPlanId + "");
		params.put("dateSeq", dateSeq + "");
		params.put("rate", getRate());
		int wordAmount = getWordAmount();
		params.put("wordAmount", wordAmount + "");
		// spendTime is sent as GloableParameters.startTime exactly as stored.
		params.put("spendTime", GloableParameters.startTime+"");
		// 单元id
		params.put("groupId", unitId + "");
		// 设置QuestionResult，去掉末尾的逗号
		if (!TextUtils.isEmpty(questionResult)) {
			// "12:2,13:1," is sent as "12:2,13:1"; with no graded questions the key is left out.
			params.put("questionResult", questionResult.substring(0,
					questionResult.length() - 1));
		}
		JSONObject jsonObject = new JSONObject(params);
		JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, Constant.GRAMMAR_SUBMIT, jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response){
						pd.dismiss();
						GrammarBaoResult result = new Gson().fromJson(
								response.toString(), GrammarBaoResult.class);
						// Status 0 opens the report with the parsed result and finishes the
						// activity; 1 shows the server message and restarts the activity's
						// callbacks; any other status only unlocks submitting.
						switch (result.getStatus()) {
							case 0:// 请求成功，跳转到报告页
								Intent intent = new Intent(mActivity,
										GrammarBaoReportActivity.class);
								intent.putExtra("ImOrDi", imordi);
								intent.putExtra("UnitId", unitId);
								intent.putExtra("dateSeq", dateSeq);
								intent.putExtra("userPlanId", userPlanId);
								intent.putExtra("fromDi", true);
								intent.putExtra("ResultEntity", result.getResult());
								startActivity(intent);
								mActivity.finish();
								break;
							case 1:
								ToastUtil.show(mActivity, result.getMessage());
								if (getActivity() != null) {
									((GrammarDoExerActivity) getActivity()).restartCallbacks();
								}
								isResubmit = false;
								break;
							default:
								isResubmit = false;
								break;
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						pd.dismiss();
						if (getActivity() != null) {
							((GrammarDoExerActivity) getActivity()).restartCallbacks();
							((GrammarDoExerActivity) getActivity()).restartCallbacks();
						}
						isResubmit = false;
					}
				}){

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String,String> params = new HashMap<>();
				// Each request carries the user's token and a fromType header of "android".
				params.put("token", GloableParameters.userInfo.getToken());
				params.put("fromType", "android");
				return params;
			}
		};
		mJsonObjectRequest
				.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
		requestQueue.add(mJsonObjectRequest);
	}

	/**
	 * Sums the number of key indices over every question stored so far; three questions with 1, 2
	 * and 1 marked words give 4.
	 */
	private int getWordAmount() {
		int sum = 0;
		Set<Integer> keySet = GloableParameters.grammerRList.keySet();
		for(Integer i : keySet) {
			int size = GloableParameters.grammerRList.get(i).size();
			sum = size + sum;
		}
		return sum;
	}

	// 判断每道题是否作答正确
	public boolean diIsRight(int k) {
		List<Boolean> list = new ArrayList<Boolean>();
		// 获取正确答案
		if (GloableParameters.grammerRList.get(k) == null) {
			// 没有正确答案时不记录结果
		} else { // 不为空的情况下
			for (int i = 0; i < GloableParameters.grammerRList.get(k)
					.size(); i++) {
				if (GloableParameters.grammerAnswers == null) {
					// 如果做题结果为空(添加错误数据集时就为空)
				} else {
					// 如果没有选择答案,之前的题目答案为null
					if (GloableParameters.grammerAnswers.get(unitName+" "+k) == null
							|| GloableParameters.grammerAnswers.get(unitName+" "+k).size() <= i){
						// 返回值list中只要有有false错,那么这道题就是错误的
						list.add(false);
					} else { // 这道题目有答案再与顺序排列的答案比较
						// The Integer from grammerAnswers is unboxed, so this is a numeric
						// comparison.
						if (Integer.parseInt(GloableParameters.grammerRList.get(k)
								.get(i)) == (GloableParameters.grammerAnswers
								.get(unitName+" "+k).get(i))&& GloableParameters.grammerRList.get(k).size() >= GloableParameters.grammerAnswers
								.get(unitName+" "+k).size()) {
							// 这个答案与效果匹配
							// 则为正确
							list.add(true);
						} else { // 列表中有false的就是错误题目
							list.add(false);
						}
					}
				}
			}
		}
		// 只要list中有一个false,就证明该道题目错误
		if (list.contains(false)) {
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.clickanswer:
				GrammerBaoDiFragment.this.pressKey();
				break;
			case R.id.tv_submit:
				((GrammarDoExerActivity) getActivity()).removeCallbacks();
				if (!isResubmit) {
					isResubmit = true;
					reSubmit();
				}
				break;
			case R.id.grammar_reset:
				// tvList is cleared first because createLoadedView appends the new word views to
				// it.
				tvList.clear();
				layout.removeAllViews();
				layout.addView(createLoadedView());
				// Clearing thisAnswer also empties the list stored in grammerAnswers, since it is
				// the same object.
				thisAnswer.clear();
				reset.setImageResource(R.drawable.tx_btn1);
				isGray = false;
				break;
		}
	}

	private void reSubmit() {
		// Each run rebuilds the result from nothing, so pressing submit again after a failure does
		// not repeat entries.
		questionResult = ""; // 每次都得把之前的记录清空
		GloableParameters.gwIds.clear(); // 错误集
		GloableParameters.grIds.clear(); // 正确集

		Collections.sort(thisAnswer);
		if (mActivity != null) {
			// Position i is used both as the grammerRList key and in the grammerAnswers key, so
			// the order of gIds must match the fmNum of each question.
			for (int i = 0; i < GloableParameters.gIds.size(); i++) {
				boolean diIsRight = diIsRight(i);
				if (diIsRight == false) { // 如果这道题是错的
					GloableParameters.gwIds.add(GloableParameters.gIds.get(i));
					// 错题记为 gId:2
					questionResult = questionResult + GloableParameters.gIds.get(i)
							+ ":2" + ",";
				} else {
					GloableParameters.grIds.add(GloableParameters.gIds.get(i));
					// 对题记为 gId:1
					questionResult = questionResult + GloableParameters.gIds.get(i)
							+ ":1" + ",";
				}
			}
			submit();
			// The history entry is written as soon as the request is queued, before any response
			// arrives.
			dao.add(GloableParameters.userInfo.getId(),
					System.currentTimeMillis(), "语法", "重点练习/"
							+ unitName);
		}
	}
}
