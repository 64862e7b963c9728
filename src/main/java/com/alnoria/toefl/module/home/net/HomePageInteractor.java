/*
 * Declares the home page's network requests: header data, recommendations, live classes with
 * booking and details, device-token upload, video lists and micro-course pages. Each method only
 * starts a request and returns nothing.
 */
package com.alnoria.toefl.module.home.net;

import com.alnoria.toefl.mvp.MvpInteractor;

public interface HomePageInteractor extends MvpInteractor {

        /**
         * There are two variants: this one takes no arguments, and the one below passes a user id.
         */
        public void requestHomePageData();

        //重新获取新的数据
        public void requestHomePageData1(String uid);

        public void requestRecommendData();

        //请求直播课程列表
        public void requestLiveCastData(String query, int type, String platform, int code);

        //课程预约
        public void bookLiveCast(int courseId, int isEnable, int position);

        //获取课程详情
        public void liveCastDetail(int courseId, int position);

        //首页,友盟发送deviceToken
        public void addUmengTag(String tonek);

        /**
         * @param channel 栏目
         * @param page    页码
         * @param rows    每页数量
         *                <p>
         *                请求视频列表
         */
        public void getVideoList(String channel, int page, int rows);

        //获取微课
        public void getMicroCourse(int page, int pageSize, int position);

        //切换微课
        public void switchMicro(int count, int refresh, String allId);
}
