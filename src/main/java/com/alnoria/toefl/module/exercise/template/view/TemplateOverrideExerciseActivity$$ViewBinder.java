/*
 * Connects the exercise screen's annotated view fields to views looked up by id in the given
 * source, and clears the same fields again in unbind, so the activity holds no view references
 * once it is unbound.
 */
package com.alnoria.toefl.module.exercise.template.view;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;

public class TemplateOverrideExerciseActivity$$ViewBinder<T extends TemplateOverrideExerciseActivity>
    implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup; each lookup takes a required view, so a missing
    // id fails with the quoted field description instead of leaving a null field.
    View view;
    view = finder.findRequiredView(source, R.id.title_custom_view, "field 'titleCustomView'");
    // titleCustomView and vLine are declared as plain View, so the found view is assigned directly
    // with no castView step.
    target.titleCustomView = view;
    view = finder.findRequiredView(source, R.id.et_exercise, "field 'etExercise'");
    // castView converts the found view to the field's declared type, here EditText, and reports
    // the field description if the layout holds a different kind of view.
    target.etExercise = finder.castView(view, R.id.et_exercise, "field 'etExercise'");
    view = finder.findRequiredView(source, R.id.tv_template, "field 'tvTemplate'");
    target.tvTemplate = finder.castView(view, R.id.tv_template, "field 'tvTemplate'");
    view = finder.findRequiredView(source, R.id.v_line, "field 'vLine'");
    target.vLine = view;
    view = finder.findRequiredView(source, R.id.rl_edit, "field 'rlEdit'");
    target.rlEdit = finder.castView(view, R.id.rl_edit, "field 'rlEdit'");
    view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom'");
    target.rlBottom = finder.castView(view, R.id.rl_bottom, "field 'rlBottom'");
    view = finder.findRequiredView(source, R.id.sv_template, "field 'svTemplate'");
    target.svTemplate = finder.castView(view, R.id.sv_template, "field 'svTemplate'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
  }

  @Override
  public void unbind(T target) {
    // Every field set in bind is nulled here, in the same set, so a field added to bind must also
    // be cleared here.
    target.titleCustomView = null;
    target.etExercise = null;
    target.tvTemplate = null;
    target.vLine = null;
    target.rlEdit = null;
    target.rlBottom = null;
    target.svTemplate = null;
    target.tvContent = null;
  }
}
