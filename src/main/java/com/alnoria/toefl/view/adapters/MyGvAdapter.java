/*
 * Shows a grid of TPO numbers as text cells. The cell equal to currentItem gets white text on
 * tpo_btn_topic_2, and every other cell gets black text on tpo_btn_topic_1.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnoria.toefl.R;

import java.util.List;

public class MyGvAdapter extends BaseAdapter {
    private List<String> list;
    private Context context;
    private String currentItem;

    public MyGvAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;

        // With an empty list currentItem stays null, and because equals against null is false, no
        // cell is highlighted.
        if (list.size() > 0) {
            currentItem = list.get(0);
        }
    }

    public void setListTpo(List<String> tpo) {
        this.list = tpo;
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
        // A fresh cell is inflated on every call and convertView is ignored, so no state carries
        // over between cells.
        View view = View.inflate(context, R.layout.tpo_grid_item, null);
        TextView tv = (TextView) view.findViewById(R.id.tv);

        // Each value gets a TPO prefix, so "12" shows as TPO12.
        tv.setText("TPO" + list.get(position));

        if (list.get(position).equals(currentItem)) {
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundResource(R.drawable.tpo_btn_topic_2);
        } else {
            tv.setTextColor(Color.BLACK);
            tv.setBackgroundResource(R.drawable.tpo_btn_topic_1);
        }

        return view;
    }

    /**
     * Only stores the choice; the grid changes once the caller calls notifyDataSetChanged.
     */
    public void setSelectorItem(String currentItem) {
        this.currentItem = currentItem;
    }

}
