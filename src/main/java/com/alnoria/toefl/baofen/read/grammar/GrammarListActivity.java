/*
 * Shows one plan day's grammar units as a grid and sends taps to an exercise or report screen.
 * init reads userPlanId and dateSeq from the launching Intent and takes the app-wide Volley queue.
 * Every onStart calls requestForGrammarList, which fetches the unit list with a header-carrying
 * GET, parses it with Gson into detailList and hands that list to GrammarListAdapter. onItemClick
 * reads the same detailList by position, and tapping center_no_wifi repeats the request.
 */
package com.alnoria.toefl.baofen.read.grammar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语法练习单元列表
 */
public class GrammarListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView iv_baofen_grammer_back;
	private TextView tv_baofen_grammar_title, tv_baofen_grammar_record;
	private LinearLayout ll_baofen_grammar_pb, ll_baofen_grammar_nowifi,
			center_no_wifi;
	private GridView gv_baofen_grammer_content;
	/**
	 * Both come from Intent extras and default to 0 when absent. They build the query string and
	 * are passed on to every screen opened from here.
	 */
	private int userPlanId, dateSeq;
	private RequestQueue requestQueue;
	/**
	 * Set only by a status-0 response and shared with the adapter by reference. It stays null
	 * until the first successful load, which onItemClick checks.
	 */
	private List<GrammarList.ResultEntity.DetailListEntity> detailList;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_baofen_grammar_list);
	}

	@Override
	protected void findView() {
		iv_baofen_grammer_back = (ImageView) findViewById(R.id.iv_baofen_grammer_back);
		tv_baofen_grammar_title = (TextView) findViewById(R.id.tv_baofen_grammar_title);
		tv_baofen_grammar_record = (TextView) findViewById(R.id.tv_baofen_grammar_record);
		ll_baofen_grammar_pb = (LinearLayout) findViewById(R.id.ll_baofen_grammar_pb);
		ll_baofen_grammar_nowifi = (LinearLayout) findViewById(R.id.ll_baofen_grammar_nowifi);
		center_no_wifi = (LinearLayout) findViewById(R.id.center_no_wifi);
		gv_baofen_grammer_content = (GridView) findViewById(R.id.gv_baofen_grammer_content);
	}

	@Override
	protected void setListener() {
		iv_baofen_grammer_back.setOnClickListener(this);
		tv_baofen_grammar_record.setOnClickListener(this);
		center_no_wifi.setOnClickListener(this);
		gv_baofen_grammer_content.setOnItemClickListener(this);
	}

	@Override
	protected void init() {
		userPlanId = getIntent().getIntExtra("userPlanId", 0);
		dateSeq = getIntent().getIntExtra("dateSeq", 0);
		ll_baofen_grammar_pb.setVisibility(View.VISIBLE);
		ll_baofen_grammar_nowifi.setVisibility(View.GONE);
		gv_baofen_grammer_content.setVisibility(View.GONE);
		tv_baofen_grammar_title.setText("阅读高分计划 Day" + dateSeq);
		requestQueue = GlobalApplication.getInstance().getRequestQueue();
	}

	@Override
	protected void onStart() {
		super.onStart();
		requestForGrammarList();
	}

	/**
	 * Needs requestQueue from init. The panels switch to progress-only first, so a retry hides any
	 * stale grid or error panel until a callback picks one.
	 */
	private void requestForGrammarList() {
		ll_baofen_grammar_pb.setVisibility(View.VISIBLE);
		ll_baofen_grammar_nowifi.setVisibility(View.GONE);
		gv_baofen_grammer_content.setVisibility(View.GONE);
		// With userPlanId 12 and dateSeq 3 the URL is Constant.GRAMMAR_LIST followed by
		// ?userPlanId=12&dateSeq=3. The null body means only MyRequest's headers accompany the
		// GET.
		MyRequest request = new MyRequest(
				Request.Method.GET,
				Constant.GRAMMAR_LIST + "?userPlanId=" + userPlanId
						+ "&dateSeq=" + dateSeq,
				null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						ll_baofen_grammar_pb.setVisibility(View.GONE);
						// If status cannot be read it stays -1, no case matches, and the
						// no-network panel shown in the catch stays visible.
						int status = -1;
						String message = "";
						try {
							status = jsonObject.getInt("status");
							message = jsonObject.getString("message");
						} catch (JSONException e) {
							ll_baofen_grammar_nowifi.setVisibility(View.VISIBLE);
							gv_baofen_grammer_content.setVisibility(View.GONE);
							e.printStackTrace();
						}
						switch (status) {
						case 0:// 请求成功
							ll_baofen_grammar_nowifi.setVisibility(View.GONE);
							gv_baofen_grammer_content
									.setVisibility(View.VISIBLE);
							// The whole response is re-serialized and mapped onto GrammarList. A
							// new adapter is built on each successful load, so the grid shows the
							// latest detailList.
							Gson gson = new Gson();
							GrammarList listData = gson.fromJson(
									jsonObject.toString(), GrammarList.class);
							detailList = listData.getResult().getDetailList();
							GrammarListAdapter adapter = new GrammarListAdapter(
									GrammarListActivity.this, detailList);
							gv_baofen_grammer_content.setAdapter(adapter);

							break;
						case 1:// 请求失败
							ToastUtil.show(GrammarListActivity.this, message);
							ll_baofen_grammar_nowifi.setVisibility(View.VISIBLE);
							gv_baofen_grammer_content.setVisibility(View.GONE);
							break;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Any Volley failure, such as no connection, a timeout or an error HTTP
						// status, ends like status 1 but without a toast.
						ll_baofen_grammar_pb.setVisibility(View.GONE);
						ll_baofen_grammar_nowifi.setVisibility(View.VISIBLE);
						gv_baofen_grammer_content.setVisibility(View.GONE);
					}
				});
		requestQueue.add(request);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_baofen_grammer_back:
			finish();
			break;
		case R.id.tv_baofen_grammar_record:
			ModuleManager.startSaveScorePlanDetailActivity(
					GrammarListActivity.this, userPlanId, dateSeq, "阅读高分计划");
			break;
		case R.id.center_no_wifi:
			requestForGrammarList();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Taps before the first successful load find detailList null and do nothing. Position i
		// indexes detailList directly, matching the adapter's getItem.
		if (detailList != null && detailList.size() > 0) {
			GrammarList.ResultEntity.DetailListEntity detailListEntity = detailList
					.get(i);
			// pointLevel picks the target. -1 is locked and only shows a toast, -2 opens
			// GrammarDoExerActivity, and any other value opens GrammarBaoReportActivity with
			// fromLi set to true. The unit content travels under the key ImOrDi on both paths.
			if (detailListEntity.getPointLevel() == -1) {
				ToastUtil.showToast(GrammarListActivity.this,
						getResources().getString(R.string.baofen_grammar_lock));
			} else if (detailListEntity.getPointLevel() == -2) {
				Intent intent = new Intent(GrammarListActivity.this,
						GrammarDoExerActivity.class);
				intent.putExtra("ImOrDi", detailList.get(i).getContent());
				intent.putExtra("UnitName", detailList.get(i).getUnitName());
				intent.putExtra("UnitId", detailList.get(i).getUnitId());
				intent.putExtra("userPlanId", userPlanId);
				intent.putExtra("dateSeq", dateSeq);
				startActivity(intent);
			} else {
				Intent intent = new Intent(GrammarListActivity.this,
						GrammarBaoReportActivity.class);
				intent.putExtra("ImOrDi", detailList.get(i).getContent());
				intent.putExtra("UnitId", detailList.get(i).getUnitId());
				intent.putExtra("dateSeq", dateSeq);
				intent.putExtra("userPlanId", userPlanId);
				intent.putExtra("fromLi", true);
				startActivity(intent);
			}
		}
	}

	/**
	 * 自定义的请求类，方便请求中添加header值
	 */
	class MyRequest extends JsonObjectRequest {
		public MyRequest(int method, String url, JSONObject jsonRequest,
				Response.Listener<JSONObject> listener,
				Response.ErrorListener errorListener) {
			super(method, url, jsonRequest, listener, errorListener);
		}

		/**
		 * Passing some request headers
		 * */
		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			// A new map is built on every call, so the token is read from
			// GloableParameters.userInfo when Volley sends the request rather than when the
			// request is created.
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("token", GloableParameters.userInfo.getToken());
			headers.put("fromType", "android");
			return headers;
		}

	}
}
