/*
 * Contract for the spoken-answer result screen's presenter. Each call starts a request whose
 * outcome reaches the attached view later through a callback, not through a return value.
 */
package com.alnoria.toefl.module.exercise.independent.tongue;

import com.alnoria.toefl.mvp.MvpPresenter;

public interface IndependentTongueResultPresenter extends MvpPresenter<IndependentTongueResultActivity> {
    /**
     * 获得环节训练答案
     */
    void getMyExerciseAnswer(int type,int question_id);

    /**
     * 分享环节训练答案
     */
    void shareExerciseAnswer(int type,int question_id,int exercises_result_id);

    /**
     * 判断套餐是否已经添加
     */
    void  judgeAddPlan(int type);

}
