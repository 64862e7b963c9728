/*
 * Declares the paged request for micro courses the user has already ordered.
 */
package com.alnoria.toefl.module.home.presenter;

import com.alnoria.toefl.module.home.view.OrderedMicroCourseView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface OrderedMicroCoursePresenter extends MvpPresenter<OrderedMicroCourseView> {
    void requestMyCourse(int pageNum, int refrenst, long id, int pageSize);
}
