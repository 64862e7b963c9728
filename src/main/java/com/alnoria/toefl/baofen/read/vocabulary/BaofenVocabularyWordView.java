/*
 * Builds one page of a four-option vocabulary quiz and records the learner's pick in shared static
 * state. The constructor reads the question at index from GloableParameters.wordsAllList, fills
 * the four option texts and wires the clicks, and getView hands the inflated layout to the caller.
 * A tap locks the options, colours the chosen and the correct choice, and logs a wrong answer in
 * GloableParameters collections. One second later it either scrolls the activity onward or reveals
 * the submit area. Submitting posts the score and the wrong question IDs with Volley; on success
 * it opens the report screen and broadcasts a DealEntity over EventBus.
 */
package com.alnoria.toefl.baofen.read.vocabulary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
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
import com.alnoria.toefl.database.HistoryDao;
import com.alnoria.toefl.entity.BFVocabularyResultEntity;
import com.alnoria.toefl.entity.DealEntity;
import com.alnoria.toefl.entity.WordsInfo;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.CustomDialog;
import com.alnoria.toefl.widgets.MyProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not itself a View: it owns an inflated layout and acts as the click listener for that layout's
 * option rows and submit button.
 */
public class BaofenVocabularyWordView  implements View.OnClickListener{
	private Context mContext;
	private View vocabularyWordView;
	
	/* 选项 按钮 */
	private LinearLayout ll_a;
	private LinearLayout ll_b;
	private LinearLayout ll_c;
	private LinearLayout ll_d;
	/* 选项内容 */
	private TextView vocabulary_tv_a;
	private TextView vocabulary_tv_b;
	private TextView vocabulary_tv_c;
	private TextView vocabulary_tv_d;
	/* 答案  按钮 */
	private TextView tv_a_btn;
	private TextView tv_b_btn;
	private TextView tv_c_btn;
	private TextView tv_d_btn;
	
	/* 列表 */
	private List<WordsInfo> list = new ArrayList<WordsInfo>();
	private List<WordsInfo> resetList = new ArrayList<WordsInfo>();
	
	/* 选择 的当前答案 */
	private String selectAnswer;
	private String answer;
	
	private RequestQueue requestQueue;
	/* 布局 */
	private LinearLayout ll_right;
	/* 交卷 */
	private TextView submit;
	
	private CustomDialog dialog;
	
	/**
	 * Holds the index of the question already answered on this page, or -1 before any tap. Every
	 * tap passes this page's own index, so only the first tap gets past the check in dealonclick.
	 */
	private int flag_index = -1;
	
	private long totalTime ;
	private int userPlanId;
	private int dateSeq;
	private int index;
	private int groupID;
	private int unitSqe;
	private String wordsGroup;
	
	
	private static final String TAG= "VocabularyWordView";

	
	/**
	 * The ids must be stored before initView runs, because initView reads index. initView must
	 * also run before onClick, since the listeners go on views it looks up. index must be a valid
	 * position in GloableParameters.wordsAllList, and that item needs at least four options, or
	 * the lookups throw.
	 */
	public BaofenVocabularyWordView(Context context, int index, String wordsGroup, int userPlanId, int dateSeq, int groupID, int unitSqe) {
		mContext = context;
		
		this.userPlanId = userPlanId;
		this.dateSeq = dateSeq;
		this.groupID = groupID;
		this.index = index;
		this.wordsGroup = wordsGroup;
		this.unitSqe = unitSqe;
		
		initView();
		
		onClick();
	}

	
	public  View getView() {
		
		return vocabularyWordView;
	}

	private void initView() {
		vocabularyWordView = View.inflate(mContext, R.layout.baofen_vocabulary_word_layout, null);
		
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
		submit = (TextView) vocabularyWordView.findViewById(R.id.submit);
		
		// answer is the correct option letter that dealonclick and setChooseBtn compare against.
		// Options 0 to 3 are shown in rows A to D, matching the letters the click handler passes.
		answer = GloableParameters.wordsAllList.get(index).getValue();
		
		String a_content = (String) GloableParameters.wordsAllList.get(index).getList().get(0);
		String b_content = (String) GloableParameters.wordsAllList.get(index).getList().get(1);
		String c_content = (String) GloableParameters.wordsAllList.get(index).getList().get(2);
		String d_content = (String) GloableParameters.wordsAllList.get(index).getList().get(3);
		// A null option leaves the layout's default text in place rather than clearing the row.
		if(a_content!=null){
			vocabulary_tv_a.setText(a_content);
		}
		if(b_content!=null){
			vocabulary_tv_b.setText(b_content);
		}
		if(c_content!=null){
			vocabulary_tv_c.setText(c_content);
		}
		if(d_content!=null){
			vocabulary_tv_d.setText(d_content);
		}
		
		
		 // This is the application-wide Volley queue, which commitVocabularyResult uses for the
		 // submit request.
		 requestQueue = GlobalApplication.getInstance().getRequestQueue();
		
	}
	
	
	private void onClick() {
		submit.setOnClickListener(this);
		ll_a.setOnClickListener(this);
		ll_b.setOnClickListener(this);
		ll_c.setOnClickListener(this);
		ll_d.setOnClickListener(this);
	}

	
	/**
	 * The handler is bound to the looper of the thread that builds this page. Its view changes
	 * therefore run there, not on the worker thread that sends the message.
	 */
	Handler handler2 = new Handler(){
		public void handleMessage(Message msg) {
			// Only at index 99 is the submit area revealed. Every other index asks the activity to
			// scroll on, unless the screen is already destroyed.
			if(index == 99){
				
				ll_right.setVisibility(View.VISIBLE);
				
			}else if(BaofenVocabularyExerciseActivity.getInstance() != null){
				
				BaofenVocabularyExerciseActivity.getInstance().setScoller();
			}
			
		};
	};
	/**
	 * Runs at most once per page. Example: page 5 starts with flag_index -1, the first tap sets it
	 * to 5, and any later call with 5 returns at once, even before the disabled rows take effect.
	 */
	private void dealonclick(String select, int flag_index) {
		if(this.flag_index != flag_index){
			this.flag_index = flag_index;
			ll_a.setEnabled(false);
			ll_b.setEnabled(false);
			ll_c.setEnabled(false);
			ll_d.setEnabled(false);
			// The worker thread only waits one second so the colours stay visible before the page
			// moves on. The actual UI change goes through handler2.
			new Thread() {
				public void run() {
					SystemClock.sleep(1000);
					handler2.sendEmptyMessage(0);
				};
			}.start();
			
			selectAnswer = select;
			// answer must not be null here or this throws. A correct pick records nothing, and
			// only the buttons are restyled.
			if(answer.equals(selectAnswer)){
				
				
			}else{
				
				// vocabularyMap keeps only the first wrong pick for each index. vocabularyList, by
				// contrast, gets the index as a string on every wrong answer handled here.
				if(!GloableParameters.vocabularyMap.containsKey(index)){
					
					GloableParameters.vocabularyMap.put(index, selectAnswer);
				}
				
				GloableParameters.vocabularyList.add(index+"");
				/* 收集错误题目 */
				WordsInfo wordsInfo = (WordsInfo) BaofenVocabularyExerciseActivity.getInstance().getList().get(index);
				wordsInfo.setFlag("0");
				
				if(!GloableParameters.wordsInfoList.contains(wordsInfo)){
					GloableParameters.wordsInfoList.add(wordsInfo);
				}
			}
			setChooseBtn(select);
		}
	}



	/**
	 * The pick is styled first and the correct answer second, so when they match the correct style
	 * wins, while a wrong pick shows both. A letter other than A to D leaves that part unchanged.
	 */
	private void setChooseBtn(String select) {
		if("A".equals(select)){
			/* 
			 * 选中项背景颜色
			 * st_unchecked_3 代表选中项
			 * st_unchecked_4 代表正确项
			 */
			tv_a_btn.setBackgroundResource(R.drawable.st_unchecked_3);
			tv_a_btn.setTextColor(mContext.getResources().getColor(R.color.white));
		}else if("B".equals(select)){
			tv_b_btn.setBackgroundResource(R.drawable.st_unchecked_3);
			tv_b_btn.setTextColor(mContext.getResources().getColor(R.color.white));
		}else if("C".equals(select)){
			tv_c_btn.setBackgroundResource(R.drawable.st_unchecked_3);
			tv_c_btn.setTextColor(mContext.getResources().getColor(R.color.white));
		}else if("D".equals(select)){
			tv_d_btn.setBackgroundResource(R.drawable.st_unchecked_3);
			tv_d_btn.setTextColor(mContext.getResources().getColor(R.color.white));
		}
		
		/* 正确答案背景颜色 */
		if("A".equals(answer)){
			tv_a_btn.setBackgroundResource(R.drawable.st_unchecked_4);
			tv_a_btn.setTextColor(mContext.getResources().getColor(R.color.white));
		}else if("B".equals(answer)){
			tv_b_btn.setTextColor(mContext.getResources().getColor(R.color.white));
			tv_b_btn.setBackgroundResource(R.drawable.st_unchecked_4);
		}else if("C".equals(answer)){
			tv_c_btn.setTextColor(mContext.getResources().getColor(R.color.white));
			tv_c_btn.setBackgroundResource(R.drawable.st_unchecked_4);
		}else if("D".equals(answer)){
			tv_d_btn.setTextColor(mContext.getResources().getColor(R.color.white));
			tv_d_btn.setBackgroundResource(R.drawable.st_unchecked_4);
		}
	}
	
	
	
	/**
	 * mContext must be an Activity because the progress dialog call casts it. Every path through
	 * both listeners hides the dialog again.
	 */
	private void commitVocabularyResult() {
		
		MyProgressDialog.waitFor("提交成绩中，请稍候！",(Activity)mContext);
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("userPlanId",userPlanId+"");
		map.put("dateSeq", dateSeq+"");
		// rate is 100 minus the number of distinct wrong items: 7 wrong gives "93". The same value
		// goes to the report screen as an int.
		map.put("rate", (100-GloableParameters.wordsInfoList.size())+"");
		map.put("groupId", groupID+"");
		// spendTime sends GloableParameters.startTime exactly as it stands, with no subtraction
		// done here.
		map.put("spendTime", GloableParameters.startTime+""); //花费套题耗时
		StringBuilder sbWrongId = new StringBuilder();

		// Each wrong question ID is followed by a comma, including the last one: IDs 12 and 34
		// give "12,34,". With no wrong answers the field is an empty string.
		for(int j = 0; j<GloableParameters.wordsInfoList.size();j++){
			sbWrongId.append(GloableParameters.wordsInfoList.get(j).getQuestionId() + ",");
		}
		map.put("questionResult", sbWrongId.toString());
		
		JSONObject object = new JSONObject(map);
		
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				Constant.VOCABULARY_POST, object,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						// Only status 0 counts as success, and any other status shows the server's
						// message. A missing key throws JSONException, which is only printed, and
						// the dialog is still hidden after the catch.
						try {
							int status = jsonObject.getInt("status");
							if(status==0){
								/* 说明交卷成功 */
								
								try {
									// A failure while saving the local history entry is caught
									// here, so it cannot stop the report from opening.
									HistoryDao historyDao = new HistoryDao(mContext);
									historyDao.add(GloableParameters.userInfo.getId(), System.currentTimeMillis(), "阅读词汇", "第"+wordsGroup+"1组" );
									
								} catch (Exception e) {
									e.printStackTrace();
								}
								BFVocabularyResultEntity listData = new Gson().fromJson(jsonObject.toString(), BFVocabularyResultEntity.class);
								Intent intent = new Intent(mContext,BaofenVocabularyReport.class);
								intent.putExtra("vaca_answer_flag", 0);
								intent.putExtra("vocabularyIndex", wordsGroup);
								intent.putExtra("vocabularySqe", unitSqe);
								intent.putExtra("vocabularyId", groupID);
								intent.putExtra("rate", 100-GloableParameters.wordsInfoList.size());
								intent.putExtra("dateSeq", dateSeq);
								
								intent.putExtra("info", listData.getResult());
								mContext.startActivity(intent);
								

								// This is posted after the report activity is started. It tells
								// any EventBus subscriber for DealEntity that the submission
								// finished with status 1.
								DealEntity dealEntity = new DealEntity();
								dealEntity.setStatus(1);
								EventBus.getDefault().post(dealEntity);
								
								
								
							}else{
								
								ToastUtil.showToast(mContext, jsonObject.getString("message"));
								
							}
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
						MyProgressDialog.hitePD();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.showToast(mContext, "当前无网络或者网络不给力，请检查网络或稍候再试");
						MyProgressDialog.hitePD();
					}
				}) {
			// The headers carry the user's token and the platform name, and they are sent with
			// every attempt, including the retry.
			@Override
			public Map<String, String> getHeaders()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", GloableParameters.userInfo.getToken());
				map.put("fromType", "android");
				return map;
			}
		};
		// Uses a 10-second initial timeout and one retry, so the server can receive up to two
		// attempts.
		request.setRetryPolicy(new DefaultRetryPolicy(10000,1,1.0f));
		requestQueue.add(request);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			
			/* 交卷的时候将系统时间 关流*/
			BaofenVocabularyExerciseActivity.getInstance().timeIsFlag = true;
			BaofenVocabularyExerciseActivity.getInstance().removeCallbacks();
			// A NOT_LOGIN token opens the login screen and submits nothing.
			// GloableParameters.userInfo and its token must be non-null for this comparison.
			if(GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)){
				
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
			}else{
				totalTime = GloableParameters.startTime;
				commitVocabularyResult();
				
			}

			break;
		// Each option row passes its letter and this page's index. dealonclick ignores every tap
		// after the first.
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

		default:
			break;
		}
		
	}

}
