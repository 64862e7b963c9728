/*
 * Defines the presenter for the downloaded-video detail view, which requests CC playback details
 * for a lesson together with its list position.
 */
package com.alnoria.toefl.module.videocache.presenter;

import com.alnoria.toefl.module.videocache.view.DownloadedDetailView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface DownloadedDetailPresenter extends MvpPresenter<DownloadedDetailView> {
    /**
     * 获取cc直播详情
     */
    void getCCPlayDetail(long liveId, long lessionId,int position);
}
