/*
 * Connects the report layout's views to GrammarReportActivity's fields and routes their events
 * back into the activity. bind looks up each view by id in source, casts it to the field's type
 * and stores it on target. The grid's item clicks go to onItemClick. The clicks of the three
 * action buttons all go to onClick, which tells them apart by view id. unbind clears the same ten
 * fields, so it belongs after bind.
 */
package com.alnoria.toefl.module.exercise.grammar.view;

import android.view.View;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;

public class GrammarReportActivity$$ViewBinder<T extends com.alnoria.toefl.module.exercise.grammar.view.GrammarReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from
    // source, so every id used here must exist in the layout.
    view = finder.findRequiredView(source, R.id.grammar_report_result, "field 'grammarReportResult'");
    target.grammarReportResult = finder.castView(view, R.id.grammar_report_result, "field 'grammarReportResult'");
    view = finder.findRequiredView(source, R.id.tom, "field 'tom'");
    target.tom = finder.castView(view, R.id.tom, "field 'tom'");
    view = finder.findRequiredView(source, R.id.flag, "field 'flag'");
    target.flag = finder.castView(view, R.id.flag, "field 'flag'");
    view = finder.findRequiredView(source, R.id.ll_ivs, "field 'llIvs'");
    target.llIvs = finder.castView(view, R.id.ll_ivs, "field 'llIvs'");
    view = finder.findRequiredView(source, R.id.tv_style, "field 'tvStyle'");
    target.tvStyle = finder.castView(view, R.id.tv_style, "field 'tvStyle'");
    // The view is cast to AdapterView to attach the item listener, so R.id.grammar_report must be
    // an AdapterView, such as the GridView the field declares.
    view = finder.findRequiredView(source, R.id.grammar_report, "field 'grammarReport' and method 'onItemClick'");
    target.grammarReport = finder.castView(view, R.id.grammar_report, "field 'grammarReport'");
    ((android.widget.AdapterView<?>) view).setOnItemClickListener(
      new android.widget.AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          // Passes parent, clicked view, position and row id through unchanged; the activity only
          // uses position.
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_redo_all, "field 'tvRedoAll' and method 'onClick'");
    target.tvRedoAll = finder.castView(view, R.id.tv_redo_all, "field 'tvRedoAll'");
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap on the button reaches
    // onClick once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_redo_wrong, "field 'tvRedoWrong' and method 'onClick'");
    target.tvRedoWrong = finder.castView(view, R.id.tv_redo_wrong, "field 'tvRedoWrong'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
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
      new butterknife.internal.DebouncingOnClickListener() {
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

  /**
   * Nulls each field that bind stored; the listeners set on the views are not removed here.
   */
  @Override
  public void unbind(T target) {
    target.grammarReportResult = null;
    target.tom = null;
    target.flag = null;
    target.llIvs = null;
    target.tvStyle = null;
    target.grammarReport = null;
    target.tvRedoAll = null;
    target.tvRedoWrong = null;
    target.tvFinish = null;
    target.vocaExerLl = null;
  }
}
