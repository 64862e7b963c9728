/*
 * Shows each grammar result as a numbered cell through one item layout, coloured by whether that
 * answer was right.
 */
package com.alnoria.toefl.module.exercise.grammar.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.exercise.grammar.model.WrongResultBean;
import com.alnoria.toefl.widget.AbsAdapterDelegate;
import com.alnoria.toefl.widget.CommonAdapter;
import com.alnoria.toefl.widget.ViewHolder;

import java.util.List;

public class GrammarReportAdapter extends CommonAdapter<WrongResultBean> {
    public GrammarReportAdapter(@NonNull Context context, @NonNull List<WrongResultBean> data) {
        super(context, data);
        addDelegate(new AbsAdapterDelegate(R.layout.item_tporead_zuoti));
    }

    @Override
    protected void convert(ViewHolder holder, WrongResultBean info, int pos) {
        TextView mGdZuoti = (TextView) holder.getView(R.id.item_gd_tporead_zuoti);
        // Numbers are 1-based, e.g. position 0 shows "1".
        mGdZuoti.setText((pos + 1) + "");
        // An is_correct of 1 gives the green style and 2 the red; any other value leaves the
        // cell's background and text colour as they were.
        if (info.getIs_correct() == 1) {
            mGdZuoti.setBackgroundResource(R.drawable.topic_1);
            mGdZuoti.setTextColor(this.mContext.getResources().getColor(R.color.text_color_green));
        } else if (info.getIs_correct() == 2) {
            mGdZuoti.setBackgroundResource(R.drawable.topic_3);
            mGdZuoti.setTextColor(this.mContext.getResources().getColor(R.color.text_color_red));
        }
    }
}
