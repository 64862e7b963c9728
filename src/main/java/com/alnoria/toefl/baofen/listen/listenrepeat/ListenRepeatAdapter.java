/*
 * Builds the grid cells for the unit list held in a GrammarList result entity. Each cell shows the
 * unit name and is styled by the unit's point level. A level of -1 gives grey text, a lock
 * background and no trophy. Any other level gives black text and the unlocked background, and
 * nonnegative levels also show a trophy image. Inflated views are reused through a ViewHolder
 * stored as the view's tag.
 */
package com.alnoria.toefl.baofen.listen.listenrepeat;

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

public class ListenRepeatAdapter extends BaseAdapter {

    private Context context;
    /**
     * Taken from the entity once, in the constructor. getCount calls size() on it, so a null
     * detail list throws there.
     */
    private List<GrammarList.ResultEntity.DetailListEntity> list;

    class ViewHolder{

        RelativeLayout rl_task;
        TextView tv_task;
        TextView tv_tpo_repeat;
          ImageView iv_jiangbei;
    }
    /**
     * Reassigned on every getView call and only used within that call.
     */
    private ViewHolder holder;
    public ListenRepeatAdapter(Context context, GrammarList.ResultEntity bean) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view already carries its holder from setTag below, so the four child lookups
        // run only when a cell is first inflated.
        if(convertView != null){
            holder= (ViewHolder) convertView.getTag();
        }else{

            holder=new ViewHolder();
            convertView = View.inflate(context, R.layout.item_tpo_repeat_main, null);
            holder.rl_task= (RelativeLayout) convertView.findViewById(R.id.rl_task);
            holder.tv_task = (TextView) convertView.findViewById(R.id.tv_task);
            holder.tv_tpo_repeat = (TextView) convertView.findViewById(R.id.tv_tpo_repeat);
            holder.iv_jiangbei= (ImageView) convertView.findViewById(R.id.iv_jiangbei);
            convertView.setTag(holder);
        }
        // Hidden on every bind, so a recycled cell never shows this text.
        holder.tv_task.setVisibility(View.GONE);

        holder.tv_tpo_repeat.setText(list.get(position).getUnitName());

        // 根据完成情况，初始化item，-1.加锁，0，可点
        if(list.get(position).getPointLevel() != -1){

            holder.tv_tpo_repeat.setTextColor(context.getResources().getColor(R.color.black));
            holder.rl_task.setBackgroundResource(R.drawable.st_dbtn_1);
            // Within this branch the level is not -1. For example, level 1 shows jiangbei_1,
            // levels 0 or 2 show jiangbei_2, and -2 hides the trophy.
            if(list.get(position).getPointLevel() >=0){
                holder.iv_jiangbei.setVisibility(View.VISIBLE);
                if(list.get(position).getPointLevel() == 1){
                    holder.iv_jiangbei.setImageResource(R.drawable.jiangbei_1);
                }else{
                    holder.iv_jiangbei.setImageResource(R.drawable.jiangbei_2);

                }
            }else{
                // Set explicitly because a recycled cell may still show the trophy from its
                // previous unit.
                holder.iv_jiangbei.setVisibility(View.INVISIBLE);
            }

        }else{
            holder.tv_tpo_repeat.setTextColor(context.getResources().getColor(R.color.memory_chinese_content_text_color));
            holder.rl_task.setBackgroundResource(R.drawable.jiesuo_03);
            holder.iv_jiangbei.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
