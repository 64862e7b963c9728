/*
 * Shows the result of one practice group from a JSON string passed in the "mContent" extra. init
 * reads the extras and starts myAsyncTask, which parses the JSON off the UI thread. On the UI
 * thread the task then fills the per-question list, the rate, the time, and a trophy and
 * background chosen by score band. The share button later reuses the rate field set by that task,
 * and "do again" reopens the exercise for the same group and closes this screen.
 */
package com.alnoria.toefl.view.activities.tporeadrepeat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.TpoRepeatErrorNoEntity;
import com.alnoria.toefl.entity.TpoRepeatReportEntity;
import com.alnoria.toefl.utils.JsonParseUtils;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.NoScrollListView;

import java.util.List;

public class TpoRepeatReportActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "TpoRepeatReportActivity";
	private ImageView back;
	private ImageView iv_share;
	private NoScrollListView lv_report_content;
	private TextView tv_style;
	private TextView tv_rate;
	private TextView spent_time;
	private TextView spent_time_full;
	private TextView do_again;
	private TextView tv_tporepeat_style;
	private RelativeLayout rl_unFull;
	private RelativeLayout rl_Full;
	private List<TpoRepeatErrorNoEntity> result_messages;
	private int group_amount;
	private int spend_time;
	private String rate;
	private String from;
	private String mContent;
	private String mMContent;
	private ImageView jiangbei;
	
	private String atitle;
	private int group_number;
	private boolean is_reward_coupon;
	private String fromLorE;
	private FrameLayout fl;
	private ProgressDialog pd;
	
	
	/**
	 * doInBackground only parses; every view update happens in onPostExecute, which runs on the UI
	 * thread.
	 */
	class myAsyncTask extends AsyncTask<String, Void, TpoRepeatReportEntity> {

		@Override
		protected TpoRepeatReportEntity doInBackground(String... params) {

			return JsonParseUtils
					.parseTpoRepeatJsonForReport(params[0]);
		}

		@Override
		protected void onPostExecute(TpoRepeatReportEntity result) {
			super.onPostExecute(result);
			// rate stays a string: it is shown with a "%" suffix and is parsed again below and in
			// onClick for banding.
			rate = result.getRate();
			spend_time = result.getSpend_time();
			group_amount = result.getGroup_amount();
			result_messages = result.getResult_messages();
			TpoRepeatReportAdapter adapter = new TpoRepeatReportAdapter(TpoRepeatReportActivity.this,result_messages);
			lv_report_content.setAdapter(adapter);
			setStyleText();
			tv_rate.setText(rate+"%");
			spent_time.setText("所用时长："+TimeUtil.getConsumeTime(spend_time));
			
			double mRate = Double.parseDouble(rate);
			 
			// A rate of exactly 100 swaps in the full-score layout with its own time label. Any
			// other rate picks a trophy and background by band: 95 gives jiangbei_1 with jieguo_2,
			// 85 gives jiangbei_2 with jieguo_2, 60 gives jieguo_3, and 40 gives jieguo_4.
			if(mRate != 100){
			 
				rl_unFull.setVisibility(View.VISIBLE);
				rl_Full.setVisibility(View.GONE);
				if(mRate >= 90&&mRate!=100){
					jiangbei.setImageResource(R.drawable.jiangbei_1);
					fl.setBackgroundResource(R.drawable.jieguo_2);
				}else {
					jiangbei.setImageResource(R.drawable.jiangbei_2);
					if(mRate > 80){
						fl.setBackgroundResource(R.drawable.jieguo_2);
					}else {
						// 80 itself falls into this band, because the branch above needs strictly
						// more than 80.
						if(mRate<=80&&mRate>=50){
							fl.setBackgroundResource(R.drawable.jieguo_3);
						}else {
							fl.setBackgroundResource(R.drawable.jieguo_4);
						}
					}
				}
				
			}else {
				
				rl_unFull.setVisibility(View.GONE);
				rl_Full.setVisibility(View.VISIBLE);
				spent_time_full.setText("所用时长："+TimeUtil.getConsumeTime(spend_time));
			}
		}

	}

	@Override
	protected void loadViewLayout() {
		
		setContentView(R.layout.activity_tporepeat_report);
	}

	@Override
	protected void findView() {
		back = (ImageView) findViewById(R.id.back);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		rl_unFull = (RelativeLayout) findViewById(R.id.rl_unFull);
		rl_Full = (RelativeLayout) findViewById(R.id.rl_Full);
		fl = (FrameLayout) findViewById(R.id.fl);
		jiangbei = (ImageView) findViewById(R.id.jiangbei);
		tv_rate = (TextView) findViewById(R.id.rate);
		tv_style = (TextView) findViewById(R.id.tv_style);
		tv_tporepeat_style = (TextView) findViewById(R.id.tv_tporepeat_style);
		spent_time = (TextView) findViewById(R.id.spent_time);
		spent_time_full = (TextView) findViewById(R.id.spent_time_full);
		lv_report_content = (NoScrollListView) findViewById(R.id.lv_report_content);
		do_again = (TextView) findViewById(R.id.do_again);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		do_again.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// "mContent" holds the report JSON. group_number defaults to 0 and is_reward_coupon
		// defaults to false when those extras are absent.
		mContent = getIntent().getStringExtra("mContent");
		mMContent = getIntent().getStringExtra("MContent");
		from = getIntent().getStringExtra("from");
		fromLorE = getIntent().getStringExtra("fromLorE");
		atitle = getIntent().getStringExtra("atitle");
		group_number = getIntent().getIntExtra("group_number", 0);
		is_reward_coupon = getIntent().getBooleanExtra("is_reward_coupon", false);
		pd = new ProgressDialog(this);
		new MyDialog(this).showPd("正在初始化题目，请稍后", pd);
		pd.setCancelable(false);
		// rate is set only in onPostExecute, so the share branch of onClick depends on this task
		// having finished.
		new myAsyncTask().execute(mContent);  
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.do_again:
			doAgain();
			break;
		case R.id.iv_share:
			// The rate is floored before banding, so 80.7 counts as 80 (the 51-80 band) and 99.9
			// counts as 99 (the 81-99 band). A value of 100 or more, or a negative value, falls to
			// the last branch.
			double mRate = Math.floor(Double.parseDouble(rate));
			String shareUrl = "";
			String shareTitle = "";
			String shareContent = "";
			//(0-50/51-80/81-99/100)
			if(from.equals("read")){
				
				if (mRate<=50&&mRate>=0) {
					
					shareTitle = getString(R.string.report_0_50);
					shareContent = getString(R.string.report_0_50_plus);
				
				}else if (mRate<=80&&mRate>=51) {
					
					shareTitle = getString(R.string.report_51_80);
					shareContent = getString(R.string.report_51_80_plus);
				
				}else if (mRate<=99&&mRate>=81) {
					
					shareTitle = getString(R.string.report_81_99);
					shareContent = getString(R.string.report_81_99_plus);
				
					
				}else {
					shareTitle = getString(R.string.report_100);
					shareContent = getString(R.string.report_100_plus);
				}
				
				// The link carries the user id, typeId and group_number as query parameters;
				// typeId is 1 for reading here and 2 for listening below.
				shareUrl = Constant.SHARE_PATH + "/html/shuati.html?userId=" + GloableParameters.userInfo.getId()+"&typeId=1"+"&groupId=" + group_number;
				
			}else{
				
				if (mRate<=50&&mRate>=0) {
					
					shareTitle = getString(R.string.report_0_50);
					shareContent = getString(R.string.report_0_50_plus);
				
				}else if (mRate<=80&&mRate>=51) {
					
					shareTitle = getString(R.string.report_51_80);
					shareContent = getString(R.string.report_51_80_plus);
				
				}else if (mRate<=99&&mRate>=81) {
					
					shareTitle = getString(R.string.report_81_99);
					shareContent = getString(R.string.report_81_99_plus);
				
					
				}else {
					shareTitle = getString(R.string.report_100);
					shareContent = getString(R.string.report_100_plus);
				}
				
				shareUrl = Constant.SHARE_PATH + "/html/shuati.html?userId=" + GloableParameters.userInfo.getId()+"&typeId=2"+"&groupId=" + group_number;
				
			}
			
			// This pass sets shareContent again from the score band alone, so the final text does
			// not depend on from.
			if (mRate<=50&&mRate>=0) {
				
					shareContent = getString(R.string.report_0_50_plus);
			
			}else if (mRate<=80&&mRate>=51) {
				
					shareContent = getString(R.string.report_51_80_plus);
			
			}else if (mRate<=99&&mRate>=81) {
				
					shareContent = getString(R.string.report_81_99_plus);
			
			}else {
				
					shareContent = getString(R.string.report_100_plus);
			
			}
			UmShare.share(this, shareUrl, shareTitle,shareContent,R.drawable.ic_share);
			break;
		}
		
	}

	private void doAgain() {
		// Resets the shared GloableParameters.totalTime to 0 before a new attempt starts.
		GloableParameters.totalTime = 0;
		if (from.equals("read")) {
			MobclickAgent.onEvent(getApplicationContext(), "阅读刷题", "再来一遍");
			goToExersice(Constant.TPOREADREPEATUNIT);
		} else {
			MobclickAgent.onEvent(getApplicationContext(), "听力刷题", "再来一遍");
			goToExersice(Constant.TPOLISTENREPEATUNIT);
		}
	}

	private void goToExersice(String url) {

		Intent intent = new Intent(this,TpoRepeatExersiceActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("from", from);
		intent.putExtra("title", atitle);
		intent.putExtra("group_number", group_number);
		// Marks the exercise as launched from a report. finish() then removes this report from the
		// back stack, so pressing back does not return to the old result.
		intent.putExtra("tporepeatreport", "tporepeatreport");
		startActivity(intent);

		finish();
	}

	private void setStyleText() {
		// The fromLorE value "exer" labels the rate as this attempt's, and any other value, such
		// as "list" from the group list, labels it as the best score. A missing extra would throw
		// NullPointerException here.
		if(fromLorE.equals("exer")){
			tv_style.setText("本次练习：正确率");
			tv_tporepeat_style.setText("本次练习：正确率");
		}else {
			tv_style.setText("最好成绩：正确率");
			tv_tporepeat_style.setText("最好成绩：正确率");
		}
		
	}

}
