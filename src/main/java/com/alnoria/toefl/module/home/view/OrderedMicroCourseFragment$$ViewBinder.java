/*
 * Looks up the five views of OrderedMicroCourseFragment in the source by id, casts each one to its
 * field type and stores it on the fragment. It also routes the list's item click to the fragment's
 * onItemClick with the clicked position. bind must run before the fragment uses those fields, and
 * unbind sets all five back to null.
 */
package com.alnoria.toefl.module.home.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.playback.view.abutils.AbPullToRefreshView;

public class OrderedMicroCourseFragment$$ViewBinder<T extends com.alnoria.toefl.module.home.view.OrderedMicroCourseFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if recyclerView is missing from the layout, and the one view found
    // here serves both the listView field and the click listener.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'listView' and method 'onItemClick'");
    target.listView = finder.<ListView>castView(view, R.id.recyclerView, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
          // Only the position is passed on; the parent, row view and row id are dropped.
          target.onItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = finder.<AbPullToRefreshView>castView(view, R.id.refresh, "field 'refresh'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.<ImageView>castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.tip, "field 'tip'");
    target.tip = finder.<TextView>castView(view, R.id.tip, "field 'tip'");
    view = finder.findRequiredView(source, R.id.no_data, "field 'noData'");
    target.noData = finder.<RelativeLayout>castView(view, R.id.no_data, "field 'noData'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.refresh = null;
    target.icon = null;
    target.tip = null;
    target.noData = null;
  }
}
