/*
 * Base for the listening-vocabulary fragments. onCreateView inflates the layout id a subclass
 * returns, then calls its findView, setListener and init hooks in that order, so init can rely on
 * views and listeners being set. Once setName has given a page name, onResume and onPause report
 * page start and end to Umeng analytics. Subclasses also get a Volley unit-list request that sends
 * the user token, and a parser for the current group id.
 */
package com.alnoria.toefl.view.activities.listenvocabulary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.view.global.GloableParameters;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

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
		// Inflated with a null parent, so layout parameters declared on the layout's root element
		// are not applied.
		view = inflater.inflate(loadViewLayout(), null);
		findView(view);
		setListener();
		init();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tracking stays off until setName has been called with a non-empty name.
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

	/**
	 * 请求音义互辨的单元列表（带用户 token），应答原文交给 listener；请求失败时隐藏进度、显示无网络面板。
	 */
	protected void requestUnits(String path, final View progress, final View noWifi, Response.Listener<String> listener) {
		GlobalApplication.getInstance().getRequestQueue().add(new StringRequest(path, listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progress.setVisibility(View.GONE);
				noWifi.setVisibility(View.VISIBLE);
			}
		}) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Authorization", GloableParameters.userInfo.getToken());
				return map;
			}
		});
	}

	/** 单元列表应答里用户当前所在的组 id（没有时为 0） */
	protected static int currentGroupId(String json) {
		try {
			// optInt yields 0 when the key is missing or not numeric; text that is not a JSON
			// object ends in the catch and also gives 0.
			return new JSONObject(json).optInt("current_group_id");
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
	}

	protected abstract int loadViewLayout();

	protected abstract void findView(View view);

	protected abstract void setListener();

	protected abstract void init();

}
