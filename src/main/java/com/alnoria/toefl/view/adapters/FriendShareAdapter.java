/*
 * Lists other users' answers to the same question using the shared item_correct_list row. setData
 * only swaps the list, so the caller must call notifyDataSetChanged. getView fills content,
 * creation time and score into a cached ViewHolder.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.PiGaiData;

import java.util.List;

/**
 * 好友分享（他人对同一题的作答）列表：每行显示内容、时间和分数。
 */
public class FriendShareAdapter extends BaseAdapter {

    private Context context;
    private List<PiGaiData> list;

    public FriendShareAdapter(Context context) {
        this.context = context;
    }

    /** 只替换数据，调用方自己 notifyDataSetChanged。 */
    public void setData(List<PiGaiData> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // Returns zero while no list has been set, so the ListView never calls getView in that
        // state.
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
            // Inflated with no parent, so the root layout params are not applied. The row's three
            // TextViews are looked up once and cached in the tag.
            convertView = View.inflate(context, R.layout.item_correct_list, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_correct_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_correct_time);
            holder.state = (TextView) convertView.findViewById(R.id.tv_correct_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set again on each call, because a recycled row still shows the previous
        // item's text.
        PiGaiData data = list.get(position);
        holder.title.setText(data.getContent());
        holder.time.setText(data.getCreated_at());
        // A null score leaves the column blank; otherwise the score is followed by "分", e.g. 90
        // becomes "90分".
        holder.state.setText(data.getScore() == null ? "" : data.getScore() + "分");
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView time;
        TextView state;
    }
}
