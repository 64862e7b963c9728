/*
 * Single-method callback that hands aggregated home page data to a view.
 */
package com.alnoria.toefl.module.home.view;

import com.alnoria.toefl.module.home.model.HomePageData;
import com.alnoria.toefl.mvp.MvpView;

public interface HomePage extends MvpView{
    void bindHomePageData( HomePageData homePageData);
}
