/*
 * Declares the home screen requests: home data, live casts, recommendations, live cast booking and
 * detail, the Umeng tag, the video list, and micro course fetching and switching.
 */
package com.alnoria.toefl.module.home.presenter;

import com.alnoria.toefl.module.home.model.MicroCourseResp;
import com.alnoria.toefl.module.home.view.HomePageView;
import com.alnoria.toefl.mvp.MvpPresenter;

import java.util.List;

public interface HomePagePresenter extends MvpPresenter<HomePageView> {
    void requestHomePageData();

    void requestLiveCast(String channel, int page, int rows);

    void requestRecommend();

    void bookLiveCast(int id, int flag, int position);

    void bindLiveCastDetail(int id, int position);

    void addUmengTag(String umengTonek);

    void getVideoList(String orderby, int rows, int page);

    void getMicroCourse(int index, int rows, int courseType);

    /**
     * Takes the courses currently shown so the implementation can send their ids and their count
     * with the request.
     */
    void switchMicro(List<MicroCourseResp.ResultsBean> data, int courseType);
}
