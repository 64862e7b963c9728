/*
 * Shows the order name from the Intent and offers two ways to move on. The back button and the
 * system back key both open MyLessons and close this screen. The check button opens MySchedual and
 * keeps this screen on the stack.
 */
package com.alnoria.toefl.view.activities.mylessons;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.view.activities.BaseActivity;

public class ConfirmSchedualActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView back;

	private TextView check;

	private TextView class_name;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_confirm_schedual);
	}

	@Override
	protected void findView() {
		back = (ImageView) findViewById(R.id.back);
		class_name = (TextView) findViewById(R.id.class_name);
		check = (TextView) findViewById(R.id.check);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		check.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// A missing orderName extra shows as empty text.
		class_name
				.setText(getIntent().getStringExtra("orderName") == null ? ""
						: getIntent().getStringExtra("orderName"));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back://返回
			Intent intent = new Intent(ConfirmSchedualActivity.this, MyLessons.class);
			startActivity(intent);
			finish();
			break;
		case R.id.check://查看课表
			Intent intent3 = new Intent(ConfirmSchedualActivity.this, MySchedual.class);
			startActivity(intent3);
			break;
		}
	}
	
	//返回拦截
	@Override
	public void onBackPressed() {
		// Replaces the default back handling without calling super, so back leads to MyLessons
		// instead of the previous screen.
		Intent intent = new Intent(ConfirmSchedualActivity.this, MyLessons.class);
		startActivity(intent);
		finish();
	}
}
