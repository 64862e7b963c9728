/*
 * Callbacks through which a playback-list presenter pushes results to its view: page data, a load
 * status, booking results, and live-cast or playback details or their failures. The booking and
 * failure calls and bindPlayBackDetail also carry the row position the request came from.
 */
package com.alnoria.toefl.module.playback.view;

import com.alnoria.toefl.module.home.model.BookLiveCastResp;
import com.alnoria.toefl.module.home.model.LiveCastDetail;
import com.alnoria.toefl.module.playback.model.PlayBackDetailResp;
import com.alnoria.toefl.module.playback.model.PlayBackListResp;
import com.alnoria.toefl.mvp.MvpView;
import com.alnoria.toefl.net.response.BaseInfo;

import java.util.List;

public interface PlayBackListView extends MvpView {

    void getPlayBackData(List<PlayBackListResp.ResultsBean> playbackList);
    void responseStatus(int type);

    void bindBookLiveCast(int position, BookLiveCastResp bookLiveCastResp);

    void bindLiveCastDetail(LiveCastDetail liveCastDetail , int id);
    void bindLiveCastDetailFailure(BaseInfo baseInfo , int position);
    void bindPlayBackDetail(PlayBackDetailResp playBackDetailResp , int id ,int position);
    void bindPlayBackDetailFailure(BaseInfo baseInfo , int position);
}
