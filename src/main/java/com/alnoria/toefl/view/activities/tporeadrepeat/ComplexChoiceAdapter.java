/*
 * Always reports seven cells, each inflated from item_complex_choice and labelled with its letter.
 * getItem gives the letter and getItemId gives the position.
 */
package com.alnoria.toefl.view.activities.tporeadrepeat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnoria.toefl.R;

/**
 * 复杂选择题每个空下面的选项格：A 到 G 七个字母，位置 0 是 A。
 * 选中、判对错时由页面直接改格子（tv_complex_choice_item）的背景。
 */
public class ComplexChoiceAdapter extends BaseAdapter {

    private static final String[] OPTIONS = {"A", "B", "C", "D", "E", "F", "G"};

    private final Context mContext;

    public ComplexChoiceAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return OPTIONS.length;
    }

    @Override
    public Object getItem(int position) {
        return OPTIONS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With a null root, the layout's own root layout params are dropped; a reused cell
            // keeps any background the page set on it, since only its text is reset here.
            convertView = View.inflate(mContext, R.layout.item_complex_choice, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_complex_choice_item);
        tv.setText(OPTIONS[position]);
        return convertView;
    }
}
