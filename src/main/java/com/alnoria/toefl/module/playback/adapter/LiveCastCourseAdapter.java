/*
 * Adapts live-cast results for a pinned-section list, where rows with a date become pinned headers
 * and rows without one become course entries. The two delegates added in the constructor choose
 * each row's type from its date, and convert fills the views for that type. Each course row's
 * button gets its text and color from the row's status and booking flag, stores its position as a
 * tag and uses the one listener passed in.
 */
package com.alnoria.toefl.module.playback.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.home.model.LiveCastResp;
import com.alnoria.toefl.module.playback.view.PinnedSectionListView;
import com.alnoria.toefl.utils.Utils;
import com.alnoria.toefl.utils.ViewUtils;
import com.alnoria.toefl.widget.CommonAdapter;
import com.alnoria.toefl.widget.ViewHolder;

import java.util.List;

public class LiveCastCourseAdapter extends CommonAdapter<LiveCastResp.ResultsBean> implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Shared by every course row's button; the listener reads the position tag to tell which row
     * was tapped.
     */
    private View.OnClickListener onClickListener;

    public LiveCastCourseAdapter(@NonNull Context context, @NonNull List<LiveCastResp.ResultsBean> data, View.OnClickListener onClickListener) {
        super(context, data);
        this.onClickListener = onClickListener;
        addDelegate(new LiveCastTitleDelegate());
        addDelegate(new LiveCastContentDelegate());
    }

    /**
     * This override only swaps the list reference and calls no notify method itself.
     */
    @Override
    public void setData(List<LiveCastResp.ResultsBean> data) {
        mData = data;
    }


    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Type 1 is what LiveCastTitleDelegate reports, so only the date headers stay pinned while
        // the list scrolls.
        return viewType == 1;
    }

    @Override
    protected void convert(ViewHolder holder, LiveCastResp.ResultsBean info, int pos) {
        // The holder's type comes from the delegate that matched the row: 1 for a row with a date,
        // 0 for one without.
        if (holder.getItemViewType() == 1) {
            holder.setText(R.id.title, info.getDate());
        } else if (holder.getItemViewType() == 0) {

            holder.setText(R.id.tv_live_name, info.getName());
            // Each timestamp is formatted separately and the two are joined with a hyphen, giving
            // one start-end range.
            holder.setText(R.id.tv_live_time, Utils.timeStamp2Hour(info.getStartTime()) + "-" + Utils.timeStamp2Hour(info.getEndTime()));
            holder.setViewVisibility(R.id.line, info.isShowdivider() ? View.VISIBLE : View.GONE);
            holder.setText(R.id.tv_plan, info.getPlanName());
            View view = holder.getView(R.id.btn_home_live);
            // Status 1 means playback in green and 2 means live in orange. Status 3 and 4 both
            // show grey, with the text picked by isBook. Any other status sets neither text nor
            // shape, so a recycled button keeps what it showed before.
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
            // The tag and listener are set again on every bind because list views are recycled; a
            // stale tag would report another row's position.
            view.setTag(pos);
            view.setOnClickListener(onClickListener);
        }
    }
}
