/*
 * Feeds a grid or list of numbered answer cells from one of two report sources, chosen by which
 * constructor is used: the first fills list and sets state 0, the second fills list_report and
 * sets state 1. getCount, getItem and getView all branch on state, so only the list matching it is
 * read. Each cell shows its 1-based number; depending on the entry's result code it gets a green
 * or a red style, and otherwise white text on the layout's default background.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.ListenVocabulEntity;
import com.alnoria.toefl.entity.YYHBResultDetail;

import java.util.List;

public class YYHBReportAdapter extends BaseAdapter{

	
	private String TAG="ListenVocalReportAdapter";
	
	private  List<ListenVocabulEntity> list;
	private List<YYHBResultDetail.ResultMessagesEntity> list_report;
	private Context context;
	/**
	 * Holds the holder of the row most recently bound; getView reassigns it on every call before
	 * using it, so it carries nothing from one row to the next.
	 */
	private ViewHolder holder;
	/**
	 * 0 selects list and any other value selects list_report; only the constructors set it, and
	 * nothing changes it afterwards.
	 */
	private int state;
	public YYHBReportAdapter(Context context,List<ListenVocabulEntity> list){
		this.context=context;
		this.list=list;
		this.state=0;
	}
	
	public YYHBReportAdapter(Context context,List<YYHBResultDetail.ResultMessagesEntity> list_report,int state){
		this.context=context;
		this.list_report=list_report;
		this.state=1;
		
	}
	
	
	@Override
	public int getCount() {
		// A null list counts as zero rows rather than failing.
		switch (state) {
		case 0:
			return list==null?0:list.size();
		default:
			return list_report==null?0:list_report.size();
		}
		
	}

	
	@Override
	public Object getItem(int position) {
		switch (state) {
		case 0:
			return list.get(position);
		default:
			return list_report.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=View.inflate(context, R.layout.item_tporead_zuoti, null);
			holder=new ViewHolder();
			holder.item_tporead_zuoti=(TextView) convertView.findViewById(R.id.item_gd_tporead_zuoti);
			// Captures the layout's own background once, at inflation, so later binds can restore
			// it after setBackgroundResource has replaced it.
			holder.defaultBackground=holder.item_tporead_zuoti.getBackground();
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		switch (state) {
		case 0:
			final ListenVocabulEntity entity=list.get(position);
			if(entity!=null){
				// Labels are 1-based, so row 0 shows "1". White and the default background are set
				// first so a recycled view does not keep the previous row's green or red.
				holder.item_tporead_zuoti.setText(""+(position+1));
				holder.item_tporead_zuoti.setTextColor(context.getResources().getColor(R.color.white));
				holder.item_tporead_zuoti.setBackgroundDrawable(holder.defaultBackground);
				if(entity.getRightorWrong()==0){
					holder.item_tporead_zuoti.setBackgroundResource(R.drawable.number_btn_1);
					holder.item_tporead_zuoti.setTextColor(context.getResources().getColor(R.color.tv_green));
				}else if(entity.getRightorWrong()==1){
					holder.item_tporead_zuoti.setBackgroundResource(R.drawable.number_btn_3);
					holder.item_tporead_zuoti.setTextColor(context.getResources().getColor(R.color.tv_red));
				}
			}
			break;
		default:
			final YYHBResultDetail.ResultMessagesEntity entityR=list_report.get(position);
			if(entityR!=null){
				holder.item_tporead_zuoti.setText(""+(position+1));
				holder.item_tporead_zuoti.setTextColor(context.getResources().getColor(R.color.white));
				holder.item_tporead_zuoti.setBackgroundDrawable(holder.defaultBackground);
				// In this source 1 gives the green style and 2 the red one, unlike the state 0
				// branch, which uses 0 and 1; any other value keeps the white default.
				if(entityR.getIsCorrect()==1){
					holder.item_tporead_zuoti.setBackgroundResource(R.drawable.number_btn_1);
					holder.item_tporead_zuoti.setTextColor(context.getResources().getColor(R.color.tv_green));
				}else if(entityR.getIsCorrect()==2){
					holder.item_tporead_zuoti.setBackgroundResource(R.drawable.number_btn_3);
					holder.item_tporead_zuoti.setTextColor(context.getResources().getColor(R.color.tv_red));
				}
			}
			break;
		
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView item_tporead_zuoti;
		Drawable defaultBackground;
	}
}
