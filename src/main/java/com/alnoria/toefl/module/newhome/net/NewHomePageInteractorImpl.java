/*
 * Each request builds a Retrofit Call from the NetService made in the constructor and hands it to
 * HttpNetConnection.enqueue along with an Event carrying a numeric request type. Responses
 * therefore arrive later as events, not as return values. The optional tag, and a position for
 * some calls, travel in the event so a receiver can match a response to the screen and the list
 * item that asked. Some type numbers are shared: both micro-course calls use 999 and both
 * plan-list calls use 1020, so their results arrive under the same type.
 */
package com.alnoria.toefl.module.newhome.net;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.chat.model.BaseResp;
import com.alnoria.toefl.module.home.model.AllPlanResp;
import com.alnoria.toefl.module.home.model.BookLiveCastResp;
import com.alnoria.toefl.module.home.model.HomePageData;
import com.alnoria.toefl.module.home.model.HomePageResp;
import com.alnoria.toefl.module.home.model.LiveCastDetail;
import com.alnoria.toefl.module.home.model.LiveCastResp;
import com.alnoria.toefl.module.home.model.MicroCourseResp;
import com.alnoria.toefl.module.home.model.RecommendResp;
import com.alnoria.toefl.module.home.model.VideoListReq;
import com.alnoria.toefl.module.newhome.model.LabelResp;
import com.alnoria.toefl.net.HttpNetConnection;
import com.alnoria.toefl.net.NetService;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.viewmodel.PlanDescription;

import retrofit2.Call;

public class NewHomePageInteractorImpl implements NewHomePageInteractor {
    private HttpNetConnection mHttpNetConnection;
    private NetService mNetService;
    /**
     * Stays null when the no-argument constructor is used; it is then passed as null into every
     * event built with a tag.
     */
    String tag;

    public NewHomePageInteractorImpl(){
        mHttpNetConnection = HttpNetConnection.getInstance();
        mNetService = mHttpNetConnection.create(NetService.class);
    }

    public NewHomePageInteractorImpl(String tag){
        this.tag = tag;
        mHttpNetConnection = HttpNetConnection.getInstance();
        mNetService = mHttpNetConnection.create(NetService.class);
    }

    @Override
    public void cancelRequest(Object requestTag) {

    }

    @Override
    public void cancelAllRequests() {

    }

    @Override
    public void requestHomePageData() {
        Call<HomePageResp> call = mNetService.requestHomePageData();
        // Uses the tag-less event form, so even a set tag is not attached to home-page and
        // recommend results.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(31));
    }

    @Override
    public void requestRecommendData() {
        Call<RecommendResp> call = mNetService.recommandData();
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(33));
    }

    @Override
    public void requestLiveCastData(String index, int rows, String version, int page) {
        Call<LiveCastResp> call = mNetService.liveCastData(index,rows, version, page);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(32, tag));
    }

    @Override
    public void bookLiveCast(int courseId, int isEnable, int position) {
        Call<BookLiveCastResp> call = mNetService.bookLiveCast(courseId, isEnable);
        // The position is echoed back in the event so the result can be applied to the row that
        // was booked.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(34, tag, position));
    }

    @Override
    public void liveCastDetail(int id, int position) {
        Call<LiveCastDetail> call = mNetService.liveCastDetail(id);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(35, tag, position));
    }

    @Override
    public void addUmengTag(String umengTonek) {
        // Reads the stored user id, which is 0 when none has been saved.
        int userId = ToolsPreferences.getPreferences("id",0);
        // Sends the constant 1, the stored user id and the global GloableParameters.UMENG_TONEK
        // value; the method argument is not read.
        Call<BaseResp> call = mNetService.addUmengTag(1,userId,GloableParameters.UMENG_TONEK);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(513));
    }

    @Override
    public void getVideoList(String channel, int page, int rows) {
        Call<VideoListReq> call = mNetService.getVideoList(channel, page, rows);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(600, tag));
    }

    @Override
    public void getMicroCourse(int page, int pageSize, int position) {
        Call<MicroCourseResp> call = mNetService.getMicroCourse(page, pageSize);
        // Micro-course results use type 999 with the caller's position.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(999, tag, position));
    }

    @Override
    public void switchMicro(int length, int refresh, String oldids) {
        Call<MicroCourseResp> call = mNetService.switchMicro(length, refresh,oldids);
        // Shares type 999 with getMicroCourse and always sends position 0, so both calls reach the
        // same handler.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(999, tag, 0));
    }

    @Override
    public void requestAllPlanBylabelId(String recommend, int rows, int page, int labelId) {
        Call<AllPlanResp> call = mNetService.getNewAllPlanBylabelId(recommend, rows, page,labelId);
        // Same type 1020 as requestAllPlan, so filtered and unfiltered plan lists are handled
        // alike.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(1020, tag, 0));
    }

    @Override
    public void requestAllPlan(String recommend, int rows, int page) {
        Call<AllPlanResp> call = mNetService.getAllPlan(recommend, rows, page);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(1020, tag, 0));
    }

    @Override
    public void requestLabel() {
        Call<LabelResp> call = mNetService.requestLabel();
        // Label results come back as type 1021.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(1021, tag, 0));
    }

    @Override
    public void requestPlanDes(int planId) {
        Call<PlanDescription> call = mNetService.requestPlanDes(planId);
        // Plan description results come back as type 1022.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(1022, tag, 0));
    }
}
