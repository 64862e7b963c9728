/*
 * Binds the six view fields of VideoListDetailActivity from its layout and clears them again, as a
 * ButterKnife view binder. bind looks up each view by id as a required view and casts it into its
 * field. The offline-video view also gets a click handler that forwards to the activity's click
 * method. unbind nulls the same six fields so the activity stops holding its views.
 */
package com.alnoria.toefl.module.video.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class VideoListDetailActivity$$ViewBinder<T extends VideoListDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewstub_ll, "field 'viewstubLl'");
    target.viewstubLl = finder.castView(view, R.id.viewstub_ll, "field 'viewstubLl'");
    view = finder.findRequiredView(source, R.id.video_zone, "field 'videoZone'");
    target.videoZone = finder.castView(view, R.id.video_zone, "field 'videoZone'");
    view = finder.findRequiredView(source, R.id.rv_content, "field 'rvContent'");
    target.rvContent = finder.castView(view, R.id.rv_content, "field 'rvContent'");
    view = finder.findRequiredView(source, R.id.already_watch, "field 'alreadyWatch'");
    target.alreadyWatch = finder.castView(view, R.id.already_watch, "field 'alreadyWatch'");
    view = finder.findRequiredView(source, R.id.offline_video, "field 'offlineVideo' and method 'click'");
    target.offlineVideo = finder.castView(view, R.id.offline_video, "field 'offlineVideo'");
    // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a burst of
    // taps runs target.click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.click(view);
      }
    });
    view = finder.findRequiredView(source, R.id.video_header, "field 'videoHeader'");
    target.videoHeader = finder.castView(view, R.id.video_header, "field 'videoHeader'");
  }

  @Override
  public void unbind(T target) {
    target.viewstubLl = null;
    target.videoZone = null;
    target.rvContent = null;
    target.alreadyWatch = null;
    target.offlineVideo = null;
    target.videoHeader = null;
  }
}
