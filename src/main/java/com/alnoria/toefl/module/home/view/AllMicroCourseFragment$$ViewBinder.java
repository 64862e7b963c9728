/*
 * Finds the list, pull-to-refresh container, icon, tip text and empty-data layout in the inflated
 * view and stores each in the matching field of the target fragment. It also forwards list item
 * clicks to the fragment's onItemClick. unbind sets the same five fields to null, so the fragment
 * must not use them after unbinding.
 */
package com.alnoria.toefl.module.home.view;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;

public class AllMicroCourseFragment$$ViewBinder<T extends AllMicroCourseFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'listView' and method 'onItemClick'");
    // The same view is cast to an AdapterView to attach the click listener, so the recyclerView id
    // must belong to an AdapterView such as the ListView field.
    target.listView = finder.castView(view, R.id.recyclerView, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
          // Only the clicked position is forwarded; the parent, row view and row id are dropped.
          target.onItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.tip, "field 'tip'");
    target.tip = finder.castView(view, R.id.tip, "field 'tip'");
    view = finder.findRequiredView(source, R.id.no_data, "field 'noData'");
    target.noData = finder.castView(view, R.id.no_data, "field 'noData'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.refresh = null;
    target.icon = null;
    target.tip = null;
    target.noData = null;
  }
}
