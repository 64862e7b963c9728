package com.alnoria.toefl.module.video.view;

import com.alnoria.toefl.module.home.model.VideoListReq;
import com.alnoria.toefl.mvp.MvpView;

/**
 * 全部视频课程列表: each page of courses that AllVideoCoursePresenter loads (the pages so far,
 * in one list).
 */
public interface AllVideoCourseView extends MvpView {

    void bindVideoCourse(VideoListReq resp);
}
