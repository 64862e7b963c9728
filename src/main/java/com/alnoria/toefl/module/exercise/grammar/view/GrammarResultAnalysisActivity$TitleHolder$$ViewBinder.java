/*
 * Connects the custom title view of GrammarResultAnalysisActivity to TitleHolder's fields. source
 * is the title view: each id is looked up in it, cast and stored, and clicks on the time counter
 * reach TitleHolder.click. unbind clears the three fields.
 */
package com.alnoria.toefl.module.exercise.grammar.view;

import android.view.View;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;

public class GrammarResultAnalysisActivity$TitleHolder$$ViewBinder<T extends com.alnoria.toefl.module.exercise.grammar.view.GrammarResultAnalysisActivity.TitleHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grammer_title, "field 'grammerTitle'");
    target.grammerTitle = finder.castView(view, R.id.grammer_title, "field 'grammerTitle'");
    view = finder.findRequiredView(source, R.id.time_count, "field 'timeCount' and method 'click'");
    target.timeCount = finder.castView(view, R.id.time_count, "field 'timeCount'");
    // The debouncing listener filters rapid repeat taps before they reach click().
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_title, "field 'rlTitle'");
    target.rlTitle = finder.castView(view, R.id.rl_title, "field 'rlTitle'");
  }

  @Override
  public void unbind(T target) {
    target.grammerTitle = null;
    target.timeCount = null;
    target.rlTitle = null;
  }
}
