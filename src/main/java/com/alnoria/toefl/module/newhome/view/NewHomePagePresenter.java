/*
 * Declares what the new home page view calls on its presenter. It mostly mirrors the interactor's
 * requests but in a view-level shape: requestLiveCast omits the version, getAllPlan folds the
 * label filter into one call, and switchMicro takes the previous course list instead of an id
 * string.
 */
package com.alnoria.toefl.module.newhome.view;

import com.alnoria.toefl.module.home.model.MicroCourseResp;
import com.alnoria.toefl.mvp.MvpPresenter;

import java.util.List;

public interface NewHomePagePresenter extends MvpPresenter<NewHomePageView> {
    /**
     * 请求首页数据
     */
    void requestHomePageData();
    /**
     * 请求推荐数据
     */
    void requestRecommend();
    /**
     * 请求直播课程列表
     * @param index
     * @param rows
     * @param page
     */
    void requestLiveCast(String index, int rows, int page);
    /**
     * 预约直播课程
     */
    void bookLiveCast(int courseId,int isEnable,int position);//预约直播课
    /**
     * 直播还看详情
     *  @param id
     *
     */
    void bindLiveCastDetail(int id, int position);

    void addUmengTag(String umengTonek);

    void getVideoList(String tag, int v, int isGetSubtitle);

    void getMicroCourse(int offset, int rows, int position);

    void switchMicro(List<MicroCourseResp.ResultsBean> oldCourses, int offset);

    void getAllPlan(String recommend, int rows, int page, int labelId);

    void getLabel();

    void planDes(int planId);
}
