/*
 * Shows playback results as search history rows, using a single delegate with the search history
 * layout for every row. Each row shows the product name, the date followed by the start-end time
 * range, and the plan name, with no button or click handling.
 */
package com.alnoria.toefl.module.playback.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.playback.model.PlayBackListResp;
import com.alnoria.toefl.utils.Utils;
import com.alnoria.toefl.widget.AbsAdapterDelegate;
import com.alnoria.toefl.widget.CommonAdapter;
import com.alnoria.toefl.widget.ViewHolder;

import java.util.List;

public class SearchResultAdapter extends CommonAdapter<PlayBackListResp.ResultsBean> {

    private List<PlayBackListResp.ResultsBean> list;
    private View.OnClickListener mClickListener;
    private Context mContext;

    public SearchResultAdapter(@NonNull Context context, List<PlayBackListResp.ResultsBean> list){
        super(context, list);
        this.list = list;
        // A single delegate means every row, dated or not, gets the search history layout.
        addDelegate(new AbsAdapterDelegate<PlayBackListResp.ResultsBean>(R.layout.item_playback_search_history));
    }

    @Override
    public void setData(List<PlayBackListResp.ResultsBean> list) {
        mData = list;
    }


    @Override
    protected void convert(ViewHolder holder, PlayBackListResp.ResultsBean info, int pos) {

        // The product name is shown here rather than the course name used by the other playback
        // adapters.
        holder.setText(R.id.tv_live_name, info.getProductName());
        // The date is put in front of the time range, as in PlayBackSearchAdapter, so each row
        // reads as the date, a space, then start-end.
        holder.setText(R.id.tv_live_time, info.getDate() + " " + Utils.timeStamp2Hour(info.getStartTime()) + "-" + Utils.timeStamp2Hour(info.getEndTime()));
        holder.setText(R.id.tv_plan, info.getPlanName());

    }
}
