/*
 * Callbacks a live-cast list screen implements to receive list data, request status, live-cast
 * details or their failure, and booking results, with a list position whenever a reply concerns
 * one row.
 */
package com.alnoria.toefl.module.playback.view;

import com.alnoria.toefl.module.home.model.BookLiveCastResp;
import com.alnoria.toefl.module.home.model.LiveCastDetail;
import com.alnoria.toefl.module.home.model.LiveCastResp;
import com.alnoria.toefl.mvp.MvpView;
import com.alnoria.toefl.net.response.BaseInfo;

import java.util.List;

public interface LiveCastListView extends MvpView {

    void bindLiveCastData(List<LiveCastResp.ResultsBean> data);

    void responseStatus(int normal);

    void bindLiveCastDetail(LiveCastDetail data,int position);

    void bindLiveCastDetailFailure(BaseInfo data,int position);

    void bindBookLiveCast(int position,BookLiveCastResp data);

}
