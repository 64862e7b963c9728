/*
 * Renders video course items through CommonAdapter with one delegate for the item_video_list
 * layout. It shows a cover image loaded with a default-image placeholder, the course name, and a
 * teacher line built from the teacher_name format. When the teacher or their name is missing, the
 * fixed fallback text "暂无" goes into that format.
 */
package com.alnoria.toefl.module.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.module.home.model.VideoListReq;
import com.alnoria.toefl.widget.AbsAdapterDelegate;
import com.alnoria.toefl.widget.CommonAdapter;
import com.alnoria.toefl.widget.ViewHolder;

import java.util.List;

public class VideoCourseListAdapter extends CommonAdapter<VideoListReq.ResultsBean> {


    public VideoCourseListAdapter(@NonNull Context context, @NonNull List<VideoListReq.ResultsBean> data) {
        super(context, data);
        // A single delegate means every item uses the video layout.
        addDelegate(new AbsAdapterDelegate<VideoListReq.ResultsBean>(R.layout.item_video_list));
    }

    @Override
    protected void convert(ViewHolder holder, VideoListReq.ResultsBean info, int pos) {
        String coverPhoto = info.getCoverPhoto();

        ImageView imageView = holder.getView(R.id.video_img);
        // The options are built around ic_homepage_image_default, which is passed to
        // ImageLoaderUtil.getOptions.
        ImageLoader.getInstance().displayImage(coverPhoto, imageView, ImageLoaderUtil.getOptions(R.drawable.ic_homepage_image_default));
        holder.setText(R.id.video_info, info.getName());
        // Both a missing teacher and a teacher with an empty or null name fall through to the same
        // fallback text.
        VideoListReq.ResultsBean.TeacherBean teacher = info.getTeacher();
        if (teacher != null) {
            String nameCn = teacher.getNameCn();
            if (TextUtils.isEmpty(nameCn)) {
                holder.setText(R.id.teacher_name, String.format(mContext.getString(R.string.teacher_name), "暂无"));

            } else {
                holder.setText(R.id.teacher_name, String.format(mContext.getString(R.string.teacher_name), nameCn));

            }

        } else {
            holder.setText(R.id.teacher_name, String.format(mContext.getString(R.string.teacher_name), "暂无"));

        }


    }
}
