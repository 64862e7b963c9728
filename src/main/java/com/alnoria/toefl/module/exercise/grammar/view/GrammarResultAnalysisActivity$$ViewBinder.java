/*
 * Connects GrammarResultAnalysisActivity's pager and submit-area views to its fields. bind finds
 * each required view by id, casts it and stores it on target. Of the pager's page-change events,
 * only onPageSelected is forwarded to the activity. unbind clears the same four fields.
 */
package com.alnoria.toefl.module.exercise.grammar.view;

import android.view.View;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;

public class GrammarResultAnalysisActivity$$ViewBinder<T extends com.alnoria.toefl.module.exercise.grammar.view.GrammarResultAnalysisActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp, "field 'vp' and method 'onPageSelected'");
    target.vp = finder.castView(view, R.id.vp, "field 'vp'");
    ((android.support.v4.view.ViewPager) view).setOnPageChangeListener(
      new android.support.v4.view.ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(
          int p0
        ) {
        }

        @Override
        public void onPageScrolled(
          int p0,
          float p1,
          int p2
        ) {
        }

        // Scroll state and offset callbacks above are ignored; only the selected page index
        // reaches the activity.
        @Override
        public void onPageSelected(
          int p0
        ) {
          target.onPageSelected(p0);
        }
      });
    // These three views get no listeners here; they are only looked up and stored.
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit'");
    target.tvSubmit = finder.castView(view, R.id.tv_submit, "field 'tvSubmit'");
    view = finder.findRequiredView(source, R.id.rl_submit, "field 'rlSubmit'");
    target.rlSubmit = finder.castView(view, R.id.rl_submit, "field 'rlSubmit'");
    view = finder.findRequiredView(source, R.id.tv_hint, "field 'tvHint'");
    target.tvHint = finder.castView(view, R.id.tv_hint, "field 'tvHint'");
  }

  @Override
  public void unbind(T target) {
    target.vp = null;
    target.tvSubmit = null;
    target.rlSubmit = null;
    target.tvHint = null;
  }
}
