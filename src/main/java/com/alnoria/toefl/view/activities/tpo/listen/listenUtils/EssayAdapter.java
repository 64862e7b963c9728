/*
 * Shows each string of the list as one row in the platform's one-line text layout, reusing rows
 * the list passes back.
 */
package com.alnoria.toefl.view.activities.tpo.listen.listenUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 听力原文：每一行原文一个条目
 */
public class EssayAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;

    public EssayAdapter(Context context, List<String> list) {
        mContext = context;
        // Kept by reference, so changes to the list appear after notifyDataSetChanged.
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem and getView are never asked for it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mList.get(position));
        return convertView;
    }
}
