/*
 * Shows the finish screen for one day of a plan. init reads the plan name, day number and
 * open-date count from the launching intent, fills the title and one of two encouragement texts,
 * and starts the star animation. The back and start-more buttons both lead to goToMainActivity,
 * which opens MainActivity and then calls its clickFour method by reflection.
 */
package com.alnoria.toefl.baofen.common;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.MainActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BaoFinishActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView unit_name;
	private ImageView iv_shine_star;
	private TextView tv_promote;
	private TextView tv_promote_common;
	private ImageView iv_start_more;

	private String planName;
	private int dateSeq;
	private int openDate;
	private int nextModuleType;

	public final static String ARG_PLAN_NAME = "planName";
	public final static String ARG_DATE_SEQUENCE = "dateSeq";
	public final static String ARG_OPEN_DATE = "openDate";
	public final static String ARG_NEXT_MODULE_TYPE = "nextModuleType";

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_bao_finish);
	}

	@Override
	protected void findView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);

		unit_name = (TextView) findViewById(R.id.unit_name);
		iv_shine_star = (ImageView) findViewById(R.id.iv_shine_star);
		tv_promote = (TextView) findViewById(R.id.tv_promote);
		tv_promote_common = (TextView) findViewById(R.id.tv_promote_common);
		iv_start_more = (ImageView) findViewById(R.id.iv_start_more);

	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(this);

		iv_start_more.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// Missing int extras fall back to 0. planName has no default, so the title shows "null"
		// when that extra is absent.
		planName = getIntent().getStringExtra(ARG_PLAN_NAME);
		dateSeq = getIntent().getIntExtra(ARG_DATE_SEQUENCE, 0);
		openDate = getIntent().getIntExtra(ARG_OPEN_DATE, 0);
		nextModuleType = getIntent().getIntExtra(ARG_NEXT_MODULE_TYPE, 0);

		unit_name.setText(planName + " Day" + dateSeq);

		// An openDate larger than dateSeq means the user is behind. For example, openDate 5 with
		// dateSeq 3 picks the un-on-time text and hides the second line, while openDate 3 with
		// dateSeq 3 picks the on-time texts.
		if (openDate > dateSeq) {
			tv_promote.setText(String.format(
					getResources().getString(R.string.bao_finish_unontime),
					planName));
			// INVISIBLE rather than GONE keeps the line's space, so the layout does not shift.
			tv_promote_common.setVisibility(View.INVISIBLE);
		} else {
			tv_promote.setText(String.format(
					getResources().getString(R.string.bao_finish_ontime),
					planName));
			tv_promote_common.setVisibility(View.VISIBLE);
			// Uses the first two characters of planName, so planName must be non-null and at least
			// two characters long here.
			tv_promote_common.setText(String.format(
					getResources().getString(R.string.bao_finish_ontime_common),
					planName.substring(0, 2)));
		}

		// The layout must give iv_shine_star an AnimationDrawable, or this cast throws.
		AnimationDrawable animationDrawable = (AnimationDrawable) iv_shine_star
				.getDrawable();
		animationDrawable.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			goToMainActivity();
			break;
		case R.id.iv_start_more:
			goToMainActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转到MainActivity，并通过反射调用其clickFour方法
	 */
	private void goToMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Any failure from the lookup or the call, such as no clickFour method, is caught and only
		// printed, so the switch to MainActivity still happens.
		try {
			@SuppressWarnings("unchecked")
			Class<? extends MainActivity> aClass = (Class<? extends MainActivity>) MainActivity
					.getInstance().getClass();
			// getDeclaredMethod finds clickFour only if it is declared on the runtime class itself
			// and takes no parameters.
			Method m = aClass.getDeclaredMethod("clickFour");
			try {
				m.invoke(MainActivity.getInstance());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
