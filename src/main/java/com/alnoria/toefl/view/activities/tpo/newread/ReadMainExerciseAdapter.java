/*
 * Shows the practice groups for one question type as rows "Part1", "Part2" and so on. Each row has
 * an optional correctness percentage and a star icon chosen by the group's status. The rate string
 * "correct/total" is turned into a whole percentage. A full score is shown in green, and rows
 * without a rate hide the percentage.
 */
package com.alnoria.toefl.view.activities.tpo.newread;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.TpoExerciseTypeInfo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ReadMainExerciseAdapter extends BaseAdapter {
	private Context c;
	private ArrayList<TpoExerciseTypeInfo> list;
	private ViewHolder holder;

	public ReadMainExerciseAdapter(Context c, ArrayList<TpoExerciseTypeInfo> list) {
		super();
		this.list = list;
		this.c = c;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(c, R.layout.item_tpo_read_exercise_main, null);
			holder.passage = (TextView) convertView.findViewById(R.id.passage);
			holder.rate = (TextView) convertView.findViewById(R.id.rate);
			// The default text colors are captured on inflation so a recycled row can drop the
			// green of a full score.
			holder.rateColors = holder.rate.getTextColors();
			holder.iv_star = (ImageView) convertView.findViewById(R.id.iv_star);
			convertView.setTag(holder);
		}

		holder.passage.setText("Part" + (position + 1));
		String mrate = list.get(position).rate;
		String rate = formatPercent(mrate);
		// The rate can come from the server as the literal text "null", which is handled the same
		// as no rate.
		if (!TextUtils.isEmpty(rate) && !"null".equals(rate)) {
			// "4/4" formats to "100", which parses to 100.0 and turns the text green.
			if (Double.parseDouble(rate) == 100.0) {
				holder.rate.setTextColor(c.getResources().getColor(R.color.tv_green));
			} else {
				// Restoring the saved colors undoes the green left on a recycled row.
				holder.rate.setTextColor(holder.rateColors);
			}
			holder.rate.setText("正确率:" + rate + "%");
			holder.rate.setVisibility(View.VISIBLE);
		} else {
			holder.rate.setVisibility(View.GONE);
		}
		// Status 0, 1 and 2 each select a different star drawable.
		int status = list.get(position).status;
		if (status == 0) {
			holder.iv_star.setImageResource(R.drawable.bg_cihui_icon_star_normal);
		} else if (status == 1) {
			holder.iv_star.setImageResource(R.drawable.bg_cihui_icon_star_xhigh);
		} else if (status == 2) {
			holder.iv_star.setImageResource(R.drawable.bg_cihui_icon_star_high);
		}
		return convertView;
	}

	/**
	 * This uses the US locale's percent format with no fraction digits. For example, "3/4"
	 * gives "75%" and then "75", and "2/3" gives "67". s must contain a '/'.
	 */
	private String formatPercent(String s) {
		String percent = "";
		// Like the caller, this returns "" for the literal "null" so that Double.parseDouble is
		// never reached with it.
		if (!TextUtils.isEmpty(s) && !"null".equals(s)) {
			String str[] = s.split("/");
			String i = str[0];
			String j = str[1];
			NumberFormat nt = NumberFormat.getPercentInstance(Locale.US);
			// The US locale fixes the digits and symbol, so removing "%" leaves a plain number
			// that Double.parseDouble accepts.
			nt.setMinimumFractionDigits(0);
			Double a = Double.parseDouble(i) / Double.parseDouble(j);
			percent = nt.format(a).replace("%", "");
		}
		return percent;
	}

	class ViewHolder {
		private TextView passage;
		private TextView rate;
		private ColorStateList rateColors;
		private ImageView iv_star;

	}
}
