/*
 * Connects the annotated fields of ComputerExerciseCompositionResultActivity to views in its
 * inflated layout, and sends clicks on three of those views to its OnClick method. bind finds each
 * id in source through the Finder, casts the view to the field's type and stores it on the target.
 * unbind sets the same nine fields back to null. Every lookup is required, so bind can only
 * succeed once the layout containing all nine ids exists.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.view;

import android.view.View;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;

public class ComputerExerciseCompositionResultActivity$$ViewBinder<T extends com.alnoria.toefl.module.exercise.computerexercise.composition.view.ComputerExerciseCompositionResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is missing, so a
    // layout without this id stops binding here instead of leaving a null field behind.
    view = finder.findRequiredView(source, R.id.xm_pg_lv, "field 'xmPgLv'");
    target.xmPgLv = finder.castView(view, R.id.xm_pg_lv, "field 'xmPgLv'");
    view = finder.findRequiredView(source, R.id.have_no_wifi, "field 'haveNoWifi' and method 'OnClick'");
    target.haveNoWifi = finder.castView(view, R.id.have_no_wifi, "field 'haveNoWifi'");
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a double tap reaches OnClick only once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_pb, "field 'rlPb'");
    target.rlPb = finder.castView(view, R.id.rl_pb, "field 'rlPb'");
    view = finder.findRequiredView(source, R.id.diving, "field 'diving'");
    // diving is declared as a plain View, so it is stored without a cast.
    target.diving = view;
    view = finder.findRequiredView(source, R.id.tv_try_again, "field 'tvTryAgain' and method 'OnClick'");
    target.tvTryAgain = finder.castView(view, R.id.tv_try_again, "field 'tvTryAgain'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.question_title, "field 'questionTitle'");
    target.questionTitle = finder.castView(view, R.id.question_title, "field 'questionTitle'");
    view = finder.findRequiredView(source, R.id.record, "field 'record' and method 'OnClick'");
    target.record = finder.castView(view, R.id.record, "field 'record'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.question, "field 'question'");
    target.question = finder.castView(view, R.id.question, "field 'question'");
    view = finder.findRequiredView(source, R.id.question_info, "field 'questionInfo'");
    target.questionInfo = finder.castView(view, R.id.question_info, "field 'questionInfo'");
  }

  /**
   * Clears exactly the fields bind assigned. The click listeners set in bind stay attached to the
   * views themselves.
   */
  @Override public void unbind(T target) {
    target.xmPgLv = null;
    target.haveNoWifi = null;
    target.rlPb = null;
    target.diving = null;
    target.tvTryAgain = null;
    target.questionTitle = null;
    target.record = null;
    target.question = null;
    target.questionInfo = null;
  }
}
