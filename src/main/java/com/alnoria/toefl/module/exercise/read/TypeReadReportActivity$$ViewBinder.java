/*
 * Finds each view of TypeReadReportActivity's layout by id in the given source, casts it into the
 * activity's matching field, and routes the grid's item clicks and three buttons' clicks back to
 * the activity's onItemClick and onClick. The activity's view fields hold views only after bind
 * has run. unbind sets the same eight fields back to null. The finish view is wired for clicks but
 * stored in no field, so unbind has nothing to clear for it.
 */
package com.alnoria.toefl.module.exercise.read;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class TypeReadReportActivity$$ViewBinder<T extends com.alnoria.toefl.module.exercise.read.TypeReadReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from the
    // layout, and castView does the same when the view has the wrong type.
    view = finder.findRequiredView(source, R.id.full_score_image, "field 'fullScoreImage'");
    target.fullScoreImage = (ImageView) finder.castView(view, R.id.full_score_image, "field 'fullScoreImage'");
    view = finder.findRequiredView(source, R.id.score_image, "field 'scoreImage'");
    target.scoreImage = (ImageView) finder.castView(view, R.id.score_image, "field 'scoreImage'");
    view = finder.findRequiredView(source, R.id.right_info, "field 'rightInfo'");
    target.rightInfo = (TextView) finder.castView(view, R.id.right_info, "field 'rightInfo'");
    view = finder.findRequiredView(source, R.id.wrong_info, "field 'wrongInfo'");
    target.wrongInfo = (TextView) finder.castView(view, R.id.wrong_info, "field 'wrongInfo'");
    view = finder.findRequiredView(source, R.id.report_result, "field 'reportResult' and method 'onItemClick'");
    // The grid is stored and then also wired for item clicks through the same looked-up view.
    target.reportResult = (GridView) finder.castView(view, R.id.report_result, "field 'reportResult'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        // All four arguments are forwarded unchanged, so the tapped position reaches the
        // activity's onItemClick.
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.score_view, "field 'scoreView'");
    target.scoreView = (RelativeLayout) finder.castView(view, R.id.score_view, "field 'scoreView'");
    view = finder.findRequiredView(source, R.id.do_again, "field 'doAgain' and method 'onClick'");
    target.doAgain = (TextView) finder.castView(view, R.id.do_again, "field 'doAgain'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.review_wrong, "field 'reviewWrong' and method 'onClick'");
    target.reviewWrong = (TextView) finder.castView(view, R.id.review_wrong, "field 'reviewWrong'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // Only a click handler is attached here: the activity has no field for this view.
    view = finder.findRequiredView(source, R.id.finish, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the field references are dropped; the listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.fullScoreImage = null;
    target.scoreImage = null;
    target.rightInfo = null;
    target.wrongInfo = null;
    target.reportResult = null;
    target.scoreView = null;
    target.doAgain = null;
    target.reviewWrong = null;
  }
}
