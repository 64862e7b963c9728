/*
 * Binds the report activity's views to its fields and wires their listeners. Each required view is
 * looked up in the source and cast to its field's type. The grid's item clicks go to
 * target.onItemClick, and the three buttons' clicks go through debounced listeners to
 * target.onClick. unbind clears every field that bind set, so the target stops holding the views.
 * bind needs the inflated layout, since every lookup is required and the description string names
 * the field in the error when an id is absent.
 */
package com.alnoria.toefl.module.exercise.dictation.view;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

/**
 * T is bounded to the activity so the binder can assign its package-private fields directly.
 */
public class DictationReportActivity$$ViewBinder<T extends com.alnoria.toefl.module.exercise.dictation.view.DictationReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each pair finds a view and then checks it against
    // the field's declared type.
    View view;
    view = finder.findRequiredView(source, R.id.dictation_report_result, "field 'dictationReportResult'");
    target.dictationReportResult = finder.castView(view, R.id.dictation_report_result, "field 'dictationReportResult'");
    view = finder.findRequiredView(source, R.id.tom, "field 'tom'");
    target.tom = finder.castView(view, R.id.tom, "field 'tom'");
    view = finder.findRequiredView(source, R.id.flag, "field 'flag'");
    target.flag = finder.castView(view, R.id.flag, "field 'flag'");
    view = finder.findRequiredView(source, R.id.ll_ivs, "field 'llIvs'");
    target.llIvs = finder.castView(view, R.id.ll_ivs, "field 'llIvs'");
    view = finder.findRequiredView(source, R.id.tv_style, "field 'tvStyle'");
    target.tvStyle = finder.castView(view, R.id.tv_style, "field 'tvStyle'");
    view = finder.findRequiredView(source, R.id.show_example, "field 'showExample'");
    target.showExample = finder.castView(view, R.id.show_example, "field 'showExample'");
    view = finder.findRequiredView(source, R.id.promote, "field 'promote'");
    target.promote = finder.castView(view, R.id.promote, "field 'promote'");
    // The grid is bound as a field and also given a listener, so its description names both the
    // field and the method.
    view = finder.findRequiredView(source, R.id.dictation_report, "field 'dictationReport' and method 'onItemClick'");
    target.dictationReport = finder.castView(view, R.id.dictation_report, "field 'dictationReport'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // All four arguments are passed on unchanged: the parent, the tapped cell, its position
          // and its row id.
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_redo_all, "field 'tvRedoAll' and method 'onClick'");
    target.tvRedoAll = finder.castView(view, R.id.tv_redo_all, "field 'tvRedoAll'");
    // ButterKnife's debouncing listener drops a click that comes before the previous one has been
    // handled, so a fast double tap does not start two screens.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          // The three buttons share one target method, which tells them apart by view id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_redo_wrong, "field 'tvRedoWrong' and method 'onClick'");
    target.tvRedoWrong = finder.castView(view, R.id.tv_redo_wrong, "field 'tvRedoWrong'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'onClick'");
    target.tvFinish = finder.castView(view, R.id.tv_finish, "field 'tvFinish'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.voca_exer_ll, "field 'vocaExerLl'");
    target.vocaExerLl = finder.castView(view, R.id.voca_exer_ll, "field 'vocaExerLl'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the listeners set in bind stay on the views.
    target.dictationReportResult = null;
    target.tom = null;
    target.flag = null;
    target.llIvs = null;
    target.tvStyle = null;
    target.showExample = null;
    target.promote = null;
    target.dictationReport = null;
    target.tvRedoAll = null;
    target.tvRedoWrong = null;
    target.tvFinish = null;
    target.vocaExerLl = null;
  }
}
