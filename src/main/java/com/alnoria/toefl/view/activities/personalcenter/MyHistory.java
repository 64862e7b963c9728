/*
 * Shows the logged-in user's stored practice records as a list grouped by year and by day. init
 * loads the records from HistoryDao and hands them to getHistory. getHistory flattens them into
 * the shared data list and fills keyval with the positions of the header rows. HistoryAdapter then
 * reads both structures: keyval picks each row's layout and data supplies its content. Tapping the
 * back image closes the screen.
 */
package com.alnoria.toefl.view.activities.personalcenter;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.test.base.utils.Constant;
import com.alnoria.toefl.R;
import com.alnoria.toefl.database.HistoryDao;
import com.alnoria.toefl.entity.History;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyHistory extends BaseActivity implements View.OnClickListener {

	private PullListView lv;
	private ImageView back;
	private HistoryDao dao;
	private DateFormat dateFormat;
	/**
	 * Flat row list shared with HistoryAdapter, in display order: Integer year headers,
	 * "date/month" String headers and History records.
	 */
	private List<Object> data;
	private HistoryAdapter historyAdapter;
	private String TAG = "MyHistory";
	
	/**
	 * Maps a row position to its header kind: 0 for a year row, 1 for a day row. Positions absent
	 * from the map are History rows. Only getHistory fills it, and getItemViewType reads it.
	 */
	public HashMap<Integer, Integer> keyval = new HashMap<Integer, Integer>();

	@Override
	protected void loadViewLayout() {
		setName(TAG);
		setContentView(R.layout.myhistory);
	}

	@Override
	protected void findView() {
		back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		lv = (PullListView) findViewById(R.id.lv);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		// Both pull gestures are off, so the list shows the stored records once and never reloads.
		lv.setPullRefreshEnable(false);
		lv.setPullLoadEnable(false);
	}

	@Override
	protected void init() {
		dateFormat = new DateFormat();
		dao = new HistoryDao(getApplicationContext());
		// Records are read only when the token is not the not-logged-in marker, and they are
		// looked up by the user's id. The adapter is created and attached only when records exist,
		// so getCount never runs against a null data list.
		if (!Constant.NOT_LOGIN.equals(GloableParameters.userInfo.getToken())) {
			List<History> daoData = dao.findAllInfo(GloableParameters.userInfo.getId());
			if (daoData != null && daoData.size() > 0) {
				data = getHistory(daoData);
				historyAdapter = new HistoryAdapter();
				if (!GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)) {
					lv.setAdapter(historyAdapter);
					lv.setVisibility(View.VISIBLE);
				} else {
					lv.setVisibility(View.GONE);
				}
			} else {
				ToastUtil.showToast(this, "你还没有练习记录，请先去练习吧~~");
			}
		} else {
			ToastUtil.showToast(this, "你还没有登录，请先登录");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Worked example: records A and B on 2020 date 05 month 03, then C on 2020 date 01 month 04,
	 * give [2020, "05/03", A, B, "01/04", C] with keyval {0:0, 1:1, 4:1}. An empty or null list
	 * returns an empty list and leaves keyval untouched.
	 */
	public List<Object> getHistory(List<History> data) {
		List<Object> newdata = new ArrayList<Object>();
		if (data != null && data.size() > 0) {
			int year = data.get(0).getYear();
			String month = data.get(0).getMonth();
			String date = data.get(0).getDate();
			newdata.add(year);
			newdata.add(date + "/" + month);
			keyval.put(0, 0);
			keyval.put(1, 1);
			// Headers are emitted whenever the year, date or month differs from the previous
			// record. Only consecutive runs are grouped, so the order returned by HistoryDao
			// decides the grouping.
			for (int i = 0; i < data.size(); i++) {
				if (year == data.get(i).getYear()) {
					if (date.equals(data.get(i).getDate())
							&& month.equals(data.get(i).getMonth())) {
						newdata.add(data.get(i));
					} else {
						keyval.put(newdata.size(), 1);
						year = data.get(i).getYear();
						month = data.get(i).getMonth();
						date = data.get(i).getDate();
						newdata.add(date + "/" + month);
						newdata.add(data.get(i));
					}
				} else {
					// A new year emits a year row and then a day row. The check below compares the
					// record with values just copied from it, so the record lands under the two
					// new headers.
					keyval.put(newdata.size(), 0);
					year = data.get(i).getYear();
					month = data.get(i).getMonth();
					date = data.get(i).getDate();
					newdata.add(year);

					keyval.put(newdata.size(), 1);
					newdata.add(date + "/" + month);
					if (date.equals(data.get(i).getDate())
							&& month.equals(data.get(i).getMonth())) {
						newdata.add(data.get(i));
					} else {
						keyval.put(newdata.size(), 1);
						year = data.get(i).getYear();
						month = data.get(i).getMonth();
						date = data.get(i).getDate();
						newdata.add(date + "/" + month);
						newdata.add(data.get(i));
					}
				}
			}
		}

		return newdata;
	}

	class HistoryAdapter extends BaseAdapter {
		final int TYPE_1 = 0;

		final int TYPE_2 = 1;

		final int TYPE_3 = 2;
		int VIEW_TYPE = 3;
		LayoutInflater inflater;

		public HistoryAdapter() {
			inflater = LayoutInflater.from(MyHistory.this);
		}

		@Override
		public int getCount() {
			return data.size();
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
		public int getItemViewType(int position) {
			// Row 0 becomes TYPE_1 (year), row 1 becomes TYPE_2 (day), and any position missing
			// from keyval becomes TYPE_3 (record).
			return keyval.containsKey(position)
					&& keyval.get(position) == 0 ? TYPE_1 : keyval
					.containsKey(position) && keyval.get(position) ==1 ? TYPE_2
					: TYPE_3;
		}

		
		
		@Override
		public int getViewTypeCount() {
			//返回需要加载的条目种类数
			return VIEW_TYPE;
		}

		/**
		 * getViewTypeCount reports 3 types, covering values 0 to 2. The list therefore hands back
		 * a recycled convertView only for a row of the same type, which keeps the tag cast below
		 * matched to the right holder.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder1 holder1 = null;
			ViewHolder2 holder2 = null;
			ViewHolder3 holder3 = null;
			int type =getItemViewType(position);
			if (convertView == null) {
				switch (type) {
				case TYPE_1:
					convertView = inflater.inflate(R.layout.item_history_year,
							parent, false);
					holder1 = new ViewHolder1();
					holder1.year = (TextView) convertView
							.findViewById(R.id.year);
					convertView.setTag(holder1);
					break;
				case TYPE_2:
					convertView = inflater.inflate(
							R.layout.item_history_month, parent, false);
					holder2 = new ViewHolder2();
					holder2.day = (TextView) convertView.findViewById(R.id.day);
					holder2.month = (TextView) convertView
							.findViewById(R.id.month);
					convertView.setTag(holder2);
					break;
				case TYPE_3:
					convertView = inflater.inflate(R.layout.item_history,
							parent, false);
					holder3 = new ViewHolder3();
					holder3.module = (TextView) convertView
							.findViewById(R.id.module);
					holder3.detail = (TextView) convertView
							.findViewById(R.id.detail);
					convertView.setTag(holder3);
				}
			} else {
				switch (type) {
				case TYPE_1:
					holder1 = (ViewHolder1) convertView.getTag();
					break;
				case TYPE_2:
					holder2 = (ViewHolder2) convertView.getTag();
					break;
				case TYPE_3:
					holder3 = (ViewHolder3) convertView.getTag();
				}
			}

			switch (type) {
			case TYPE_1:
				holder1.year.setText(data.get(position) + "年");
				break;
			case TYPE_2:
				String day = (String) data.get(position);
				// A day header "05/03" splits at the slash into day "05" and month "03".
				holder2.day.setText("" + day.substring(0, day.indexOf("/")));
				holder2.month.setText(day.substring(day.indexOf("/") + 1,
						day.length()));
				break;
			case TYPE_3:
				holder3.module.setText(((History) data.get(position))
						.getModule());
				holder3.detail.setText(((History) data.get(position))
						.getDetail());
			}
			return convertView;
		}

		class ViewHolder1 {
			TextView year;
		}

		class ViewHolder2 {
			TextView day;
			TextView month;
		}

		class ViewHolder3 {
			TextView detail;
			TextView module;
		}
	}
}
