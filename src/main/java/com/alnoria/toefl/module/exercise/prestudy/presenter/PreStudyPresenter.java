/*
 * Presenter contract for the pre-study screen: load content for an integer id and save a finished
 * session, both on behalf of a PreStudyView.
 */
package com.alnoria.toefl.module.exercise.prestudy.presenter;

import com.alnoria.toefl.module.exercise.prestudy.model.PreStudyReq;
import com.alnoria.toefl.module.exercise.prestudy.view.PreStudyView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface PreStudyPresenter extends MvpPresenter<PreStudyView> {


    void getPreStudy(int id);

    void savePreStudy(PreStudyReq req);
}
