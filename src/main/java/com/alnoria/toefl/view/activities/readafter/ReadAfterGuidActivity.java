/*
 * Shows a guide of up to three pages before the read-aloud or retell exercise. The "from" extra
 * chooses the first page, and each "next" button hides one page and shows the following one.
 * Finishing the last page or pressing back records through GloableParameters.consultPhone that the
 * retell guide (from 2) or the read-aloud guide (any other value) has been seen.
 */
package com.alnoria.toefl.view.activities.readafter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.GloableParameters;

/** 跟读 */
public class ReadAfterGuidActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_one;
	private LinearLayout ll_two;
	private LinearLayout ll_three;
	private TextView tv_one_go_next;
	private TextView tv_two_go_next;
	private TextView tv_three_go_next;
	/**
	 * 2复述，其他跟读
	 */
	private int from;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_readafter_guid);
	}

	@Override
	protected void findView() {
		ll_one = (LinearLayout)findViewById(R.id.ll_one);
		ll_two = (LinearLayout)findViewById(R.id.ll_two);
		ll_three = (LinearLayout)findViewById(R.id.ll_three);
		tv_one_go_next = (TextView)findViewById(R.id.tv_one_go_next);
		tv_two_go_next = (TextView)findViewById(R.id.tv_two_go_next);
		tv_three_go_next = (TextView)findViewById(R.id.tv_three_go_next);
	}

	@Override
	protected void setListener() {
		tv_three_go_next.setOnClickListener(this);
		tv_two_go_next.setOnClickListener(this);
		tv_one_go_next.setOnClickListener(this);
	}

	@Override
	protected void init() {
		receMsg();
		// from 1, which is also the default, starts on page one; any other value skips straight to
		// page two.
		switch (from) {
		case 1:
			ll_one.setVisibility(View.VISIBLE);
			break;
		default:
			ll_one.setVisibility(View.GONE);
			ll_two.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void receMsg() {
		// An intent without the extra counts as 1.
		from = getIntent().getIntExtra("from", 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_one_go_next:
			ll_two.setVisibility(View.VISIBLE);
			ll_one.setVisibility(View.GONE);

			break;
		case R.id.tv_two_go_next:
			ll_two.setVisibility(View.GONE);
			ll_three.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_three_go_next:
			// Same flag choice as in onBackPressed, so leaving either way records the same guide.
			if (from == 2) {
				GloableParameters.consultPhone.setRetellGuid();
			} else {
				GloableParameters.consultPhone.setReadAfterGuid();
			}
			finish();
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// Back also sets the flag, so closing early counts the same as finishing the guide.
		super.onBackPressed();
		if (from == 2) {
			GloableParameters.consultPhone.setRetellGuid();
		} else {
			GloableParameters.consultPhone.setReadAfterGuid();
		}

	}
}
