/*
 * Feeds a ListView a fixed four rows in two layouts. Position 0 inflates list_view_item_type_one
 * with a FirstViewHolder, and positions 1 to 3 inflate list_view_item_type_two with a ViewHolder.
 * No data is bound: getView only inflates or reuses the row and its holder.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.utils.Logger;

public class CorrectCompletedAdapter extends BaseAdapter {

	private static final String TAG = "CorrectCompletedAdapter";
	private Context context;
	private ViewHolder holder;
	private FirstViewHolder firstHolder;
	private final int FIRST_TYPE = 0;
	private final int OTHERS_TYPE = 1;
	private int itemViewType;
	
	public CorrectCompletedAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// The row count is fixed and does not depend on any data.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns the same values as FIRST_TYPE and OTHERS_TYPE. With a getViewTypeCount of 2, the
		// ListView only hands back a convertView of the same type, so the holder casts in getView
		// match.
		return position == 0 ? 0 : 1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		itemViewType = getItemViewType(position);
		Logger.i(TAG, "itemViewType==" + itemViewType);
		switch (itemViewType) {
		case FIRST_TYPE:
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.list_view_item_type_one, null);
				firstHolder = new FirstViewHolder();
				firstHolder.point = (TextView) convertView.findViewById(R.id.point);
				convertView.setTag(firstHolder);
			} else {
				firstHolder = (FirstViewHolder) convertView.getTag();
			}
			break;
		case OTHERS_TYPE:
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.list_view_item_type_two, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			break;
		}
		return convertView;
	}
	
	private class ViewHolder {
		TextView name;
	}
	
	class FirstViewHolder {
		TextView point;
	}
}
