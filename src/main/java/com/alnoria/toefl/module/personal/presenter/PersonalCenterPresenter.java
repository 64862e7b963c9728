/*
 * Presenter contract for the personal center view, adding one request to fetch Rong user info.
 */
package com.alnoria.toefl.module.personal.presenter;

import com.alnoria.toefl.module.personal.view.PersonalCenterView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface PersonalCenterPresenter extends MvpPresenter<PersonalCenterView>{

    void getRongUserInfo();
}
