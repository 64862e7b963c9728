/*
 * Drives the home screen: each request method forwards to a HomePageInteractor, and the replies
 * arrive later as EventBus events. onEvent sorts those events by type and passes them to the
 * HomePageView. The live cast, booking, detail, video list and micro course cases act only when
 * the event name matches this presenter's toString(); the home data, recommendation and Umeng tag
 * cases take any event of their type. Some requests show a loading dialog, which the matching case
 * dismisses.
 */
package com.alnoria.toefl.module.home.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.chat.model.BaseResp;
import com.alnoria.toefl.module.home.model.BookLiveCastResp;
import com.alnoria.toefl.module.home.model.HomePageResp;
import com.alnoria.toefl.module.home.model.LiveCastDetail;
import com.alnoria.toefl.module.home.model.LiveCastResp;
import com.alnoria.toefl.module.home.model.MicroCourseResp;
import com.alnoria.toefl.module.home.model.RecommendResp;
import com.alnoria.toefl.module.home.model.VideoListReq;
import com.alnoria.toefl.module.home.net.HomePageInteractor;
import com.alnoria.toefl.module.home.net.HomePageInteractorImpl;
import com.alnoria.toefl.module.home.view.HomePageView;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class HomePagePresenterImpl implements HomePagePresenter {
    private String TAG = "HomePagePresenterImpl";
    private Context mContext;
    private HomePageView mHomePageView;
    private HomePageInteractor mHomePageInteractor;

    public HomePagePresenterImpl(Context context) {
        mContext = context;
        // The interactor is named with toString(), the string that the name-checked cases below
        // compare against.
        mHomePageInteractor = new HomePageInteractorImpl(toString());
    }

    @Override
    public void attachView(HomePageView view) {
        mHomePageView = view;
        // Registering here rather than in the constructor means replies are handled only once a
        // view is set.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        // mHomePageView is left set, and mContext is nulled, so request methods that show a dialog
        // should not be called after this.
        mContext = null;
        EventBus.getDefault().unregister(this);
        ProgressDialog.destroyDialog();
    }

    public void onEvent(Event event) {
        if (event != null) {
            int type = event.getType();
            String name = event.getName();
            switch (type) {
                // home page data
                case 31:
                    ProgressDialog.destroyDialog();
                    if (event.isSuccess()) {
                        HomePageResp data = (HomePageResp) event.data;
                        if (data != null) {
                            mHomePageView.bindHomePageData(data);
                        }
                    } else {
                        int code = event.getCode();
                        mHomePageView.isFailure(event.getType(), code, null);
                    }
                    break;

                // live casts
                case 32:
                    if (name.equals(toString())) {
                        ProgressDialog.destroyDialog();
                        if (event.isSuccess()) {
                            LiveCastResp data = (LiveCastResp) event.data;
                            if (data != null) {
                                mHomePageView.bindLiveCastData(data.getResults());
                            } else {
                                mHomePageView.isFailure(event.getType(), event.getCode(), null);
                            }
                        } else {
                            int code = event.getCode();
                            mHomePageView.isFailure(event.getType(), code, null);
                        }
                    }
                    break;

                // recommendations
                case 33:
                    ProgressDialog.destroyDialog();
                    if (event.isSuccess()) {
                        RecommendResp data = (RecommendResp) event.data;
                        if (data != null) {
                            mHomePageView.bindRecommendData(data);
                        } else {
                            mHomePageView.isFailure(event.getType(), event.getCode(), null);
                        }
                    } else {
                        int code = event.getCode();
                        mHomePageView.isFailure(event.getType(), code, null);
                    }
                    break;

                // live cast booking
                case 34:
                    if (name.equals(toString())) {
                        if (event.isSuccess()) {
                            BookLiveCastResp data = (BookLiveCastResp) event.data;
                            mHomePageView.bindBookLiveCast(event.getPosition(), data);
                        } else {
                            int code = event.getCode();
                            BaseInfo data = (BaseInfo) event.data;
                            mHomePageView.isFailure(event.getType(), code, data);
                        }
                    }
                    break;

                // live cast detail
                case 35:
                    if (name.equals(toString())) {
                        if (event.isSuccess()) {
                            LiveCastDetail data = (LiveCastDetail) event.data;
                            if (data != null) {
                                mHomePageView.bindLiveCastDetail(data, event.getPosition());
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
                // Umeng tag upload
                case 513:
                    if (event.isSuccess()) {
                        BaseResp data = (BaseResp) event.data;
                        break;
                    } else {
                        BaseInfo data = (BaseInfo) event.data;
                        break;
                    }
                // video list
                case 600:
                    if (name.equals(toString())) {
                        ProgressDialog.destroyDialog();
                        if (event.isSuccess()) {
                            VideoListReq data = (VideoListReq) event.data;
                            mHomePageView.bindVideoList(data);
                        } else {
                            BaseInfo baseInfo = (BaseInfo) event.data;
                            if (baseInfo != null) {
                                mHomePageView.bindLiveCastDetailFailure(baseInfo, event.getPosition());
                            }
                        }
                    }
                    break;

                // micro courses
                case 999:
                    if (name.equals(toString())) {
                        ProgressDialog.destroyDialog();
                        if (event.isSuccess()) {
                            MicroCourseResp data = (MicroCourseResp) event.data;
                            if (data != null) {
                                mHomePageView.bindMicroCourse(data);
                            } else {
                                BaseInfo baseInfo = (BaseInfo) event.data;
                                if (baseInfo != null) {
                                    mHomePageView.bindLiveCastDetailFailure(baseInfo, event.getPosition());
                                }
                            }
                        } else {
                            int code = event.getCode();
                            mHomePageView.isFailure(999, code, null);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void requestHomePageData() {
        mHomePageInteractor.requestHomePageData();
        ProgressDialog.showLoading(mContext, 0);
    }

    @Override
    public void requestLiveCast(String channel, int page, int rows) {
        // The interface order (channel, page, rows) is forwarded with a fixed string "2" placed
        // before rows on every call.
        mHomePageInteractor.requestLiveCastData(channel, page, "2", rows);
        ProgressDialog.showLoading(mContext, 0);
    }

    @Override
    public void requestRecommend() {
        mHomePageInteractor.requestRecommendData();
        ProgressDialog.showLoading(mContext, 0);
    }

    /**
     * No loading dialog is shown here, and case 34 does not dismiss one.
     */
    @Override
    public void bookLiveCast(int id, int flag, int position) {
        mHomePageInteractor.bookLiveCast(id, flag, position);
    }

    @Override
    public void bindLiveCastDetail(int id, int position) {
        // The position is forwarded to the interactor, and case 35 reads it back from the event to
        // hand to the view.
        mHomePageInteractor.liveCastDetail(id, position);
    }

    @Override
    public void addUmengTag(String umengTonek) {
        mHomePageInteractor.addUmengTag(umengTonek);
    }

    @Override
    public void getVideoList(String channel, int page, int rows) {
        mHomePageInteractor.getVideoList(channel, page, rows);
        ProgressDialog.showLoading(mContext, 0);
    }

    @Override
    public void getMicroCourse(int index, int rows, int refer) {
        // No dialog is shown here, although case 999 dismisses one when the matching reply
        // arrives.
        mHomePageInteractor.getMicroCourse(index, rows, refer);
    }

    @Override
    public void switchMicro(List<MicroCourseResp.ResultsBean> data, int refer) {
        // comma-separated ids of the courses currently shown
        StringBuffer oldidsBuffer = new StringBuffer();
        int row = 2;
        String old = null;
        int size = data.size();
        // With an empty list, row stays 2 and old stays null, and both are still sent to the
        // interactor.
        if (size == 0) {
            row = 2;
        } else {
            for (int i = 0; i < size; i++) {
                oldidsBuffer.append(data.get(i).getCourseId()+",");
            }
            // Cuts off the trailing comma. Example: ids 5, 8, 13 build "5,8,13," and become
            // "5,8,13" with row = 3.
            old = oldidsBuffer.substring(0, oldidsBuffer.length() - 1).toString();
            row = size;
        }
        mHomePageInteractor.switchMicro(row, refer, old);
    }
}
