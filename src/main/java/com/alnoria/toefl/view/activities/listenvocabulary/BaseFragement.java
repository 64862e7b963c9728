package com.alnoria.toefl.view.activities.listenvocabulary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

/**
 * Fragement抽取类
 */
public abstract class BaseFragement extends Fragment {
	/** 页面名称, 用于友盟统计 */
	private String pageName;

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(loadViewLayout(), null);
		// findView runs before setListener and init, so subclasses can bind their views first and
		// then use them in listeners and setup.
		findView(view);
		setListener();
		init();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tracking starts here and ends in onPause only when setName gave a non-empty name. A null
		// or empty name skips both calls.
		if (!TextUtils.isEmpty(pageName))
			MobclickAgent.onPageStart(pageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!TextUtils.isEmpty(pageName))
			MobclickAgent.onPageEnd(pageName);
	}

	/**
	 * 友盟统计页面名称
	 */
	public void setName(String pageName) {
		this.pageName = pageName;
	}

	protected abstract int loadViewLayout();

	protected abstract void findView(View view);

	protected abstract void setListener();

	protected abstract void init();

}
