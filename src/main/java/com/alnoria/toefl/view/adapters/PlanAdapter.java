/*
 * Builds today's plan in a RecyclerView from a flat list of ModuleItem, where getItemType picks
 * either a category header or a task row. Task rows show the name, the origin, a done or not-done
 * icon and a must-do label. For items with a resource URL, they also show a download icon or a
 * progress ring, chosen by isExist and getDownloadPercentage. All clicks go to the single listener
 * passed in, and the clicked view carries the adapter position as its tag.
 */
package com.alnoria.toefl.view.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.viewmodel.ModuleItem;
import com.alnoria.toefl.widgets.RoundProgressBarText;

import java.util.List;

public class PlanAdapter extends RecyclerView.Adapter {
    private final String TAG = getClass().getSimpleName();

    /**
     * These values must match what ModuleItem.getItemType returns, because getItemViewType passes
     * that value straight through.
     */
    private final static int VIEW_TYPE_ITEM = 0;
    private final static int VIEW_TYPE_CATOGORY = 1;

    private List<ModuleItem> data;
    private View.OnClickListener mClickListener;

    public PlanAdapter(List<ModuleItem> data, View.OnClickListener onClickListener) {
        this.data = data;
        this.mClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any view type other than 0 gets the category layout, but onBindViewHolder binds only
        // types 0 and 1, so other types show an unfilled category row.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_plan, parent, false);
            holder = new PlanAdapter.ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_plan_category, parent, false);
            holder = new PlanAdapter.CategoryViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ModuleItem item = data.get(position);
        int type = item.getItemType();
        switch (type) {
            case VIEW_TYPE_ITEM:
                PlanAdapter.ItemViewHolder itemViewHolder = (PlanAdapter.ItemViewHolder) holder;

                itemViewHolder.mSubContent.setText(item.getOriginName());
                itemViewHolder.mTextView.setText(item.getName());
                int isDone = item.getReachTheStandard();
                int isMastDo = item.getIsMustDo();

                // Any non-zero value counts as complete.
                if (isDone == 0) {//未完成
                    itemViewHolder.mItemProgress.setImageResource(R.drawable.icon_not_1);
                } else {
                    itemViewHolder.mItemProgress.setImageResource(R.drawable.icon_complete);
                }

                // Only exactly 1 shows the must-do label.
                if(isMastDo==1){
                    itemViewHolder.mIsMastDo.setVisibility(View.VISIBLE);
                }else{
                    itemViewHolder.mIsMastDo.setVisibility(View.GONE);
                }
                // Holders are recycled between positions, so the download icon and progress ring
                // are hidden and reset first, and each branch below shows only what it needs.
                itemViewHolder.mImageView.setVisibility(View.GONE);
                itemViewHolder.mprogressBarText.setVisibility(View.GONE);
                itemViewHolder.mprogressBarText.setProgress(0);
                // An item without a resource URL needs no download, so its whole content area is
                // clickable straight away.
                if(TextUtils.isEmpty(item.getResourceUrl())){
                    itemViewHolder.mImageView.setVisibility(View.GONE);
                    itemViewHolder.mContentLayout.setTag(position);
                    itemViewHolder.mContentLayout.setOnClickListener(mClickListener);
                }else{
                    // When the resource is not downloaded, only the download icon takes clicks and
                    // the content area's listener is removed, so the item cannot be opened yet.
                    if(!item.isExist()){
                        itemViewHolder.mImageView.setVisibility(View.VISIBLE);
                        itemViewHolder.mprogressBarText.setVisibility(View.GONE);
                        itemViewHolder.mImageView.setTag(position);
                        itemViewHolder.mImageView.setOnClickListener(mClickListener);
                        itemViewHolder.mContentLayout.setOnClickListener(null);
                    }else{
                        int percentage = item.getDownloadPercentage();
                        // Below 100, including negative values, the ring shows the percentage and
                        // the content cannot be clicked; for example, 42 draws the ring at 42.
                        if (percentage < 100) {
                            itemViewHolder.mImageView.setVisibility(View.GONE);
                            itemViewHolder.mprogressBarText.setVisibility(View.VISIBLE);
                            itemViewHolder.mprogressBarText.setProgress(percentage);
                            itemViewHolder.mContentLayout.setOnClickListener(null);
                        } else if (percentage == 100) {//下载完成
                            itemViewHolder.mImageView.setVisibility(View.GONE);
                            itemViewHolder.mImageView.setOnClickListener(null);
                            itemViewHolder.mprogressBarText.setVisibility(View.GONE);
                            itemViewHolder.mContentLayout.setTag(position);
                            itemViewHolder.mContentLayout.setOnClickListener(mClickListener);
                            itemViewHolder.mImageView.setOnClickListener(null);
                        } else if (percentage == 101) {
                            itemViewHolder.mImageView.setVisibility(View.GONE);
                            itemViewHolder.mImageView.setOnClickListener(null);
                            itemViewHolder.mprogressBarText.setVisibility(View.GONE);
                            itemViewHolder.mContentLayout.setTag(position);
                            itemViewHolder.mContentLayout.setOnClickListener(mClickListener);
                            itemViewHolder.mImageView.setOnClickListener(null);
                        }
                    }
                }

                break;
            case VIEW_TYPE_CATOGORY:
                PlanAdapter.CategoryViewHolder itemViewHolder2 = (PlanAdapter.CategoryViewHolder) holder;
                itemViewHolder2.mTextView.setText(item.getName());
                item.getType();
                itemViewHolder2.item_plan_originNameTextView.setText(item.getOriginName());
                // Every category header shows the same icon, icon_yuedu_99, whatever its category.
                itemViewHolder2.mImageView.setImageResource(R.drawable.icon_yuedu_99);

                break;
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getItemType();
    }

    /**
     * Caches the task row's views; mContentLayout is the clickable area and mImageView is the
     * download button.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTextView;
        public final ImageView mImageView;
        public final RoundProgressBarText mprogressBarText;
        public final ImageView mWaitImageView;
        public final ImageView mItemProgress;
        public final TextView mSubContent;
        public final LinearLayout mContentLayout;
        public final TextView mIsMastDo;

        public ItemViewHolder(View view) {
            super(view);
            mView = view;
            mTextView = (TextView) mView.findViewById(R.id.item_plan_content);
            mImageView = (ImageView) mView.findViewById(R.id.iv_download);
            mprogressBarText = (RoundProgressBarText) mView.findViewById(R.id.rb_percent);
            mWaitImageView = (ImageView) mView.findViewById(R.id.iv_downwait);
            mItemProgress = (ImageView) mView.findViewById(R.id.item_progress_image);
            mSubContent = (TextView) mView.findViewById(R.id.item_plan_sub_content);
            mContentLayout=(LinearLayout)mView.findViewById(R.id.content_layout);
            mIsMastDo=(TextView)mView.findViewById(R.id.is_mast_do);
        }
    }

    /**
     * Caches the header views for the category name, icon and origin name.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public final TextView mTextView;
        public final ImageView mImageView;
        public final TextView item_plan_originNameTextView;

        public CategoryViewHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.item_plan_category);
            mImageView = (ImageView) view.findViewById(R.id.category_image);
            item_plan_originNameTextView = (TextView) view.findViewById(R.id.item_plan_originName);
        }
    }
}
