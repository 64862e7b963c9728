/*
 * Lists the passages of one TPO reading set, chosen by the group id and name passed in the intent,
 * along with each passage's score. The screen loads the list from the server each time the
 * activity starts, and a clickable no-network banner retries the load. It stores the group id and
 * name in GloableParameters for the later screens. Tapping a passage with no score opens it in
 * TpoReadingNewActivity. A passage that already has a score does nothing.
 */
package com.alnoria.toefl.view.activities.tpo.newread;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import android.content.Intent;
import com.alnoria.toefl.entity.TpoType;
import com.alnoria.toefl.view.activities.tporeadrepeat.TpoRepeatMainActivity;
import com.alnoria.toefl.view.global.Constant;
import java.util.Map;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.TpoQuestion;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.JalrodexProgressBar;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.util.List;

public class ReadMain extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView title;
	private ImageView back;
	private JalrodexProgressDialog pd;
	private ListView readmain_list;
	private JalrodexProgressBar wait;
	private LinearLayout no_wifi_warning;
	private static final String TAG = "ReadMain";
	private String xMLcontent;
	private List<TpoQuestion> qlist;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.read_main);
	}

	@Override
	protected void findView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		wait = (JalrodexProgressBar) findViewById(R.id.wait);
		no_wifi_warning = (LinearLayout) findViewById(R.id.no_wifi_warning);
		readmain_list = (ListView) findViewById(R.id.readmain_list);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		no_wifi_warning.setOnClickListener(this);
		readmain_list.setOnItemClickListener(this);
	}

	@Override
	protected void init() {
		setName(TAG);
		GlobalApplication.getInstance().addActivity(this);
		pd = new JalrodexProgressDialog(this, "正在初始化题目，请稍后");
		// initData must run before onStart, because getData reads the group id that it stores.
		initData();
		initView();
	}

	private void initView() {
	}

	private void initData() {
		// The group id and name go into shared globals rather than fields, so the reading screens
		// opened from here can read them too.
		GloableParameters.tpo_group_id = getIntent().getStringExtra("GROUP_ID");
		GloableParameters.tpo_group_name = getIntent().getStringExtra("NAME");
	}

	@Override
	protected void onStart() {
		// Calling getData here reloads the list and scores each time the user comes back to this
		// screen.
		super.onStart();
		getData();
	}

	/**
	 * 如果有网络，显示加载条；否则显示无网络提示
	 */
	private void getData() {
		// With no network the banner is shown instead of the spinner. The banner stays clickable
		// and calls getData again through onClick.
		if (!NetWork.netIsAvailable(this)) {
			no_wifi_warning.setVisibility(View.VISIBLE);
			wait.clearAnimation();
			wait.setVisibility(View.GONE);
			ToastUtil.showTimeOut(this);
		} else {
			wait.setVisibility(View.VISIBLE);
			no_wifi_warning.setVisibility(View.GONE);
			// 本套 TPO 的三篇阅读及各自正确率
			GlobalApplication.getInstance().getRequestQueue().add(new StringRequest(Constant.TPOUNITLIST + "?type=1&group_id="
					+ GloableParameters.tpo_group_id,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String json) {
							wait.setVisibility(View.GONE);
							// The response is a JSON array of TpoType; only its first element's
							// list is used. An empty array makes get(0) throw.
							List<TpoType> types = new Gson().fromJson(json, new TypeToken<List<TpoType>>() {
							}.getType());
							qlist = types.get(0).getList();
							title.setText(GloableParameters.tpo_group_name);
							readmain_list.setAdapter(new ReadMainAdapter(ReadMain.this, qlist));
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Any request error hides the spinner and shows the same retry banner
							// as a missing network.
							wait.setVisibility(View.GONE);
							no_wifi_warning.setVisibility(View.VISIBLE);
						}
					}) {
				// Every request carries the token headers built by TpoRepeatMainActivity.
				@Override
				public Map<String, String> getHeaders() {
					return TpoRepeatMainActivity.tokenHeaders();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.no_wifi_warning:
				getData();
				break;
			default:
				break;
		}
	}

	public void getXML(int position) {
		// The dialog is dismissed right after startActivity returns, so it only covers the
		// building of the intent.
		pd.show();
		// 打开该篇阅读：原文与题目由阅读页按 passage 取得
		Intent intent = new Intent(this, TpoReadingNewActivity.class);
		// The same question id is sent under three keys, for whichever key the reading screen
		// reads.
		intent.putExtra("Passage", qlist.get(position).getQuestion_id());
		intent.putExtra("QUESTION_ID", qlist.get(position).getQuestion_id());
		intent.putExtra("questions_id", qlist.get(position).getQuestion_id());
		// For position 0 the title becomes the group name followed by " Passage 1".
		intent.putExtra("OriginName", GloableParameters.tpo_group_name + " Passage " + (position + 1));
		intent.putExtra("fromType", 2);
		startActivity(intent);
		pd.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MobclickAgent.onEvent(getApplicationContext(), "阅读", "Passage" + (position + 1));
		// qlist exists here because rows appear only after the response sets the adapter.
		if (TextUtils.isEmpty(qlist.get(position).getRate())) {
			getXML(position);
		}
	}
}
