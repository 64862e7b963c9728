/*
 * Connects VocabularyActivity's annotated views to the inflated layout. bind looks up each
 * required view by id, casts it into the matching field, and wires the submit text view to
 * onClicked. unbind nulls the three fields afterward, so the activity no longer holds those views.
 */
package com.alnoria.toefl.module.exercise.vocabulary;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class VocabularyActivity$$ViewBinder<T extends VocabularyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_progress, "field 'tvProgress'");
    target.tvProgress = finder.castView(view, R.id.tv_progress, "field 'tvProgress'");
    view = finder.findRequiredView(source, R.id.vp_question, "field 'vpQuestion'");
    target.vpQuestion = finder.castView(view, R.id.vp_question, "field 'vpQuestion'");
    view = finder.findRequiredView(source, R.id.ll_submit, "field 'llSubmit'");
    target.llSubmit = finder.castView(view, R.id.ll_submit, "field 'llSubmit'");
    // The debouncing listener ignores taps that arrive in quick succession, so the submit handler
    // runs once per burst.
    view = finder.findRequiredView(source, R.id.tv_submit, "method 'onClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvProgress = null;
    target.vpQuestion = null;
    target.llSubmit = null;
  }
}
