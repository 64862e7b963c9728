/*
 * Loads the user's ordered micro courses page by page and keeps all pages in one list for the
 * view. requestMyCourse shows a loading dialog, stores the page number and asks the shared
 * interactor. The reply is an EventBus event of type 1000 carrying this presenter's toString() as
 * its name. On a page-1 reply the list is cleared, then the new results are added. attachView must
 * come before requests so the reply is received.
 */
package com.alnoria.toefl.module.home.presenter;

import android.content.Context;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.home.model.MicroCourseResp;
import com.alnoria.toefl.module.home.view.OrderedMicroCourseView;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;
import com.alnoria.toefl.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrderedMicroCoursePresenterImpl implements OrderedMicroCoursePresenter {
    private Context mContext;
    private OrderedMicroCourseView mView;
    private Interactor mInteractor;
    /**
     * The first argument of the latest request, which this class treats as the page number; 1
     * triggers a reset.
     */
    private int mPageNum = 0;
    private List<MicroCourseResp.ResultsBean> results = new ArrayList<>();

    public OrderedMicroCoursePresenterImpl(Context context) {
        mContext = context;
        // The interactor gets toString(), which onEvent compares with each event's name.
        mInteractor = new InteractorImpl(toString());
    }


    public void onEvent(Event event) {
        if (event != null) {
            int type = event.getType();
            switch (type) {
                // ordered micro course list
                case 1000:
                    String name = event.getName();
                    if (name.equals(toString())) {
                        if (event.isSuccess()) {
                            MicroCourseResp data = (MicroCourseResp) event.data;
                            // Example: after pages 1 and 2 of 10 courses each, the view holds 20;
                            // asking for page 1 again brings it back to 10.
                            if (mPageNum ==  1)
                                results.clear();
                            results.addAll(data.getResults());
                            mView.bindData(results);
                        } else {
                            int code = event.getCode();
                            mView.isFailure(event.getType(), code, null);
                        }
                        // The dialog is closed after both success and failure of a matching reply.
                        ProgressDialog.destroyDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void requestMyCourse(int refrenst, int pageSize, long id, int pageNum) {
        ProgressDialog.showLoading(mContext, 0);
        mPageNum = refrenst;
        mInteractor.getMyMicroCourse(refrenst, pageSize, pageNum, id);
    }

    @Override
    public void attachView(OrderedMicroCourseView view) {
        mView = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        mContext = null;
        ProgressDialog.destroyDialog();
        EventBus.getDefault().unregister(this);
    }
}
