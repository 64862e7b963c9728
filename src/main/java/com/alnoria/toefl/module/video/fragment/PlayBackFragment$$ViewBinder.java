/*
 * Connects PlayBackFragment's layout to its fields through ButterKnife. bind looks up each view by
 * id in source, casts it to the field's type and stores it in the target. Six of the views (back,
 * share, play status, orientation switch, switch video and hide video) also get a debouncing click
 * listener that forwards to target.click. unbind sets the same sixteen fields back to null, so the
 * fragment drops its view references; the listeners stay on the views themselves.
 */
package com.alnoria.toefl.module.video.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.test.base.widget.ReverseFrameLayout;
import com.gensee.pdu.GSDocView;
import com.gensee.view.GSVideoView;
import com.alnoria.toefl.R;

public class PlayBackFragment$$ViewBinder<T extends PlayBackFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per view creation. Every lookup is required, so a layout missing any of these ids
   * stops binding with an error that quotes the description string of the failing field.
   */
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for every lookup. Each listener is set right after its cast, while view still
    // points at the matching widget.
    View view;
    view = finder.findRequiredView(source, R.id.docView, "field 'mDocView'");
    target.mDocView = finder.castView(view, R.id.docView, "field 'mDocView'");
    view = finder.findRequiredView(source, R.id.live_cast, "field 'mLiveCast'");
    target.mLiveCast = finder.castView(view, R.id.live_cast, "field 'mLiveCast'");
    view = finder.findRequiredView(source, R.id.video_framelayout, "field 'videoFramelayout'");
    target.videoFramelayout = finder.castView(view, R.id.video_framelayout, "field 'videoFramelayout'");
    // The description also names method 'click' because this view gets a click listener as well as
    // a field.
    view = finder.findRequiredView(source, R.id.landscape_back, "field 'landscapeBack' and method 'click'");
    target.landscapeBack = finder.castView(view, R.id.landscape_back, "field 'landscapeBack'");
    // DebouncingOnClickListener ignores further clicks from any such listener until the current
    // click has been handled. It then calls doClick, which passes the clicked view to target.click
    // so the fragment can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.landscape_video_name, "field 'landscapeVideoName'");
    target.landscapeVideoName = finder.castView(view, R.id.landscape_video_name, "field 'landscapeVideoName'");
    view = finder.findRequiredView(source, R.id.landscape_share, "field 'landscapeShare' and method 'click'");
    target.landscapeShare = finder.castView(view, R.id.landscape_share, "field 'landscapeShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.landscape_title, "field 'landscapeTitle'");
    target.landscapeTitle = finder.castView(view, R.id.landscape_title, "field 'landscapeTitle'");
    view = finder.findRequiredView(source, R.id.player_status, "field 'mPlayerStatus' and method 'click'");
    target.mPlayerStatus = finder.castView(view, R.id.player_status, "field 'mPlayerStatus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.video_time, "field 'videoTime'");
    target.videoTime = finder.castView(view, R.id.video_time, "field 'videoTime'");
    view = finder.findRequiredView(source, R.id.player_progress, "field 'mPlayerProgress'");
    target.mPlayerProgress = finder.castView(view, R.id.player_progress, "field 'mPlayerProgress'");
    view = finder.findRequiredView(source, R.id.switch_screen_orientation, "field 'switchScreenOrientation' and method 'click'");
    target.switchScreenOrientation = finder.castView(view, R.id.switch_screen_orientation, "field 'switchScreenOrientation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.player_control, "field 'mPlayerControl'");
    target.mPlayerControl = finder.castView(view, R.id.player_control, "field 'mPlayerControl'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = finder.castView(view, R.id.progressbar, "field 'progressbar'");
    view = finder.findRequiredView(source, R.id.switch_video, "field 'switchVideo' and method 'click'");
    target.switchVideo = finder.castView(view, R.id.switch_video, "field 'switchVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hide_video, "field 'hideVideo' and method 'click'");
    target.hideVideo = finder.castView(view, R.id.hide_video, "field 'hideVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    // live_cast_video is the container that the fragment resizes for each orientation and uses as
    // the bounds for dragging.
    view = finder.findRequiredView(source, R.id.live_cast_video, "field 'liveCastVideo'");
    target.liveCastVideo = finder.castView(view, R.id.live_cast_video, "field 'liveCastVideo'");
  }

  /**
   * Clears only the field references. onDestroyView calls this so the fragment does not keep the
   * destroyed view tree reachable.
   */
  @Override public void unbind(T target) {
    target.mDocView = null;
    target.mLiveCast = null;
    target.videoFramelayout = null;
    target.landscapeBack = null;
    target.landscapeVideoName = null;
    target.landscapeShare = null;
    target.landscapeTitle = null;
    target.mPlayerStatus = null;
    target.videoTime = null;
    target.mPlayerProgress = null;
    target.switchScreenOrientation = null;
    target.mPlayerControl = null;
    target.progressbar = null;
    target.switchVideo = null;
    target.hideVideo = null;
    target.liveCastVideo = null;
  }
}
