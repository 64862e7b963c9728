/*
 * Connects a CompositeTongueActivity instance to the views of its inflated layout. bind looks up
 * each view id through the finder, casts it to the field's declared type and stores it on the
 * target. The iv_play view also gets a click listener that forwards to target.onClickeds. unbind
 * clears the same fourteen fields so the activity stops holding the views. bind must run after the
 * layout is set, because every lookup is required.
 */
package com.alnoria.toefl.module.exercise.composite.tongue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.recordview.widget.RecordView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.widgets.RoundProgressBar;

public class CompositeTongueActivity$$ViewBinder<T extends CompositeTongueActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from
    // source. A layout missing any of these ids therefore breaks binding rather than leaving a
    // null field.
    view = finder.findRequiredView(source, R.id.v_line, "field 'vLine'");
    // vLine is declared as a plain View, so it is stored without a cast step.
    target.vLine = view;
    view = finder.findRequiredView(source, R.id.xm_pg_tv_content, "field 'xm_pg_tv_content'");
    // castView converts the view to the field's declared type (TextView here). The description
    // string is only used in the error raised when the view has another type.
    target.xm_pg_tv_content = finder.castView(view, R.id.xm_pg_tv_content, "field 'xm_pg_tv_content'");
    view = finder.findRequiredView(source, R.id.xm_pg_tv_restart, "field 'xm_pg_tv_restart'");
    target.xm_pg_tv_restart = finder.castView(view, R.id.xm_pg_tv_restart, "field 'xm_pg_tv_restart'");
    view = finder.findRequiredView(source, R.id.xm_pg_rl_tv_time, "field 'xm_pg_rl_tv_time'");
    target.xm_pg_rl_tv_time = finder.castView(view, R.id.xm_pg_rl_tv_time, "field 'xm_pg_rl_tv_time'");
    view = finder.findRequiredView(source, R.id.xm_pg_tv_commit, "field 'xm_pg_tv_commit'");
    target.xm_pg_tv_commit = finder.castView(view, R.id.xm_pg_tv_commit, "field 'xm_pg_tv_commit'");
    view = finder.findRequiredView(source, R.id.tv_reading, "field 'tv_reading'");
    target.tv_reading = finder.castView(view, R.id.tv_reading, "field 'tv_reading'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.xm_pg_tv_content1, "field 'xm_pg_tv_content1'");
    target.xm_pg_tv_content1 = finder.castView(view, R.id.xm_pg_tv_content1, "field 'xm_pg_tv_content1'");
    // The description names both the field and the click method because this one view serves both
    // bindings.
    view = finder.findRequiredView(source, R.id.iv_play, "field 'iv_play' and method 'onClickeds'");
    target.iv_play = finder.castView(view, R.id.iv_play, "field 'iv_play'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so rapid taps on the play button reach onClickeds once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickeds(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.xm_pg_rl_iv_record_anim, "field 'xm_pg_rl_iv_record_anim'");
    target.xm_pg_rl_iv_record_anim = finder.castView(view, R.id.xm_pg_rl_iv_record_anim, "field 'xm_pg_rl_iv_record_anim'");
    view = finder.findRequiredView(source, R.id.xm_pg_rl_iv_record, "field 'xm_pg_rl_iv_record'");
    target.xm_pg_rl_iv_record = finder.castView(view, R.id.xm_pg_rl_iv_record, "field 'xm_pg_rl_iv_record'");
    view = finder.findRequiredView(source, R.id.pb_small, "field 'pb_small'");
    target.pb_small = finder.castView(view, R.id.pb_small, "field 'pb_small'");
    view = finder.findRequiredView(source, R.id.rb_percent, "field 'rb_percent'");
    target.rb_percent = finder.castView(view, R.id.rb_percent, "field 'rb_percent'");
    view = finder.findRequiredView(source, R.id.video_pb_seekbar, "field 'video_pb_seekbar'");
    target.video_pb_seekbar = finder.castView(view, R.id.video_pb_seekbar, "field 'video_pb_seekbar'");
  }

  /**
   * Nulls exactly the fields set in bind. The click listener stays attached to the iv_play view
   * itself.
   */
  @Override public void unbind(T target) {
    target.vLine = null;
    target.xm_pg_tv_content = null;
    target.xm_pg_tv_restart = null;
    target.xm_pg_rl_tv_time = null;
    target.xm_pg_tv_commit = null;
    target.tv_reading = null;
    target.tv_time = null;
    target.xm_pg_tv_content1 = null;
    target.iv_play = null;
    target.xm_pg_rl_iv_record_anim = null;
    target.xm_pg_rl_iv_record = null;
    target.pb_small = null;
    target.rb_percent = null;
    target.video_pb_seekbar = null;
  }
}
