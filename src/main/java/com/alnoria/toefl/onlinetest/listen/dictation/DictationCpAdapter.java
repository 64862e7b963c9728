/*
 * Shows a list of integers as a grid or list of cells, one number per cell. Every cell uses the
 * same background and text color whatever its value. It follows the view-holder pattern: a newly
 * inflated cell stores its holder as the view tag, and a recycled cell gets it back from the tag.
 */
package com.alnoria.toefl.onlinetest.listen.dictation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnoria.toefl.R;

import java.util.List;

public class DictationCpAdapter extends BaseAdapter {

    private Context mContext;

    private List<Integer> mResultMessages;

    /**
     * Shared holder reference that each getView call overwrites. It is valid only for the cell
     * currently being bound.
     */
    private ViewHolder mHolder;

    public DictationCpAdapter(Context context, List<Integer> resultMessages) {
        mContext = context;
        mResultMessages = resultMessages;
    }

    @Override
    public int getCount() {
        return mResultMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mResultMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are stable only while the list keeps its
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a newly inflated view needs the findViewById lookup. A recycled convertView already
        // carries its holder in the tag.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_tporead_zuoti, null);
            mHolder.item_gd_tporead_zuoti = (TextView) convertView.findViewById(R.id.item_gd_tporead_zuoti);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // 设置值
        mHolder.item_gd_tporead_zuoti.setText("" + String.valueOf(mResultMessages.get(position)));
        mHolder.item_gd_tporead_zuoti.setBackgroundResource(R.drawable.topic_3);
        // Opaque text color given as a literal ARGB value. It is applied to every cell, not chosen
        // per value.
        mHolder.item_gd_tporead_zuoti.setTextColor(0xFFFF3C1F);
        return convertView;
    }

    private class ViewHolder {
        TextView item_gd_tporead_zuoti;
    }

}
