/*
 * Declares the two calls that load home data and upload the Umeng tag.
 */
package com.alnoria.toefl.module.home.presenter;

import com.alnoria.toefl.module.home.view.HomePage;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface HomePresenter extends MvpPresenter<HomePage> {
    void requestHomePageData();

    void addUmengTag(String umengTonek);
}
