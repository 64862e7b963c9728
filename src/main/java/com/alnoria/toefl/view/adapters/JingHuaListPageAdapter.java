/*
 * Lists speaking practice questions, showing each one's sequence number, its text and a correction
 * status chosen from its correctType code. Data arrives through setData, which replaces the
 * reference without notifying, so the caller refreshes the list itself. Until data is set,
 * getCount reports four rows that getView inflates but leaves unfilled. stopLoad ends both
 * indicators of a PullListView once loading finishes.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.utils.DrawableUtils;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.widgets.PullListView;

import java.util.List;

/**
 * 口语加分练习
 */

public class JingHuaListPageAdapter extends BaseAdapter {
    private static final String TAG = "JingHuaListPageAdapter";
    private List<SpeakingQuestions> list;

    private Context context;

    public JingHuaListPageAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SpeakingQuestions> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 4;
        }
        // Logs the size at verbose level each time the list asks for the count.
        Logger.v(TAG, "size = " + list.size());
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // No item is exposed; rows are read straight from the list inside getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_pg, null);
            holder = new ViewHolder();
            holder.question_number = (TextView) convertView.findViewById(R.id.question_number);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.iv_score = (ImageView) convertView.findViewById(R.id.iv_score);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (list != null) {
            // Wraps the sequence number in the label, so sequence 3 gives "第3题".
            String num = "第" + list.get(position).getSequence_number() + "题";
            holder.question_number.setText(num);
            holder.title.setText(list.get(position).getContent());
            String correctType = list.get(position).getCorrectType();
            // correctType is a string code: "0" clears the status, "1" shows saved in green, "2"
            // to "4" show waiting, grabbed or pending states in red, and "5" shows a score image.
            // Every case sets iv_score's visibility because rows are recycled; a code outside
            // these leaves the previous row's status and image.
            switch (correctType) {
                case "0":
                    holder.iv_score.setVisibility(View.GONE);
                    holder.state.setText("");
                    break;
                case "1":
                    holder.iv_score.setVisibility(View.GONE);
                    holder.state.setText("已保存");
                    holder.state.setTextColor(context.getResources().getColor(R.color.tv_green));
                    break;
                case "2":
                    holder.iv_score.setVisibility(View.GONE);
                    holder.state.setText("等待老师抢作业");
                    holder.state.setTextColor(context.getResources().getColor(R.color.tv_red));
                    break;
                case "3":
                    holder.iv_score.setVisibility(View.GONE);
                    // Includes how many teachers took the task, so a grap_amount of 2 gives
                    // "已有2位老师抢作业".
                    holder.state.setText("已有" + list.get(position).getGrap_amount() + "位老师抢作业");
                    holder.state.setTextColor(context.getResources().getColor(R.color.tv_red));
                    break;
                case "4":
                    holder.iv_score.setVisibility(View.GONE);
                    holder.state.setText("待批改");
                    holder.state.setTextColor(context.getResources().getColor(R.color.tv_red));
                    break;
                case "5":
                    holder.iv_score.setVisibility(View.VISIBLE);
                    // DrawableUtils.getImageId picks the drawable matching the score.
                    holder.iv_score.setImageResource(DrawableUtils.getImageId(list.get(position).getScore()));
                    holder.state.setText("");
                    holder.state.setTextColor(context.getResources().getColor(R.color.tv_green));
                    break;
            }

        }


        return convertView;
    }

    class ViewHolder {
        TextView question_number;
        TextView title;
        TextView state; // 状态

        ImageView iv_score;//分数

    }

    /**
     * Reassigned on every getView call, so it refers only to the row being bound.
     */
    private ViewHolder holder;

    /**
     * Stops the refresh and load-more indicators without setting a refresh time.
     */
    public void stopLoad(PullListView xm_pg_lv) {
        xm_pg_lv.stopRefresh();
        xm_pg_lv.stopLoadMore();
    }
}
