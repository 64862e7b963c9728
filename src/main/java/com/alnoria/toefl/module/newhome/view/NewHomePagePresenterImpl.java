/*
 * Turns home-screen requests from the view into calls on a NewHomePageInteractor, and turns the
 * results back into calls on NewHomePageView; the results arrive later as EventBus Event objects.
 * Most request methods start the interactor call and then show a shared ProgressDialog. onEvent
 * closes that dialog when a reply of the matching type arrives, casts event.data to the type
 * expected for that event type, and calls a bind method or isFailure. attachView must run before
 * any reply arrives, because onEvent calls mHomePageView and only a registered subscriber receives
 * events.
 */
package com.alnoria.toefl.module.newhome.view;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.chat.model.BaseResp;
import com.alnoria.toefl.module.home.model.AllPlanResp;
import com.alnoria.toefl.module.home.model.BookLiveCastResp;
import com.alnoria.toefl.module.home.model.HomePageResp;
import com.alnoria.toefl.module.home.model.LiveCastDetail;
import com.alnoria.toefl.module.home.model.LiveCastResp;
import com.alnoria.toefl.module.home.model.MicroCourseResp;
import com.alnoria.toefl.module.home.model.RecommendResp;
import com.alnoria.toefl.module.home.model.VideoListReq;
import com.alnoria.toefl.module.newhome.model.LabelResp;
import com.alnoria.toefl.module.newhome.net.NewHomePageInteractor;
import com.alnoria.toefl.module.newhome.net.NewHomePageInteractorImpl;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.widget.ProgressDialog;
import com.alnoria.toefl.viewmodel.PlanDescription;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NewHomePagePresenterImpl implements NewHomePagePresenter {

   private String TAG = "HomePagePresenterImpl";

    private Context mContext;
    private NewHomePageView mHomePageView;
    private NewHomePageInteractor mHomePageInteractor;


    public NewHomePagePresenterImpl(Context mContext) {
        this.mContext = mContext;
        // The string handed to the interactor here is the same one onEvent compares event names
        // with for types 32, 34, 35 and 600. Replies of those types are accepted only when their
        // name equals it.
        this.mHomePageInteractor = new NewHomePageInteractorImpl(toString());
    }

    @Override
    public void attachView(NewHomePageView view) {
        mHomePageView = view;
        // Registering lets EventBus deliver posted Event objects to onEvent; without it no request
        // result reaches the view. It is paired with the unregister call in detachView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        // Request methods pass mContext to ProgressDialog.showLoading, so they belong between
        // attachView and detachView.
        mContext = null;
        EventBus.getDefault().unregister(this);
        // Closes any loading dialog still open, because its reply can no longer reach onEvent once
        // this presenter is unregistered.
        ProgressDialog.destroyDialog();
    }

    /**
     * 事件监听回调
     *
     * @param event
     */
    public void onEvent(Event event) {
        // A null event is ignored. Types with no branch fall to default and are dropped.
        if (event != null) {
            int type = event.getType();
            String tag = event.getName();
            switch (type) {
                case 31:
                    //首页数据
                    ProgressDialog.destroyDialog();
                    if (event.isSuccess()) {
                        HomePageResp homePageData = (HomePageResp) event.data;
                        if (homePageData != null) {
                            mHomePageView.bindHomePageData(homePageData);
                        }
                    } else {
                        mHomePageView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                case 32:
                    //直播课程数据
                    if (tag.equals(toString())) {
                        ProgressDialog.destroyDialog();
                        if (event.isSuccess()) {
                            LiveCastResp liveCastResp = (LiveCastResp) event.data;
                            if (liveCastResp != null) {
                                List<LiveCastResp.ResultsBean> liveCastResults = liveCastResp.getResults();
                                mHomePageView.bindLiveCastData(liveCastResults);
                            } else {
                                mHomePageView.isFailure(event.getType(), event.getCode(), null);
                            }
                        } else {
                            mHomePageView.isFailure(event.getType(), event.getCode(), null);
                        }
                    }
                    break;
                case 33:
                    //推荐课程数据
                    ProgressDialog.destroyDialog();
                    if (event.isSuccess()) {
                        RecommendResp recommendResp = (RecommendResp) event.data;
                        if (recommendResp != null) {
                            mHomePageView.bindRecommendData(recommendResp);
                        } else {
                            mHomePageView.isFailure(event.getType(), event.getCode(), null);
                        }
                    } else {
                        mHomePageView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                case 34:
                    if (tag.equals(toString())) {
                        // No dialog is closed here, which matches bookLiveCast, since it shows
                        // none. On success the data is passed on even if null. On failure the
                        // BaseInfo held in data is passed to isFailure.
                        if (event.isSuccess()) {
                            BookLiveCastResp bookLiveCastResp = (BookLiveCastResp) event.data;
                            mHomePageView.bindBookLiveCast(event.getPosition(), bookLiveCastResp);
                        } else {
                            BaseInfo baseInfo = (BaseInfo) event.data;
                            mHomePageView.isFailure(event.getType(), event.getCode(), baseInfo);
                        }
                    }
                    break;
                case 35:
                    if (tag.equals(toString())) {
                        // On success a null detail counts as a failure. On failure only a non-null
                        // BaseInfo reaches bindLiveCastDetailFailure; otherwise nothing is
                        // reported.
                        if (event.isSuccess()) {
                            LiveCastDetail castDetail = (LiveCastDetail) event.data;
                            if (castDetail != null) {
                                mHomePageView.bindLiveCastDetail(castDetail, event.getPosition());
                            } else {
                                mHomePageView.isFailure(event.getType(), event.getCode(), null);
                            }
                        } else {
                            BaseInfo baseInfo = (BaseInfo) event.data;
                            if (baseInfo != null) {
                                mHomePageView.bindLiveCastDetailFailure(baseInfo, event.getPosition());
                            }
                        }
                    }
                    break;
                case 513:
                    if (event.isSuccess()) {
                        BaseResp baseResp = (BaseResp) event.data;
                    } else {
                        BaseInfo baseInfo = (BaseInfo) event.data;
                    }
                    break;
                case 600:
                    if (tag.equals(toString())) {
                        ProgressDialog.destroyDialog();
                        // On failure, a non-null BaseInfo goes to bindLiveCastDetailFailure
                        // together with the event's position, and a failure without one is not
                        // reported.
                        if (event.isSuccess()) {
                            VideoListReq videoListReq = (VideoListReq) event.data;
                            mHomePageView.bindVideoList(videoListReq);
                        } else {
                            BaseInfo baseInfo = (BaseInfo) event.data;
                            if (baseInfo != null) {
                                mHomePageView.bindLiveCastDetailFailure(baseInfo, event.getPosition());
                            }
                        }
                    }
                    break;
                case 1020:
                    // Types 1020 to 1022 close the dialog and bind when data is non-null. A
                    // successful event with null data is neither bound nor reported as a failure.
                    ProgressDialog.destroyDialog();
                    if (event.isSuccess()) {
                        AllPlanResp allPlan = (AllPlanResp)event.data;
                        if(allPlan!=null){
                            mHomePageView.bindAllPlan(allPlan);
                        }
                    } else {
                        mHomePageView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                case 1021:
                    ProgressDialog.destroyDialog();
                    if(event.isSuccess()){
                        LabelResp labelResp = (LabelResp) event.data;
                        if(labelResp!=null){
                            mHomePageView.bindLabel(labelResp);
                        }
                    }else {
                        mHomePageView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                case 1022:
                    ProgressDialog.destroyDialog();
                    if(event.isSuccess()){
                        PlanDescription planDescription = (PlanDescription)event.data;
                        if(planDescription!=null){
                            mHomePageView.bindPlanDescription(planDescription);
                        }
                    }else {
                        mHomePageView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取首页直播课程数据
     *
     * @param rows
     * @param page
     */
    @Override
    public void requestLiveCast(String gradatim, int rows, int page) {
        // The interactor call comes before showLoading. The dialog is closed by the type 32 branch
        // of onEvent only when the reply's name matches.
        mHomePageInteractor.requestLiveCastData(gradatim, rows, "2",page);
        ProgressDialog.showLoading(mContext, 0);
    }

    /**
     * 获取推荐课程
     */
    @Override
    public void requestRecommend() {
        mHomePageInteractor.requestRecommendData();
        ProgressDialog.showLoading(mContext, 0);
    }

    /**
     * 预约直播课程
     *
     * @param appointmentId
     * @param status
     */
    @Override
    public void bookLiveCast(int appointmentId, int status, int position) {
        // Shows no loading dialog. The position goes to the interactor with the id and status;
        // onEvent later hands event.getPosition() to bindBookLiveCast.
        mHomePageInteractor.bookLiveCast(appointmentId, status, position);
    }

    /**
     * 直播课程详情
     *
     * @param id
     */
    @Override
    public void bindLiveCastDetail(int id, int position) {
        // Only starts the detail request. The view hears of the result later through the type 35
        // branch of onEvent, with event.getPosition().
        mHomePageInteractor.liveCastDetail(id, position);
    }

    /**
     * 添加友盟tag
     *
     * @param tag
     */
    @Override
    public void addUmengTag(String tag) {
        mHomePageInteractor.addUmengTag(tag);
    }

    /**
     * 获取最新视频列表
     *
     * @param value
     * @param page
     * @param rows
     */
    @Override
    public void getVideoList(String value, int page, int rows) {
        mHomePageInteractor.getVideoList(value, page, rows);
        ProgressDialog.showLoading(mContext, 0);
    }

    /**
     * 微课列表加载
     *
     * @param page
     * @param pageSize
     * @param loadType
     */
    @Override
    public void getMicroCourse(int page, int pageSize, int loadType) {
        // Unlike most requests here, this one shows no loading dialog.
        mHomePageInteractor.getMicroCourse(page, pageSize, loadType);
    }

    /**
     * 微课列表切换
     *
     * @param microCourseList
     * @param loadType
     */
    @Override
    public void switchMicro(List<MicroCourseResp.ResultsBean> microCourseList, int loadType) {
        // Joins the course IDs of the current list and asks for as many items as are shown now.
        // For example, IDs 5 and 9 build "5,9," and then "5,9", with pageSize 2. An empty list
        // sends pageSize 2 and a null oldIds; a null list is not accepted.
        String oldIds = null;
        StringBuffer oldids = new StringBuffer();
        int pageSize = microCourseList.size();
        if (pageSize == 0) {
            pageSize = 2;
        } else {
            for (int i = 0; i < pageSize; i++) {
                oldids.append(microCourseList.get(i).getCourseId() + ",");
            }
            // Drops the trailing comma. This is only reached after at least one ID has been
            // appended, so the buffer is never empty here.
            oldIds = oldids.substring(0, oldids.length() - 1).toString();
        }
        mHomePageInteractor.switchMicro(pageSize, loadType, oldIds);
    }

    /**
     * 请求首页全部数据
     */
    @Override
    public void requestHomePageData() {
        mHomePageInteractor.requestHomePageData();
        ProgressDialog.showLoading(mContext, 0);
    }

    /**
     * 获取所有计划
     * @param channel
     * @param rows
     * @param page
     * @param labelId
     */
    @Override
    public void getAllPlan(String channel, int rows, int page, int labelId) {
        // A labelId of -1 asks for all plans without a label filter; any other value asks for that
        // label's plans.
        if(labelId==-1){
            mHomePageInteractor.requestAllPlan(channel, rows, page);
        }else{
            mHomePageInteractor.requestAllPlanBylabelId(channel, rows, page, labelId);
        }
        ProgressDialog.showLoading(mContext, 0);
    }

    /**
     * 获取标签
     */
    @Override
    public void getLabel() {
        mHomePageInteractor.requestLabel();
        ProgressDialog.showLoading(mContext, 0);
    }


    @Override
    public void planDes(int planId) {
        // The type 1022 branch of onEvent closes this dialog whether the reply succeeds or fails.
        mHomePageInteractor.requestPlanDes(planId);
        ProgressDialog.showLoading(mContext, 0);
    }

}
