/*
 * Shows each passage of a reading set as "PassageN" and, when the passage carries a score string,
 * a correctness percentage. A score of "3/4" becomes 75.00 and is shown as "正确率:75.00%". A full
 * score is shown as 100% in green. A passage with no score has its percentage view hidden.
 */
package com.alnoria.toefl.view.activities.tpo.newread;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.TpoQuestion;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class ReadMainAdapter extends BaseAdapter {
	private Context c;
	private List<TpoQuestion> list;
	private ViewHolder holder;

	public ReadMainAdapter(Context c, List<TpoQuestion> list) {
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
			convertView = View.inflate(c, R.layout.item_tpo_read_main, null);
			holder.passage = (TextView) convertView.findViewById(R.id.passage);
			holder.rate = (TextView) convertView.findViewById(R.id.rate);
			// The layout's own text colors are saved once per inflated row so they can be restored
			// after a green full score.
			holder.rateColors = holder.rate.getTextColors();
			convertView.setTag(holder);
		}

		holder.passage.setText("Passage" + (position + 1));
		String rate = getRate(list.get(position).getRate());
		if (!TextUtils.isEmpty(rate)){
			holder.rate.setVisibility(View.VISIBLE);
			// The color is reset first because a recycled row may still be green from a full-score
			// passage.
			holder.rate.setTextColor(holder.rateColors);
			if (Double.parseDouble(rate) == 100.0) {
				holder.rate.setTextColor(c.getResources().getColor(R.color.tv_green));
				holder.rate.setText("正确率:100%");
			} else if (Double.parseDouble(rate) == 0) {
				// 0/4 is formatted by "#.00" as ".00", which parses to 0.0, so this branch prints
				// a plain 0% instead.
				holder.rate.setText("正确率:0%");
			}else {
				holder.rate.setText("正确率:"+rate+"%");
			}
		}else {
			holder.rate.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * s must have the form "correct/total" with two integer parts; split and parseInt throw on
	 * anything else.
	 */
	private String getRate(String s) {
		String result = "";
		if (!TextUtils.isEmpty(s)) {
			String[] str = s.split("/");
			int i = Integer.parseInt(str[0]);
			int j = Integer.parseInt(str[1]);
			double k;
			if ((i / (double) j) < 0.01 && (i / (double) j) > 0) {
				result = "" + 0.01;
			} else if ((i / (double) j) > 0.99 && (i / (double) j) < 1) {
				result = "" + 0.99;
			} else {
				// Rounds the ratio to four places, then formats the percentage with two decimals.
				// For example, 2/3 → 0.6667 → 66.67, and 4/4 → 1.0 → "100.00", which the caller
				// turns into green 100%.
				k = Math.round((double) i / j * 10000) / 10000.0;
				DecimalFormat decimalFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
				result = decimalFormat.format(k * 100);
			}
		}
		return result;
	}

	class ViewHolder {
		private TextView passage;
		private TextView rate;
		private ColorStateList rateColors;
	}
}
