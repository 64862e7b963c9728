/*
 * View callbacks for the listening screen: loaded data arrives together with the flattened
 * sentence list, and the submit reply arrives separately.
 */
package com.alnoria.toefl.module.exercise.listen;

import com.alnoria.toefl.module.exercise.listen.model.ListenningSubmitResp;
import com.alnoria.toefl.mvp.MvpView;

import java.util.List;

public interface ListeningExercisesView extends MvpView {
    void  bindListenData(ListenExercisesResult result, List<ListenExercisesResult.ParagraphListBean.SentenceListBean> sentenceListBeen);

    void bindSubmit(ListenningSubmitResp result);

}
