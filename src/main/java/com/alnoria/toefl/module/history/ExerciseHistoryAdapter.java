/*
 * Feeds the history list with two kinds of rows from one list of ModuleItem. A dayOfYear of 0
 * makes an exercise row, and any other value makes a date header that PinnedSectionListView keeps
 * pinned. Exercise rows show time, title and plan name. Their download state decides which view
 * gets the activity's click listener and carries the row position as its tag. updateView redraws
 * only the download state of one row already on screen, driven by the activity's progress events.
 */
package com.alnoria.toefl.module.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.playback.view.PinnedSectionListView;
import com.alnoria.toefl.utils.Utils;
import com.alnoria.toefl.viewmodel.ModuleItem;
import com.alnoria.toefl.widgets.RoundProgressBarText;

import java.util.ArrayList;
import java.util.List;

public class ExerciseHistoryAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private final Context mContext;
    /**
     * Holds the list object passed in, not a copy; setData clears and refills this same object.
     */
    private final List<ModuleItem> results;
    private View.OnClickListener mClickListener;

    public ExerciseHistoryAdapter(Context mContext, List<ModuleItem> results, View.OnClickListener clickListener) {
        this.mContext = mContext;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.results = results == null ? new ArrayList<ModuleItem>() : results;
        this.mClickListener = clickListener;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ModuleItem itemBean = results.get(position);

        if (type == 0) {

            ItemViewHolder holder;
            // A recycled view is reused only if it is a RelativeLayout; the header branch checks
            // for TextView the same way, so each kind of row gets back a view of its own kind.
            if (convertView == null || !(convertView instanceof RelativeLayout)) {
                holder = new ItemViewHolder();
                convertView = View.inflate(mContext, R.layout.item_exercise_history2, null);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_sub_title = (TextView) convertView.findViewById(R.id.tv_sub_title);
                holder.iv_down = (ImageView) convertView.findViewById(R.id.iv_down);
                holder.rb_percent = (RoundProgressBarText) convertView.findViewById(R.id.rb_percent);
                holder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            holder.tv_time.setText(Utils.timeStamp2Hour(itemBean.getEndTime()));
            holder.tv_title.setText(itemBean.getTitle());
            holder.tv_sub_title.setText(itemBean.getPlanName());


            // reset
            holder.iv_down.setVisibility(View.INVISIBLE);
            holder.rb_percent.setVisibility(View.GONE);
            holder.rb_percent.setProgress(0);


            // With no resource there is nothing to download, so tapping the whole row opens the
            // exercise.
            if (TextUtils.isEmpty(itemBean.getResourceUrl())) {//资源为空
                holder.iv_down.setVisibility(View.INVISIBLE);
                holder.rl_content.setTag(position);
                holder.rl_content.setOnClickListener(mClickListener);
            } else {//绑定资源

                // Not yet downloaded: only the icon takes taps and carries the position; the row
                // itself ignores taps.
                if (!itemBean.isExist()) {//资源未下载
                    holder.iv_down.setVisibility(View.VISIBLE);
                    holder.rb_percent.setVisibility(View.GONE);
                    holder.iv_down.setTag(position);
                    holder.iv_down.setOnClickListener(mClickListener);
                    holder.rl_content.setOnClickListener(null);
                } else {//资源已下载
                    int downloadPercentage = itemBean.getDownloadPercentage();

                    // A download is running, since the activity sets exist when progress arrives;
                    // the ring shows the percentage and taps are ignored.
                    if (downloadPercentage < 100) {//下载中
                        holder.iv_down.setVisibility(View.INVISIBLE);
                        holder.rb_percent.setVisibility(View.VISIBLE);
                        holder.rb_percent.setProgress(downloadPercentage);
                        holder.rl_content.setOnClickListener(null);
                    } else if (downloadPercentage == 100) {//下载完成
                        holder.iv_down.setVisibility(View.INVISIBLE);
                        holder.iv_down.setOnClickListener(null);
                        holder.rb_percent.setVisibility(View.GONE);
                        holder.rl_content.setTag(position);
                        holder.rl_content.setOnClickListener(mClickListener);
                        holder.iv_down.setOnClickListener(null);
                    } else if (downloadPercentage == 101) {
                        holder.iv_down.setVisibility(View.INVISIBLE);
                        holder.iv_down.setOnClickListener(null);
                        holder.rb_percent.setVisibility(View.GONE);
                        holder.rl_content.setTag(position);
                        holder.rl_content.setOnClickListener(mClickListener);
                        holder.iv_down.setOnClickListener(null);
                    }
                }
            }

        } else {
            SectionViewHolder holder;
            if (convertView == null || !(convertView instanceof TextView)) {
                holder = new SectionViewHolder();
                convertView = View.inflate(mContext, R.layout.item_exercise_history1, null);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                convertView.setTag(holder);
            } else {
                holder = (SectionViewHolder) convertView.getTag();
            }

            // The header text comes from the row's dayOfYear.
            holder.tv_date.setText(Utils.convertDateTitle(itemBean.getDayOfYear()));
        }
        return convertView;
    }


    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only date headers stay pinned.
        return viewType == 1;
    }

    @Override
    public int getItemViewType(int position) {
        ModuleItem bean = results.get(position);
        int dayOfYear = bean.getDayOfYear();
        // Example: dayOfYear 0 gives an exercise row (type 0), and 45 gives a header (type 1).
        return dayOfYear == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the types 0 and 1 that getItemViewType returns.
        return 2;
    }

    /**
     * Replaces the contents in place, so the list object set in the constructor is kept, then
     * redraws.
     */
    public void setData(List<ModuleItem> sortGetList) {
        results.clear();
        results.addAll(sortGetList);
        notifyDataSetChanged();
    }


    /**
     * 从下载任务到刷新具体的view中
     *
     * @param convertView
     * @param position
     */
    public void updateView(View convertView, int position) {
        // The view must be an exercise row whose tag is an ItemViewHolder; null means the row is
        // off screen. Unlike getView, it leaves text and the not-downloaded state untouched.
        if (convertView != null) {
            ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
            int downloadPercentage = results.get(position).getDownloadPercentage();


            if (downloadPercentage < 100) {//下载中
                holder.iv_down.setVisibility(View.INVISIBLE);
                holder.rb_percent.setVisibility(View.VISIBLE);
                holder.rb_percent.setProgress(downloadPercentage);
                holder.rl_content.setOnClickListener(null);
            } else if (downloadPercentage == 100) {//下载完成
                holder.iv_down.setVisibility(View.INVISIBLE);
                holder.iv_down.setOnClickListener(null);
                holder.rb_percent.setVisibility(View.GONE);
                holder.rl_content.setTag(position);
                holder.rl_content.setOnClickListener(mClickListener);
                holder.iv_down.setOnClickListener(null);
            } else if (downloadPercentage == 101) {
                holder.iv_down.setVisibility(View.INVISIBLE);
                holder.iv_down.setOnClickListener(null);
                holder.rb_percent.setVisibility(View.GONE);
                holder.rl_content.setTag(position);
                holder.rl_content.setOnClickListener(mClickListener);
                holder.iv_down.setOnClickListener(null);
            }
        }
    }

    /**
     * Holds the date text of a header row.
     */
    static class SectionViewHolder {
        TextView tv_date;
    }

    /**
     * Holds an exercise row's views; it is stored as the row's tag and read back by getView and
     * updateView.
     */
    static class ItemViewHolder {

        TextView tv_time;
        TextView tv_title;//标题

        TextView tv_sub_title;

        RoundProgressBarText rb_percent;

        ImageView iv_down;
        RelativeLayout rl_content;
    }
}
