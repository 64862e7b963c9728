/*
 * Binds the title bar holder's title text, timer text and title container by ID, forwards taps on
 * the timer text to the holder's click handler, and clears all three fields on unbind.
 */
package com.alnoria.toefl.module.exercise.grammar.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class GrammarActivity$TitleHolder$$ViewBinder<T extends GrammarActivity.TitleHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grammer_title, "field 'grammerTitle'");
    target.grammerTitle = finder.castView(view, R.id.grammer_title, "field 'grammerTitle'");
    // The timer text is the only view here that also gets a listener; its tap toggles whether the
    // elapsed time is shown.
    view = finder.findRequiredView(source, R.id.time_count, "field 'timeCount' and method 'click'");
    target.timeCount = finder.castView(view, R.id.time_count, "field 'timeCount'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_title, "field 'rlTitle'");
    target.rlTitle = finder.castView(view, R.id.rl_title, "field 'rlTitle'");
  }

  @Override public void unbind(T target) {
    target.grammerTitle = null;
    target.timeCount = null;
    target.rlTitle = null;
  }
}
