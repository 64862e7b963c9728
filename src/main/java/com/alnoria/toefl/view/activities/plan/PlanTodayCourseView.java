/*
 * Lists today's courses from TodayPlan.Result.directSeeding in a non-scrolling list, with one row
 * per course showing its name and time span. bindData must run first: it stores the list and the
 * status that onItemClick later reads. When status is 0, a consult footer is added whose label
 * opens the call dialog through onClick. Tapping a course row opens WebActivity on an H5 course
 * page, and only status 1 adds the user token to the URL.
 */
package com.alnoria.toefl.view.activities.plan;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.shoppinglib.global.Constant;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.TodayPlan;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.view.activities.WebActivity;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.NoScrollListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * @category 今日课程
 * 
 */
public class PlanTodayCourseView extends LinearLayout implements AdapterView.OnItemClickListener,View.OnClickListener{

	private NoScrollListView lv_plan;
	private Context context;
	private TextView tv_title,tv_plan_update_right;
	private List<TodayPlan.DirectSeeding> list;
	/**
	 * Decides both whether the footer exists and which URL form onItemClick builds.
	 */
	private int status;
	private LinearLayout ll_plan_top_icon;
	
	public PlanTodayCourseView(Context context) {
		super(context);
		initialView(context);
	}
	
	private void initialView(Context context){
		this.context = context;
		View view = View.inflate(context, R.layout.view_plan_today_course_data, this);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		findViewById(view);
		setClick();
	}

	private void findViewById(View view) {
		lv_plan = (NoScrollListView)view.findViewById(R.id.lv_plan);
		tv_title = (TextView)view.findViewById(R.id.tv_title);
		ll_plan_top_icon = (LinearLayout)view.findViewById(R.id.ll_plan_top_icon);
	}
	
	private void setClick(){
		lv_plan.setOnItemClickListener(this);
	}
	
	public void bindData(TodayPlan.Result result , int status){
		this.list = result.directSeeding;
		TodayCourseAdapter adapter = new TodayCourseAdapter(context, list);
		tv_title.setText("\u4eca\u65e5\u8bfe\u7a0b");
		this.status = status;
		//如果是会员就加
		if (status == 0) {
			View view = View.inflate(context, R.layout.view_plan_consult, null);
			// This label exists only when status is 0, so onClick can only be reached through it
			// in that case.
			tv_plan_update_right = (TextView)view.findViewById(R.id.tv_plan_update_right);
			tv_plan_update_right.setOnClickListener(this);
			lv_plan.addFooterView(view);
			lv_plan.setAdapter(adapter);
		}else{
			lv_plan.setAdapter(adapter);
		}
	}
	
	/**
	 * @category 课程适配器
	 */
	public class TodayCourseAdapter extends BaseAdapter{
		private static final String TAG = "TodayCourseAdapter";
		private Context context;
		private List<TodayPlan.DirectSeeding> list;//课程数据
		private ViewHolder holder;
		/**
		 * The adapter holds the same list reference that bindData stores in the outer view, so
		 * positions in onItemClick match the rows.
		 */
		protected TodayCourseAdapter(Context context, List<TodayPlan.DirectSeeding> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows, so getItem and getView are never asked for positions on
			// a null list.
			return list == null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_plan_course, null);
				holder = new ViewHolder();
				holder.item_plan_ll = (LinearLayout) convertView.findViewById(R.id.item_plan_ll);
				holder.item_plan_content = (TextView) convertView.findViewById(R.id.item_plan_content);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if (list != null) {
				// Row text is the name, a space, the start time, " - " and the end time, with both
				// times formatted by TimeUtil.getTimeHourAndMin.
				holder.item_plan_content.setText(list.get(position).getName() + " "+ TimeUtil.getTimeHourAndMin(list.get(position).getStartTime()) + " - " + TimeUtil.getTimeHourAndMin(list.get(position).getEndTime()));
			
			}
			
			return convertView;
		}
		
		class ViewHolder{
			private LinearLayout item_plan_ll;
			private TextView item_plan_content;
		}
		
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//如果status==0是会员，最后一项是咨询的footer
		if (list == null || (status == 0 && position == list.size())) {
			return;
		}
		
	
		Intent intent = new Intent(context , WebActivity.class);
		try {
			// Encoding turns a value such as "a/b?c=d" into "a%2Fb%3Fc%3Dd", so the course URL
			// stays a single courseUrl query value.
			String str = URLEncoder.encode(list.get(position).getCoursesUrl(), "utf-8");
			switch (status) {
			case 1:
					// Status 1 is the only case that puts the token and the extra query fields
					// into the page URL.
					intent.putExtra("URL", Constant.H5_PATH + "/html/course.html?token=" + GloableParameters.userInfo.getToken() + "&systemId=1&fromType=android&ptype=1&courseUrl=" + str + "#/live_class");
				
				break;
			default:
				intent.putExtra("URL", Constant.H5_PATH + "/html/course.html?courseUrl=" + str + "#/live_class");
				break;
			}
			context.startActivity(intent);
			Logger.i("aa", str);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_plan_update_right:
			MyDialog.showCallPhone(getContext(), com.alnoria.toefl.view.global.Constant.KEFUNUMBER);
			break;
		}
	}

}
