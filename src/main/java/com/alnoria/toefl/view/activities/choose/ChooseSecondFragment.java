/*
 * Shows the one-to-one course products for the category id it receives in its arguments, fetched
 * by a POST request and parsed with Gson. The view switches between a loading spinner, the list,
 * and a retry panel, depending on the request outcome and the response status. Tapping a product
 * either opens login, when no user token is present, or posts an EventEntity tagged ctf carrying
 * that product's price, id and name. The hosting activity turns that event into the next step.
 */
package com.alnoria.toefl.view.activities.choose;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NormalPostRequest;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.choose.choosebean.SecondChooseData;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChooseSecondFragment extends ChooseBaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ViewGroup group;
	private ListView lv;
	private ProgressBar pb;
	private LinearLayout no_wifi_warning;
	private LinearLayout ll_bottom;
	private LinearLayout ll_call;
	private RequestQueue requestQueue;
	private int secondId;
	private String from;
	private SecondChooseData listData;

	@Override
	public String setTitle() {
		return "1对1课程";
	}

	@Override
	public ViewGroup loadContentView() {
		group = (ViewGroup) View.inflate(getActivity(),
				R.layout.fm_choosesecondfm, null);
		return group;
	}

	@Override
	public void initData() {
		// Both values come from the arguments the activity sets when it handles the csf event.
		from = getArguments().getString("from");
		secondId = getArguments().getInt("secondId");
		requestQueue = GlobalApplication.getInstance().getRequestQueue();
		getData();

	}

	private void getData() {
		// switchView needs the views from findView, so findView must have run before initData.
		switchView(1);
		String url = Constant.JAVA_PATH + "/prod/list.action";
		Map<String, String> params = new HashMap<String, String>();
		// 业务参数
		params.put("id", secondId + "");
		NormalPostRequest req = new NormalPostRequest(url, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						listData = new Gson().fromJson(response.toString(),
								SecondChooseData.class);
						// Status 1 means an empty result and shows the retry panel with a toast;
						// status 0 fills the list; any other status shows only the retry panel.
						if (listData.status == 1) {
							switchView(3);
							ToastUtil.show(getActivity(), "数据为空！");
						} else if (listData.status == 0) {
							switchView(2);
							MyAdapter adapter = new MyAdapter(listData);
							lv.setAdapter(adapter);
							// The bottom bar is made visible only after a successful load.
							ll_bottom.setVisibility(View.VISIBLE);
						} else {
							switchView(3);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Any network or server error shows the retry panel, and tapping that
						// panel calls getData again.
						switchView(3);
					}
				});

		requestQueue.add(req);

	}

	@Override
	public void findView() {
		lv = (ListView) group.findViewById(R.id.lv);
		pb = (ProgressBar) group.findViewById(R.id.pb);
		no_wifi_warning = (LinearLayout) group
				.findViewById(R.id.no_wifi_warning);
		ll_bottom = (LinearLayout) group.findViewById(R.id.ll_bottom);
		ll_call = (LinearLayout) group.findViewById(R.id.ll_call);
	}

	@Override
	public void setListener() {
		lv.setOnItemClickListener(this);
		no_wifi_warning.setOnClickListener(this);
		ll_call.setOnClickListener(this);
	}

	@Override
	public void initView() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Records an analytics event labelled with the tapped product's name.
		MobclickAgent.onEvent(mContext.getApplicationContext(), "选课-1对1",
				listData.result.get(position).name);
		// A token equal to NOT_LOGIN means no user is signed in, so login opens instead of the
		// next step.
		if (GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)) {
			startActivity(new Intent(mContext, LoginActivity.class).putExtra("FROM", "choose"));
		} else {
			EventEntity e = new EventEntity();
			e.str = "ctf";
			e.from = from;
			// secondId is passed on here, but the activity builds the ctf arguments from its own
			// stored secondId.
			e.id = secondId;
			e.price = listData.result.get(position).price;
			e.productTypeId = listData.result.get(position).id;
			e.productName = listData.result.get(position).name;
			// The product name is also stored globally for use outside this event.
			GloableParameters.productName = listData.result.get(position).name;
			EventBus.getDefault().post(e);
		}

		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_wifi_warning:
			getData();
			break;
		case R.id.ll_call:
			MyDialog.showCallPhone(getActivity(),
					GloableParameters.consultPhone.getConsultPhone());
			break;

		default:
			break;
		}

	}

	/**
	 * 1：正在刷新。2：显示数据 3：无网络或服务无数据
	 */
	private void switchView(int i) {
		switch (i) {
		case 1:
			pb.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
			no_wifi_warning.setVisibility(View.GONE);
			break;
		case 2:
			pb.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			no_wifi_warning.setVisibility(View.GONE);
			break;
		case 3:
			pb.setVisibility(View.GONE);
			lv.setVisibility(View.GONE);
			no_wifi_warning.setVisibility(View.VISIBLE);
			break;
		}
	}

	class MyAdapter extends BaseAdapter {
		private SecondChooseData listData;
		private ViewHolder holder;

		public MyAdapter(SecondChooseData listData) {
			this.listData = listData;
		}

		@Override
		public int getCount() {
			// At most four rows, and never more than result holds, because getView reads
			// result.get(position) for each row.
			return Math.min(4, listData.result.size());
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row already holds its ViewHolder in its tag, so the lookups are done only
			// once per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.item_choose_1to1_detail, null);
				holder.item_tv = (TextView) convertView
						.findViewById(R.id.item_tv);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.item_content = (TextView) convertView
						.findViewById(R.id.item_content);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.item_tv.setText(listData.result.get(position).name);
			// A price of 200 is shown as "￥200/小时".
			holder.price.setText("￥" + listData.result.get(position).price
					+ "/小时");
			holder.item_content
					.setText(listData.result.get(position).description);
			convertView.setBackgroundResource(R.drawable.layer_around_line);
		convertView.setPadding(paddingpx, paddingpx, paddingpx, paddingpx);
			return convertView;
		}

		class ViewHolder {
			TextView item_tv;
			TextView price;
			TextView item_content;
		}
	}
}
