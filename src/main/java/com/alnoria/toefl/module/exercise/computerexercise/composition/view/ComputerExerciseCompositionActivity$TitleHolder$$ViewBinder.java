/*
 * Binds the custom title bar's views into a `TitleHolder`, and sends taps on the elapsed-time
 * label to `TitleHolder.click`, which toggles whether the timer is shown. The debouncing listener
 * ignores rapid repeat taps, so one quick double tap does not hide and then re-show the timer.
 * `unbind` clears the three fields set by `bind`.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class ComputerExerciseCompositionActivity$TitleHolder$$ViewBinder<T extends ComputerExerciseCompositionActivity.TitleHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grammer_title, "field 'grammerTitle'");
    target.grammerTitle = finder.castView(view, R.id.grammer_title, "field 'grammerTitle'");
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
   * Nulling these fields does not stop the activity's timer; each tick still writes to `timeCount`
   * through the holder.
   */
  @Override public void unbind(T target) {
    target.grammerTitle = null;
    target.timeCount = null;
    target.rlTitle = null;
  }
}
