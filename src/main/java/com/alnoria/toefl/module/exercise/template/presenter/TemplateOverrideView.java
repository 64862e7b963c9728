/*
 * Declares the callback that receives loaded template-override data, implemented by
 * TemplateOverrideActivity.
 */
package com.alnoria.toefl.module.exercise.template.presenter;

import com.alnoria.toefl.module.exercise.template.model.TemplateOverrideResp;
import com.alnoria.toefl.mvp.MvpView;

public interface TemplateOverrideView extends MvpView {
    void bindTemplateOverrideData(TemplateOverrideResp resp);
}
