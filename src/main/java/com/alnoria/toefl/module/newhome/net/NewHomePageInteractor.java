/*
 * Declares the network requests behind the new home page: home and recommend data, live-cast list,
 * booking and detail, a push tag, video list, micro-courses, plan lists, labels and a plan
 * description. Every method returns void, so results arrive asynchronously through whatever the
 * implementation delivers.
 */
package com.alnoria.toefl.module.newhome.net;

import com.alnoria.toefl.mvp.MvpInteractor;

public interface NewHomePageInteractor extends MvpInteractor{
    /**
     * 请求首页数据
     */
    void requestHomePageData();
    /**
     * 请求推荐数据
     */
    void requestRecommendData();
    /**
     * 请求直播课程列表
     * @param index
     * @param rows
     * @param version
     * @param page
     */
    void requestLiveCastData(String index, int rows, String version,int page);
    /**
     * 预约直播课程
     */
    void bookLiveCast(int courseId,int isEnable,int position);
    /**
     * 直播还看详情
     *
     * @param id
     */
    void liveCastDetail(int id,int position);
    /**
     * 添加友盟tag
     * @param umengTonek
     */
    void addUmengTag(String umengTonek);
    /**
     * 直播视频列表
     */
    void getVideoList(String channel, int page, int rows);
    /**
     * 获取微课
     */
    void getMicroCourse(int page,int pageSize,int position);

    void switchMicro(int length, int refresh, String oldids);

    /**
     * labelId narrows the plan list; requestAllPlan is the same query without that filter.
     */
    void requestAllPlanBylabelId(String recommend, int rows, int page, int labelId);

    void requestAllPlan(String recommend, int rows, int page);

    void requestLabel();

    void requestPlanDes(int planId);
}
