/*
 * Uses ButterKnife to bind the activity's four view fields. bind looks up each id in the source,
 * fails if any required view is missing, and casts it to the field's type. unbind nulls the same
 * fields. The activity's field names, types and ids must stay in step with this class.
 */
package com.alnoria.toefl.module.newhome.view;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class NewHomePageActivity$$ViewBinder<T extends NewHomePageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field, when the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.rc_list, "field 'rc_list'");
    target.rc_list = (RecyclerView) finder.castView(view, R.id.rc_list, "field 'rc_list'");
    view = finder.findRequiredView(source, R.id.id_tool_bar, "field 'mToolBar'");
    target.mToolBar = (Toolbar) finder.castView(view, R.id.id_tool_bar, "field 'mToolBar'");
    view = finder.findRequiredView(source, R.id.main_pull_refresh_view, "field 'mPullToRefreshView'");
    target.mPullToRefreshView = (PtrClassicFrameLayout) finder.castView(view, R.id.main_pull_refresh_view, "field 'mPullToRefreshView'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = (DrawerLayout) finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the activity's references to the views after unbinding.
    target.rc_list = null;
    target.mToolBar = null;
    target.mPullToRefreshView = null;
    target.mDrawerLayout = null;
  }
}
