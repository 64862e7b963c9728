/*
 * Fills each grid cell of the group list from the TpoRepeatMainBean passed in: the group name, a
 * background that shows whether the group is unlocked, and a trophy when the group has a recorded
 * rate. Cells are recycled through a ViewHolder kept as the view's tag, so getView inflates and
 * looks up child views only when no convertView is supplied.
 */
package com.alnoria.toefl.view.activities.tporeadrepeat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.TpoRepeatMainBean;
import com.alnoria.toefl.entity.TpoRepeatMainEntity;

import java.util.List;

public class TpoRepeatAdapter extends BaseAdapter {
	
	/**
	 * Reassigned on every getView call; it only holds the holder of the cell being bound at that
	 * moment.
	 */
	private ViewHolder holder;
	private List<TpoRepeatMainEntity> list;
	private Context context;
	/**
	 * Count of unlocked groups, where positions below it are open. With a value of 3, cells 0, 1
	 * and 2 get the unlocked background and every later cell gets jiesuo_03.
	 */
	private int current_group_sequence_number;
		
	public TpoRepeatAdapter(Context context,TpoRepeatMainBean bean) {
	     this.context = context;
	     this.list = bean.getEntities();
	     this.current_group_sequence_number = bean.getCurrent_group_sequence_number();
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
			convertView = View.inflate(context, R.layout.item_tpo_repeat_main, null);
			holder.rl_task = (RelativeLayout) convertView.findViewById(R.id.rl_task);
			holder.tv_task = (TextView) convertView.findViewById(R.id.tv_task);
			holder.tv_tpo_repeat = (TextView) convertView.findViewById(R.id.tv_tpo_repeat);
			holder.iv_jiangbei = (ImageView) convertView.findViewById(R.id.iv_jiangbei);
			convertView.setTag(holder);
		}
		//1.任务
		holder.tv_tpo_repeat.setText(list.get(position).getGroup_name());
		
		//2.解锁
		if(position < current_group_sequence_number){
			
			holder.rl_task.setBackgroundResource(R.drawable.st_dbtn_1);
			
		}else {
			
			holder.rl_task.setBackgroundResource(R.drawable.jiesuo_03);
			
		}
		
		//3.奖杯
		if (!TextUtils.isEmpty(list.get(position).getRate()) && !list.get(position).getRate().equals("null")) {
			
			holder.tv_tpo_repeat.setTextColor(context.getResources().getColor(R.color.black));
			holder.iv_jiangbei.setVisibility(View.VISIBLE);
			
			// Example: a rate of "92.5" gets jiangbei_1, while "89" gets jiangbei_2.
			if (Double.parseDouble(list.get(position).getRate()) >= 90) {
				
				holder.iv_jiangbei.setImageResource(R.drawable.jiangbei_1);
				
			} else {
				
				holder.iv_jiangbei.setImageResource(R.drawable.jiangbei_2);
				
			}
			
		} else {
			
			holder.tv_tpo_repeat.setTextColor(context.getResources().getColor(R.color.memory_chinese_content_text_color));
			holder.iv_jiangbei.setVisibility(View.INVISIBLE);
			
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout rl_task;
		TextView tv_task;
		TextView tv_tpo_repeat;
		ImageView iv_jiangbei;
	}

}
