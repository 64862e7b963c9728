/*
 * Finds the fragment's list, pull-to-refresh container and empty-state text in the source, casts
 * them into the fragment's fields, and routes list item clicks to the fragment's onItemClick.
 * unbind clears those three fields so the fragment stops referring to the views.
 */
package com.alnoria.toefl.module.playback.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.playback.view.abutils.AbPullToRefreshView;

public class PlayBackListFragment$$ViewBinder<T extends PlayBackListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws using the given description if the id is absent, so the layout must
    // contain all three ids.
    view = finder.findRequiredView(source, R.id.playback_listView, "field 'playbackListView' and method 'onItemClick'");
    target.playbackListView = finder.castView(view, R.id.playback_listView, "field 'playbackListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        // Passes all four arguments through unchanged, so the fragment sees the real adapter
        // position.
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
    view = finder.findRequiredView(source, R.id.no_data, "field 'noData'");
    target.noData = finder.castView(view, R.id.no_data, "field 'noData'");
  }

  @Override public void unbind(T target) {
    target.playbackListView = null;
    target.refresh = null;
    target.noData = null;
  }
}
