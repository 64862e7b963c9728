/*
 * Callbacks that NewHomePagePresenterImpl uses to hand home-screen results to the screen. Each
 * bind method receives one response type, already cast from event.data. Failures go to isFailure,
 * which this type inherits from MvpView.
 */
package com.alnoria.toefl.module.newhome.view;

import com.alnoria.toefl.module.home.model.AllPlanResp;
import com.alnoria.toefl.module.home.model.BookLiveCastResp;
import com.alnoria.toefl.module.home.model.HomePageResp;
import com.alnoria.toefl.module.home.model.LiveCastDetail;
import com.alnoria.toefl.module.home.model.LiveCastResp;
import com.alnoria.toefl.module.home.model.MicroCourseResp;
import com.alnoria.toefl.module.home.model.RecommendResp;
import com.alnoria.toefl.module.home.model.VideoListReq;
import com.alnoria.toefl.module.newhome.model.LabelResp;
import com.alnoria.toefl.mvp.MvpView;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.viewmodel.PlanDescription;

import java.util.List;

public interface NewHomePageView extends MvpView {

    /**
     * 绑定首页数据
     */
    void bindHomePageData(HomePageResp datas);

    /**
     * 绑定直播课程数据
     *
     * @param liveCastResps
     */
    void bindLiveCastData(List<LiveCastResp.ResultsBean> liveCastResps);

    /**
     * 绑定推荐数据
     *
     * @param recommendResp
     */
    void bindRecommendData(RecommendResp recommendResp);

    /**
     * 绑定预约结果
     *
     * @param position
     * @param bookLiveCastResp
     */
    void bindBookLiveCast(int position, BookLiveCastResp bookLiveCastResp);

    /**
     * Receives a non-null detail and the position carried by the event.
     */
    void bindLiveCastDetail(LiveCastDetail castDetail, int position);

    /**
     * Called for failed detail and video-list replies, but only when the event holds a BaseInfo.
     */
    void bindLiveCastDetailFailure(BaseInfo baseInfo, int position);

    /**
     * The presenter passes event.data without a null check, so this may receive null.
     */
    void bindVideoList(VideoListReq videoListReq);

    /**
     * 绑定所有计划的数据
     * @param allPlan
     */
    void bindAllPlan(AllPlanResp allPlan);

    void bindLabel(LabelResp labelResp);

    /**
     * 绑定微课的数据
     * @param microCourse
     */
    void bindMicroCourse(MicroCourseResp microCourse);

    void bindPlanDescription(PlanDescription planDescription);
}
