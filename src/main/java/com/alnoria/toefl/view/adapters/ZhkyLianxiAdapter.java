/*
 * Lists speaking-practice groups using the shared item_correct_list row: the group number, a
 * today's-task marker and the completion state. setData only swaps the list, so the caller must
 * then call notifyDataSetChanged.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.Zhkylianxi;

import java.util.List;

/**
 * 综合口语练习的题组列表：每行显示“第N组”，已完成的显示“已完成”，今日任务标“今日任务”。
 */
public class ZhkyLianxiAdapter extends BaseAdapter {

    private Context context;
    private List<Zhkylianxi> list;

    public ZhkyLianxiAdapter(Context context) {
        this.context = context;
    }

    /** 只替换数据，调用方自己 notifyDataSetChanged。 */
    public void setData(List<Zhkylianxi> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // This layout's title, time and state columns are reused for group number, task marker
            // and completion.
            convertView = View.inflate(context, R.layout.item_correct_list, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_correct_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_correct_time);
            holder.state = (TextView) convertView.findViewById(R.id.tv_correct_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Zhkylianxi data = list.get(position);
        // A group sequence number of 3 is shown as "第3组".
        holder.title.setText("第" + data.getGroup_sequence_number() + "组");
        // The time column is blanked for groups that are not today's task, since a recycled row
        // may still show the marker.
        holder.time.setText(data.isIs_today_task() ? "今日任务" : "");
        // Only is_finished == 1 counts as "已完成"; every other value shows "未完成".
        holder.state.setText(data.getIs_finished() == 1 ? "已完成" : "未完成");
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView time;
        TextView state;
    }
}
