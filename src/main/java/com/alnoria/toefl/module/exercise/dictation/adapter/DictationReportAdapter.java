/*
 * Binds each WrongResultsBean in a list to a numbered cell from item_tporead_zuoti, and picks the
 * cell's background and text colour from the item's is_correct code.
 */
package com.alnoria.toefl.module.exercise.dictation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.exercise.dictation.model.WrongResultsBean;
import com.alnoria.toefl.widget.AbsAdapterDelegate;
import com.alnoria.toefl.widget.CommonAdapter;
import com.alnoria.toefl.widget.ViewHolder;

import java.util.List;

public class DictationReportAdapter extends CommonAdapter<WrongResultsBean> {
    private Context mContext;

    public DictationReportAdapter(@NonNull Context context, @NonNull List<WrongResultsBean> data) {
        super(context, data);
        // There is a single delegate with one layout, so every row has the same view type and
        // convert fills it in.
        addDelegate(new AbsAdapterDelegate<>(R.layout.item_tporead_zuoti));
        mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, WrongResultsBean info, int pos) {
        TextView tv = (TextView) holder.getView(R.id.item_gd_tporead_zuoti);
        // Cells show one-based positions, so the first item reads 1 rather than 0; the string
        // concatenation turns the int into text.
        tv.setText((pos + 1) + "");

        // Codes 1, 2 and 3 each pick a drawable and a colour; any other value sets neither, so the
        // view keeps whatever it already had.
        if (info.getIs_correct() == 1) {
            tv.setBackgroundResource(R.drawable.topic_1);
            tv.setTextColor(mContext.getResources().getColor(R.color.C_00B551));
        } else if (info.getIs_correct() == 2) {
            tv.setBackgroundResource(R.drawable.topic_3);
            tv.setTextColor(mContext.getResources().getColor(R.color.C_FF3C1F));
        } else if (info.getIs_correct() == 3){
            tv.setBackgroundResource(R.drawable.topic_2);
            tv.setTextColor(mContext.getResources().getColor(R.color.C_FAA90C));
        }
    }
}
