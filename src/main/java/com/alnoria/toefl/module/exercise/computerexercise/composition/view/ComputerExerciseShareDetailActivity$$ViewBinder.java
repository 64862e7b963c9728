/*
 * Binds the ten view fields of ComputerExerciseShareDetailActivity from the given source by
 * resource id, and wires the try-again click to the activity's onClick; unbind clears those fields
 * again. Every lookup is required: ButterKnife's finder throws when an id is missing from the
 * layout, and castView throws when the view has the wrong type. The quoted description is what
 * appears in that error.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;
import com.alnoria.toefl.widgets.CircularImage;

public class ComputerExerciseShareDetailActivity$$ViewBinder<T extends ComputerExerciseShareDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_question, "field 'tvQuestion'");
    target.tvQuestion = finder.castView(view, R.id.tv_question, "field 'tvQuestion'");
    view = finder.findRequiredView(source, R.id.tv_topic, "field 'tvTopic'");
    target.tvTopic = finder.castView(view, R.id.tv_topic, "field 'tvTopic'");
    // deiving is kept as a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.deiving, "field 'deiving'");
    target.deiving = view;
    view = finder.findRequiredView(source, R.id.iv_header, "field 'ivHeader'");
    target.ivHeader = finder.castView(view, R.id.iv_header, "field 'ivHeader'");
    view = finder.findRequiredView(source, R.id.tv_nick_name, "field 'tvNickName'");
    target.tvNickName = finder.castView(view, R.id.tv_nick_name, "field 'tvNickName'");
    view = finder.findRequiredView(source, R.id.tv_vocabulary_num, "field 'tvVocabularyNum'");
    target.tvVocabularyNum = finder.castView(view, R.id.tv_vocabulary_num, "field 'tvVocabularyNum'");
    view = finder.findRequiredView(source, R.id.ll_title, "field 'llTitle'");
    target.llTitle = finder.castView(view, R.id.ll_title, "field 'llTitle'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    // The description names both the field and the method because this one view feeds the
    // tvTryAgain field and the click handler.
    view = finder.findRequiredView(source, R.id.tv_try_again, "field 'tvTryAgain' and method 'onClick'");
    target.tvTryAgain = finder.castView(view, R.id.tv_try_again, "field 'tvTryAgain'");
    ((android.view.View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_try_again, "field 'rlTryAgain'");
    target.rlTryAgain = finder.castView(view, R.id.rl_try_again, "field 'rlTryAgain'");
  }

  /**
   * Nulls every field set in bind; the click listener stays attached to the view.
   */
  @Override public void unbind(T target) {
    target.tvQuestion = null;
    target.tvTopic = null;
    target.deiving = null;
    target.ivHeader = null;
    target.tvNickName = null;
    target.tvVocabularyNum = null;
    target.llTitle = null;
    target.tvContent = null;
    target.tvTryAgain = null;
    target.rlTryAgain = null;
  }
}
