/*
 * Fixed adapter of six cells; each inflates item_lesson_main_gv once and is reused, with only its
 * title text reset. getItem returns the title and getItemId returns the position.
 */
package com.alnoria.toefl.view.activities.mylessons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnoria.toefl.R;

/**
 * 选课主界面的分类格子: 全部、待付款、待选课、待上课、已完成、重选 (位置即 MyLessons.onItemClick 的分类)
 */
public class LessonMainGvAdapter extends BaseAdapter {

    /**
     * The array index is the only link between a cell and its title, and getItemId returns that
     * same index, so reordering entries changes what each position means.
     */
    private static final String[] TITLES = {"全部", "待付款", "待选课", "待上课", "已完成", "重选"};

    private LayoutInflater mInflater;

    public LessonMainGvAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Object getItem(int position) {
        return TITLES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_lesson_main_gv, parent, false);
        }
        // The lookup runs on every bind because no view holder is cached.
        TextView title = (TextView) convertView.findViewById(R.id.tv_lesson_type);
        title.setText(TITLES[position]);
        return convertView;
    }
}
