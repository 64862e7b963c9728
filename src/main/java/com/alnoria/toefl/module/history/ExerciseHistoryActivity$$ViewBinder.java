/*
 * Binds ExerciseHistoryActivity's list and pull-to-refresh fields to the views with those ids in
 * the given source. ButterKnife's findRequiredView fails if either view is missing. unbind sets
 * both fields back to null.
 */
package com.alnoria.toefl.module.history;

import android.view.View;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.playback.view.PinnedSectionListView;
import com.alnoria.toefl.module.playback.view.abutils.AbPullToRefreshView;

public class ExerciseHistoryActivity$$ViewBinder<T extends ExerciseHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_history, "field 'lvHistory'");
    target.lvHistory = finder.<PinnedSectionListView>castView(view, R.id.lv_history, "field 'lvHistory'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = finder.<AbPullToRefreshView>castView(view, R.id.refresh, "field 'refresh'");
  }

  /**
   * Clearing both fields stops the activity from holding the views once it is unbound.
   */
  @Override public void unbind(T target) {
    target.lvHistory = null;
    target.refresh = null;
  }
}
