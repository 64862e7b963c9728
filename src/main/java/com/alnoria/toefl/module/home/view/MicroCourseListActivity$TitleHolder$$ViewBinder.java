/*
 * Finds the TabLayout with id tl in the given source and assigns it to the TitleHolder's
 * mTabLayout. unbind nulls the field so the holder stops referencing the view.
 */
package com.alnoria.toefl.module.home.view;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;

public class MicroCourseListActivity$TitleHolder$$ViewBinder<T extends MicroCourseListActivity.TitleHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tl, "field 'mTabLayout'");
    target.mTabLayout = (TabLayout) finder.castView(view, R.id.tl, "field 'mTabLayout'");
  }

  @Override public void unbind(T target) {
    target.mTabLayout = null;
  }
}
