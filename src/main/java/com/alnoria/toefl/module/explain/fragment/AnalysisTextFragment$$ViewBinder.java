/*
 * Fills the fragment's list and empty-state fields from the given source through the ButterKnife
 * finder, and clears them again on unbind. findRequiredView fails when an id is missing from the
 * layout, and the quoted field name labels that failure.
 */
package com.alnoria.toefl.module.explain.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;

public class AnalysisTextFragment$$ViewBinder<T extends com.alnoria.toefl.module.explain.fragment.AnalysisTextFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.rv_content, "field 'rvContent'");
    target.rvContent = (RecyclerView) finder.castView(view, R.id.rv_content, "field 'rvContent'");
    view = (View) finder.findRequiredView(source, R.id.rl_no_content, "field 'rlNoContent'");
    target.rlNoContent = (RelativeLayout) finder.castView(view, R.id.rl_no_content, "field 'rlNoContent'");
  }

  /**
   * Nulling both fields keeps the fragment from holding views that have already been torn down.
   */
  @Override public void unbind(T target) {
    target.rvContent = null;
    target.rlNoContent = null;
  }
}
