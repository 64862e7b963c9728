/*
 * Binds the activity's viewpager field to the view with id viewpager, where findRequiredView
 * throws if that view is missing. unbind sets the field back to null.
 */
package com.alnoria.toefl.module.home.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;

/**
 * Cast is checked against R.id.viewpager so a wrong view type fails with that field name in the
 * message.
 */
public class MicroCourseListActivity$$ViewBinder<T extends MicroCourseListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = (ViewPager) finder.castView(view, R.id.viewpager, "field 'viewpager'");
  }

  @Override public void unbind(T target) {
    target.viewpager = null;
  }
}
