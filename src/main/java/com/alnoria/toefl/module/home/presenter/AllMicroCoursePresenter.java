/*
 * Declares the single call that asks for one page of the full micro course list, on top of the
 * view attach and detach calls.
 */
package com.alnoria.toefl.module.home.presenter;

import com.alnoria.toefl.module.home.view.AllMicroCourseView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface AllMicroCoursePresenter extends MvpPresenter<AllMicroCourseView> {
    void requestAllCourse(int pageNum, int pageSize, int position);
}
