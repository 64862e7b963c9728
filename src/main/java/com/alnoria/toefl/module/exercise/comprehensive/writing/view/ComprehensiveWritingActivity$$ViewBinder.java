/*
 * Wires the writing screen's views into ComprehensiveWritingActivity through Butter Knife. bind
 * looks up each id in the source, casts the view to the field's type and stores it on the target,
 * and unbind clears the same ten fields. The read tab, the write tab and the play button get
 * debounced click listeners that all forward to target.click, which tells them apart by view id.
 * Every lookup is required, so bind can only run once the activity's layout is in place.
 */
package com.alnoria.toefl.module.exercise.comprehensive.writing.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;
import com.alnoria.toefl.widgets.MyViewPager;

public class ComprehensiveWritingActivity$$ViewBinder<T extends ComprehensiveWritingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the layout, and the quoted text names
    // the field in that error. A renamed id therefore fails at bind time instead of surfacing
    // later as a null.
    view = finder.findRequiredView(source, R.id.iv_bottom_line, "field 'ivBottomLine'");
    target.ivBottomLine = finder.castView(view, R.id.iv_bottom_line, "field 'ivBottomLine'");
    view = finder.findRequiredView(source, R.id.tv_read, "field 'tvRead' and method 'click'");
    target.tvRead = finder.castView(view, R.id.tv_read, "field 'tvRead'");
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap switches tabs or starts playback only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tiankong, "field 'tvTiankong' and method 'click'");
    target.tvTiankong = finder.castView(view, R.id.tv_tiankong, "field 'tvTiankong'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_title_two, "field 'llTitleTwo'");
    target.llTitleTwo = finder.castView(view, R.id.ll_title_two, "field 'llTitleTwo'");
    view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'click'");
    target.ivPlay = finder.castView(view, R.id.iv_play, "field 'ivPlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.video_pb_seekbar, "field 'videoPbSeekbar'");
    target.videoPbSeekbar = finder.castView(view, R.id.video_pb_seekbar, "field 'videoPbSeekbar'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.diving, "field 'diving'");
    // diving is declared as a plain View, so it needs no cast.
    target.diving = view;
    view = finder.findRequiredView(source, R.id.ll_listening, "field 'llListening'");
    target.llListening = finder.castView(view, R.id.ll_listening, "field 'llListening'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields lets the destroyed views be released; any use of them after unbind fails
    // with a null pointer.
    target.ivBottomLine = null;
    target.tvRead = null;
    target.tvTiankong = null;
    target.llTitleTwo = null;
    target.ivPlay = null;
    target.videoPbSeekbar = null;
    target.tvTime = null;
    target.diving = null;
    target.llListening = null;
    target.viewPager = null;
  }
}
