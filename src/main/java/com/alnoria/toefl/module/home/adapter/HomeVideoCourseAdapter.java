/*
 * Lists home page video courses in a plain RecyclerView adapter. It inflates item_video_list for
 * each row and caches its three views in the inner ViewHolder. onBindViewHolder fills in the
 * course name, teacher name and cover photo from the item at that position. A tap on the cover
 * opens VideoCourseActivity with that course's purchase flag and id. The results list is shared by
 * binding, counting and click handling, and setData swaps it.
 */
package com.alnoria.toefl.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.module.home.model.VideoListReq;
import com.alnoria.toefl.module.video.view.VideoCourseActivity;

import java.util.List;

/**
 * 首页视频课程列表
 */
public class HomeVideoCourseAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<VideoListReq.ResultsBean> results;

    public HomeVideoCourseAdapter(Context mContext, List<VideoListReq.ResultsBean> results) {
        this.mContext = mContext;
        this.results = results;
    }
    /**
     * Replaces the list without notifying the adapter, so callers must trigger a refresh
     * themselves before the new data appears.
     */
    public void setData(List<VideoListReq.ResultsBean> results) {
        this.results = results;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_video_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns this class's ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.videoInfo.setText(results.get(position).getName());

        VideoListReq.ResultsBean.TeacherBean teacher = results.get(position).getTeacher();
        //任课老师
        if (null!=teacher){
            // A missing teacher or an empty Chinese name shows the "暂无" placeholder.
            String NameCn = teacher.getNameCn();
            if (TextUtils.isEmpty(NameCn)){
                viewHolder.teacherName.setText(String.format(mContext.getString(R.string.teacher_name),"暂无"));
            }else{
                viewHolder.teacherName.setText(String.format(mContext.getString(R.string.teacher_name),NameCn));
            }
        }else{
            viewHolder.teacherName.setText(String.format(mContext.getString(R.string.teacher_name),"暂无"));
        }


        ImageLoader.getInstance().displayImage(results.get(position).getCoverPhoto(),viewHolder.videoImg, ImageLoaderUtil.getOptions(R.drawable.ic_homepage_image_default));
        // The listener reads results when it is clicked, using the position captured at bind time,
        // and it replaces any listener set on this view earlier.
        viewHolder.videoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VideoCourseActivity.class);
                // VideoCourseActivity receives the course's hasBuy value under "isJoin" and its id
                // under "courseId".
                intent.putExtra("isJoin", results.get(position).getHasBuy());
                intent.putExtra("courseId",results.get(position).getId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * Holds the row's image and two text views so binding does not search the layout again each
     * time.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView videoImg;
        public final TextView videoInfo;
        public final TextView teacherName;


        public ViewHolder(View itemView) {
            super(itemView);
            videoImg = (ImageView) itemView.findViewById(R.id.video_img);
            videoInfo = (TextView) itemView.findViewById(R.id.video_info);
            teacherName = (TextView) itemView.findViewById(R.id.teacher_name);
        }
    }
}
