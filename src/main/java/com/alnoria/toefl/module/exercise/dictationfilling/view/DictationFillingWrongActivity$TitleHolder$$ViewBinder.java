/*
 * Binds the three views of the activity's custom title holder by resource id, and sends clicks on
 * the timer text to the holder's click method, which toggles the timer display. unbind nulls the
 * same three fields.
 */
package com.alnoria.toefl.module.exercise.dictationfilling.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class DictationFillingWrongActivity$TitleHolder$$ViewBinder<T extends DictationFillingWrongActivity.TitleHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grammer_title, "field 'grammerTitle'");
    target.grammerTitle = finder.castView(view, R.id.grammer_title, "field 'grammerTitle'");
    // The timer label also works as a pause button. Its click is debounced and then forwarded to
    // TitleHolder.click, which hides or shows the elapsed time.
    view = finder.findRequiredView(source, R.id.time_count, "field 'timeCount' and method 'click'");
    target.timeCount = finder.castView(view, R.id.time_count, "field 'timeCount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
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
