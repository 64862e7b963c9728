/*
 * Declares the callbacks the video list screen implements for the course outline, a chosen
 * lesson's play details, a play-detail failure and download status events.
 */
package com.alnoria.toefl.module.video.view;

import com.alnoria.toefl.module.playback.model.PlayBackDetailResp;
import com.alnoria.toefl.module.video.model.VideoListDetailResp;
import com.alnoria.toefl.module.videocache.model.DownLoadStatusEvent;
import com.alnoria.toefl.mvp.MvpView;
import com.alnoria.toefl.net.response.BaseInfo;

public interface VideoListDetailView extends MvpView {
    void bindVideoListDetail(VideoListDetailResp resp);

    void bindVideoDetail(PlayBackDetailResp baseInfo);

    void bindPlayBackDetailFailure(BaseInfo baseInfo, int type);

    void bindDownloadStatus(DownLoadStatusEvent event);

}
