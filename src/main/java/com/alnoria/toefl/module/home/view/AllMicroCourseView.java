/*
 * Callback through which the micro-course presenter hands one loaded page of courses to its
 * screen.
 */
package com.alnoria.toefl.module.home.view;

import com.alnoria.toefl.module.home.model.MicroCourseResp;
import com.alnoria.toefl.mvp.MvpView;

import java.util.List;

public interface AllMicroCourseView extends MvpView{
    void  bindData(List<MicroCourseResp.ResultsBean> results);
}
