/*
 * Binds the custom title bar's three views into a TitleHolder. Taps on the timer text go to the
 * holder's click method, which shows or hides the elapsed time. unbind clears the three fields.
 */
package com.alnoria.toefl.module.exercise.independent.composition.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class IndependentCompositionActivity$TitleHolder$$ViewBinder<T extends IndependentCompositionActivity.TitleHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grammer_title, "field 'grammerTitle'");
    target.grammerTitle = finder.castView(view, R.id.grammer_title, "field 'grammerTitle'");
    // The timer label is both a bound field and the click target, so tapping the time itself
    // toggles its display.
    view = finder.findRequiredView(source, R.id.time_count, "field 'timeCount' and method 'click'");
    target.timeCount = finder.castView(view, R.id.time_count, "field 'timeCount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_title, "field 'rlTitle'");
    target.rlTitle = finder.castView(view, R.id.rl_title, "field 'rlTitle'");
  }

  /**
   * Clearing the fields leaves the click listener on the timer view in place.
   */
  @Override public void unbind(T target) {
    target.grammerTitle = null;
    target.timeCount = null;
    target.rlTitle = null;
  }
}
