/*
 * Drives the video course screen. It forwards each request to an interactor tagged with this
 * presenter's toString and routes the replies, which arrive as EventBus events, back to the view.
 * onEvent drops every event whose name differs from that tag, then picks the view callback by
 * event type: 601 course detail, 603 free join, 604 join again, 605 goods. For these types a
 * failed event always goes to isFailure, and a successful one with null data is ignored. The view
 * must be attached, which also registers on the bus, before replies arrive.
 */
package com.alnoria.toefl.module.video.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.pay.model.GoodsInfo;
import com.alnoria.toefl.module.video.model.VideoCourseDetailResp;
import com.alnoria.toefl.module.video.view.VideoCourseView;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;
import com.alnoria.toefl.net.response.BaseInfo;

import de.greenrobot.event.EventBus;

public class VideoCoursePresenterImpl implements VideoCoursePresenter {
    private Context mContext;
    private Interactor mInteractor;
    private VideoCourseView mView;

    public VideoCoursePresenterImpl(Context context) {
        mContext = context;
        mInteractor = new InteractorImpl(this.toString());
    }

    /**
     * EventBus 2 calls onEvent on the thread that posted the event, so the view callbacks run on
     * that thread as well.
     */
    public void onEvent(Event event) {
        if (event != null) {
            int type = event.getType();
            // Filtering first keeps replies meant for other presenters on the shared default bus
            // away from this view.
            if (!this.toString().equals(event.getName())) {
                return;
            }
            switch (type) {
                case 601:
                    if (event.isSuccess()) {
                        VideoCourseDetailResp resp = (VideoCourseDetailResp) event.data;
                        if (resp != null) {
                            mView.bindVideoCourseDetail(resp);
                        }

                    } else {
                        mView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                // Types 603 and 604 both carry a BaseInfo but go to different view callbacks.
                case 603:
                    if (event.isSuccess()) {
                        BaseInfo resp = (BaseInfo) event.data;
                        if (resp != null) {
                            mView.bindJoinFree(resp);
                        }

                    } else {
                        mView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                case 604:
                    if (event.isSuccess()) {
                        BaseInfo resp = (BaseInfo) event.data;
                        if (resp != null) {
                            mView.bindJoinAgain(resp);
                        }

                    } else {
                        mView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                case 605:
                    if (event.isSuccess()) {
                        GoodsInfo resp = (GoodsInfo) event.data;
                        if (resp != null) {
                            mView.bindGoodsInfo(resp);
                        }
                    } else {
                        mView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
            }
        }
    }

    @Override
    public void attachView(VideoCourseView view) {
        mView = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
        // mView stays set, but after unregistering no more replies reach it.
        mContext = null;
    }


    @Override
    public void getVideoCourseDetail(String version, int id) {
        mInteractor.getVideoCourseDetail(version, id);
    }

    @Override
    public void joinFree(int courseId, int status, int sourceType, int station) {
        mInteractor.joinCourse(courseId, status, sourceType, station);
    }

    @Override
    public void joinAgain(int id) {
        mInteractor.joinCourseAgain(id);
    }

    @Override
    public void getAllGoods(int courseId) {
        mInteractor.getAllGoods(courseId);
    }

    @Override
    public void deleteVideoTip(int courseId) {
        mInteractor.deleteVideoTip(courseId);
    }
}
