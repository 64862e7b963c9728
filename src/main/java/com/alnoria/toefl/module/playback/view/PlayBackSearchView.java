package com.alnoria.toefl.module.playback.view;

import com.alnoria.toefl.module.home.model.BookLiveCastResp;
import com.alnoria.toefl.module.home.model.LiveCastDetail;
import com.alnoria.toefl.module.playback.model.PlayBackDetailResp;
import com.alnoria.toefl.module.playback.model.PlayBackListResp;
import com.alnoria.toefl.module.playback.model.SearchHistory;
import com.alnoria.toefl.mvp.MvpView;
import com.alnoria.toefl.net.response.BaseInfo;

import java.util.List;

/**
 * Callbacks from the presenter to the search screen. Every position refers to a row in the result
 * list the view holds.
 */
public interface PlayBackSearchView  extends MvpView {
    /**
     * Network request returns the search result
     * @param results search result
     */
    void getSearchResult(List<PlayBackListResp.ResultsBean> results);

    /**
     * The activity treats the second argument as the course id and forwards it as "courseId".
     */
    void bindPlayBackDetail(PlayBackDetailResp playBackDetailResp, int type, int position);

    /**
     * position identifies the row whose plan name and id the purchase dialog uses.
     */
    void bindPlayBackDetailFailure(BaseInfo info, int position);

    /**
     * Find all hit history
     *
     * @param searchHistories hit history
     */
    void getFindAllData(List<SearchHistory> searchHistories);

    /**
     * Network request returns information
     *
     * @param status parameter
     */
    void responseStatus(int status);

    /**
     * in course and next course book and cancel book
     *
     * @param position position of the item in the result list
     * @param resp     booking response
     */
    void bindBookLiveCast(int position, BookLiveCastResp resp);

    /**
     * @param livecastDetail live detail
     */
    void bindLiveCastDetail(LiveCastDetail livecastDetail, int position);

    /**
     * Same role as bindPlayBackDetailFailure, for the live-detail request.
     */
    void bindLiveCastDetailFailure(BaseInfo info, int position);
}
