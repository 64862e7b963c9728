/*
 * Assigns LockScreenActivity's five control fields from the source view by id and nulls them again
 * on unbind. No listeners are set here; the activity attaches its own click listeners.
 */
package com.alnoria.toefl.module.exercise.listen;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;

public class LockScreenActivity$$ViewBinder<T extends com.alnoria.toefl.module.exercise.listen.LockScreenActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout lacking any of these ids fails binding with the quoted
    // field name; castView then casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.iv_previous, "field 'ivPrevious'");
    target.ivPrevious = finder.castView(view, R.id.iv_previous, "field 'ivPrevious'");
    view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");
    target.ivPlay = finder.castView(view, R.id.iv_play, "field 'ivPlay'");
    view = finder.findRequiredView(source, R.id.iv_next, "field 'ivNext'");
    target.ivNext = finder.castView(view, R.id.iv_next, "field 'ivNext'");
    view = finder.findRequiredView(source, R.id.iv_play_model, "field 'ivPlayModel'");
    target.ivPlayModel = finder.castView(view, R.id.iv_play_model, "field 'ivPlayModel'");
    view = finder.findRequiredView(source, R.id.rl_play, "field 'rlPlay'");
    target.rlPlay = finder.castView(view, R.id.rl_play, "field 'rlPlay'");
  }

  @Override public void unbind(T target) {
    // Reached through ButterKnife.unbind in the activity's onDestroy, which releases these view
    // references.
    target.ivPrevious = null;
    target.ivPlay = null;
    target.ivNext = null;
    target.ivPlayModel = null;
    target.rlPlay = null;
  }
}
