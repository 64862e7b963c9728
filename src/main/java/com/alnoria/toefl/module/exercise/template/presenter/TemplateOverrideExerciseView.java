/*
 * Declares the callback through which the exercise presenter delivers a successful submission
 * reply to its screen.
 */
package com.alnoria.toefl.module.exercise.template.presenter;

import com.alnoria.toefl.module.exercise.template.model.TemplateOverrideExerciseResp;
import com.alnoria.toefl.mvp.MvpView;

public interface TemplateOverrideExerciseView extends MvpView {
    void bindSubmit(TemplateOverrideExerciseResp resp);
}
