/*
 * Connects ZuowenJijingActivity's annotated fields to views in its layout, and routes list-row
 * taps and two click targets back to the activity. bind looks up each id in source, casts the view
 * to the field's type and stores it. unbind later nulls the same nine fields. bind must run after
 * the layout is in place, because every lookup is required.
 */
package com.alnoria.toefl.view.activities.correct;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class ZuowenJijingActivity$$ViewBinder<T extends com.alnoria.toefl.view.activities.correct.ZuowenJijingActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception quoting the description string when the id is not in
    // source, so a layout missing any of these ids stops binding at that point. diving is a plain
    // View, so it is stored without a cast.
    view = finder.findRequiredView(source, R.id.diving, "field 'diving'");
    target.diving = view;
    view = finder.findRequiredView(source, R.id.xm_pg_lv, "field 'xmPgLv' and method 'OnItemClick'");
    // The same view gets both the field and the row listener. The listener passes all four row
    // arguments to OnItemClick unchanged, so position keeps the list's own numbering, including
    // any rows that are not answers.
    target.xmPgLv = finder.castView(view, R.id.xm_pg_lv, "field 'xmPgLv'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.OnItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.xm_pg_iv_fail, "field 'xmPgIvFail'");
    target.xmPgIvFail = finder.castView(view, R.id.xm_pg_iv_fail, "field 'xmPgIvFail'");
    view = finder.findRequiredView(source, R.id.rl_bg, "field 'rlBg'");
    target.rlBg = finder.castView(view, R.id.rl_bg, "field 'rlBg'");
    view = finder.findRequiredView(source, R.id.have_no_wifi, "field 'haveNoWifi' and method 'OnClick'");
    target.haveNoWifi = finder.castView(view, R.id.have_no_wifi, "field 'haveNoWifi'");
    // haveNoWifi and tvTryAgain both call the one OnClick method, which tells them apart by view
    // id. The debouncing listener drops a click that arrives while an earlier debounced click is
    // still pending.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_pb, "field 'rlPb'");
    target.rlPb = finder.castView(view, R.id.rl_pb, "field 'rlPb'");
    view = finder.findRequiredView(source, R.id.xm_pg_pb, "field 'xmPgPb'");
    target.xmPgPb = finder.castView(view, R.id.xm_pg_pb, "field 'xmPgPb'");
    view = finder.findRequiredView(source, R.id.tv_try_again, "field 'tvTryAgain' and method 'OnClick'");
    target.tvTryAgain = finder.castView(view, R.id.tv_try_again, "field 'tvTryAgain'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_try_again, "field 'rlTryAgain'");
    target.rlTryAgain = finder.castView(view, R.id.rl_try_again, "field 'rlTryAgain'");
  }

  /**
   * Only the activity's references are cleared; the listeners set in bind stay attached to the
   * views.
   */
  @Override public void unbind(T target) {
    target.diving = null;
    target.xmPgLv = null;
    target.xmPgIvFail = null;
    target.rlBg = null;
    target.haveNoWifi = null;
    target.rlPb = null;
    target.xmPgPb = null;
    target.tvTryAgain = null;
    target.rlTryAgain = null;
  }
}
