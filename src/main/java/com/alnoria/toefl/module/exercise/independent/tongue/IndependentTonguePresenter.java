/*
 * Declares what a presenter bound to IndependentTongueActivity must offer: load an exercise by
 * exam type and code, submit an answer, and share one stored result by question id and result id.
 */
package com.alnoria.toefl.module.exercise.independent.tongue;

import com.alnoria.toefl.module.exercise.independent.tongue.model.SubmitParam;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface IndependentTonguePresenter extends MvpPresenter<IndependentTongueActivity> {

    /**
     * 根据考试类型 和 考试code来获取对应的考试信息
     *
     * @param examType
     * @param code
     */
    void getIndependentTongueExercise(int examType,int code);

    /**
     * 提交指定考试信息
     */
    void submitIndependentTongueExercise(int examType,SubmitParam param);

    void shareExerciseAnswer(int examType,int question_id,int result_id);

}
