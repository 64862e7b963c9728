/*
 * Shows the screen between two days of a plan. init reads the plan name, current and next day
 * numbers, open-date count, next module type and plan id from the launching intent, then fills the
 * title, congratulation and progress texts. The go-next button hands the next module type, plan id
 * and next day to ModuleManager.gotoModule and then closes this screen; the back button only
 * closes it.
 */
package com.alnoria.toefl.baofen.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.view.activities.BaseActivity;

public class GoNextActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView unit_name;
	private TextView tv_go_next;
	private TextView tv_come_on;
	private TextView tv_progress;

	private String planName;
	private int dateSeq;
	private int openDate;
	private int nextModuleType;
	private int userPlanId;
	private int nextDateSeq;

	public final static String ARG_PLAN_NAME = "planName";
	public final static String ARG_DATE_SEQUENCE = "dateSeq";
	public final static String ARG_OPEN_DATE = "openDate";
	public final static String ARG_NEXT_MODULE_TYPE = "nextModuleType";
	public final static String ARG_USER_PLAN_ID = "userPlanId";
	public final static String ARG_NEXT_DATE_SEQUENCE = "nextDateSeq";

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_go_next);
	}

	@Override
	protected void findView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);

		unit_name = (TextView) findViewById(R.id.unit_name);
		tv_go_next = (TextView) findViewById(R.id.tv_go_next);
		tv_come_on = (TextView) findViewById(R.id.tv_come_on);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(this);

		tv_go_next.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// Missing int extras fall back to 0, so a missing nextDateSeq shows as Day0 and is passed
		// on as 0.
		planName = getIntent().getStringExtra(ARG_PLAN_NAME);
		dateSeq = getIntent().getIntExtra(ARG_DATE_SEQUENCE, 0);
		openDate = getIntent().getIntExtra(ARG_OPEN_DATE, 0);
		nextModuleType = getIntent().getIntExtra(ARG_NEXT_MODULE_TYPE, 0);
		userPlanId = getIntent().getIntExtra(ARG_USER_PLAN_ID, 0);
		nextDateSeq = getIntent().getIntExtra(ARG_NEXT_DATE_SEQUENCE, 0);

		unit_name.setText(planName + " Day" + dateSeq);

		tv_come_on.setText("恭喜，您已完成Day" + dateSeq + "的挑战!" + "\n" + "Day"
				+ nextDateSeq + "的练习已经开放，请继续努力!");

		// With openDate 7 and dateSeq 4, the text reports 7 days since the plan opened and day 4
		// reached. When openDate is not larger than dateSeq, a fixed keep-practising line is shown
		// instead.
		if (openDate > dateSeq) {
			tv_progress.setText("您开启高分计划已经有" + openDate + "天了，"
					+ "\n目前做到第" + dateSeq + "天,抓紧追赶吧!");
		} else {
			tv_progress.setText("我要当学霸，现在就要接着练!");
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_go_next:
			// 跳转到NextModule
			ModuleManager.gotoModule(this, nextModuleType, userPlanId,
					nextDateSeq);
			// Finishing after the jump removes this screen from the back stack.
			finish();
			break;
		default:
			break;
		}
	}

}
