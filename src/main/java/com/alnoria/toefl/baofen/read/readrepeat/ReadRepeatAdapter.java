/*
 * Binds each unit of a grammar-list result to one grid cell, showing the unit name and using the
 * unit's point level to choose between a locked and an unlocked look and a trophy icon. The
 * constructor keeps the detail list from the result bean. getView reuses recycled cells through a
 * ViewHolder stored as the view tag, so findViewById runs only when a cell is first inflated.
 */
package com.alnoria.toefl.baofen.read.readrepeat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.baofen.read.grammar.GrammarList;

import java.util.List;

public class ReadRepeatAdapter extends BaseAdapter {

    private List<GrammarList.ResultEntity.DetailListEntity> list;
    private Context context;
    /**
     * Holder of the cell being bound; it is reassigned on every getView call, so it only means
     * something during that call.
     */
    private ViewHolder holder;

    public ReadRepeatAdapter(Context context, GrammarList.ResultEntity bean) {
        this.context = context;
        this.list = bean.getDetailList();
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
        // The position doubles as the id, so an id stays tied to a unit only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled cell already carries its holder as the tag, which is set below on first
        // inflation.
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
        // tv_task is hidden for every position; only tv_tpo_repeat carries the unit name.
        holder.tv_task.setVisibility(View.GONE);
        holder.tv_tpo_repeat.setText(list.get(position).getUnitName());

        // Point level -1 marks a locked unit; any other value gets black text and the st_dbtn_1
        // background.
        if (list.get(position).getPointLevel() != -1) {
            holder.tv_tpo_repeat.setTextColor(context.getResources().getColor(R.color.black));
            holder.rl_task.setBackgroundResource(R.drawable.st_dbtn_1);

            // For unlocked units, a level of 0 or above shows a trophy: jiangbei_1 only for
            // exactly 1, jiangbei_2 otherwise. Levels below -1, such as -2, hide the trophy.
            if (list.get(position).getPointLevel() >= 0) {
                holder.iv_jiangbei.setVisibility(View.VISIBLE);
                if (list.get(position).getPointLevel() == 1) {//表示有奖章
                    holder.iv_jiangbei.setImageResource(R.drawable.jiangbei_1);
                } else {//表示无奖章
                    holder.iv_jiangbei.setImageResource(R.drawable.jiangbei_2);
                }
            } else {//表示没有正确率，也就没有做题
                holder.iv_jiangbei.setVisibility(View.INVISIBLE);
            }

        } else {//未解锁
            holder.tv_tpo_repeat.setTextColor(context.getResources().getColor(R.color.memory_chinese_content_text_color));
            holder.rl_task.setBackgroundResource(R.drawable.jiesuo_03);
            // Visibility, color and background are set on every branch, so a recycled cell never
            // keeps the state of the position it showed before.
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
