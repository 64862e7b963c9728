/*
 * Connects the activity's tab strip and pager views: bind looks up each required view by id in the
 * source and casts it into the matching target field, and unbind sets both fields back to null so
 * the activity stops holding those views.
 */
package com.alnoria.toefl.module.videocache.view;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;

public class VideoManageActivity$$ViewBinder<T extends com.alnoria.toefl.module.videocache.view.VideoManageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tl, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tl, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
  }

  @Override
  public void unbind(T target) {
    target.mTabLayout = null;
    target.viewpager = null;
  }
}
