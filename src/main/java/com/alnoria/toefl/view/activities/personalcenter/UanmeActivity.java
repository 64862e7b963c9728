/*
 * Shows the signed-in user's entries fetched from Constant.UanmePath as a plain text list, with a
 * spinner while loading and a tappable retry view when there is no network or the request fails.
 * init loads the data once, the retry view reloads it, and the right-hand header text opens
 * RegulationsActivity.
 */
package com.alnoria.toefl.view.activities.personalcenter;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.UanmeEntity;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.ArrayList;
import java.util.List;

public class UanmeActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_right;
	private ImageView xm_pg_rl_iv_back;
	private ListView lv;
	/**
	 * pb is the loading spinner and not_net is the retry view. getData always leaves exactly one
	 * of them visible, or neither once a response has arrived.
	 */
	private View pb, not_net;

	/**
	 * Replaced on each successful response with the parsed list.
	 */
	private List<UanmeEntity> data;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_our_uanme);
	}

	@Override
	protected void findView() {
		tv_right = (TextView) findViewById(R.id.tv_right);
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		pb = findViewById(R.id.wait);
		lv = (ListView) findViewById(R.id.lv);
		not_net=findViewById(R.id.no_wifi_warning);
	}

	@Override
	protected void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		// The retry view is clickable, so tapping it calls getData again.
		not_net.setOnClickListener(this);
	}

	@Override
	protected void init() {
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_wifi_warning:

			getData();
			break;
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.tv_right:
			startActivity(new Intent(this, RegulationsActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * Without a network it hides the spinner and shows the retry view; otherwise it shows the
	 * spinner and loads the list, showing the retry view again when the request fails.
	 */
	private void getData() {
		if (!NetWork.netIsAvailable(UanmeActivity.this)) {
			ToastUtil.showToast(UanmeActivity.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
			pb.setVisibility(View.GONE);
			not_net.setVisibility(View.VISIBLE);
		} else {
			pb.setVisibility(View.VISIBLE);
			not_net.setVisibility(View.GONE);
			// 请求我的优惠券列表，成功后以"名称 有效期"逐行显示
			String url = Constant.UanmePath + "?token=" + GloableParameters.userInfo.getToken();
			GlobalApplication.getInstance().getRequestQueue().add(new StringRequest(url,
					new com.android.volley.Response.Listener<String>() {
						@Override
						public void onResponse(String json) {
							pb.setVisibility(View.GONE);
							// The body is parsed with Gson as a JSON array of UanmeEntity objects,
							// using TypeToken so the generic list type survives.
							data = new Gson().fromJson(json, new TypeToken<List<UanmeEntity>>() {
							}.getType());
							List<String> rows = new ArrayList<String>();
							for (UanmeEntity entity : data) {
								// For example, an entity named X with end time T becomes the row
								// "X  有效期至T", with two spaces before the label.
								rows.add(entity.getName() + "  有效期至" + entity.getEndTime());
							}
							lv.setAdapter(new ArrayAdapter<String>(UanmeActivity.this,
									android.R.layout.simple_list_item_1, rows));
						}
					}, new com.android.volley.Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							pb.setVisibility(View.GONE);
							not_net.setVisibility(View.VISIBLE);
						}
					}));
		}
	}

}
