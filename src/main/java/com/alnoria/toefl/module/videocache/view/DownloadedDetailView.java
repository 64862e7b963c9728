/*
 * Callbacks that return a video's play detail, or its failure, to the screen along with the tapped
 * list position.
 */
package com.alnoria.toefl.module.videocache.view;

import com.alnoria.toefl.module.playback.model.PlayBackDetailResp;
import com.alnoria.toefl.mvp.MvpView;
import com.alnoria.toefl.net.response.BaseInfo;

public interface DownloadedDetailView extends MvpView {

    void bindVideoDetail(PlayBackDetailResp data, int position);

    void bindPlayBackDetailFailure(BaseInfo errorResult, int position);
}
