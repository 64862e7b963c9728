/*
 * Connects LiveCastListFragment's fields to views in its layout. bind looks up the list, the
 * pull-to-refresh container and the empty-data text by id, stores them in the fragment's fields
 * and forwards list item clicks to the fragment's onItemClick. unbind clears the same three fields
 * so the fragment drops its view references.
 */
package com.alnoria.toefl.module.playback.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.playback.view.abutils.AbPullToRefreshView;

public class LiveCastListFragment$$ViewBinder<T extends LiveCastListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    @SuppressWarnings("all")
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with this description if the id is absent from source, so the
        // layout must contain all three views.
        view = finder.findRequiredView(source, R.id.playback_listView, "field 'playbackListView' and method 'onItemClick'");
        target.playbackListView = finder.castView(view, R.id.playback_listView, "field 'playbackListView'");
        ((AdapterView<?>) view).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                        target.onItemClick(p0, p1, p2, p3);
                    }
                });
        view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
        target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
        view = finder.findRequiredView(source, R.id.no_data, "field 'noData'");
        target.noData = finder.castView(view, R.id.no_data, "field 'noData'");
    }

    @Override
    public void unbind(T target) {
        target.playbackListView = null;
        target.refresh = null;
        target.noData = null;
    }
}
