/*
 * Binds each day of a save-score plan to a row showing its module name, unit range, day number and
 * a status icon, background and finish line. getView inflates or reuses the row and places its
 * ViewHolder in the shared mViewHolder field; bindData then reads that field, so it relies on
 * getView having set it for the same row. The three text colors are looked up once in the
 * constructor, and swapData refills the list given to the constructor in place.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.SaveScorePlanHistoryDetailInfo;
import com.alnoria.toefl.utils.TimeUtil;

import java.util.List;

/**
 *
 * 保分计划详情
 */
public class SaveScorePlanDetailListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    private List<SaveScorePlanHistoryDetailInfo> mData;

    /**
     * The three colors are resolved once here, so binding a row does no resource lookups for them.
     */
    private int mLockedTextColor;       // 非可操作Item文本正常模板
    private int mNormalTextColor;       // 可操作Item文本正常模板
    private int mOngoingTextColor;      // 正在进行中的Item文本高亮颜色

    public SaveScorePlanDetailListAdapter(Context context, List<SaveScorePlanHistoryDetailInfo> _data) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mData = _data;
        mNormalTextColor = mContext.getResources().getColor(R.color.save_score_normal_status_text_color);
        mOngoingTextColor = mContext.getResources().getColor(R.color.save_score_ongoing_status_text_color);
        mLockedTextColor = context.getResources().getColor(R.color.micro_title_color);
    }

    /**
     * Clears and refills the list passed to the constructor, so the caller's list object changes
     * too, then redraws the rows.
     */
    public void swapData(List<SaveScorePlanHistoryDetailInfo> _data) {
        mData.clear();
        mData.addAll(_data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the day's userPlanId.
        return mData.get(i).userPlanId;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent and false gives the row the parent's layout params without
            // attaching it.
            convertView = mInflater.inflate(R.layout.item_save_score_plan_detail, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        bindData(mData.get(i));
        return convertView;
    }

    /**
     * Set by getView for the row being bound and read by bindData.
     */
    private ViewHolder mViewHolder;

    private void bindData(SaveScorePlanHistoryDetailInfo planDetail) {
        if (mViewHolder != null) {

            // Set all common branch view host data
            mViewHolder.textViewModuleName.setText(planDetail.moduleName);
            mViewHolder.textViewUnitRange.setText(planDetail.moduleRange);
            // The finish line is reset to the normal color on every bind because the ongoing case
            // turns it to the highlight color and a recycled row would keep that color.
            mViewHolder.textViewFinishDate.setTextColor(mNormalTextColor);
            // For example, dateSeq 5 shows "DAY 5".
            mViewHolder.textViewDateSequence.setText("DAY " + planDetail.dateSeq);

            // Set normal template color
            mViewHolder.textViewModuleName.setTextColor(mNormalTextColor);
            mViewHolder.textViewUnitRange.setTextColor(mNormalTextColor);

            /*
            *   Branch point distinguish different status
            *
            *   Change host view like imageView and textView and so on
            *
            *    status rule
            *   -1: locked
            *    1: ongoing
            *    3: finish
            * */
            switch (planDetail.status) {
                // Locked days hide the finish line and switch name and range to the locked color.
                case -1:

                    /* Locked plan */
                    mViewHolder.imageViewPlanState.setImageResource(R.drawable.icon_start_3);
                    mViewHolder.textViewFinishDate.setVisibility(View.GONE);
                    mViewHolder.relativeLayoutSaveScorePlanDetailContainer.
                            setBackgroundResource(R.drawable.bitmap_save_score_topic_3);

                    // Change text color to locked form but use the same variable
                    mViewHolder.textViewModuleName.setTextColor(mLockedTextColor);
                    mViewHolder.textViewUnitRange.setTextColor(mLockedTextColor);

                    break;
                case 1:

                    /* Ongoing this plan */
                    mViewHolder.imageViewPlanState.setImageResource(R.drawable.icon_start_2);
                    mViewHolder.textViewFinishDate.setVisibility(View.VISIBLE);
                    mViewHolder.relativeLayoutSaveScorePlanDetailContainer.
                            setBackgroundResource(R.drawable.bitmap_save_score_topic_2);
                    // Change text to tell user that ongoing this plan
                    mViewHolder.textViewFinishDate.setText("练习进行中");
                    mViewHolder.textViewFinishDate.setTextColor(mOngoingTextColor);

                    break;
                case 3:

                    /* Already finished this plan */
                    mViewHolder.imageViewPlanState.setImageResource(R.drawable.icon_start_1);
                    mViewHolder.textViewFinishDate.setVisibility(View.VISIBLE);
                    mViewHolder.relativeLayoutSaveScorePlanDetailContainer.
                            setBackgroundResource(R.drawable.bitmap_save_score_topic_1);
                    // Change text to tell user when finished this plan
                    mViewHolder.textViewFinishDate.setText(TimeUtil.formatDate(planDetail.finishTime, false) + " 完成");

                    break;
                // Any status other than -1, 1 and 3 gets the locked icon and background but keeps
                // the normal text colors set above.
                default:
                    /* Other status */
                    mViewHolder.imageViewPlanState.setImageResource(R.drawable.icon_start_3);
                    mViewHolder.textViewFinishDate.setVisibility(View.GONE);
                    mViewHolder.relativeLayoutSaveScorePlanDetailContainer.
                            setBackgroundResource(R.drawable.bitmap_save_score_topic_3);
                    break;
            }

        }
    }

    /**
     * Holds one row's child views, found once when the row is inflated.
     */
    private class ViewHolder {
        public RelativeLayout relativeLayoutSaveScorePlanDetailContainer;   // Item背景容器
        public TextView textViewModuleName;                                 // 模块名
        public TextView textViewUnitRange;                                  // 范围
        public TextView textViewFinishDate;                                 // 完成日期
        public TextView textViewDateSequence;                               // 模块日期序列
        public ImageView imageViewPlanState;                                // 每天的计划的完成状态

        public ViewHolder(View view) {
            /*
            * Init view
            * */
            relativeLayoutSaveScorePlanDetailContainer = (RelativeLayout)
                    view.findViewById(R.id.relativeLayoutSaveScorePlanDetailContainer);
            textViewModuleName = (TextView) view.findViewById(R.id.textViewModuleName);
            textViewUnitRange = (TextView) view.findViewById(R.id.textViewUnitRange);
            textViewFinishDate = (TextView) view.findViewById(R.id.textViewFinishDate);
            textViewDateSequence = (TextView) view.findViewById(R.id.textViewDateSequence);
            imageViewPlanState = (ImageView) view.findViewById(R.id.imageViewPlanState);
        }
    }
}
