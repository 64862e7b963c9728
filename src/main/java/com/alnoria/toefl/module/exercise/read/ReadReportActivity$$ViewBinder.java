/*
 * Connects the reading report layout to a ReadReportActivity. Each of nine views is looked up by
 * id and cast into the matching field. Item taps on the result grid go to onItemClick. Taps on the
 * redo, review-wrong and finish views all go to the shared onClick, which tells them apart by view
 * id. unbind clears the nine fields but leaves the listeners on the views.
 */
package com.alnoria.toefl.module.exercise.read;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class ReadReportActivity$$ViewBinder<T extends com.alnoria.toefl.module.exercise.read.ReadReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing, so the layout must contain every one of these
    // views.
    view = finder.findRequiredView(source, R.id.full_score_image, "field 'fullScoreImage'");
    target.fullScoreImage = finder.castView(view, R.id.full_score_image, "field 'fullScoreImage'");
    view = finder.findRequiredView(source, R.id.score_image, "field 'scoreImage'");
    target.scoreImage = finder.castView(view, R.id.score_image, "field 'scoreImage'");
    view = finder.findRequiredView(source, R.id.right_info, "field 'rightInfo'");
    target.rightInfo = finder.castView(view, R.id.right_info, "field 'rightInfo'");
    view = finder.findRequiredView(source, R.id.wrong_info, "field 'wrongInfo'");
    target.wrongInfo = finder.castView(view, R.id.wrong_info, "field 'wrongInfo'");
    // The view is cast to AdapterView to attach the item listener, so report_result must be an
    // AdapterView; the four item arguments pass through unchanged.
    view = finder.findRequiredView(source, R.id.report_result, "field 'reportResult' and method 'onItemClick'");
    target.reportResult = finder.castView(view, R.id.report_result, "field 'reportResult'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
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
    target.scoreView = finder.castView(view, R.id.score_view, "field 'scoreView'");
    view = finder.findRequiredView(source, R.id.do_again, "field 'doAgain' and method 'onClick'");
    target.doAgain = finder.castView(view, R.id.do_again, "field 'doAgain'");
    // Debounced so quick repeat taps are filtered; the same pattern repeats for the other two
    // buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.review_wrong, "field 'reviewWrong' and method 'onClick'");
    target.reviewWrong = finder.castView(view, R.id.review_wrong, "field 'reviewWrong'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.finish, "field 'finish' and method 'onClick'");
    target.finish = finder.castView(view, R.id.finish, "field 'finish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Dropping the references lets the views be released while the activity object still exists.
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
    target.finish = null;
  }
}
