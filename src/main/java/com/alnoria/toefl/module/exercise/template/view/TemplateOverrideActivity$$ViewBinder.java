/*
 * Wires TemplateOverrideActivity's title text, content text and exercise button to the views with
 * matching ids, and clears them again. bind looks up each required view by id and casts it to the
 * field's type, using the quoted field name in the error if a view is absent. unbind sets all
 * three fields back to null.
 */
package com.alnoria.toefl.module.exercise.template.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;

public class TemplateOverrideActivity$$ViewBinder<T extends com.alnoria.toefl.module.exercise.template.view.TemplateOverrideActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
        target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
        view = finder.findRequiredView(source, R.id.btn_exercise, "field 'btnExercise'");
        target.btnExercise = finder.castView(view, R.id.btn_exercise, "field 'btnExercise'");
    }

    @Override public void unbind(T target) {
        target.tvTitle = null;
        target.tvContent = null;
        target.btnExercise = null;
    }
}
