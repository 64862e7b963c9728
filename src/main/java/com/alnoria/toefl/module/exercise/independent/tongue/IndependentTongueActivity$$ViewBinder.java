/*
 * Connects the tongue activity's fields and click handler to its layout. bind looks up each view
 * by resource id through the Finder, casts it to the field's declared type, and stores it on the
 * target activity. Four views (record button, restart, commit, share record) also get a listener
 * that forwards clicks to target.onClick. unbind sets the same ten fields back to null. So bind
 * must run before the activity touches any of these fields, and unbind leaves them unusable.
 */
package com.alnoria.toefl.module.exercise.independent.tongue;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.recordview.widget.RecordView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.widgets.RoundProgressBar;

public class IndependentTongueActivity$$ViewBinder<T extends com.alnoria.toefl.module.exercise.independent.tongue.IndependentTongueActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // vLine is declared as a plain View, so no castView step is needed. findRequiredView fails
    // with the quoted description when the id is missing from the layout, so every one of these
    // ids must exist in independent_tongue_activity.
    view = finder.findRequiredView(source, R.id.v_line, "field 'vLine'");
    target.vLine = view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = (TextView) finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.xm_pg_rl_tv_time, "field 'xmPgRlTvTime'");
    target.xmPgRlTvTime = (TextView) finder.castView(view, R.id.xm_pg_rl_tv_time, "field 'xmPgRlTvTime'");
    // The description names both the field and 'onClick' because this view feeds both, so a
    // missing id is reported against both of them.
    view = finder.findRequiredView(source, R.id.xm_pg_rl_iv_record, "field 'xmPgRlIvRecord' and method 'onClick'");
    target.xmPgRlIvRecord = (RecordView) finder.castView(view, R.id.xm_pg_rl_iv_record, "field 'xmPgRlIvRecord'");
    // DebouncingOnClickListener drops a further click that arrives before the previous one has
    // been handed off, so a double tap on any of the four bound views reaches onClick once. The
    // record button still has its own 500 ms guard inside onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.xm_pg_rl_iv_record_anim, "field 'xmPgRlIvRecordAnim'");
    target.xmPgRlIvRecordAnim = (ImageView) finder.castView(view, R.id.xm_pg_rl_iv_record_anim, "field 'xmPgRlIvRecordAnim'");
    view = finder.findRequiredView(source, R.id.rb_percent, "field 'rbPercent'");
    target.rbPercent = (RoundProgressBar) finder.castView(view, R.id.rb_percent, "field 'rbPercent'");
    view = finder.findRequiredView(source, R.id.xm_pg_tv_restart, "field 'xmPgTvRestart' and method 'onClick'");
    target.xmPgTvRestart = (TextView) finder.castView(view, R.id.xm_pg_tv_restart, "field 'xmPgTvRestart'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.xm_pg_tv_commit, "field 'xmPgTvCommit' and method 'onClick'");
    target.xmPgTvCommit = (TextView) finder.castView(view, R.id.xm_pg_tv_commit, "field 'xmPgTvCommit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_record, "field 'tvRecord' and method 'onClick'");
    target.tvRecord = (TextView) finder.castView(view, R.id.tv_record, "field 'tvRecord'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom'");
    target.rlBottom = (RelativeLayout) finder.castView(view, R.id.rl_bottom, "field 'rlBottom'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared here; the click listeners set in bind stay attached to
    // the views.
    target.vLine = null;
    target.tvContent = null;
    target.xmPgRlTvTime = null;
    target.xmPgRlIvRecord = null;
    target.xmPgRlIvRecordAnim = null;
    target.rbPercent = null;
    target.xmPgTvRestart = null;
    target.xmPgTvCommit = null;
    target.tvRecord = null;
    target.rlBottom = null;
  }
}
