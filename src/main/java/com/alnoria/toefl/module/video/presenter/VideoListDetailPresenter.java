/*
 * Presenter contract for one video page: loading the video's detail and the playback detail for a
 * group and item.
 */
package com.alnoria.toefl.module.video.presenter;

import com.alnoria.toefl.module.video.view.VideoListDetailView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface VideoListDetailPresenter extends MvpPresenter<VideoListDetailView> {
    void getVideoDetail(String version, int id);
    void getCCPlayDetail(int groupId, int liveId);
}
