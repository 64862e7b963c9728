/*
 * Adapter for the horizontal list inside each quick review row. Each TestModel.Bean becomes one
 * item_playback_plan_detail view showing its info text.
 */
package com.alnoria.toefl.module.plan.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.plan.model.TestModel;
import com.alnoria.toefl.widget.AbsAdapterDelegate;
import com.alnoria.toefl.widget.CommonAdapter;
import com.alnoria.toefl.widget.ViewHolder;

import java.util.List;

public class PlayBackPlanItemAdapter extends CommonAdapter<TestModel.Bean>{
    public PlayBackPlanItemAdapter(@NonNull Context context, @NonNull List<TestModel.Bean> data) {
        super(context, data);
        addDelegate(new AbsAdapterDelegate<TestModel.Bean>(R.layout.item_playback_plan_detail));
    }

    @Override
    protected void convert(ViewHolder holder, TestModel.Bean info, int position) {
        // Only the info text is bound; the layout supplies everything else.
        holder.setText(R.id.info, info.getInfo());
    }
}
