/*
 * Looks up each view of the player fragment's layout by resource id in source, casts it to its
 * field's type and stores it on the target fragment. It then attaches click listeners to the play
 * button, the full-screen toggle, the video container and the landscape back arrow, and all four
 * forward to the target's single click method. The text passed with each lookup names the field in
 * the error raised when that view is absent. unbind nulls the fields that bind filled and pairs
 * with ButterKnife.unbind in the fragment's onDestroyView.
 */
package com.alnoria.toefl.module.video.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quasator.player.CCPlayer;
import com.alnoria.toefl.R;

public class CCPlayerFragment$$ViewBinder<T extends CCPlayerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for each lookup so that a click listener can be attached to the same instance
    // that was just cast into the field.
    View view;
    // findRequiredView fails instead of returning null when the id is missing, so every field
    // assigned here is non-null once bind returns.
    view = finder.findRequiredView(source, R.id.noticonexist, "field 'noticonexist'");
    target.noticonexist = finder.castView(view, R.id.noticonexist, "field 'noticonexist'");
    view = finder.findRequiredView(source, R.id.xm_vv_sp, "field 'videoPlayer'");
    target.videoPlayer = finder.castView(view, R.id.xm_vv_sp, "field 'videoPlayer'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = finder.castView(view, R.id.progressbar, "field 'progressbar'");
    view = finder.findRequiredView(source, R.id.video_play, "field 'videoPlay' and method 'click'");
    target.videoPlay = finder.castView(view, R.id.video_play, "field 'videoPlay'");
    // The debouncing listener drops clicks that arrive before the previous click has been
    // dispatched, so one rapid double tap is handled as a single click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners call the same click method, which tells them apart by the view's id,
        // so each id used here must match a case there.
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.video_hasplayed_time, "field 'videoHasplayedTime'");
    target.videoHasplayedTime = finder.castView(view, R.id.video_hasplayed_time, "field 'videoHasplayedTime'");
    view = finder.findRequiredView(source, R.id.video_pb_seekbar, "field 'videoPbSeekbar'");
    target.videoPbSeekbar = finder.castView(view, R.id.video_pb_seekbar, "field 'videoPbSeekbar'");
    view = finder.findRequiredView(source, R.id.flex_screen, "field 'flexScreen' and method 'click'");
    target.flexScreen = finder.castView(view, R.id.flex_screen, "field 'flexScreen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.video_widget_bottom, "field 'videoWidgetBottom'");
    target.videoWidgetBottom = finder.castView(view, R.id.video_widget_bottom, "field 'videoWidgetBottom'");
    view = finder.findRequiredView(source, R.id.xm_rl_moddle_vv, "field 'xmRlModdleVv' and method 'click'");
    target.xmRlModdleVv = finder.castView(view, R.id.xm_rl_moddle_vv, "field 'xmRlModdleVv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.landscape_back, "field 'landscapeBack' and method 'click'");
    target.landscapeBack = finder.castView(view, R.id.landscape_back, "field 'landscapeBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.landscape_video_name, "field 'landscapeVideoName'");
    target.landscapeVideoName = finder.castView(view, R.id.landscape_video_name, "field 'landscapeVideoName'");
    view = finder.findRequiredView(source, R.id.landscape_share, "field 'landscapeShare'");
    target.landscapeShare = finder.castView(view, R.id.landscape_share, "field 'landscapeShare'");
    view = finder.findRequiredView(source, R.id.landscape_title, "field 'landscapeTitle'");
    target.landscapeTitle = finder.castView(view, R.id.landscape_title, "field 'landscapeTitle'");
  }

  @Override
  public void unbind(T target) {
    // After this the fragment's view fields are null, so calls such as setCurrentId that write to
    // them must not run until bind runs again.
    target.noticonexist = null;
    target.videoPlayer = null;
    target.progressbar = null;
    target.videoPlay = null;
    target.videoHasplayedTime = null;
    target.videoPbSeekbar = null;
    target.flexScreen = null;
    target.videoWidgetBottom = null;
    target.xmRlModdleVv = null;
    target.landscapeBack = null;
    target.landscapeVideoName = null;
    target.landscapeShare = null;
    target.landscapeTitle = null;
  }
}
