/*
 * Declares the presenter contract for loading one question's template-override data by its id.
 */
package com.alnoria.toefl.module.exercise.template.presenter;

import com.alnoria.toefl.mvp.MvpPresenter;

public interface TemplateOverridePresenter extends MvpPresenter<TemplateOverrideView> {
    void getTemplateOverrideData(int questionId);
}
