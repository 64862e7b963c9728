/*
 * Turns each unit in the list into a grid cell whose background and two image views, jiangbei and
 * qizi, are chosen from the unit's pointLevel. It reads the caller's list by reference. It
 * recycles cells through a ViewHolder stored as the view's tag.
 */
package com.alnoria.toefl.baofen.read.grammar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;

import java.util.List;

public class GrammarListAdapter extends BaseAdapter{

	private Context mContext;
	private List<GrammarList.ResultEntity.DetailListEntity> mDetailList;

	public GrammarListAdapter(Context context,List<GrammarList.ResultEntity.DetailListEntity> detailList) {
		this.mContext = context;
		this.mDetailList=detailList;
	}

	@Override
	public int getCount() {
		// Throws NullPointerException if the list is null, so callers pass detailList only after a
		// successful load.
		return mDetailList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDetailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and findViewById run only for a new cell. A recycled cell takes its holder
		// from the tag and is then reset by the switch below for pointLevel -2 through 4.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.activity_grammerex_topic, null);
			holder.item = convertView;
			holder.unitNum = (TextView) convertView.findViewById(R.id.unitNum);
			holder.jiangbei = (ImageView) convertView.findViewById(R.id.jiangbei);
			holder.qizi = (ImageView) convertView.findViewById(R.id.qizi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.unitNum.setText(mDetailList.get(position).getUnitName());
		// -1 and -2 hide both icons. 0 to 4 show them: 0 pairs grammer_jiangbei_2 with
		// grammer_qizi_4, and 1 to 4 use grammar_jiangbei_1 with the qizi images numbered 4, 3, 2
		// and 1 in turn.
		switch (mDetailList.get(position).getPointLevel()) {
		case -1:
			// Only the locked state swaps the selector background for a fixed drawable.
			holder.unitNum.setBackgroundResource(R.drawable.grammer_lest_2);
			holder.jiangbei.setVisibility(View.INVISIBLE);
			holder.qizi.setVisibility(View.INVISIBLE);
			break;
		case -2:
			holder.unitNum.setBackgroundResource(R.drawable.grammar_topic_selector);
			holder.jiangbei.setVisibility(View.INVISIBLE);
			holder.qizi.setVisibility(View.INVISIBLE);
			break;
		case 0:
			holder.unitNum.setBackgroundResource(R.drawable.grammar_topic_selector);
			holder.jiangbei.setVisibility(View.VISIBLE);
			holder.qizi.setVisibility(View.VISIBLE);
			holder.jiangbei.setImageResource(R.drawable.grammer_jiangbei_2);
			holder.qizi.setImageResource(R.drawable.grammer_qizi_4);
			break;
		case 1:
			holder.unitNum.setBackgroundResource(R.drawable.grammar_topic_selector);
			holder.jiangbei.setVisibility(View.VISIBLE);
			holder.qizi.setVisibility(View.VISIBLE);
			holder.jiangbei.setImageResource(R.drawable.grammar_jiangbei_1);
			holder.qizi.setImageResource(R.drawable.grammer_qizi_4);
			break;
		case 2:
			holder.unitNum.setBackgroundResource(R.drawable.grammar_topic_selector);
			holder.jiangbei.setVisibility(View.VISIBLE);
			holder.qizi.setVisibility(View.VISIBLE);
			holder.jiangbei.setImageResource(R.drawable.grammar_jiangbei_1);
			holder.qizi.setImageResource(R.drawable.grammar_qizi_3);
			break;
		case 3:
			holder.unitNum.setBackgroundResource(R.drawable.grammar_topic_selector);
			holder.jiangbei.setVisibility(View.VISIBLE);
			holder.qizi.setVisibility(View.VISIBLE);
			holder.jiangbei.setImageResource(R.drawable.grammar_jiangbei_1);
			holder.qizi.setImageResource(R.drawable.grammar_qizi_2);
			break;
		case 4:
			holder.unitNum.setBackgroundResource(R.drawable.grammar_topic_selector);
			holder.jiangbei.setVisibility(View.VISIBLE);
			holder.qizi.setVisibility(View.VISIBLE);
			holder.jiangbei.setImageResource(R.drawable.grammar_jiangbei_1);
			holder.qizi.setImageResource(R.drawable.grammar_qizi_1);
			break;
		}
		return convertView;
	}

	/**
	 * Caches the cell's views so getView skips findViewById on recycled cells. item holds the root
	 * view.
	 */
	class ViewHolder {
		View item;
		TextView unitNum;
		ImageView jiangbei;
		ImageView qizi;
	}
}
