/*
 * Callbacks through which a presenter hands an exercise screen the questions it fetched, then the
 * response to a submitted result.
 */
package com.alnoria.toefl.module.exercise.soundmeaning.view;

import com.alnoria.toefl.module.exercise.soundmeaning.model.ListenVocalSubmitResp;
import com.alnoria.toefl.module.exercise.soundmeaning.model.Transliteration;
import com.alnoria.toefl.mvp.MvpView;

public interface ListenVocalExerciseView extends MvpView {

    /**
     * 通过网络获取题目
     *
     * @param obtain 实体类
     */
    void getExerciseInfo(Transliteration obtain);

    /**
     * 提交结果返回
     *
     * @param obtain 实体类
     */
    void getExerciseSubmitResp(ListenVocalSubmitResp obtain);
}
