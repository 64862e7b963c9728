/*
 * Shows the results of an online retell or read-after test, one row per sentence. Each row has the
 * numbered English sentence, its translation and the user's answer. The answer's text colour shows
 * whether it was judged correct. The list is fixed at construction, and the class has no setter
 * for it.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.OnlineReadafterResultEntity;

import java.util.List;

/**
 * 在线测试复述/跟读的结果列表：每行显示原句、译文和用户的作答，答对绿色，答错红色。
 */
public class OnLineRetellAdapter extends BaseAdapter {

    private Context context;
    private List<OnlineReadafterResultEntity> list;

    public OnLineRetellAdapter(Context context, List<OnlineReadafterResultEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        ViewHolder holder;
        if (convertView == null) {
            // The holder caches the three TextViews of item_online_retell_result so a recycled row
            // skips findViewById.
            convertView = View.inflate(context, R.layout.item_online_retell_result, null);
            holder = new ViewHolder();
            holder.en = (TextView) convertView.findViewById(R.id.tv_retell_en);
            holder.ch = (TextView) convertView.findViewById(R.id.tv_retell_ch);
            holder.answer = (TextView) convertView.findViewById(R.id.tv_retell_answer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OnlineReadafterResultEntity entity = list.get(position);
        // Numbering starts at 1, so position 0 is shown as "1. " followed by the sentence.
        holder.en.setText((position + 1) + ". " + entity.getEn());
        holder.ch.setText(entity.getCh());
        holder.answer.setText(entity.getAnswer());
        // Only an isCorrect value of exactly 1 gives green; 0 or any other value gives red.
        holder.answer.setTextColor(context.getResources().getColor(
                entity.getIsCorrect() == 1 ? R.color.tv_green : R.color.tv_red));
        return convertView;
    }

    private static class ViewHolder {
        TextView en;
        TextView ch;
        TextView answer;
    }
}
