/*
 * Connects the share-detail screen's fields to its layout. bind looks up each required view by id
 * in the source, casts it to the field's declared type and stores it on the target. It also gives
 * the try-again text a click listener that forwards to target.onClick. unbind sets the same ten
 * fields back to null, so it belongs after a bind on the same target.
 */
package com.alnoria.toefl.module.exercise.independent.composition.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;
import com.alnoria.toefl.widgets.CircularImage;

public class IndependentExerciseShareDetailActivity$$ViewBinder<T extends IndependentExerciseShareDetailActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Each findRequiredView call fails with the quoted description when the id is absent from the
   * source, so every view listed here must exist in the layout; the same text labels a failed
   * cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_question, "field 'tvQuestion'");
    target.tvQuestion = (TextView) finder.castView(view, R.id.tv_question, "field 'tvQuestion'");

    view = (View) finder.findRequiredView(source, R.id.tv_topic, "field 'tvTopic'");
    target.tvTopic = (TextView) finder.castView(view, R.id.tv_topic, "field 'tvTopic'");

    // The deiving field is a plain View, so the found view is assigned without castView.
    view = (View) finder.findRequiredView(source, R.id.deiving, "field 'deiving'");
    target.deiving = view;

    view = (View) finder.findRequiredView(source, R.id.iv_header, "field 'ivHeader'");
    target.ivHeader = (CircularImage) finder.castView(view, R.id.iv_header, "field 'ivHeader'");

    view = (View) finder.findRequiredView(source, R.id.tv_nick_name, "field 'tvNickName'");
    target.tvNickName = (TextView) finder.castView(view, R.id.tv_nick_name, "field 'tvNickName'");

    view = (View) finder.findRequiredView(source, R.id.tv_vocabulary_num, "field 'tvVocabularyNum'");
    target.tvVocabularyNum = (TextView) finder.castView(view, R.id.tv_vocabulary_num, "field 'tvVocabularyNum'");

    view = (View) finder.findRequiredView(source, R.id.ll_title, "field 'llTitle'");
    target.llTitle = (RelativeLayout) finder.castView(view, R.id.ll_title, "field 'llTitle'");

    view = (View) finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = (TextView) finder.castView(view, R.id.tv_content, "field 'tvContent'");

    view = (View) finder.findRequiredView(source, R.id.tv_try_again, "field 'tvTryAgain' and method 'onClick'");
    target.tvTryAgain = (TextView) finder.castView(view, R.id.tv_try_again, "field 'tvTryAgain'");
    // The listener is set on the found view itself and debounces repeated taps before calling
    // target.onClick, so that method must stay reachable from this package.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = (View) finder.findRequiredView(source, R.id.rl_try_again, "field 'rlTryAgain'");
    target.rlTryAgain = (RelativeLayout) finder.castView(view, R.id.rl_try_again, "field 'rlTryAgain'");
  }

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
