/*
 * Declares the presenter contract for submitting a template-override exercise, bound to a
 * TemplateOverrideExerciseView through attachView and detachView.
 */
package com.alnoria.toefl.module.exercise.template.presenter;

import com.alnoria.toefl.module.exercise.template.model.TemplateOverrideExerciseParam;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface TemplateOverrideExercisePresenter extends MvpPresenter<TemplateOverrideExerciseView> {
    void submitTemplateExercise(TemplateOverrideExerciseParam param);
}
