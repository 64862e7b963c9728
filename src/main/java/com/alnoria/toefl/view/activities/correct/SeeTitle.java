/*
 * Shows a question title passed in the "TITLE" string extra under the fixed header "查看题目"; the
 * back button finishes the screen.
 */
package com.alnoria.toefl.view.activities.correct;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.view.activities.BaseActivity;

public class SeeTitle extends BaseActivity implements View.OnClickListener{

	private TextView top_title;
	private TextView tv_title;
	private ImageView back;
	private Intent intent;
	private String title;
	private String time;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.see_title);
	}

	@Override
	protected void findView() {
		top_title = (TextView) findViewById(R.id.top_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		back = (ImageView) findViewById(R.id.back);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
	}

	@Override
	protected void init() {
		GlobalApplication.getInstance().addActivity(this);
		initIntentData();
	}

	/**
	 * 提取传递数据
	 */
	private void initIntentData() {
		intent = getIntent();
		title = intent.getStringExtra("TITLE");
		time = intent.getStringExtra("TIME");
		// Concatenating with "" means a missing TITLE extra shows the text "null" instead of
		// throwing.
		tv_title.setText(""+title);
		top_title.setText("查看题目");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
