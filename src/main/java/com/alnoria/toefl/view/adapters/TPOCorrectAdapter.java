/*
 * Shows six fixed task labels, Task1 to Task6, and highlights the one last passed to setSelected.
 * The selection is stored as label text, and each bind compares a row's label with it to pick a
 * light grey or white background.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;

public class TPOCorrectAdapter extends BaseAdapter {
    private Context context;
    /**
     * Label of the selected row; null until setSelected is first called, so at first no row is
     * highlighted.
     */
    private String myTask;
    private String[] myTasks = {"Task1", "Task2", "Task3", "Task4", "Task5", "Task6"};

    public TPOCorrectAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return myTasks.length;
    }

    @Override
    public Object getItem(int position) {
        return myTasks[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.tpo_first_list_item, null);

            holder.xm_pg_tv_title = (TextView) convertView.findViewById(R.id.xm_pg_tv_title);
            holder.item_rl_bg = (RelativeLayout) convertView.findViewById(R.id.item_rl_bg);
            holder.diving = convertView.findViewById(R.id.diving);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Calling equals on the row's label means a null selection just fails the comparison.
        if (myTasks[position].equals(myTask)) {
            holder.item_rl_bg.setBackgroundColor(Color.rgb(0xf7, 0xf7, 0xf7));
        } else {
            holder.item_rl_bg.setBackgroundColor(Color.WHITE);
        }
        // The divider is shown on every row.
        holder.diving.setVisibility(View.VISIBLE);
        holder.xm_pg_tv_title.setText(myTasks[position]);
        return convertView;
    }

    /**
     * Shared holder, reassigned in each getView before use.
     */
    ViewHolder holder;

    public void setSelected(int position) {
        // position must be 0 to 5, or the array access throws ArrayIndexOutOfBoundsException; the
        // redraw moves the highlight.
        this.myTask = myTasks[position];
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        TextView xm_pg_tv_title;
        RelativeLayout item_rl_bg;
        View diving;
    }
}
