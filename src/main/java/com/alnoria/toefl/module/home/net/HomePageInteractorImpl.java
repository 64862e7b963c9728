/*
 * Implements the home page requests by building each Retrofit call from NetService and queuing it
 * on the shared HttpNetConnection. Each call goes with an event created from a numeric code, the
 * optional tag and, for some calls, a list position. Nothing is returned. The choice of
 * constructor decides whether tag is set: the no-argument one leaves it null, so tagged events
 * then carry null.
 */
package com.alnoria.toefl.module.home.net;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.chat.model.BaseResp;
import com.alnoria.toefl.module.home.model.BookLiveCastResp;
import com.alnoria.toefl.module.home.model.HomePageData;
import com.alnoria.toefl.module.home.model.HomePageResp;
import com.alnoria.toefl.module.home.model.LiveCastDetail;
import com.alnoria.toefl.module.home.model.LiveCastResp;
import com.alnoria.toefl.module.home.model.MicroCourseResp;
import com.alnoria.toefl.module.home.model.RecommendResp;
import com.alnoria.toefl.module.home.model.VideoListReq;
import com.alnoria.toefl.net.HttpNetConnection;
import com.alnoria.toefl.net.NetService;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.global.GloableParameters;

import retrofit2.Call;

public class HomePageInteractorImpl implements HomePageInteractor {

    private NetService mNetService;
    private HttpNetConnection mHttpNetConnection;

    public HomePageInteractorImpl() {
        mHttpNetConnection = HttpNetConnection.getInstance();
        mNetService = mHttpNetConnection.create(NetService.class);
    }

    /**
     * Use this constructor when events must carry a tag; requestLiveCastData, bookLiveCast,
     * liveCastDetail, getVideoList, getMicroCourse and switchMicro all pass it.
     */
    public HomePageInteractorImpl(String tag) {
        this.tag = tag;
        mHttpNetConnection = HttpNetConnection.getInstance();
        mNetService = mHttpNetConnection.create(NetService.class);
    }

    /**
     * Package-private and assigned only in the second constructor.
     */
    String tag;

    @Override
    public void requestHomePageData() {
        Call<HomePageResp> call = mNetService.requestHomePageData();
        // Uses code 31 without a tag, the same code requestHomePageData1 sends, although the two
        // calls return different response types.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(31));
    }

    @Override
    public void requestHomePageData1(String uid) {
        Call<HomePageData> call = mNetService.requestHomePageData1(uid);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(31));
    }

    @Override
    public void requestRecommendData() {
        Call<RecommendResp> call = mNetService.recommandData();
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(33));
    }

    @Override
    public void requestLiveCastData(String query, int type, String platform, int code) {
        Call<LiveCastResp> call = mNetService.liveCastData(query, type, platform, code);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(32, tag));
    }

    @Override
    public void bookLiveCast(int courseId, int isEnable, int position) {
        Call<BookLiveCastResp> call = mNetService.bookLiveCast(courseId, isEnable);
        // The position goes into the event, not the request; only courseId and isEnable reach the
        // service.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(34, tag, position));
    }

    @Override
    public void liveCastDetail(int courseId, int position) {
        Call<LiveCastDetail> call = mNetService.liveCastDetail(courseId);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(35, tag, position));
    }

    @Override
    public void addUmengTag(String tonek) {
        int id = ToolsPreferences.getPreferences("id", 0);
        // Reads the stored user id, falling back to 0 when none is saved, and sends it with the
        // fixed first argument 1 and the token held in GloableParameters.
        Call<BaseResp> call = mNetService.addUmengTag(1, id, GloableParameters.UMENG_TONEK);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(513));
    }

    /**
     * @param channel 栏目
     * @param page    页码
     * @param rows    每页数量
     *                <p>
     *                请求视频列表
     */
    @Override
    public void getVideoList(String channel, int page, int rows) {
        Call<VideoListReq> call = mNetService.getVideoList(channel, page, rows);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(600, tag));
    }

    @Override
    public void getMicroCourse(int page, int pageSize, int position) {
        Call<MicroCourseResp> call = mNetService.getMicroCourse(page, pageSize);
        // page and pageSize go to the service, while position only travels in the event.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(999, tag, position));
    }

    @Override
    public void switchMicro(int count, int refresh, String allId) {
        Call<MicroCourseResp> call = mNetService.switchMicro(count, refresh, allId);
        // Shares code 999 with getMicroCourse and always puts position 0 in the event.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(999, tag, 0));
    }

    @Override
    public void cancelRequest(Object requestTag) {

    }

    @Override
    public void cancelAllRequests() {

    }
}
