/*
 * Connects ForumEditActivity's view fields to its layout and routes their clicks and touches back
 * to it. bind looks up each view by id in the source, casts it to the field's type and stores it
 * on the target. Four views get a debounced click listener that calls target.click, and the record
 * view gets a touch listener whose result comes from target.onTouch. unbind sets every field that
 * bind filled back to null.
 */
package com.alnoria.toefl.module.forum.view;

import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class ForumEditActivity$$ViewBinder<T extends ForumEditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id must exist in the source. The description strings become part of the error Butter
   * Knife raises when a required view is missing, so they name the field and any method that
   * depends on the view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    // The divider field is a plain View, so the found view is stored without a cast.
    target.divider = view;
    view = finder.findRequiredView(source, R.id.content, "field 'editor'");
    // The layout id content is bound to the field named editor. The id and the field name differ,
    // and the description string records the field name.
    target.editor = finder.castView(view, R.id.content, "field 'editor'");
    view = finder.findRequiredView(source, R.id.open_gallery, "field 'openGallery' and method 'click'");
    target.openGallery = finder.castView(view, R.id.open_gallery, "field 'openGallery'");
    // The debouncing listener drops repeat clicks that arrive before the previous one is reset, so
    // a quick double tap reaches click only once. open_gallery, open_record,
    // xm_pg_rl_iv_record_anim and tv_restart all share this click method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.function_zone, "field 'functionZone'");
    target.functionZone = finder.castView(view, R.id.function_zone, "field 'functionZone'");
    view = finder.findRequiredView(source, R.id.open_record, "field 'openRecord' and method 'click'");
    target.openRecord = finder.castView(view, R.id.open_record, "field 'openRecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.already_record, "field 'alreadyRecord'");
    target.alreadyRecord = finder.castView(view, R.id.already_record, "field 'alreadyRecord'");
    view = finder.findRequiredView(source, R.id.function_operate, "field 'functionOperate'");
    target.functionOperate = finder.castView(view, R.id.function_operate, "field 'functionOperate'");
    view = finder.findRequiredView(source, R.id.record_time, "field 'recordTime'");
    target.recordTime = finder.castView(view, R.id.record_time, "field 'recordTime'");
    view = finder.findRequiredView(source, R.id.record, "field 'record' and method 'onTouch'");
    target.record = finder.castView(view, R.id.record, "field 'record'");
    // The touch listener is not debounced, so every motion event reaches the activity. The
    // activity's onTouch always returns true, which keeps the whole press, including ACTION_UP, on
    // the record view.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.xm_pg_rl_iv_record_anim, "field 'xmPgRlIvRecordAnim' and method 'click'");
    target.xmPgRlIvRecordAnim = finder.castView(view, R.id.xm_pg_rl_iv_record_anim, "field 'xmPgRlIvRecordAnim'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.xm_pg_rl_center, "field 'xmPgRlCenter'");
    target.xmPgRlCenter = finder.castView(view, R.id.xm_pg_rl_center, "field 'xmPgRlCenter'");
    view = finder.findRequiredView(source, R.id.tv_restart, "field 'tvRestart' and method 'click'");
    target.tvRestart = finder.castView(view, R.id.tv_restart, "field 'tvRestart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_record, "field 'tvRecord'");
    target.tvRecord = finder.castView(view, R.id.tv_record, "field 'tvRecord'");
    view = finder.findRequiredView(source, R.id.rl_recording, "field 'rlRecording'");
    target.rlRecording = finder.castView(view, R.id.rl_recording, "field 'rlRecording'");
    view = finder.findRequiredView(source, R.id.activity_main, "field 'activityMain'");
    target.activityMain = finder.castView(view, R.id.activity_main, "field 'activityMain'");
    view = finder.findRequiredView(source, R.id.rb_percent, "field 'rbPercent'");
    target.rbPercent = finder.castView(view, R.id.rb_percent, "field 'rbPercent'");
    view = finder.findRequiredView(source, R.id.pb_small, "field 'pbSmall'");
    target.pbSmall = finder.castView(view, R.id.pb_small, "field 'pbSmall'");
  }

  /**
   * unbind nulls the same eighteen fields that bind assigned, so the activity holds no view
   * references after unbinding.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.divider = null;
    target.editor = null;
    target.openGallery = null;
    target.functionZone = null;
    target.openRecord = null;
    target.alreadyRecord = null;
    target.functionOperate = null;
    target.recordTime = null;
    target.record = null;
    target.xmPgRlIvRecordAnim = null;
    target.xmPgRlCenter = null;
    target.tvRestart = null;
    target.tvRecord = null;
    target.rlRecording = null;
    target.activityMain = null;
    target.rbPercent = null;
    target.pbSmall = null;
  }
}
