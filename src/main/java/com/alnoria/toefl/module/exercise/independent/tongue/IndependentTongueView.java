/*
 * Callbacks for the spoken-exercise screen: one for the loaded question, one for a submit result
 * and one for share data, each taking the parsed response object.
 */
package com.alnoria.toefl.module.exercise.independent.tongue;

import com.alnoria.toefl.module.exercise.computerexercise.composition.model.TongueOrCompositionExerciseSubmitResp;
import com.alnoria.toefl.module.exercise.independent.share.model.TongueOrCompositionShareResp;
import com.alnoria.toefl.module.exercise.independent.tongue.model.TongueResp;
import com.alnoria.toefl.mvp.MvpView;

public interface IndependentTongueView extends MvpView {
    public void bindIndependentTongueResp(TongueResp resp);
    public void bindSubmitIndependentTongueResp(TongueOrCompositionExerciseSubmitResp resp);
    void bindShareAnswer(TongueOrCompositionShareResp bean);

}
