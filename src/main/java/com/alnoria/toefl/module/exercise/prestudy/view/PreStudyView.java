/*
 * View callbacks for the pre-study screen: show loaded content, and react to a completed save.
 */
package com.alnoria.toefl.module.exercise.prestudy.view;

import com.alnoria.toefl.module.exercise.prestudy.model.PreStudyResp;
import com.alnoria.toefl.mvp.MvpView;
import com.alnoria.toefl.net.response.BaseInfo;

public interface PreStudyView extends MvpView {

    void bindData(PreStudyResp resp);

    void bindSaveData(BaseInfo info);
}
