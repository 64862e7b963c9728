/*
 * Lists the practice groups ("Part N") for one question type, passed in as question_type, with
 * each group's rate and status. The activity opens either the report for a finished group or the
 * exercise for an unfinished one. Each time it starts, it empties the shared answer collections in
 * GloableParameters and then reloads the list over Volley. A TPOReadEventBusEntity with status 1
 * posted on the default EventBus closes this screen. The subscription is taken in loadViewLayout
 * and dropped in onDestroy.
 */
package com.alnoria.toefl.view.activities.tpo.newread;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.view.activities.tporeadrepeat.TpoRepeatMainActivity;
import java.util.Map;
import com.alnoria.toefl.view.global.Constant;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.TpoReadServiceContract;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.TPOReadEventBusEntity;
import com.alnoria.toefl.entity.TpoExerciseTypeInfo;
import com.alnoria.toefl.entity.TpoQuestion;
import com.alnoria.toefl.entity.TpoReadExerciseTypeInfoResult;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.tpo.TPOExerciseTypeReportActivity;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.JalrodexProgressBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReadMainExerciseTypes extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView title;
	private ImageView back;
	private ProgressDialog pd;
	private ListView readmain_list;
	private JalrodexProgressBar wait;
	private LinearLayout no_wifi_warning;
	private static final String TAG = "ReadMain";
	private String xMLcontent;
	private List<TpoQuestion> qlist;
	private RelativeLayout rl_root;
	private ArrayList<TpoExerciseTypeInfo> list;
	private int question_type;
	private String tpoName;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.read_main);
		// Registration happens with the layout, so onEvent can receive posts until onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void findView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		wait = (JalrodexProgressBar) findViewById(R.id.wait);
		no_wifi_warning = (LinearLayout) findViewById(R.id.no_wifi_warning);
		readmain_list = (ListView) findViewById(R.id.readmain_list);
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		rl_root.setClickable(false);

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
		pd = new ProgressDialog(this);
		MyDialog myDialog = new MyDialog(this);
		// The dialog opened here is dismissed on every getData path: no network, success or error.
		myDialog.showPd("正在初始化题目，请稍后", pd);
		initData();
	}


	private void initData() {
		// A missing extra gives question_type 0, which is still sent to the server as is.
		question_type = getIntent().getIntExtra("question_type", 0);
		tpoName = getIntent().getStringExtra("NAME");
		// This writes to title, so findView must have run before init.
		title.setText(tpoName);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The shared answer and wrong-number collections are emptied before each reload, so a
		// group opened next starts with no leftover answers.
		GloableParameters.tpo_read_wrong_no.clear();
		GloableParameters.answers.clear();
		GloableParameters.wAnswers.clear();
		GloableParameters.gap1rAnswers.clear();
		GloableParameters.gap1Answers.clear();
		GloableParameters.gap2rAnswers.clear();
		GloableParameters.gap2Answers.clear();
		GloableParameters.mGap1Answers.clear();
		GloableParameters.mGap1rAnswers.clear();
		GloableParameters.mGap2Answers.clear();
		GloableParameters.mGap2rAnswers.clear();
		getData();
	}

	/**
	 * A status 1 event finishes this screen; other statuses are ignored.
	 */
	public void onEvent(TPOReadEventBusEntity entity) {
		if (entity.status == 1) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here matches the register call in loadViewLayout and stops events reaching
		// a destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 如果有网络，显示加载条；否则显示无网络提示
	 */
	private void getData() {
		if (!NetWork.netIsAvailable(this)) {
			no_wifi_warning.setVisibility(View.VISIBLE);
			wait.clearAnimation();
			wait.setVisibility(View.GONE);
			// The dialog is closed here too, or it would stay over the no-network banner.
			pd.dismiss();
			ToastUtil.showTimeOut(this);
		} else {
			wait.setVisibility(View.VISIBLE);
			// The request asks for the groups of this question type and sends the token headers
			// from TpoRepeatMainActivity.
			no_wifi_warning.setVisibility(View.GONE);
			// 该题型的各组及正确率
			GlobalApplication.getInstance().getRequestQueue().add(new StringRequest(Constant.TPO_TYPE_LIST + "?question_type=" + question_type,
					new com.android.volley.Response.Listener<String>() {
						@Override
						public void onResponse(String json) {
							wait.setVisibility(View.GONE);
							pd.dismiss();
							// The response is parsed into the list field that onItemClick reads,
							// so rows are only clickable after this point.
							list = new Gson().fromJson(json, new TypeToken<ArrayList<TpoExerciseTypeInfo>>() {
							}.getType());
							readmain_list.setAdapter(new ReadMainExerciseAdapter(ReadMainExerciseTypes.this, list));
						}
					}, new com.android.volley.Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							wait.setVisibility(View.GONE);
							pd.dismiss();
							// On error the spinner and dialog close and the retry banner appears;
							// clicking it calls getData again.
							no_wifi_warning.setVisibility(View.VISIBLE);
						}
					}) {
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The analytics label says "Passage" while the row shows "Part"; both use position + 1.
		MobclickAgent.onEvent(getApplicationContext(), "阅读", "Passage" + (position + 1));
		final String passage = "Part" + (position + 1);
		final String group_id = list.get(position).group_id;
		// A real rate marks the group as done and leads to the report; an empty or "null" rate
		// leads to the exercise.
		if (!TextUtils.isEmpty(list.get(position).rate) && !"null".equals(list.get(position).rate)) {
			ServiceApi.getInstance().getServiceContract(TpoReadServiceContract.class).
					getExerciseTypeInfoResult(GloableParameters.userInfo.getToken(), "android", group_id,
							new Callback<TpoReadExerciseTypeInfoResult>() {
								@Override
								public void success(final TpoReadExerciseTypeInfoResult tpoInfoResult, Response response) {
									// The report and the next group's id and status are stored in
									// globals as well as sent as extras, so later screens can read
									// either.
									GloableParameters.tpoResultInfo = tpoInfoResult;
									GloableParameters.next_status = tpoInfoResult.next_status;
									GloableParameters.next_group_id = tpoInfoResult.next_group_id;
									startActivity(new Intent(ReadMainExerciseTypes.this, TPOExerciseTypeReportActivity.class).putExtra
											("passage", passage).putExtra("NetOrLocal", "net").putExtra("tpoName", tpoName)
											.putExtra("next_group_id", tpoInfoResult.next_group_id).putExtra("next_sequence_number",
													tpoInfoResult.next_sequence_number).putExtra("next_status", tpoInfoResult
											.next_status));

								}

								@Override
								public void failure(RetrofitError retrofitError) {
									// Failure only shows the Retrofit error message; no screen is
									// opened.
									ToastUtil.show(ReadMainExerciseTypes.this, retrofitError.getMessage());
								}
							});
		} else {
			Bundle bundle = new Bundle();
			// group_id must be numeric text, since Integer.parseInt throws on anything else.
			bundle.putInt("group_id", Integer.parseInt(group_id));
			bundle.putString("tpoName", tpoName);
			bundle.putString("top_title", "Part " + (position + 1));
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(this, TpoExersiceTypeActivity.class);
			startActivity(intent);
		}

	}
}
