/*
 * Connects the report screen's annotated fields to views found by id in the given source, and
 * nulls all of them in unbind.
 */
package com.alnoria.toefl.module.exercise.template.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;

public class TemplateOverrideReportActivity$$ViewBinder<T extends TemplateOverrideReportActivity>
    implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local holds each found view in turn; each lookup is required, so a missing id fails with
    // the quoted field description.
    View view;
    view = finder.findRequiredView(source, R.id.v_line, "field 'vLine'");
    // vLine is a plain View, so it needs no castView; the other fields are cast to ImageView,
    // TextView or RelativeLayout to match their declarations.
    target.vLine = view;
    view = finder.findRequiredView(source, R.id.iv_scroe1, "field 'ivScroe1'");
    target.ivScroe1 = finder.castView(view, R.id.iv_scroe1, "field 'ivScroe1'");
    view = finder.findRequiredView(source, R.id.iv_scroe2, "field 'ivScroe2'");
    target.ivScroe2 = finder.castView(view, R.id.iv_scroe2, "field 'ivScroe2'");
    view = finder.findRequiredView(source, R.id.tv_scroe, "field 'tvScroe'");
    target.tvScroe = finder.castView(view, R.id.tv_scroe, "field 'tvScroe'");
    view = finder.findRequiredView(source, R.id.rl_score, "field 'rlScore'");
    target.rlScore = finder.castView(view, R.id.rl_score, "field 'rlScore'");
    view = finder.findRequiredView(source, R.id.tv_result, "field 'tvResult'");
    target.tvResult = finder.castView(view, R.id.tv_result, "field 'tvResult'");
    view = finder.findRequiredView(source, R.id.tv_origin, "field 'tvOrigin'");
    target.tvOrigin = finder.castView(view, R.id.tv_origin, "field 'tvOrigin'");
    view = finder.findRequiredView(source, R.id.tv_align, "field 'tvAlign'");
    target.tvAlign = finder.castView(view, R.id.tv_align, "field 'tvAlign'");
    view = finder.findRequiredView(source, R.id.tv_finish, "field 'tvFinish'");
    target.tvFinish = finder.castView(view, R.id.tv_finish, "field 'tvFinish'");
  }

  @Override
  public void unbind(T target) {
    // The nine fields cleared here match the nine set in bind; both lists must change together.
    target.vLine = null;
    target.ivScroe1 = null;
    target.ivScroe2 = null;
    target.tvScroe = null;
    target.rlScore = null;
    target.tvResult = null;
    target.tvOrigin = null;
    target.tvAlign = null;
    target.tvFinish = null;
  }
}
