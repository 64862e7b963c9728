/*
 * Looks up each of the seven view fields of TpoReadAllExerciseTypeWrongActivity by resource id
 * through ButterKnife's Finder and assigns them to the target, wiring the locate button's click to
 * the activity's onClick. bind has to run before the activity touches any of these fields, and
 * unbind clears the same fields afterward.
 */
package com.alnoria.toefl.view.activities.tpo.newread;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;
import com.alnoria.toefl.widgets.TouchLayout;

public class TpoReadAllExerciseTypeWrongActivity$$ViewBinder<T extends TpoReadAllExerciseTypeWrongActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is not in the
    // layout, so a missing view is reported at bind time rather than as a later null.
    view = finder.findRequiredView(source, R.id.rl_title_promote, "field 'rlTitlePromote'");
    target.rlTitlePromote = finder.castView(view, R.id.rl_title_promote, "field 'rlTitlePromote'");
    view = finder.findRequiredView(source, R.id.lv_passage, "field 'lvPassage'");
    target.lvPassage = finder.castView(view, R.id.lv_passage, "field 'lvPassage'");
    view = finder.findRequiredView(source, R.id.iv_dingwei_icon, "field 'ivDingweiIcon'");
    target.ivDingweiIcon = finder.castView(view, R.id.iv_dingwei_icon, "field 'ivDingweiIcon'");
    view = finder.findRequiredView(source, R.id.tv_dingwei, "field 'tvDingwei'");
    target.tvDingwei = finder.castView(view, R.id.tv_dingwei, "field 'tvDingwei'");
    // This one view both fills a field and gets a click listener, as its description string notes.
    view = finder.findRequiredView(source, R.id.rl_dingwei_button, "field 'rlDingweiButton' and method 'onClick'");
    target.rlDingweiButton = finder.castView(view, R.id.rl_dingwei_button, "field 'rlDingweiButton'");
    // The debouncing listener suppresses repeat clicks that arrive in quick succession before
    // forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_bottom_dingwei, "field 'rlBottomDingwei'");
    target.rlBottomDingwei = finder.castView(view, R.id.rl_bottom_dingwei, "field 'rlBottomDingwei'");
    view = finder.findRequiredView(source, R.id.tl_tpo_read, "field 'tlTpoRead'");
    target.tlTpoRead = finder.castView(view, R.id.tl_tpo_read, "field 'tlTpoRead'");
  }

  /**
   * Sets every field bind filled back to null so the activity stops referencing the views.
   */
  @Override public void unbind(T target) {
    target.rlTitlePromote = null;
    target.lvPassage = null;
    target.ivDingweiIcon = null;
    target.tvDingwei = null;
    target.rlDingweiButton = null;
    target.rlBottomDingwei = null;
    target.tlTpoRead = null;
  }
}
