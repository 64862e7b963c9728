/*
 * Shows one selectable label per sample entry, numbered from 1 through the explain format string.
 * Every label shares one click listener supplied by the caller and carries both its entry and its
 * position as tags, so the listener can tell which label was tapped. setCurrentItem leaves exactly
 * one entry selected, but it does not notify the adapter, so the caller has to refresh the list
 * before the new selection appears.
 */
package com.alnoria.toefl.module.explain.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.exercise.independent.tongue.model.TongueResp;

import java.util.ArrayList;

/**
 * describe：视频解析列表数据的适配器
 */

public class AnalysisVideoAdapter extends RecyclerView.Adapter {

    private final Context mContext;
    private final View.OnClickListener onClickListener;
    private ArrayList<TongueResp.SampleBean> analysisVideo;
    private int preItem = -1;

    public AnalysisVideoAdapter(Context context, View.OnClickListener onClickListener, ArrayList<TongueResp.SampleBean> analysisVideo) {
        mContext = context;
        this.onClickListener = onClickListener;
        // Only the list is copied, so adding to or removing from the caller's list never changes
        // getItemCount; the entries are the same objects, so selection flags set here are also
        // seen through the caller's list.
        this.analysisVideo = new ArrayList<>(analysisVideo);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = View.inflate(parent.getContext(), R.layout.item_analysis_video, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        TongueResp.SampleBean sampleBean = analysisVideo.get(position);
        // The selected flag comes from the entry itself, so a recycled label always shows the
        // state of the entry it is now bound to.
        viewHolder.tv_name.setSelected(sampleBean.isSelected());
        // The label number is one-based: position 0 is formatted as 1, position 4 as 5.
        viewHolder.tv_name.setText(String.format(mContext.getString(R.string.explain), (position + 1)));
        viewHolder.tv_name.setOnClickListener(onClickListener);
        // Two tags are set: the plain tag holds the entry, and the tag keyed by R.id.tv_name holds
        // its position.
        viewHolder.tv_name.setTag(sampleBean);
        viewHolder.tv_name.setTag(R.id.tv_name, position);
    }

    @Override
    public int getItemCount() {
        return analysisVideo.size();
    }

    public void setCurrentItem(int position) {

        // Every flag is cleared first, so at most one entry stays selected afterwards.
        for (int i = 0; i < analysisVideo.size(); i++) {
            analysisVideo.get(i).setSelected(false);
        }
        // position must be between 0 and size - 1, or get throws IndexOutOfBoundsException.
        analysisVideo.get(position).setSelected(true);
        preItem = position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);

        }
    }

}
