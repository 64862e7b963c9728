/*
 * List adapter for a quick review screen, built on CommonAdapter. Each TestModel row shows its
 * title and fills a HorizontalListView with that model's sub-list. The sub-list is shown through
 * PlayBackPlanItemAdapter.
 */
package com.alnoria.toefl.module.plan.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.plan.model.TestModel;
import com.alnoria.toefl.widget.AbsAdapterDelegate;
import com.alnoria.toefl.widget.CommonAdapter;
import com.alnoria.toefl.widget.ViewHolder;
import com.alnoria.toefl.widgets.HorizontalListView;

import java.util.List;

/**
 * 快速回顾Adapter
 */
public class PlayBackPlanAdapter extends CommonAdapter<TestModel> {

    private Context mContext;
    public PlayBackPlanAdapter(@NonNull Context context, @NonNull List<TestModel> data) {
        super(context, data);
        mContext = context;
        // A single delegate with one layout, so every row uses item_playback_plan.
        addDelegate(new AbsAdapterDelegate<TestModel>(R.layout.item_playback_plan));
    }

    @Override
    protected void convert(ViewHolder holder, TestModel info, int position) {
        holder.setText(R.id.title, info.getTitle());
        View view = holder.getView(R.id.horizontalListView);
        HorizontalListView horizontalListView = (HorizontalListView) view;
        // A new inner adapter is built on every bind, so a recycled row always shows the current
        // model's list.
        PlayBackPlanItemAdapter horizontalAdapter = new PlayBackPlanItemAdapter(mContext, info.getList());
        horizontalListView.setAdapter(horizontalAdapter);
    }
}
