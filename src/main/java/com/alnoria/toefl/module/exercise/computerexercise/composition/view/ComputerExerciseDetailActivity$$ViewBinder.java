/*
 * Connects the twelve annotated fields of ComputerExerciseDetailActivity to views in its inflated
 * layout. Only tv_try_again also gets a click listener, which forwards to the activity's onClick.
 * bind looks each id up in source through the Finder and casts it to the field's declared type.
 * unbind clears all twelve fields again, so the activity keeps no view references after the
 * binding is released.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.view;

import android.view.View;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;

public class ComputerExerciseDetailActivity$$ViewBinder<T extends com.alnoria.toefl.module.exercise.computerexercise.composition.view.ComputerExerciseDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text appears only in the error raised when tv_question is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.tv_question, "field 'tvQuestion'");
    target.tvQuestion = finder.castView(view, R.id.tv_question, "field 'tvQuestion'");
    view = finder.findRequiredView(source, R.id.tv_topic, "field 'tvTopic'");
    target.tvTopic = finder.castView(view, R.id.tv_topic, "field 'tvTopic'");
    view = finder.findRequiredView(source, R.id.deiving, "field 'deiving'");
    // deiving is declared as a plain View, so no cast is needed.
    target.deiving = view;
    view = finder.findRequiredView(source, R.id.tv_num, "field 'tvNum'");
    target.tvNum = finder.castView(view, R.id.tv_num, "field 'tvNum'");
    view = finder.findRequiredView(source, R.id.ll_title, "field 'llTitle'");
    // castView fails if the view with id ll_title is not the RelativeLayout the field declares.
    // Changing that view's type in the layout therefore means changing the field type too.
    target.llTitle = finder.castView(view, R.id.ll_title, "field 'llTitle'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rl_content, "field 'rlContent'");
    view = finder.findRequiredView(source, R.id.tv_try_again, "field 'tvTryAgain' and method 'onClick'");
    target.tvTryAgain = finder.castView(view, R.id.tv_try_again, "field 'tvTryAgain'");
    // The debouncing listener ignores a repeat click that arrives before the previous one is
    // handled, so one tap starts one new exercise.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_try_again, "field 'rlTryAgain'");
    target.rlTryAgain = finder.castView(view, R.id.rl_try_again, "field 'rlTryAgain'");
    view = finder.findRequiredView(source, R.id.tv_vocabulary_num, "field 'tvVocabularyNum'");
    target.tvVocabularyNum = finder.castView(view, R.id.tv_vocabulary_num, "field 'tvVocabularyNum'");
    view = finder.findRequiredView(source, R.id.spend_time, "field 'spendTime'");
    target.spendTime = finder.castView(view, R.id.spend_time, "field 'spendTime'");
  }

  /**
   * Nulls the same fields bind set. The listener stays on the view itself.
   */
  @Override public void unbind(T target) {
    target.tvQuestion = null;
    target.tvTopic = null;
    target.deiving = null;
    target.tvNum = null;
    target.llTitle = null;
    target.tvTime = null;
    target.tvContent = null;
    target.rlContent = null;
    target.tvTryAgain = null;
    target.rlTryAgain = null;
    target.tvVocabularyNum = null;
    target.spendTime = null;
  }
}
