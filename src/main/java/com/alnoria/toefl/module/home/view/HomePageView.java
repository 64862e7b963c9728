/*
 * Callbacks a home screen receives from its presenter. The home summary, live cast list and
 * details, booking results, videos, recommendations and micro courses each arrive through their
 * own bind method. A status value travels with booking and detail results. A failed detail request
 * comes back through bindLiveCastDetailFailure, carrying the error info and a code.
 */
package com.alnoria.toefl.module.home.view;

import com.alnoria.toefl.module.home.model.BookLiveCastResp;
import com.alnoria.toefl.module.home.model.HomePageResp;
import com.alnoria.toefl.module.home.model.LiveCastDetail;
import com.alnoria.toefl.module.home.model.LiveCastResp;
import com.alnoria.toefl.module.home.model.MicroCourseResp;
import com.alnoria.toefl.module.home.model.RecommendResp;
import com.alnoria.toefl.module.home.model.VideoListReq;
import com.alnoria.toefl.mvp.MvpView;
import com.alnoria.toefl.net.response.BaseInfo;

import java.util.List;

public interface HomePageView extends MvpView{
    void bindHomePageData(HomePageResp data);
    void bindLiveCastData(List<LiveCastResp.ResultsBean> results);
    void bindBookLiveCast(int status, BookLiveCastResp resp);
    void bindVideoList(VideoListReq res);
    void bindRecommendData(RecommendResp recommendResp);
    void bindLiveCastDetail(LiveCastDetail liveCastDetail, int status);
    void bindMicroCourse(MicroCourseResp data);
    void bindLiveCastDetailFailure(BaseInfo baseInfo, int code);
}
