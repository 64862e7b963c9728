/*
 * Lets the ordered micro course screen receive a loaded list of course rows, on top of MvpView.
 */
package com.alnoria.toefl.module.home.view;

import com.alnoria.toefl.module.home.model.MicroCourseResp;
import com.alnoria.toefl.mvp.MvpView;

import java.util.List;

public interface OrderedMicroCourseView extends MvpView {
    /**
     * 显示数据
     */
    void bindData(List<MicroCourseResp.ResultsBean> results);

}
