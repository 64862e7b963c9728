/*
 * Connects a ListenReportActivity to the views of its layout and routes their events back to it.
 * bind looks up each required view by id in the source, casts it into the matching activity field,
 * and attaches listeners that forward grid item clicks to onItemClick and clicks on the three
 * action buttons to onClick. unbind clears every view field that bind filled. bind needs the
 * layout to be in place already, because a required lookup fails when an id is absent, and the
 * description string then names the field concerned.
 */
package com.alnoria.toefl.module.exercise.listeningcomprehension;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class ListenReportActivity$$ViewBinder<T extends com.alnoria.toefl.module.exercise.listeningcomprehension.ListenReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the id is missing, and castView then fits
    // the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.full_score_image, "field 'fullScoreImage'");
    target.fullScoreImage = finder.castView(view, R.id.full_score_image, "field 'fullScoreImage'");
    view = finder.findRequiredView(source, R.id.score_image, "field 'scoreImage'");
    target.scoreImage = finder.castView(view, R.id.score_image, "field 'scoreImage'");
    view = finder.findRequiredView(source, R.id.right_info, "field 'rightInfo'");
    target.rightInfo = finder.castView(view, R.id.right_info, "field 'rightInfo'");
    view = finder.findRequiredView(source, R.id.wrong_info, "field 'wrongInfo'");
    target.wrongInfo = finder.castView(view, R.id.wrong_info, "field 'wrongInfo'");
    // One lookup serves both the field and the item listener, so the description names both the
    // field and the method.
    view = finder.findRequiredView(source, R.id.report_result, "field 'reportResult' and method 'onItemClick'");
    target.reportResult = finder.castView(view, R.id.report_result, "field 'reportResult'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.score_view, "field 'scoreView'");
    target.scoreView = finder.castView(view, R.id.score_view, "field 'scoreView'");
    view = finder.findRequiredView(source, R.id.do_again, "field 'doAgain' and method 'onClick'");
    target.doAgain = finder.castView(view, R.id.do_again, "field 'doAgain'");
    // The debouncing listener drops a click that arrives while an earlier click is still pending,
    // so a quick double tap does not call onClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // All three buttons forward to the same target.onClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.review_wrong, "field 'reviewWrong' and method 'onClick'");
    target.reviewWrong = finder.castView(view, R.id.review_wrong, "field 'reviewWrong'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.finish, "field 'finishView' and method 'onClick'");
    target.finishView = finder.castView(view, R.id.finish, "field 'finishView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the view references are cleared, and the listeners set in bind stay on the views.
    target.fullScoreImage = null;
    target.scoreImage = null;
    target.rightInfo = null;
    target.wrongInfo = null;
    target.reportResult = null;
    target.scoreView = null;
    target.doAgain = null;
    target.reviewWrong = null;
    target.finishView = null;
  }
}
