/*
 * Shows the message inbox, where each row gets a module label chosen from the message's content
 * type and an unread icon while the message is unread. It also shows a formatted time and the
 * message text. setList swaps the list reference without notifying, so the caller has to call
 * notifyDataSetChanged for the list to redraw.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.InformData;
import com.alnoria.toefl.utils.TimeUtil;

import java.util.List;

public class InformationAdapter extends BaseAdapter {
	private List<InformData> infoData;
	private Context context;

	public void setList(List<InformData> infoData) {
		this.infoData = infoData;
	}

	public InformationAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return infoData != null ? infoData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return infoData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.messagel_item, null);
			holder = new ViewHolder();
			holder.inform_icon = (ImageView) convertView.findViewById(R.id.inform_icon);
			holder.inform_module = (TextView) convertView.findViewById(R.id.inform_module);
			holder.inform_date = (TextView) convertView.findViewById(R.id.inform_date);
			holder.inform_content = (TextView) convertView.findViewById(R.id.inform_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position == infoData.size()-1 ) {
		}
		// Content types map to labels: 1, 2, 4, 6 and 8 are speaking corrections, 3, 5, 7 and 9
		// writing corrections, and anything above 100 course selection; type 5 shows "写作批改". Any
		// other type (0, negatives, 10 to 100) sets neither label nor icon, so a recycled row
		// keeps what it last showed there.
		if (infoData != null) {
			if (infoData.get(position).getContent_type() == 1) {
				holder.inform_module.setText("口语批改");
				// In each branch the icon is set both ways, hidden once read and shown while
				// unread, because the row view may have been recycled from another message.
				if (infoData.get(position).isIs_readed()) {
					holder.inform_icon.setVisibility(View.GONE);
				} else {
					holder.inform_icon.setVisibility(View.VISIBLE);
				}
			} else if (infoData.get(position).getContent_type() == 2
					|| infoData.get(position).getContent_type() == 4
					|| infoData.get(position).getContent_type() == 6
					|| infoData.get(position).getContent_type() == 8) {
				// 其他口语批改类型
				holder.inform_module.setText("口语批改");
				if (infoData.get(position).isIs_readed()) {
					holder.inform_icon.setVisibility(View.GONE);
				} else {
					holder.inform_icon.setVisibility(View.VISIBLE);
				}
			} else if (infoData.get(position).getContent_type() == 3
					|| infoData.get(position).getContent_type() == 5
					|| infoData.get(position).getContent_type() == 7
					|| infoData.get(position).getContent_type() == 9) {
				holder.inform_module.setText("写作批改");
				if (infoData.get(position).isIs_readed()) {
					holder.inform_icon.setVisibility(View.GONE);
				} else {
					holder.inform_icon.setVisibility(View.VISIBLE);
				}
			} else if (infoData.get(position).getContent_type() > 100) {
				holder.inform_module.setText("选课");
				if (infoData.get(position).isIs_readed()) {
					holder.inform_icon.setVisibility(View.GONE);
				} else {
					holder.inform_icon.setVisibility(View.VISIBLE);
				}
			}

			// TimeUtil.getMessageTime turns the stored date into the displayed time text.
			holder.inform_date.setText(TimeUtil.getMessageTime(infoData.get(position).getDate()));
			holder.inform_content.setText(infoData.get(position).getContent());

		}
		return convertView;
	}

	class ViewHolder {
		// 时间
		TextView inform_date;
		// 图标
		ImageView inform_icon;
		// 模块
		TextView inform_module;
		// 内容
		TextView inform_content;

	}

	/**
	 * Reassigned on every getView call, so it refers only to the row bound in that call.
	 */
	private ViewHolder holder;

}
