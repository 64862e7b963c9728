/*
 * Binds the five view fields of a DownloadedFragment from its inflated layout and clears them
 * again. bind looks up each id with findRequiredView, which fails with the quoted field
 * description if the view is missing, then casts it into the field. unbind nulls the same five
 * fields, so the fragment holds no views after teardown.
 */
package com.alnoria.toefl.module.videocache.view;

import android.view.View;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;

public class DownloadedFragment$$ViewBinder<T extends com.alnoria.toefl.module.videocache.view.DownloadedFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.downloaded_list, "field 'downloadedList'");
    target.downloadedList = finder.castView(view, R.id.downloaded_list, "field 'downloadedList'");
    view = finder.findRequiredView(source, R.id.no_data, "field 'noData'");
    target.noData = finder.castView(view, R.id.no_data, "field 'noData'");
    view = finder.findRequiredView(source, R.id.occupy_storage, "field 'occupyStorage'");
    target.occupyStorage = finder.castView(view, R.id.occupy_storage, "field 'occupyStorage'");
    view = finder.findRequiredView(source, R.id.total_storage, "field 'totalStorage'");
    target.totalStorage = finder.castView(view, R.id.total_storage, "field 'totalStorage'");
    view = finder.findRequiredView(source, R.id.storage, "field 'storage'");
    target.storage = finder.castView(view, R.id.storage, "field 'storage'");
  }

  /**
   * Must clear the same fields that bind sets; DownloadedFragment reaches this through
   * ButterKnife.unbind in onDestroyView.
   */
  @Override
  public void unbind(T target) {
    target.downloadedList = null;
    target.noData = null;
    target.occupyStorage = null;
    target.totalStorage = null;
    target.storage = null;
  }
}
