/*
 * Shows a list of writing items fetched from the server, and opens an edit or result screen for a
 * tapped item whose locally saved state is 3. init reads the AdvancedExerciseFragment extra into
 * advancedExerciseFragment. That flag is passed to the adapter and decides which screen and which
 * extras onItemClick uses. onStart runs reloadData, which clears myData and requests page 1, and
 * the callback parses the reply into the static GloableParameters.adapter_Zhpg. onNewIntent reruns
 * init, so a new intent replaces both the flag and the adapter.
 */
package com.alnoria.toefl.view.activities.correct.zhpg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.database.PigaiDao;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.JsonParse;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.correct.CompositionInfosActivity;
import com.alnoria.toefl.view.activities.correct.CorrectRequest;
import com.alnoria.toefl.view.activities.correct.MaryQuestionBank;
import com.alnoria.toefl.view.adapters.ZhpgAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;

import java.util.List;

/**
 * 综合写作
 */
public class ZhxzlistActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final String TAG = "ZhxzlistActivity";

	@ViewInject(R.id.xm_pg_rl_iv_back)
	private ImageView xm_pg_rl_iv_back;

	@ViewInject(R.id.xm_pg_pb)
	private RelativeLayout xm_pg_pb;

	@ViewInject(R.id.xm_pg_tv_top_title)
	private TextView xm_pg_tv_top_title;

	@ViewInject(R.id.xm_pg_lv)
	private PullListView xm_pg_lv;

	private int myPage = 1;
	private boolean isAsknet = false;
	private List<PiGaiData> myData;
	@ViewInject(R.id.have_no_wifi)
	private LinearLayout have_no_wifi;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_zhxzlist);
		ViewUtils.inject(this);
		GlobalApplication.getInstance().addActivity(this);
	}

	@ViewInject(R.id.tv_history)
	private TextView tv_history;

	@ViewInject(R.id.view)
	private View view;

	/**
	 * Read from the launch intent in init; false when the extra is absent.
	 */
	boolean advancedExerciseFragment;

	@Override
	protected void findView() {

	}

	@Override
	protected void setListener() {
		xm_pg_lv.setPullLoadEnable(false);
		xm_pg_lv.setPullRefreshEnable(false);
		xm_pg_lv.setOnItemClickListener(this);
	}

	/**
	 * setIntent must come before init, because init reads getIntent(); without it the flag would
	 * still come from the first intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		init();

	}

	@Override
	protected void init() {
		setName("ZhxzlistActivity");
		intent = getIntent();
		advancedExerciseFragment = intent.getBooleanExtra("AdvancedExerciseFragment", false);
		if (advancedExerciseFragment) {
			xm_pg_tv_top_title.setText(
					"综合写作"
			);
		} else {
			xm_pg_tv_top_title
					.setText("综合写作");
		}

		GloableParameters.adapter_Zhpg = new ZhpgAdapter(ZhxzlistActivity.this);
		xm_pg_lv.setAdapter(GloableParameters.adapter_Zhpg);
	}

	@Override
	protected void onStart() {
		super.onStart();
		reloadData();
	}

	/**
	 * 重新加载数据
	 */
	private void reloadData() {

		if (myData != null){
			myData.clear();
		}

		// If no adapter exists yet, one is created without data. Otherwise it receives the emptied
		// list, or null on the first start.
		if (GloableParameters.adapter_Zhpg == null) {
			GloableParameters.adapter_Zhpg = new ZhpgAdapter(ZhxzlistActivity.this);
		} else {
			GloableParameters.adapter_Zhpg.setData(myData);
		}
		// This boolean overload of setData hands the advanced-mode flag to the adapter.
		GloableParameters.adapter_Zhpg.setData(advancedExerciseFragment);
		GloableParameters.adapter_Zhpg.notifyDataSetChanged();
		getNetData(1, 0);
	}

	private Intent intent;
	@OnClick({ R.id.tv_history, R.id.xm_pg_rl_iv_back, R.id.have_no_wifi })
	public void onClicked(View v) {
		switch (v.getId()) {
		case R.id.tv_history:
			MobclickAgent.onEvent(ZhxzlistActivity.this, "写作批改", "历年真题");
			intent = new Intent(this, MaryQuestionBank.class);
			intent.putExtra("QUESTION_TYPE", 2);
			startActivity(intent);
			break;
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.have_no_wifi:
			getNetData(1, 0);
			break;
		}
	}

	/**
	 * Fetches one page from Constant.tpoZhxzList with the page number appended, for example
	 * "?page=1".
	 */
	private void getNetData(int page, int code) {
		isAsknet = true;
		xm_pg_pb.setVisibility(View.VISIBLE);
		CorrectRequest.get(Constant.tpoZhxzList + "?page=" + page, new CallBackInterfaceZdy() {
			@Override
			public Object callBack(Object... obj) {
				isAsknet = false;
				xm_pg_pb.setVisibility(View.GONE);
				// A null reply shows the retry view. Any reply text hides it, even text that later
				// fails to parse.
				have_no_wifi.setVisibility(obj[0] == null ? View.VISIBLE : View.GONE);
				if (obj[0] != null) {
					try {
						// On a parse failure only the stack trace is printed; myData keeps its
						// earlier list, and that list is handed to the adapter.
						myData = JsonParse.getZhpgData((String) obj[0]);
					} catch (Exception e) {
						e.printStackTrace();
					}
					GloableParameters.adapter_Zhpg.setData(myData);
					GloableParameters.adapter_Zhpg.notifyDataSetChanged();
				}
				return null;
			}
		});
	}

	/**
	 * Opens an item only when preference store 4 holds state 3 under "xzpg" + id + "state"; for
	 * example, id "7" uses the key "xzpg7state". A missing key or any other state makes the tap do
	 * nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Logger.i(TAG, "arg2==" + arg2);
		PiGaiData mData = (PiGaiData) xm_pg_lv.getItemAtPosition(arg2);

		if (mData != null) {
			boolean bools = ToolsPreferences.isContainKey(4, "xzpg" + mData.getId() + "state");
			if (bools) {
				int state = ToolsPreferences.getPreferences(4,"xzpg" + mData.getId() + "state", 0);
				if (state == 3) {

					// Because && short-circuits, the local record lookup, and with it the read of
					// userInfo, happens only outside advanced mode. A found record opens the
					// composition screen before the correct-type test is reached.
					if (!advancedExerciseFragment && PigaiDao.getInstance().find(mData.getId(), GloableParameters.userInfo.getToken(), 5)) {
						intent = new Intent(this, CompositionInfosActivity.class);
						Bundle bundle_zhpg = new Bundle();
						intent.putExtra("ZHXZ", "ZHXZ");
						// Integer.parseInt throws NumberFormatException if the id is not a decimal
						// integer; NUMBER carries the tapped position as a string.
						intent.putExtra("questions_id", Integer.parseInt(mData.getId()));
						intent.putExtra("netPath", mData.getAudio_url());
						bundle_zhpg.putSerializable("PIGAIDATA", mData);
						intent.putExtras(bundle_zhpg);
						intent.putExtra("NUMBER", "" + arg2);
						startActivity(intent);
					}  else if ("0".equals(mData.getCorrectType())) {
						intent = new Intent(this, ZhxzpgActivity.class);
						intent.putExtra("ORIGIN", 2);
						intent.putExtra("questions_id", Integer.parseInt(mData.getId()));
						intent.putExtra("netPath", mData.getAudio_url());

						Bundle bundle_zhpg = new Bundle();
						bundle_zhpg.putSerializable("PIGAIDATA", mData);
						intent.putExtra("NUMBER", "" + arg2);
						intent.putExtras(bundle_zhpg);
						// CAOGAO is added only outside advanced mode, while the flag itself is
						// passed on in both cases.
						if(!advancedExerciseFragment){
							intent.putExtra("CAOGAO", "CAOGAO");
						}
						intent.putExtra("AdvancedExerciseFragment",advancedExerciseFragment);
						startActivity(intent);
					} else {
						intent = new Intent(this, CompositionInfosActivity.class);
						intent.putExtra("ORIGIN", 2);
						intent.putExtra("questions_id", Integer.parseInt(mData.getId()));
						intent.putExtra("netPath", mData.getAudio_url());
						Bundle bundle_zhpg = new Bundle();
						bundle_zhpg.putSerializable("PIGAIDATA", mData);
						intent.putExtras(bundle_zhpg);
						intent.putExtra("NUMBER", "" + arg2);
						intent.putExtra("ZHXZ", "ZHXZ");
						intent.putExtra("AdvancedExerciseFragment",advancedExerciseFragment);
						startActivity(intent);
					}

				}
			}

		}

	}
}
