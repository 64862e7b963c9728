/*
 * Binds the avatar, teacher name and sample answer views of ComputerSampleActivity from the
 * source. Each lookup is required, so a missing or wrongly typed view makes the finder throw;
 * unbind nulls the same three fields.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;
import com.alnoria.toefl.widgets.CircularImage;

public class ComputerSampleActivity$$ViewBinder<T extends ComputerSampleActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_header, "field 'ivHeader'");
    target.ivHeader = finder.castView(view, R.id.iv_header, "field 'ivHeader'");
    view = finder.findRequiredView(source, R.id.teacher_name, "field 'teacherName'");
    target.teacherName = finder.castView(view, R.id.teacher_name, "field 'teacherName'");
    view = finder.findRequiredView(source, R.id.sample_answer, "field 'sampleAnswer'");
    target.sampleAnswer = finder.castView(view, R.id.sample_answer, "field 'sampleAnswer'");
  }

  /**
   * Only field references are cleared, since bind attached no listeners.
   */
  @Override public void unbind(T target) {
    target.ivHeader = null;
    target.teacherName = null;
    target.sampleAnswer = null;
  }
}
