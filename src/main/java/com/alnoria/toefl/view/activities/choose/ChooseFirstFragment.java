/*
 * Lists up to two courses fetched by a POST to /prod/list.action, using the "firstId" fragment
 * argument as the id. Tapping a row posts an EventEntity on EventBus carrying that course's id and
 * "online" for the first row or "offline" for the second. switchView moves the screen between
 * three states: loading, list, and a warning. Tapping the warning retries the request, and the
 * call area opens a phone dialog with the consult number.
 */
package com.alnoria.toefl.view.activities.choose;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NormalPostRequest;
import com.google.gson.Gson;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.choose.choosebean.FirstChooseData;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChooseFirstFragment extends ChooseBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener{
	private ListView lv;
	private RequestQueue requestQueue;
	private int id;
	private ProgressBar pb;
	private LinearLayout no_wifi_warning;
	private ViewGroup group;
	private LinearLayout ll_bottom;
	private LinearLayout ll_call;
	private FirstChooseData listData;
	
	/**
	 * Pushed to the host as its title when this fragment resumes visible.
	 */
	public String setTitle(){
		return "1对1课程";
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EventEntity entity = new EventEntity();
		entity.str = "csf";
	    entity.id = listData.result.get(position).id;
		// Only positions 0 and 1 can occur because the adapter shows at most two rows; any other
		// position would leave from unset.
		switch(position){
		case 0:
			entity.from = "online";
			break;
		case 1:
			entity.from = "offline";
			break;
			}
	    EventBus.getDefault().post(entity);
	}
	
	@Override
	public ViewGroup loadContentView() {
		group = (ViewGroup)View.inflate(getActivity(), R.layout.fm_choosefirstfm, null);
		return group;
	}

	@Override
	public void initData() {
		// initData runs after findView in the base order, so the views switchView touches already
		// exist when getData is called.
		id = getArguments().getInt("firstId");
		requestQueue = GlobalApplication.getInstance().getRequestQueue();
		getData();
	}
	
	/**
	 * Shows the loading state, then sends the request. Status 0 fills the list and shows the
	 * bottom bar, and status 1 shows the warning with an empty-data toast. Any other status, or a
	 * network error, shows the warning only.
	 */
	private void getData(){
		switchView(1);
		String url = Constant.JAVA_PATH + "/prod/list.action";
		Map<String,String> params = new HashMap<>();
		// The id is sent as its decimal string, for example 7 becomes "7".
		params.put("id", id+"");
		NormalPostRequest request = new NormalPostRequest(url, params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) 
			{
				listData = new Gson().fromJson(response.toString(), FirstChooseData.class);
				if(listData.status == 1){
					switchView(3);
					ToastUtil.show(getActivity(), "数据为空！");
				}else if(listData.status == 0){
				switchView(2);
				MyAdapter adapter = new MyAdapter(listData);
				lv.setAdapter(adapter);
				ll_bottom.setVisibility(View.VISIBLE);
				}else{
					switchView(3);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				switchView(3);
			}
		});
		requestQueue.add(request);
	}

	@Override
	public void findView() {
		lv = (ListView) group.findViewById(R.id.lv);
		pb = (ProgressBar) group.findViewById(R.id.pb);
		no_wifi_warning = (LinearLayout) group.findViewById(R.id.no_wifi_warning);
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

	/**
	 * Type 1 shows only the progress bar, 2 only the list and 3 only the warning; any other value
	 * leaves the views unchanged.
	 */
	private void switchView(int type){
		
		switch(type){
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

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.no_wifi_warning:
			// Retry path: the same request is sent again with the same id.
			getData();
			break;
		case R.id.ll_call:
			MyDialog.showCallPhone(getActivity(),GloableParameters.consultPhone.getConsultPhone());
			break; 
		}	
	}

	class MyAdapter extends BaseAdapter{
        private FirstChooseData listData;

        public MyAdapter(FirstChooseData listData) {
            this.listData  = listData;
        }

        /**
         * Two icons indexed by row position; getCount caps rows at 2, so the index stays in range.
         * For example, 5 results show 2 rows, 1 result shows 1 row and 0 results show none.
         */
        private int[] drawables = {R.drawable.icon_4,R.drawable.icon_5};
		@Override
		public int getCount() {
			return Math.min(2, listData.result.size());
		}

		@Override
		public Object getItem(int position) {
			// Rows read their data from listData by position, so no item object is returned.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * One holder field is shared by all getView calls and is reassigned on each call, whether
		 * the row is new or recycled.
		 */
		private ViewHolder holder;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_choose_1to1_main, null);
				holder.item_icon = (ImageView) convertView.findViewById(R.id.item_icon);
				holder.item_tv = (TextView) convertView.findViewById(R.id.item_tv);
				holder.item_content = (TextView) convertView.findViewById(R.id.item_content);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.item_icon.setImageResource(drawables[position]);
            holder.item_tv.setText(listData.result.get(position).name);
            holder.item_content.setText(listData.result.get(position).description);
			// Background and padding are set on every bind, so recycled rows get them too.
			convertView.setBackgroundResource(R.drawable.bottom_top_line);
			convertView.setPadding(paddingpx,paddingpx,paddingpx,paddingpx);
			return convertView;
		}
		
		class ViewHolder{
			ImageView item_icon;
			TextView item_tv;
			TextView item_content;
		}
	}

}
