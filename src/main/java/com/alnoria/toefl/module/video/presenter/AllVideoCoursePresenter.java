/*
 * Presenter contract for the paged list of all video courses, requested by channel, offset and
 * limit.
 */
package com.alnoria.toefl.module.video.presenter;

import com.alnoria.toefl.module.video.view.AllVideoCourseView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface AllVideoCoursePresenter extends MvpPresenter<AllVideoCourseView> {

    public void getVideoList(String channel, int offset, int limit);
}
