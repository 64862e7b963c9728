/*
 * Lists playback search results as a flat list with no headers. It registers a single body-layout
 * delegate, so every row is drawn as a course entry whatever its date. Because no title rows group
 * the entries, convert puts each row's date in front of its time range. The status button logic,
 * position tag and shared click listener work as in the course adapters.
 */
package com.alnoria.toefl.module.playback.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.playback.model.PlayBackListResp;
import com.alnoria.toefl.utils.Utils;
import com.alnoria.toefl.utils.ViewUtils;
import com.alnoria.toefl.widget.AbsAdapterDelegate;
import com.alnoria.toefl.widget.CommonAdapter;
import com.alnoria.toefl.widget.ViewHolder;

import java.util.List;

public class PlayBackSearchAdapter extends CommonAdapter<PlayBackListResp.ResultsBean> {

    private View.OnClickListener onClickListener;

    public PlayBackSearchAdapter(@NonNull Context context,@NonNull List<PlayBackListResp.ResultsBean> data, View.OnClickListener onClickListener) {
        super(context, data);
        this.onClickListener = onClickListener;
        // With a single delegate every row uses the body layout, and the adapter takes part in no
        // pinning.
        addDelegate(new AbsAdapterDelegate<PlayBackListResp.ResultsBean>(R.layout.item_playback_list_body));
    }

    @Override
    public void setData(List<PlayBackListResp.ResultsBean> data) {
        // Swaps the reference only; this method itself makes no notify call.
        mData = data;
    }

    @Override
    protected void convert(ViewHolder holder, PlayBackListResp.ResultsBean info, int pos) {
            holder.setText(R.id.tv_live_name, info.getName());
            // The date goes first because no header row shows it, so a row reads as the date, a
            // space, then start-end.
            holder.setText(R.id.tv_live_time, info.getDate() + " " + Utils.timeStamp2Hour(info.getStartTime()) + "-" + Utils.timeStamp2Hour(info.getEndTime()));
            holder.setViewVisibility(R.id.line, info.isShowdivider() ? View.VISIBLE : View.GONE);
            holder.setText(R.id.tv_plan, info.getPlanName());
            View view = holder.getView(R.id.btn_home_live);
            // The button's text and color follow status 1, 2, or 3 and 4 with isBook, as in the
            // course adapters. Any other status leaves the recycled button unchanged.
            if (info.getStatus() == 1) {
                holder.setText(R.id.btn_home_live, mContext.getString(R.string.playback));
                ViewUtils.setViewShape(mContext.getResources().getColor(R.color.C_00B551), ((TextView) view));
            } else if (info.getStatus() == 2) {
                holder.setText(R.id.btn_home_live, mContext.getString(R.string.living));
                ViewUtils.setViewShape(mContext.getResources().getColor(R.color.C_FF8030), ((TextView) view));
            } else if (info.getStatus() == 3|| info.getStatus()==4) {
                if (info.getIsBook() == 1) {
                    holder.setText(R.id.btn_home_live, mContext.getString(R.string.booked));
                    ViewUtils.setViewShape(mContext.getResources().getColor(R.color.C_A0A0A0), ((TextView) view));
                } else {
                    holder.setText(R.id.btn_home_live, mContext.getString(R.string.book));
                    ViewUtils.setViewShape(mContext.getResources().getColor(R.color.C_A0A0A0), ((TextView) view));
                }
            }
            // The listener relies on this position tag, rewritten on each bind so recycled rows
            // report their own position.
            view.setTag(pos);
            view.setOnClickListener(onClickListener);
    }
}
