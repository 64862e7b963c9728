/*
 * Wires the forum detail layout to its activity. bind looks up each required view by resource id
 * in the given source, casts it to the type of the matching field on the target and stores it. It
 * also attaches listeners that send clicks to the target's click method and touches on the record
 * view to its onTouch method. unbind undoes the field part by setting every bound field back to
 * null. bind must run after the layout exists, and the fields must not be read after unbind.
 */
package com.alnoria.toefl.module.forum.view;

import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

/**
 * The type parameter lets one binder serve ForumDetailActivity or any subclass of it, because it
 * only reaches fields and methods declared there.
 */
public class ForumDetailActivity$$ViewBinder<T extends ForumDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each listener is attached right after its lookup,
    // while the variable still holds that view.
    View view;
    // findRequiredView throws an exception naming this description when the id is absent. A layout
    // missing any of these views therefore stops binding at that point instead of leaving a null
    // field behind.
    view = finder.findRequiredView(source, R.id.posts, "field 'posts'");
    // castView converts the view to the field's declared type and reports a view of the wrong
    // class with the same description, rather than as a bare cast error.
    target.posts = finder.castView(view, R.id.posts, "field 'posts'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
    // The description names both the field and the method because this view also gets a click
    // listener just below.
    view = finder.findRequiredView(source, R.id.reply, "field 'reply' and method 'click'");
    target.reply = finder.castView(view, R.id.reply, "field 'reply'");
    // Eight views share one target method, click, which tells them apart by view id.
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_reply, "field 'llReply'");
    target.llReply = finder.castView(view, R.id.ll_reply, "field 'llReply'");
    view = finder.findRequiredView(source, R.id.viewstub_ll, "field 'viewstubLl' and method 'click'");
    target.viewstubLl = finder.castView(view, R.id.viewstub_ll, "field 'viewstubLl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.reply_zone, "field 'replyZone'");
    target.replyZone = finder.castView(view, R.id.reply_zone, "field 'replyZone'");
    view = finder.findRequiredView(source, R.id.open_gallery, "field 'openGallery' and method 'click'");
    target.openGallery = finder.castView(view, R.id.open_gallery, "field 'openGallery'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.send, "field 'send' and method 'click'");
    target.send = finder.castView(view, R.id.send, "field 'send'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.function_zone, "field 'functionZone' and method 'click'");
    target.functionZone = finder.castView(view, R.id.function_zone, "field 'functionZone'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.show_zone, "field 'showZone'");
    target.showZone = finder.castView(view, R.id.show_zone, "field 'showZone'");
    view = finder.findRequiredView(source, R.id.already_record, "field 'alreadyRecord'");
    target.alreadyRecord = finder.castView(view, R.id.already_record, "field 'alreadyRecord'");
    view = finder.findRequiredView(source, R.id.open_record, "field 'openRecord' and method 'click'");
    target.openRecord = finder.castView(view, R.id.open_record, "field 'openRecord'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.record_time, "field 'recordTime'");
    target.recordTime = finder.castView(view, R.id.record_time, "field 'recordTime'");
    // record is the only view bound to onTouch instead of click.
    view = finder.findRequiredView(source, R.id.record, "field 'record' and method 'onTouch'");
    target.record = finder.castView(view, R.id.record, "field 'record'");
    // The touch result comes straight from the target, so its return value decides whether the
    // rest of the gesture keeps arriving here.
    view.setOnTouchListener(
      new View.OnTouchListener() {
        @Override
        public boolean onTouch(
          View p0, 
          MotionEvent p1
        ) {
          return target.onTouch(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.xm_pg_rl_iv_record_anim, "field 'xmPgRlIvRecordAnim' and method 'click'");
    target.xmPgRlIvRecordAnim = finder.castView(view, R.id.xm_pg_rl_iv_record_anim, "field 'xmPgRlIvRecordAnim'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rb_percent, "field 'rbPercent'");
    target.rbPercent = finder.castView(view, R.id.rb_percent, "field 'rbPercent'");
    view = finder.findRequiredView(source, R.id.pb_small, "field 'pbSmall'");
    target.pbSmall = finder.castView(view, R.id.pb_small, "field 'pbSmall'");
    view = finder.findRequiredView(source, R.id.xm_pg_rl_center, "field 'xmPgRlCenter'");
    target.xmPgRlCenter = finder.castView(view, R.id.xm_pg_rl_center, "field 'xmPgRlCenter'");
    view = finder.findRequiredView(source, R.id.tv_restart, "field 'tvRestart' and method 'click'");
    target.tvRestart = finder.castView(view, R.id.tv_restart, "field 'tvRestart'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_record, "field 'tvRecord'");
    target.tvRecord = finder.castView(view, R.id.tv_record, "field 'tvRecord'");
    view = finder.findRequiredView(source, R.id.rl_recording, "field 'rlRecording'");
    target.rlRecording = finder.castView(view, R.id.rl_recording, "field 'rlRecording'");
  }

  @Override
  public void unbind(T target) {
    target.posts = null;
    target.refresh = null;
    target.reply = null;
    target.llReply = null;
    target.viewstubLl = null;
    target.replyZone = null;
    target.openGallery = null;
    target.send = null;
    target.functionZone = null;
    target.showZone = null;
    target.alreadyRecord = null;
    target.openRecord = null;
    target.recordTime = null;
    target.record = null;
    target.xmPgRlIvRecordAnim = null;
    target.rbPercent = null;
    target.pbSmall = null;
    target.xmPgRlCenter = null;
    target.tvRestart = null;
    target.tvRecord = null;
    target.rlRecording = null;
  }
}
