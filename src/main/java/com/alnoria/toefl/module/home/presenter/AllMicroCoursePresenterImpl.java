/*
 * Loads the full micro course list page by page and keeps every loaded page in one list for the
 * view. requestAllCourse records the page number, shows a loading dialog and asks the shared
 * interactor for that page. The reply comes back as an EventBus event of type 999 and is handled
 * in onEvent. attachView must run before any request, because it sets the view and registers for
 * events.
 */
package com.alnoria.toefl.module.home.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.home.model.MicroCourseResp;
import com.alnoria.toefl.module.home.view.AllMicroCourseView;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;
import com.alnoria.toefl.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AllMicroCoursePresenterImpl implements AllMicroCoursePresenter {
    private Context mContext;
    private AllMicroCourseView mView;
    private Interactor mInteractor;
    /**
     * Page number of the latest request; the value 1 makes onEvent drop earlier pages before
     * adding the new ones.
     */
    private int mPageNum = 0;
    /**
     * Holds every page loaded since the last page-1 reply, and this same list object is passed to
     * the view each time.
     */
    private List<MicroCourseResp.ResultsBean> results = new ArrayList<>();

    public AllMicroCoursePresenterImpl(Context context) {
        mContext = context;
        // The interactor gets this presenter's toString(), and onEvent matches event names against
        // that string so it skips replies meant for other presenters.
        mInteractor = new InteractorImpl(toString());
    }

    @Override
    public void attachView(AllMicroCourseView view) {
        mView = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        mContext = null;
        ProgressDialog.destroyDialog();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(Event event) {
        if (event != null) {
            int type = event.getType();
            switch (type) {
                // micro course list
                case 999:
                    String name = event.getName();
                    if (name.equals(toString())) {
                        if (event.isSuccess()) {
                            MicroCourseResp data = (MicroCourseResp) event.data;
                            // Example: page 1 returns 10 courses, so the view shows 10; page 2
                            // returns 10 more, so the view gets the same list, now 20 long.
                            if (mPageNum ==  1)
                                results.clear();
                            results.addAll(data.getResults());
                            mView.bindData(results);
                        } else {
                            int code = event.getCode();
                            mView.isFailure(event.getType(), code, null);
                        }
                        // The dialog is dismissed on both success and failure, but only for events
                        // carrying this presenter's name.
                        ProgressDialog.destroyDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void requestAllCourse(int index, int rows, int courseType) {
        mPageNum = index;
        ProgressDialog.showLoading(mContext, 0);
        mInteractor.getMicroCourse(index, rows, courseType);
    }
}
