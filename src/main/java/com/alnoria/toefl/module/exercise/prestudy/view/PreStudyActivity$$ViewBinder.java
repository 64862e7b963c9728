/*
 * Wires the pre-study layout into a PreStudyActivity: it looks up the web view and the finish
 * button by id, stores them in the activity's fields, and sends taps on the button to the
 * activity's click method. unbind nulls both fields.
 */
package com.alnoria.toefl.module.exercise.prestudy.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class PreStudyActivity$$ViewBinder<T extends com.alnoria.toefl.module.exercise.prestudy.view.PreStudyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
    view = finder.findRequiredView(source, R.id.finish, "field 'finish' and method 'click'");
    target.finish = finder.castView(view, R.id.finish, "field 'finish'");
    // The debouncing listener filters rapid repeat taps before calling click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.webview = null;
    target.finish = null;
  }
}
