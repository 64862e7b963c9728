/*
 * Adapts playback results for a pinned-section list in the same way as the live-cast adapter.
 * Dated rows become pinned headers that show only the date. Undated rows become course entries
 * showing the name, time range, plan name and a status button. The delegates added in the
 * constructor decide each row's type, and that type selects the branch in convert. Buttons carry
 * their row position as a tag and share one click listener.
 */
package com.alnoria.toefl.module.playback.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.playback.model.PlayBackListResp;
import com.alnoria.toefl.module.playback.view.PinnedSectionListView;
import com.alnoria.toefl.utils.Utils;
import com.alnoria.toefl.utils.ViewUtils;
import com.alnoria.toefl.widget.CommonAdapter;
import com.alnoria.toefl.widget.ViewHolder;

import java.util.List;

public class PlayBackCourseAdapter extends CommonAdapter<PlayBackListResp.ResultsBean> implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * One listener serves every row's button; it tells rows apart only through the position tag
     * set in convert.
     */
    private View.OnClickListener onClickListener;

    public PlayBackCourseAdapter(@NonNull Context context, @NonNull List<PlayBackListResp.ResultsBean> data, View.OnClickListener onClickListener) {
        super(context, data);
        this.onClickListener = onClickListener;
        // PlayBackTitleDelegate and PlayBackContentDelegate test opposite conditions on the date,
        // so each row matches exactly one delegate.
        addDelegate(new PlayBackTitleDelegate());
        addDelegate(new PlayBackContentDelegate());
    }

    @Override
    public void setData(List<PlayBackListResp.ResultsBean> data) {
        // Only the reference is replaced here, and no notify call is made in this method.
        mData = data;
    }


    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Type 1 belongs to the title delegate, so date headers are the only rows that pin.
        return viewType == 1;
    }

    @Override
    protected void convert(ViewHolder holder, PlayBackListResp.ResultsBean info, int pos) {
        if (holder.getItemViewType() == 1) {
            holder.setText(R.id.title, info.getDate());
        } else if (holder.getItemViewType() == 0) {

            holder.setText(R.id.tv_live_name, info.getName());
            // If start maps to 09:00 and end to 10:30, the row reads "09:00-10:30"; the exact
            // format is set by Utils.timeStamp2Hour.
            holder.setText(R.id.tv_live_time, Utils.timeStamp2Hour(info.getStartTime()) + "-" + Utils.timeStamp2Hour(info.getEndTime()));
            // The divider is shown or hidden on every bind, so a recycled row never keeps the
            // previous row's divider state.
            holder.setViewVisibility(R.id.line, info.isShowdivider() ? View.VISIBLE : View.GONE);
            holder.setText(R.id.tv_plan, info.getPlanName());
            View view = holder.getView(R.id.btn_home_live);
            // Status 1 shows playback in green and 2 shows live in orange. Status 3 or 4 shows
            // book or booked in grey, and any unlisted status leaves the
            // button's text and shape as they were.
            if (info.getStatus() == 1) {
                holder.setText(R.id.btn_home_live, mContext.getString(R.string.playback));
                ViewUtils.setViewShape(mContext.getResources().getColor(R.color.C_00B551), ((TextView) view));
            } else if (info.getStatus() == 2) {
                holder.setText(R.id.btn_home_live, mContext.getString(R.string.living));
                ViewUtils.setViewShape(mContext.getResources().getColor(R.color.C_FF8030), ((TextView) view));
            } else if (info.getStatus() == 3 || info.getStatus() == 4) {
                if (info.getIsBook() == 1) {
                    holder.setText(R.id.btn_home_live, mContext.getString(R.string.booked));
                    ViewUtils.setViewShape(mContext.getResources().getColor(R.color.C_A0A0A0), ((TextView) view));
                } else {
                    holder.setText(R.id.btn_home_live, mContext.getString(R.string.book));
                    ViewUtils.setViewShape(mContext.getResources().getColor(R.color.C_A0A0A0), ((TextView) view));
                }
            }
            // The tag must be written on every bind; otherwise a recycled button would still
            // report the position of the row it showed before.
            view.setTag(pos);
            view.setOnClickListener(onClickListener);
        }
    }
}
