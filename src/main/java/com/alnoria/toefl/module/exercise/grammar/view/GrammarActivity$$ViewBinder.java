/*
 * Connects the grammar activity's fields to views found by ID in the source and wires their
 * listeners. Page selection on the pager and taps on the submit text are forwarded to the
 * activity, and unbind clears every bound field so the views are no longer held.
 */
package com.alnoria.toefl.module.exercise.grammar.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class GrammarActivity$$ViewBinder<T extends GrammarActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The pager is both stored and given a page-change listener; only page selection is forwarded,
    // and the scroll callbacks are left empty.
    view = finder.findRequiredView(source, R.id.vp, "field 'vp' and method 'onPageSelected'");
    target.vp = finder.castView(view, R.id.vp, "field 'vp'");
    ((ViewPager) view).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {
      }

      @Override public void onPageSelected(int position) {
        target.onPageSelected(position);
      }

      @Override public void onPageScrollStateChanged(int state) {
      }
    });
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onClick'");
    target.tvSubmit = finder.castView(view, R.id.tv_submit, "field 'tvSubmit'");
    // The debouncing listener ignores rapid repeat taps, so a double tap on submit does not reach
    // the activity twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_submit, "field 'rlSubmit'");
    target.rlSubmit = finder.castView(view, R.id.rl_submit, "field 'rlSubmit'");
    view = finder.findRequiredView(source, R.id.tv_hint, "field 'tvHint'");
    target.tvHint = finder.castView(view, R.id.tv_hint, "field 'tvHint'");
  }

  @Override public void unbind(T target) {
    target.vp = null;
    target.tvSubmit = null;
    target.rlSubmit = null;
    target.tvHint = null;
  }
}
