package com.alnoria.toefl.module.video.view;

import com.alnoria.toefl.module.home.model.VideoListReq;
import com.alnoria.toefl.mvp.MvpView;

/**
 * 全部视频课程列表:presenter把累计的课程列表交给界面
 */
public interface AllVideoCourseView extends MvpView {
    void bindVideoCourse(VideoListReq resp);
}
