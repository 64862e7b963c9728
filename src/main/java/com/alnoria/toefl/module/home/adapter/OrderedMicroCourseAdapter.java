/*
 * Builds rows from the item_micro_course layout for a list of video courses. It looks up the row's
 * image, title, price, introduction, update-time, detail-arrow and body views, but binds only a
 * click handler, which shows a toast with the row's position. The item count follows the list
 * given to the constructor or set through setData.
 */
package com.alnoria.toefl.module.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.home.model.VideoListReq;
import com.alnoria.toefl.utils.ToastUtil;

import java.util.List;

public class OrderedMicroCourseAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<VideoListReq.ResultsBean> results;

    /**
     * The list is kept by reference and must be non-null because getItemCount reads its size.
     */
    public OrderedMicroCourseAdapter(Context mContext,
                                     List<VideoListReq.ResultsBean> results) {
        super();
        this.mContext = mContext;
        this.results = results;
    }

    /**
     * Only swaps the reference, so callers need a notify call before the RecyclerView shows the
     * new count.
     */
    public void setData(List<VideoListReq.ResultsBean> results) {
        this.results = results;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed without attaching so the row's layout params resolve for the
        // RecyclerView, which adds the view itself.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_micro_course, parent, false);
        ViewHolder viewHolder = new ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ViewHolder viewHolder = (ViewHolder) holder;

        // Replaced on each bind, so a recycled holder reports the position of its latest binding.
        viewHolder.microListBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(mContext, "点击item位置=" + position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return results.size();
    }


    /**
     * Caches the row's view lookups once per created row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView microCourseImg;
        public final ImageView goToCourseDetail;
        public final TextView microCourseTitle;
        public final TextView microCoursePrice;
        public final TextView microCourseIntro;
        public final TextView microCourseUpdateTime;
        public final RelativeLayout microListBody;

        public ViewHolder(View itemView) {
            super(itemView);
            //控件初始化
            microCourseImg = (ImageView) itemView.findViewById(R.id.micro_course_img);
            goToCourseDetail = (ImageView) itemView.findViewById(R.id.go_to_course_detail);
            microCourseTitle = (TextView) itemView.findViewById(R.id.micro_course_title);
            microCoursePrice = (TextView) itemView.findViewById(R.id.micro_course_price);
            microCourseIntro = (TextView) itemView.findViewById(R.id.micro_course_intro);
            microCourseUpdateTime = (TextView) itemView.findViewById(R.id.micro_course_update_time);
            microListBody = (RelativeLayout) itemView.findViewById(R.id.micro_list_body);
        }
    }
}
