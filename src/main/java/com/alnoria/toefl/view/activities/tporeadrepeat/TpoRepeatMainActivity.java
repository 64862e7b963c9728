/*
 * Shows the grid of reading or listening practice groups, chosen by the "from" extra: "read"
 * selects reading and any other value selects listening. Each time the screen starts it fetches
 * the group list with a token header, stores the entities and the unlocked count, and hands them
 * to TpoRepeatAdapter. Tapping an unlocked cell opens TpoRepeatExersiceActivity for an untried
 * group, or fetches that group's result and opens TpoRepeatReportActivity with the raw JSON. list
 * and current_group_sequence_number are set only in the list response, and the grid stays hidden
 * until that response arrives.
 */
package com.alnoria.toefl.view.activities.tporeadrepeat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.TpoRepeatMainBean;
import com.alnoria.toefl.entity.TpoRepeatMainEntity;
import com.alnoria.toefl.utils.JsonParseUtils;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TPO刷题主界面(精听/精读)
 */
public class TpoRepeatMainActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	protected static final String TAG = "TpoRepeatMainActivity";
	private ImageView back;
	private ImageView iv_share;
	
	private TextView main_repeat_title;
	private String from;
	private LinearLayout nowifi;

	private GridView gv_main;
	private RelativeLayout pb;
	private List<TpoRepeatMainEntity> list;
	/**
	 * Number of unlocked groups as sent by the server. The tap check here applies the same rule as
	 * the adapter, so the cell backgrounds and the tap gating agree.
	 */
	private int current_group_sequence_number;
	private ProgressDialog pd;
	/**
	 * Count of groups that have a rate. It is reset in onStart because each list response adds to
	 * it.
	 */
	private int finishNum;
	// 1.友盟分享相关
	private String shareTitle;
	private String shareUrl;
	private String shareContent;
	
	@Override
	protected void loadViewLayout() {
		
		setContentView(R.layout.activity_tporead_repeat_main);
	}

	@Override
	protected void findView() {
		
		back = (ImageView) findViewById(R.id.back);
		main_repeat_title = (TextView) findViewById(R.id.main_repeat_title);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		pb = (RelativeLayout) findViewById(R.id.pb);
		nowifi = (LinearLayout) findViewById(R.id.nowifi);
		gv_main = (GridView) findViewById(R.id.gv_main);
	}

	@Override
	protected void setListener() {
		
		back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		nowifi.setOnClickListener(this);
		gv_main.setOnItemClickListener(this);
	}

	@Override
	protected void init() {
		
		// from must be present, because every branch in this class calls from.equals and a missing
		// extra would throw NullPointerException.
		from = getIntent().getStringExtra("from");
		pd = new ProgressDialog(this);
		new MyDialog(this).showPd("正在初始化题目，请稍后", pd);
		pd.setCancelable(false);
		// Only the loading view shows until a response arrives. The error listener then reveals
		// nowifi, which acts as a retry button.
		pb.setVisibility(View.VISIBLE);
		nowifi.setVisibility(View.GONE);
		gv_main.setVisibility(View.GONE);
		gv_main.setSelector(R.color.transparent);
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		finishNum = 0;
		// 如果为游客登陆时,隐藏分享按钮
				if (TextUtils.isEmpty(GloableParameters.userInfo.getId())) {
					iv_share.setVisibility(View.GONE);
				} else {
					iv_share.setVisibility(View.VISIBLE);
				}
		
		// Runs on every onStart, so returning from an exercise or a report reloads the rates and
		// the unlocked count.
		if (from.equals("read")) {
			requestForTpoRepeatMain(Constant.TPOREADREPEATLIST + "?new_version=1" , "tpo_read_groups");
		} else {
			requestForTpoRepeatMain(Constant.TPOLISTENREPEATLIST + "?new_version=1" , "tpo_listen_groups");
		}
	}

	/**
	 * 请求刷题组列表：可做到的组号与每组正确率，填入网格
	 */
	private void requestForTpoRepeatMain(String url, final String listName) {
		// Both listeners dismiss the progress dialog and hide the loading view. listName selects
		// which array in the JSON the parser reads, either "tpo_read_groups" or
		// "tpo_listen_groups".
		GlobalApplication.getInstance().getRequestQueue().add(new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						pd.dismiss();
						pb.setVisibility(View.GONE);
						TpoRepeatMainBean bean = JsonParseUtils.parseTpoRepeatJsonForCommonList(json, listName);
						list = bean.getEntities();
						current_group_sequence_number = bean.getCurrent_group_sequence_number();
						for (TpoRepeatMainEntity entity : list) {
							if (!TextUtils.isEmpty(entity.getRate()) && !entity.getRate().equals("null")) {
								finishNum++;
							}
						}
						// A new adapter is built on each response rather than the old one being
						// refreshed, so the grid reflects the latest bean.
						gv_main.setAdapter(new TpoRepeatAdapter(TpoRepeatMainActivity.this, bean));
						nowifi.setVisibility(View.GONE);
						gv_main.setVisibility(View.VISIBLE);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pd.dismiss();
						pb.setVisibility(View.GONE);
						nowifi.setVisibility(View.VISIBLE);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() {
				return tokenHeaders();
			}
		});
	}

	/**
	 * Shared by both requests in this class; it sends the current user's token and a fixed
	 * fromType of "android".
	 */
	public static Map<String, String> tokenHeaders() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", GloableParameters.userInfo.getToken());
		map.put("fromType", "android");
		return map;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.back:
			// 返回键友盟统计
			if (from.equals("read")) {
				MobclickAgent.onEvent(getApplicationContext(), "阅读刷题", "退出");
			} else {
				MobclickAgent.onEvent(getApplicationContext(), "听力刷题", "退出");
			}

			finish();
			break;

		// Retry after a failed list load; it repeats the same request that onStart makes.
		case R.id.nowifi:
			if (from.equals("read")) {
				requestForTpoRepeatMain(Constant.TPOREADREPEATLIST + "?new_version=1","tpo_read_groups");
			} else {
				requestForTpoRepeatMain(Constant.TPOLISTENREPEATLIST + "?new_version=1","tpo_listen_groups");
			}
			break;
		case R.id.iv_share:
			share();
			break;
		default:
			break;
		}
	}

	// 友盟分享
	private void share() {

		if (from.equals("read")) {

			shareContent = String.format(getString(R.string.list_plus), "阅读刷题");
		} else {
			shareContent = String.format(getString(R.string.list_plus), "听力刷题");
		}
		UmShare.share(this, shareUrl, shareTitle,shareContent,R.drawable.ic_share);
		
	}

	/**
	 * The test position + 1 <= current_group_sequence_number is the same as the adapter's position
	 * < current_group_sequence_number. With a value of 3, positions 0 to 2 proceed and position 3
	 * shows the lock toast.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 1.判断是否可以做题
		if (position + 1 <= current_group_sequence_number) {
			// 2.判断是否做过该题
			if (from.equals("read")) {
				MobclickAgent.onEvent(getApplicationContext(), "阅读刷题", list.get(position).getGroup_name());
			} else {
				MobclickAgent.onEvent(getApplicationContext(), "听力刷题", list.get(position).getGroup_name());
			}
			
			// Same empty-or-"null" test as the adapter's trophy rule. Untried groups go straight
			// to the exercise, while tried ones first fetch their stored result.
			if (TextUtils.isEmpty(list.get(position).getRate())
					|| list.get(position).getRate().equals("null")) {
				
				if (from.equals("read"))
					goToExersice(position, Constant.TPOREADREPEATUNIT);
				else
					goToExersice(position, Constant.TPOLISTENREPEATUNIT);
				
			} else {
				if (from.equals("read")) {
					requestForRepeatUnitResult(Constant.TPOREADREPEATSUBMIT, position);
				} else {
					requestForRepeatUnitResult(Constant.TPOLISTENREPEATSUBMIT, position);
				}
			}
		} else {

			ToastUtil.show(this, getResources().getString(R.string.tporepeat_lock));
			return;
		}
	}

	/**
	 * 做过的组：取该组最好成绩，打开报告页
	 */
	private void requestForRepeatUnitResult(String url, final int position) {
		// The non-cancelable dialog stays up until either listener dismisses it. The group is
		// identified by its group_sequence_number, not by its grid position.
		pd.show();
		GlobalApplication.getInstance().getRequestQueue().add(new StringRequest(url + "?group_sequence_number="
				+ list.get(position).getGroup_sequence_number(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						pd.dismiss();
						// Passes the unparsed JSON as mContent for the report screen to parse. The
						// fromLorE value "list" makes the report label the rate as the best score.
						Intent intent = new Intent(TpoRepeatMainActivity.this, TpoRepeatReportActivity.class);
						intent.putExtra("mContent", json);
						intent.putExtra("from", from);
						intent.putExtra("fromLorE", "list");
						intent.putExtra("atitle", list.get(position).getGroup_name());
						intent.putExtra("group_number", list.get(position).getGroup_sequence_number());
						startActivity(intent);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pd.dismiss();
						ToastUtil.showTimeOut(TpoRepeatMainActivity.this);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() {
				return tokenHeaders();
			}
		});
	}

	private void goToExersice(int position, String url) {

		Intent intent = new Intent(TpoRepeatMainActivity.this,
				TpoRepeatExersiceActivity.class);
		// url is the unit endpoint for the chosen subject, passed along with the group's name and
		// sequence number.
		intent.putExtra("url", url);
		intent.putExtra("from", from);
		intent.putExtra("title", list.get(position).getGroup_name());
		intent.putExtra("group_number",
				list.get(position).getGroup_sequence_number());
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出此界面一定要清空此集合
		GloableParameters.tpo_repeat_question_id.clear();
	}
}
