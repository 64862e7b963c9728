/*
 * Lists the teachers offered for the request id received in the Intent and opens a teacher's
 * detail screen when a row is tapped. init reads reqId and orderName, then getDate sends a Volley
 * GET carrying the user token and reqId. The JSON reply is parsed with Gson into Message and
 * handed to MyAdapter. getDate switches visibility between the progress bar, the scroll view and
 * the no-network warning, so findView must have bound those views first. A tap forwards reqId,
 * orderName and the teacher's id to TeacherDetailActivity.
 */
package com.alnoria.toefl.view.activities.mylessons;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.test.base.utils.ImageLoaderUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.CustomImageView;
import com.alnoria.toefl.widgets.NoScrollListView;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseTeacherActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private ImageView back;

	private ScrollView scroll;

	private ProgressBar pb;

	private NoScrollListView teacher_list;

	private LinearLayout no_wifi_warning;

	private RequestQueue requestQueue;

	/**
	 * Request id from the Intent, 0 when the extra is missing; it is sent in the query and passed
	 * on to the detail screen.
	 */
	private int reqId;

	private String orderName;

	/**
	 * Stays null until a status-0 reply arrives; onItemClick reads its rows from it.
	 */
	private MyAdapter adapter;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_choose_teacher);

	}

	@Override
	protected void findView() {
		back = (ImageView) findViewById(R.id.back);
		scroll = (ScrollView) findViewById(R.id.scroll);
		pb = (ProgressBar) findViewById(R.id.pb);
		no_wifi_warning = (LinearLayout) findViewById(R.id.no_wifi_warning);
		teacher_list = (NoScrollListView) findViewById(R.id.teacher_list);

	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		teacher_list.setOnItemClickListener(this);
	}

	@Override
	protected void init() {
		reqId = getIntent().getIntExtra("reqId", 0);
		orderName = getIntent().getStringExtra("orderName");
		requestQueue = GlobalApplication.getInstance().getRequestQueue();
		getDate();
	}

	/**
	 * Shows only the progress bar while the request runs; each response branch then decides
	 * whether the list or the warning is visible.
	 */
	private void getDate() {
		pb.setVisibility(View.VISIBLE);
		scroll.setVisibility(View.GONE);
		no_wifi_warning.setVisibility(View.GONE);
		String url = Constant.JAVA_PATH + "/sws/chooseTeacher.action?token=" + GloableParameters.userInfo.getToken() + "&reqId=" + reqId ;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject arg0) {
				pb.setVisibility(View.GONE);
				try {
					int status = arg0.getInt("status");
					// Status 0 fills the list. Status 1 shows the server's message as a toast and
					// hides both the list and the warning. Any other status shows the no-network
					// warning.
					switch (status) {
					case 0:
						no_wifi_warning.setVisibility(View.GONE);
						scroll.setVisibility(View.VISIBLE);
						// Gson maps the whole reply onto Message by field name, so renaming fields
						// in Message or Result breaks parsing.
						Message mInfo = new Gson().fromJson(arg0.toString(), Message.class);
						adapter = new MyAdapter(mInfo.result);
						teacher_list.setAdapter(adapter);
						break;
					case 1:
						no_wifi_warning.setVisibility(View.GONE);
						scroll.setVisibility(View.GONE);
						ToastUtil.show(ChooseTeacherActivity.this, arg0.getString("message"));
						break;

					default:
						scroll.setVisibility(View.GONE);
						no_wifi_warning.setVisibility(View.VISIBLE);
						break;
					}
				} catch (JSONException e) {
					// A missing or non-integer status ends up here after the progress bar is
					// already hidden, leaving the list and warning as getDate set them.
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			// On a network or server error, hides the progress bar and the list and shows the
			// warning.
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Logger.i("choos", "网络请求失败！");
				pb.setVisibility(View.GONE);
				teacher_list.setVisibility(View.GONE);
				no_wifi_warning.setVisibility(View.VISIBLE);
			}
		});
		requestQueue.add(request);
	}

	/**
	 * Only the back button has this listener, so any click closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Sends the teacher's id, together with the same reqId and orderName, to the detail
		// screen.
		Result result = (Result) adapter.getItem(position);
		Intent intent = new Intent(ChooseTeacherActivity.this, TeacherDetailActivity.class);
		intent.putExtra("reqId", reqId);
		intent.putExtra("teacherId", result.teacherId);
		intent.putExtra("orderName", orderName);
		startActivity(intent);
	}

	class Message{
		int status;
		String message;
		Result[] result;
	}

	/**
	 * Field names match the JSON keys of each element in result.
	 */
	class Result{
		String nickName;
		String avatar;
		int schoolId;
		String comment;
		int lessonTotal;
		int goodAppraise;
		int scoreTotal;
		String subjectNames;
		int planTime;
		int teacherId;
		String phone;
	}

	/**
	 * Wraps the parsed Result array; each position also serves as the item id.
	 */
	class MyAdapter extends BaseAdapter{

		private Result[] result;
		private ViewHolder holder;
		private Result item;

		public MyAdapter(Result[] result) {
			super();
			this.result = result;
		}

		@Override
		public int getCount() {
			return result.length;
		}

		@Override
		public Object getItem(int position) {
			return result[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses rows through the ViewHolder stored in the view's tag. Every field is set again on
		 * each call, so a recycled row does not keep the previous teacher's data.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			item = (Result) getItem(position);
			if(convertView==null){
				holder = new ViewHolder();
				convertView = View.inflate(ChooseTeacherActivity.this, R.layout.item_choose_teacher, null);
				holder.header_image = (CustomImageView) convertView.findViewById(R.id.header_image);
				holder.tv_teacher_name = (TextView) convertView.findViewById(R.id.tv_teacher_name);
				holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.tv_introduction = (TextView) convertView.findViewById(R.id.tv_introduction);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				holder.tv_zongping = (TextView) convertView.findViewById(R.id.tv_zongping);
				holder.tv_shouke = (TextView) convertView.findViewById(R.id.tv_shouke);
				holder.tv_haoping = (TextView) convertView.findViewById(R.id.tv_haoping);
				holder.tv_bkjh = (TextView) convertView.findViewById(R.id.tv_bkjh);
				convertView.setTag(holder);
			}else{
				holder= (ViewHolder) convertView.getTag();
			}

			holder.header_image.setTag(item.avatar);
			if(!TextUtils.isEmpty(item.nickName)){
				holder.tv_teacher_name.setText(item.nickName);
			}else{
				holder.tv_teacher_name.setText("");
			}

			if(!TextUtils.isEmpty(item.comment)){
				holder.tv_introduction.setText(Html.fromHtml("<font  color='#232323'>简介：</font><font color='#767676'>"+ item.comment + "</font>"));
			}else{
				holder.tv_introduction.setText(Html.fromHtml("<font  color='#232323'>简介：</font><font color='#767676'>未填写</font>"));
			}
			holder.header_image.setColor(getResources().getColor(R.color.vertical_moulding));
			holder.header_image.setShowStroke(true);
			// A non-empty avatar URL is loaded with ImageLoader; otherwise the default avatar
			// drawable is set.
			if(!TextUtils.isEmpty(item.avatar)){
				if(item.avatar.equals(holder.header_image.getTag())){
					ImageLoader.getInstance().displayImage(item.avatar,holder.header_image, ImageLoaderUtil.getOptions());
				}else{
					holder.header_image.setImageResource(R.drawable.avater);
				}
			}else{
				holder.header_image.setImageResource(R.drawable.avater);
			}
			// School ids 1 to 3 map to fixed campus labels; any other id shows an empty label.
			switch (item.schoolId) {
			case 1:
				holder.tv_type.setText("国贸校区");
				break;
			case 2:
				holder.tv_type.setText("中关村校区");
				break;
			case 3:
				holder.tv_type.setText("上海黄浦校区");
				break;
			default:
				holder.tv_type.setText("");
				break;
			}
			// Numbers are joined to an empty string because TextView.setText(int) would treat them
			// as string resource ids.
			holder.tv_zongping.setText(""+item.scoreTotal);
			holder.tv_haoping.setText(""+item.goodAppraise);
			holder.tv_shouke.setText(""+item.lessonTotal);
			holder.tv_bkjh.setText(""+item.planTime);
			return convertView;
		}

		class ViewHolder{
			CustomImageView header_image;
			TextView tv_teacher_name;
			TextView tv_phone;
			TextView tv_introduction;
			TextView tv_type;
			TextView tv_zongping;
			TextView tv_shouke;
			TextView tv_haoping;
			TextView tv_bkjh; 
		}
	}

}
