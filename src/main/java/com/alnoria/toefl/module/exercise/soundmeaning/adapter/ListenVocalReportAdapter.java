/*
 * Feeds a view of numbered cells, one per ListenVocabulEntity, each showing its 1-based number
 * colored green or red by the item's right/wrong flag. Every cell's text view carries its position
 * as a tag and shares the click listener given to the constructor, so that listener can recover
 * which item was tapped from the tag. Recycled rows reuse their text view through a ViewHolder
 * kept in the row's tag.
 */
package com.alnoria.toefl.module.exercise.soundmeaning.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.ListenVocabulEntity;

import java.util.List;

/**
 * 听力，适配听力报告
 */
public class ListenVocalReportAdapter extends BaseAdapter {


    private Context context;
    private List<ListenVocabulEntity> list;
    /**
     * Reassigned on every getView call, so it only holds the current row's holder during that
     * call.
     */
    private ViewHolder holder;
    private View.OnClickListener onClickListener;

    public ListenVocalReportAdapter(Context context, List<ListenVocabulEntity> list, View.OnClickListener listener) {
        this.context = context;
        this.list = list;
        this.onClickListener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Every item reports id 0, so ids cannot tell items apart.
     */
    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tporead_zuoti, null);
            holder = new ViewHolder();
            holder.item_tporead_zuoti = (TextView) convertView.findViewById(R.id.item_gd_tporead_zuoti);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.item_tporead_zuoti.setText("" + (i + 1));
        // The position tag is set on each bind, so a recycled view always carries its current
        // position.
        holder.item_tporead_zuoti.setTag(i);

        holder.item_tporead_zuoti.setOnClickListener(onClickListener);
        // A flag other than 0 or 1 changes neither background nor text color, leaving whatever a
        // recycled view last showed.
        if (list.get(i).getRightorWrong() == 0) {//正确
            holder.item_tporead_zuoti.setBackgroundResource(R.drawable.number_btn_1);
            holder.item_tporead_zuoti.setTextColor(context.getResources().getColor(R.color.tv_green));
        } else if (list.get(i).getRightorWrong() == 1) {//错误
            holder.item_tporead_zuoti.setBackgroundResource(R.drawable.number_btn_3);
            holder.item_tporead_zuoti.setTextColor(context.getResources().getColor(R.color.tv_red));
        }
        return convertView;
    }

    class ViewHolder {
        TextView item_tporead_zuoti;

    }
}
