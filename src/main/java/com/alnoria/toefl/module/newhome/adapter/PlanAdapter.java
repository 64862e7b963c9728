/*
 * Shows plan rows in a RecyclerView. Each bound row gets its image from the shared ImageLoader
 * singleton and its name in a text view. The row's bean is stored as the tag of the item's outer
 * layout, so the one click listener passed to the constructor can read which plan was tapped. The
 * adapter keeps the caller's list reference, so later changes to it appear only after the adapter
 * is notified.
 */
package com.alnoria.toefl.module.newhome.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.module.home.model.AllPlanResp;

import java.util.List;

public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.ViewHolder> {
    private List<AllPlanResp.RowsBean> rows;
    private View.OnClickListener onClickListener;
    private ImageLoader imageLoader;

    public PlanAdapter(View.OnClickListener onClickListener, List<AllPlanResp.RowsBean> rows) {
        this.onClickListener = onClickListener;
        this.rows = rows;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the root layout attributes of item_plan are not resolved against the
        // parent, so the layout manager's default params apply instead.
        View inflate = View.inflate(parent.getContext(), R.layout.item_plan, null);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AllPlanResp.RowsBean bean = rows.get(position);
        imageLoader.displayImage(bean.getImageAppList(),holder.ivPlan);
        holder.tvName.setText(bean.getName());
        // The listener reads this tag with getTag() and casts it back to RowsBean.
        holder.llItem.setTag(bean);
        holder.llItem.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        // rows must be non-null from construction on, since the count and every bind read it
        // directly.
        return rows.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llItem;
        private ImageView ivPlan;
        private TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            llItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
            ivPlan = (ImageView) itemView.findViewById(R.id.iv_plan);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
