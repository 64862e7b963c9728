/*
 * Shows a logged-in user's weekly lesson timetable: a seven-day header strip, a ten-row grid of
 * time slots, and a popup with details for a tapped lesson. The start date is today at first, and
 * the date picker can change it. Each change recomputes the header data (dateMap, dayofweek),
 * redraws the strip, and sends a Volley GET for the week starting on that date. A successful reply
 * is parsed with Gson into Message, kept in results, and bound to a new grid adapter. onItemClick
 * reads that same results array to build the popup, and the popup is closed on scroll, on back,
 * and when a new date is picked.
 */
package com.alnoria.toefl.view.activities.mylessons;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.HorizontalListView;
import com.alnoria.toefl.widgets.NoScrollGridView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MySchedual extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	protected static final String TAG = "MySchedual";
	private ImageView back;
	private TextView tv_data_picker;
	private RelativeLayout class_content;
	private TextView year_month;
	private HorizontalListView hor_lv;
	private ScrollView sv_gv;
	private NoScrollGridView gv_scheduale;
	private Calendar current;
	private MyListAdapter listAdapter;
	private int myDayOfYear;
	/**
	 * Keys 0 to 6 are the columns of the header strip; each value is the day of month of the start
	 * date plus that many days.
	 */
	private Map<Integer,Integer> dateMap;
	private int screenWidth;
	private PopupWindow window;
	/**
	 * Half the screen width in pixels; showPop uses it to decide which side of a tapped cell the
	 * popup opens on.
	 */
	private int halfScreen;
	private String[] schools = {"国贸","中关村","上海黄浦"};
	/**
	 * year, month and day hold the selected start date, with month zero-based as Calendar gives
	 * it; the picker reopens on this date.
	 */
	private int year;
	private int month;
	private int day;
	private Result[] results;
	private RequestQueue requestQueue;
	/**
	 * Calendar DAY_OF_WEEK of the start date, 1 for Sunday through 7 for Saturday; MyListAdapter
	 * offsets from it to label each column.
	 */
	private int dayofweek;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_myschedual);
	}

	@Override
	protected void findView() {
		back = (ImageView) findViewById(R.id.back);
		tv_data_picker = (TextView) findViewById(R.id.tv_data_picker);

		class_content = (RelativeLayout) findViewById(R.id.class_content);
		year_month = (TextView) findViewById(R.id.year_month);
		hor_lv = (HorizontalListView) findViewById(R.id.hor_lv);
		sv_gv = (ScrollView) findViewById(R.id.sv_gv);
		gv_scheduale = (NoScrollGridView) findViewById(R.id.gv_scheduale);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		tv_data_picker.setOnClickListener(this);
		gv_scheduale.setOnItemClickListener(this);
		// Returning false lets the ScrollView still handle the gesture, so the popup is closed as
		// soon as the grid starts scrolling and the scroll goes on.
		sv_gv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {


				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					if(window!=null && window.isShowing()){
						window.dismiss();
					}
					break;

				default:
					break;
				}
				return false;
			}
		});
	}

	@Override
	protected void init() {
		screenWidth = CcUtils.getScreenWidthorHeight(this, "w");
		halfScreen = screenWidth/2;
		current = Calendar.getInstance();
		year = current.get(Calendar.YEAR);
		month = current.get(Calendar.MONTH);
		day = current.get(Calendar.DAY_OF_MONTH);
		dateMap = new HashMap<>();
		// month is still zero-based here, which is what getDayOfYear expects.
		myDayOfYear = getDayOfYear(year+"-"+month+"-"+day);
		for (int i = 0; i < 7; i++) {
			// Calendar is lenient, so a day of year past the year's end rolls into the next year:
			// Dec 30 in a non-leap year is day 364, and i = 2 gives 366, which yields 1.
			dateMap.put(i,changeDytoDm(myDayOfYear + i, year));
		}
		dayofweek = current.get(Calendar.DAY_OF_WEEK);
		tv_data_picker.setText(year+"年"+(month+1)+"月"+day+"日");
		year_month.setText(year+"年"+(month+1)+"月");
		requestQueue = GlobalApplication.getInstance().getRequestQueue();
		// The request is queued before the strip adapter is set, but the grid is filled only
		// later, when the reply arrives.
		getDate(year,month,day);
		listAdapter = new MyListAdapter();
		hor_lv.setAdapter(listAdapter);
	}
	
	/**
	 * Builds startDate as year-MM-dd, adding one to the zero-based month and zero-padding month
	 * and day below 10: month 2 and day 5 give "-03-05", month 10 and day 12 give "-11-12".
	 */
	private  void getDate(int year,int month,int day) {
		String url = "";
		if(month+1<10){
			if(day<10){
				url = Constant.JAVA_PATH + "/sws/getMySyllabus.action?token="+ GloableParameters.userInfo.getToken()+"&startDate="+year+"-0"+(month+1)+"-0"+day;
			}else{
				url = Constant.JAVA_PATH + "/sws/getMySyllabus.action?token="+ GloableParameters.userInfo.getToken()+"&startDate="+year+"-0"+(month+1)+"-"+day;
			}
			
		}else{
			if(day<10){
				url = Constant.JAVA_PATH + "/sws/getMySyllabus.action?token="+ GloableParameters.userInfo.getToken()+"&startDate="+year+"-"+(month+1)+"-0"+day;
			}else{
				url = Constant.JAVA_PATH + "/sws/getMySyllabus.action?token="+ GloableParameters.userInfo.getToken()+"&startDate="+year+"-"+(month+1)+"-"+day;
			}
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
			private Message mInfo;

			@Override
			public void onResponse(JSONObject response) {
		
				try {
					int status = response.getInt("status");
					// Status 0 replaces results and the grid adapter, status 1 shows the server's
					// message, and any other status leaves the grid as it was.
					switch (status) {
					case 0:// 请求成功
						mInfo = new Gson().fromJson(response.toString(), Message.class);
						// Kept in a field because onItemClick reads the same array when a cell is
						// tapped.
						results = mInfo.result;
						MyGridAdapter gridAdapter = new MyGridAdapter(results);
						gv_scheduale.setAdapter(gridAdapter);
						break;
					case 1:
						ToastUtil.show(MySchedual.this, response.getString("message"));
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
		
				Logger.i(TAG, "网络请求失败！");
				ToastUtil.show(MySchedual.this, "网络请求失败！");
			}
		});
		requestQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			if(window!=null && window.isShowing()){
				window.dismiss();
			}
			finish();
			break;
		case R.id.tv_data_picker:
			showDatePicker(tv_data_picker);
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog is not cancelable, so it closes only when a date is chosen.
	 */
	private void showDatePicker(final TextView date) {
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, 
				DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
					// Each dialog gets its own listener, so this flag makes the body run only on
					// the first onDateSet call for that dialog.
					boolean invoke = false;

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						if (!invoke) {
							invoke = true;
							MySchedual.this.year = year;
							MySchedual.this.month = monthOfYear;
							MySchedual.this.day = dayOfMonth;
							// Same zero-based month convention as in init; getWeek below instead
							// takes a one-based month, hence the +1 there.
							myDayOfYear = getDayOfYear(year+"-"+monthOfYear+"-"+dayOfMonth);
							for (int i = 0; i < 7; i++) {
								dateMap.put(i, changeDytoDm(myDayOfYear + i, year));
							}
							dayofweek = getWeek(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
							year_month.setText(year+"年"+(monthOfYear+1)+"月");
							// dateMap and dayofweek must be updated before this call, because the
							// strip rebinds from them.
							listAdapter.notifyDataSetChanged();
							date.setText(year+"年"+(monthOfYear+1)+"月"+dayOfMonth+"日");
							getDate(year,monthOfYear,dayOfMonth);
							if(window!=null && window.isShowing()){
								window.dismiss();
							}
						}
					}
				}, year, month, day);
		datePickerDialog.setCancelable(false);
		datePickerDialog.show();
		
		
	}
	
	
		/**
		 * Returns 0 for subject codes outside 24 to 27; the caller then leaves the cell's layout
		 * background unchanged.
		 */
		private int getBackGround(Detail details) {
			int id = 0;
			switch (details.subject) {
			case 24:
				id = R.drawable.kecheng_1;
				break;
			case 25:
				id = R.drawable.kecheng_3;
				break;
			case 26:
				id = R.drawable.kecheng_2;
				break;
			case 27:
				id = R.drawable.kecheng_4;
				break;
			default:
				break;
			}
			return id;
		}
		
		
		
		/**
		 * Builds the cell text as a subject label line followed by either the online label
		 * (classType 1) or a school name (classType 2). schoolId must be 1 to 3 for classType 2,
		 * because it indexes schools minus one. Unknown codes add nothing, so an empty slot gives
		 * "".
		 */
		private String getCourseData(Detail details) {
			String value = "";
	
			switch (details.subject) {
			case 24:
				value += "口语\n";
				break;
			case 25:
				value += "听力\n";
				break;
			case 26:
				value += "阅读\n";
				break;
			case 27:
				value += "写作\n";
				break;
	
			default:
				break;
			}
			
			switch (details.classType) {
			case 1:
				value += "在线";
				break;
			case 2:
				value += schools[details.schoolId-1];
				break;
			default:
				break;
			}
			return value;
		}

		// day of year -> day of month within the given year
		private int changeDytoDm(int dayOfYear, int year) {
			Calendar c = Calendar.getInstance(Locale.CHINA);
			c.set(Calendar.YEAR, year);
			c.set(Calendar.DAY_OF_YEAR, dayOfYear);
			return c.get(Calendar.DAY_OF_MONTH);
		}

		// expects "year-month-day" with a zero-based month
		private int getDayOfYear(String d) {
			Calendar c = Calendar.getInstance(Locale.CHINA);
			String[] sp = d.split("-");
			c.set(Calendar.YEAR, Integer.parseInt(sp[0]));
			c.set(Calendar.MONTH, Integer.parseInt(sp[1]));
			c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(sp[2]));
			return c.get(Calendar.DAY_OF_YEAR);
		}

		// expects "year-month-day" with a one-based month
		private int getWeek(String a) {
			Calendar c = Calendar.getInstance(Locale.CHINA);
			String[] sp = a.split("-");
			c.set(Calendar.YEAR, Integer.parseInt(sp[0]));
			c.set(Calendar.MONTH, Integer.parseInt(sp[1]) - 1);
			c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(sp[2]));
			int wd = c.get(Calendar.DAY_OF_WEEK);
			return wd;
		}
		
		
		/**
		 * Lays the week out as 10 rows of 8 cells: column 0 shows a time slot and columns 1 to 7
		 * show one day each.
		 */
		class MyGridAdapter extends BaseAdapter{
			private Result[] result;
			private String[] timeSpots = {"8:30-9:30","9:30-10:30","10:40-11:40","11:40-12:40","13:30-14:30","14:30-15:30","15:40-16:40","16:40-17:40","18:30-19:30","19:30-20:30"};
			public MyGridAdapter(Result[] result) {
				super();
				this.result = result;
			}

			@Override
			public int getCount() {
				// 10 time slots times 8 columns; result must hold at least 7 days, each with at
				// least 10 details, or getView goes out of bounds.
				return 80;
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
				// convertView is never reused; each call inflates a new cell.
				View view = null;
				Detail detail = null;
				if(position%8==0){
					view = View.inflate(MySchedual.this, R.layout.item_schedual_month, null);
					TextView start_timeSpot = (TextView) view.findViewById(R.id.start_timeSpot);
					TextView end_timeSpot = (TextView) view.findViewById(R.id.end_timeSpot);
					// Row index is position / 8: position 16 gives row 2, so the cell shows 10:40
					// over 11:40.
					String[] split = timeSpots[position /8].split("-");
					start_timeSpot.setText(split[0]);
					end_timeSpot.setText(split[1]);
				}else{
					view = View.inflate(MySchedual.this, R.layout.item_schedual, null);
					TextView tv_course = (TextView) view.findViewById(R.id.tv_course);
					// Column c (1 to 7) reads day c-1 at row position/8: position 19 is column 3,
					// row 2, so it reads result[2].detailList[2].
					switch (position%8) {
					case 1:
						detail = result[0].detailList[position/8];
						break;
					case 2:
						detail = result[1].detailList[position/8];
						break;
					case 3:
						detail = result[2].detailList[position/8];
						break;
					case 4:
						detail = result[3].detailList[position/8];
						break;
					case 5:
						detail = result[4].detailList[position/8];
						break;
					case 6:
						detail = result[5].detailList[position/8];
						break;
					case 7:
						detail = result[6].detailList[position/8];
						break;
					case 8:
						detail = result[7].detailList[position/8];
						break;
					case 9:
						detail = result[8].detailList[position/8];
						break;
					default:
						break;
					}
					
					String courseData = getCourseData(detail);
					if(!TextUtils.isEmpty(courseData)){
						tv_course.setText(courseData);
					}else{
						tv_course.setText("");
					}
				
					int backGround = getBackGround(detail);
					if(backGround!=0){
						tv_course.setBackgroundResource(backGround);
					}
				}
				return view;
			}
			
		}
		


		class MyListAdapter extends BaseAdapter {
			private ViewHolder holder;

			@Override
			public int getCount() {
				// Always seven columns, one per day starting at the selected date.
				return 7;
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
								
			
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = View.inflate(MySchedual.this, R.layout.item_hor_lv_choose_course, null);
					holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
					holder.tv_dayofweek = (TextView) convertView.findViewById(R.id.tv_dayofweek);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// dateMap is keyed by column, so this shows the day of month for the start date
				// plus position days.
				holder.tv_num.setText(""+dateMap.get(position));
				int i = 0;
				// Wraps the weekday past Saturday: with dayofweek 6 (Friday) and position 3, 6-1+3
				// = 8 becomes 1, a Monday.
				if(dayofweek-1+position>7){
					i = dayofweek-1+position-7;
				}else{
					i = dayofweek-1+position;
				}
				holder.tv_dayofweek.setText("周"+changeToHan(i));
				return convertView;
			}
			private class ViewHolder {

				TextView tv_num;
				TextView tv_dayofweek;
			}
			
			/**
			 * Takes 0 to 7 with Sunday at both 0 and 7; the wrap above can yield 7, so both must
			 * map to the same label.
			 */
			private String changeToHan(int trueDayofWeek) {
				String han = "";
				switch (trueDayofWeek) {
				case 0:
					han = "日";
					break;
				case 1:
					han = "一";
					break;
				case 2:
					han = "二";
					break;
				case 3:
					han = "三";
					break;
				case 4:
					han = "四";
					break;
				case 5:
					han = "五";
					break;
				case 6:
					han = "六";
					break;
				case 7:
					han = "日";
					break;

				default:
					break;
				}
				return han;
			}

		}

		/**
		 * Gson fills these classes by matching JSON keys to field names, so renaming a field
		 * breaks parsing.
		 */
		class Message{
			int status;
			Result[] result;  

		}
		

		
		
		/**
		 * The grid uses only detailList, indexed by time-slot row.
		 */
		class Result{
			String lessonDate;
			int dayOfWeek;
			Detail[] detailList;		
		}
		
		class Detail{ 
			int status; //检查课程状态用
			int subject; //学科
			String productName;//产品名
			int classType; //线上线下
			int timeSpotId;//所上课程时间段
			String nickName;//在线老师名字
			String phone;//在线老师phone
			int schoolId; //面授课程的学校地址
			String classroom;//面授课程的地址
		}
		

		@Override  
		public void onItemClick(AdapterView<?> parent, View child, int position,long id) {
			
			// Column 0 holds time labels, so taps there are ignored.
			if(position%8!=0){
				// Closes any popup still open before another one can be created and shown.
				if(window!=null && window.isShowing()){
					window.dismiss();
				}
				Detail detail = null;
				switch (position%8) {
				case 1:
					// Same column and row mapping as MyGridAdapter, but read from the results
					// field set by the last successful reply.
					detail = results[0].detailList[position/8];
					break;
				case 2:
					detail = results[1].detailList[position/8];
					break;
				case 3:
					detail = results[2].detailList[position/8];
					break;
				case 4:
					detail = results[3].detailList[position/8];
					break;
				case 5:
					detail = results[4].detailList[position/8];
					break;
				case 6:
					detail = results[5].detailList[position/8];
					break;
				case 7:
					detail = results[6].detailList[position/8];
					break;
				case 8:
					detail = results[7].detailList[position/8];
					break;
				case 9:
					detail = results[8].detailList[position/8];
					break;
				default:
					break;
				}
				 // classType 0 means the slot has no lesson, so no popup is shown.
				 if (detail.classType!=0) {
					showPop(parent,child,position,detail);
				}
			}
		}

		private void showPop(AdapterView<?> parent, View child, int position,Detail detail) {
			View view = View.inflate(this, R.layout.schedual_pop, null);
			TextView tv_detail = (TextView)view.findViewById(R.id.detail);
			tv_detail.setText(getDetail(detail));
			// Measuring with unspecified size specs gives the content's natural size, which then
			// sizes the PopupWindow.
			view.measure(0, 0); 
			int viewWidth = view.getMeasuredWidth();
			int viewHeight = view.getMeasuredHeight();
			// Replaces the window field, so the dismiss calls elsewhere affect only the latest
			// popup; for a subject outside 24 to 27 the window is made but never shown.
			window = new PopupWindow(view,viewWidth,viewHeight);
			int[] location = new int[2];
			child.getLocationInWindow(location);
			int childWidth = child.getWidth();
			switch (detail.subject) {
			case 24:{
				// A cell in the left half gets the popup to its right, aligned with its top;
				// otherwise the popup opens to its left, shifted by its own width. The _1 and _2
				// backgrounds match these two sides.
				if(location[0]<halfScreen){
					window.showAtLocation(parent, Gravity.TOP|Gravity.LEFT, location[0]+childWidth, location[1]);
					tv_detail.setBackgroundResource(R.drawable.bomb_box_8_1);
				}else{
					window.showAtLocation(parent, Gravity.TOP|Gravity.LEFT, location[0]-viewWidth, location[1]);
					tv_detail.setBackgroundResource(R.drawable.bomb_box_8_2);
				}
			}
				break;
			case 25:{
				if(location[0]<halfScreen){
					window.showAtLocation(parent, Gravity.TOP|Gravity.LEFT, location[0]+childWidth, location[1]);
					tv_detail.setBackgroundResource(R.drawable.bomb_box_6_1);
				}else{
					window.showAtLocation(parent, Gravity.TOP|Gravity.LEFT, location[0]-viewWidth, location[1]);
					tv_detail.setBackgroundResource(R.drawable.bomb_box_6_2);
				}
			}
				break;
			case 26:{
				if(location[0]<halfScreen){
					window.showAtLocation(parent, Gravity.TOP|Gravity.LEFT, location[0]+childWidth, location[1]);
					tv_detail.setBackgroundResource(R.drawable.bomb_box_7_1);
				}else{
					window.showAtLocation(parent, Gravity.TOP|Gravity.LEFT, location[0]-viewWidth, location[1]);
					tv_detail.setBackgroundResource(R.drawable.bomb_box_7_2);
				}
			}
				break;
			case 27:{
				if(location[0]<halfScreen){
					window.showAtLocation(parent, Gravity.TOP|Gravity.LEFT, location[0]+childWidth, location[1]);
					tv_detail.setBackgroundResource(R.drawable.bomb_box_5_1);
				}else{
					window.showAtLocation(parent, Gravity.TOP|Gravity.LEFT, location[0]-viewWidth, location[1]);
					tv_detail.setBackgroundResource(R.drawable.bomb_box_5_2);
				}
			}
				break;
			default:
				break;
			}
	
		}

		private String getDetail(Detail detail) {
			String value = "";
			// Subject 0 yields an empty string.
			if(detail.subject!=0){
				value += detail.productName+"\r\n";
				// Any classType other than 0 and 1 adds a school line, so schoolId must be 1 to 3
				// here as well.
				if(detail.classType!=0 &&detail.classType!=1){
					value += "@"+schools[detail.schoolId-1]+"\r\n";
				}
				// The literal text "null" counts as missing. A teacher name shows with the phone,
				// and otherwise the phone alone shows if present.
				if(!TextUtils.isEmpty(detail.nickName)&&!detail.nickName.equals("null")){
					value += "@"+detail.nickName+"("+detail.phone+")";
				}else{
					if(!TextUtils.isEmpty(detail.phone) && !detail.phone.equals("null")){
						value += "@"+detail.phone;
					}
				}
			}
			return value;
		}



}
