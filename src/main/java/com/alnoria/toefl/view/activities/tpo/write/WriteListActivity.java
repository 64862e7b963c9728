/*
 * Title-bar screen for a pull list whose views and click handler are bound by ViewUtils.inject
 * from the annotations. initTitle hides the right button and sets the title through injected
 * fields, so the inject call in loadViewLayout must have run before findView.
 */
package com.alnoria.toefl.view.activities.tpo.write;

import android.view.View;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.widgets.PullListView;

public class WriteListActivity extends BaseActivity implements PullListView.IXListViewListener {
	private static final String TAG = "WriteListActivity";
	/**
	 * parentId makes the lookup happen inside the il_title layout rather than the whole window.
	 */
	@ViewInject(value = R.id.xm_pg_rl_iv_back, parentId = R.id.il_title)
	TextView xm_pg_rl_iv_back;
	@ViewInject(value = R.id.xm_pg_rl_tv_right, parentId = R.id.il_title)
	TextView xm_pg_rl_tv_right;
	@ViewInject(value = R.id.xm_pg_tv_title, parentId = R.id.il_title)
	TextView xm_pg_tv_title;
	@ViewInject(R.id.xm_pg_lv)
	PullListView xm_pg_lv;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_write_list);
		ViewUtils.inject(this);// 注入view和事件
	}

	/**
	 * Both ids are bound, but only back does anything, and the right button is hidden in
	 * initTitle.
	 */
	@OnClick({ R.id.xm_pg_rl_iv_back, R.id.xm_pg_rl_tv_right })
	public void onClicked(View view) {
		switch (view.getId()) {
		case R.id.xm_pg_rl_iv_back:

			finish();
			break;
		default:
			break;
		}
	}

	private void initTitle() {
		xm_pg_rl_tv_right.setVisibility(View.GONE);
		xm_pg_tv_title.setText("TPO综合写作");
	}

	@Override
	protected void findView() {
		initTitle();
	}

	@Override
	protected void setListener() {
		xm_pg_lv.setXListViewListener(this);
		// Both pull modes are disabled here, and the listener's onRefresh and onLoadMore have
		// empty bodies.
		xm_pg_lv.setPullLoadEnable(false);
		xm_pg_lv.setPullRefreshEnable(false);
	}

	@Override
	protected void init() {
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

}
