/*
 * Lists TPO sets with a name and a completion star, using the item_retell row layout. setList only
 * replaces the list, so the caller must then call notifyDataSetChanged. getView binds a cached
 * holder for each row.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.TPOInfo;

import java.util.List;

/**
 * TPO 套题列表（阅读/听力）：每行显示套题名称，已完成的套题显示星标。
 */
public class TPOListAdapter extends BaseAdapter {

    private Context context;
    private List<TPOInfo> list;

    public TPOListAdapter(Context context, List<TPOInfo> list) {
        this.context = context;
        this.list = list;
    }

    /** 只替换数据，调用方自己 notifyDataSetChanged。 */
    public void setList(List<TPOInfo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set; getCount is zero then, so the list view does not ask.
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
            // The name and star views are cached in the tag, so recycled rows skip the lookups.
            convertView = View.inflate(context, R.layout.item_retell, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.star = (ImageView) convertView.findViewById(R.id.iv_star);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TPOInfo info = list.get(position);
        holder.name.setText(info.getName());
        // Only is_finished == 1 shows the star. INVISIBLE rather than GONE keeps its space, so
        // names stay aligned across rows.
        holder.star.setVisibility(info.getIs_finished() == 1 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        ImageView star;
    }
}
