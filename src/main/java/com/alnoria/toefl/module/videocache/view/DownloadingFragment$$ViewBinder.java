/*
 * Binds a DownloadingFragment's views to its fields after its layout is inflated, and clears them
 * on unbind. bind finds five required views by id and casts each into its field. Taps on the
 * pause-all and start-all buttons go through debouncing listeners to the fragment's click method.
 * unbind nulls the same five fields so the fragment keeps no views once its layout is gone.
 */
package com.alnoria.toefl.module.videocache.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class DownloadingFragment$$ViewBinder<T extends DownloadingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is missing, and the
    // description string names the field in that error.
    view = finder.findRequiredView(source, R.id.downloading_list, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.downloading_list, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.no_data, "field 'noData'");
    target.noData = finder.castView(view, R.id.no_data, "field 'noData'");
    view = finder.findRequiredView(source, R.id.pause_all, "field 'pauseAll' and method 'click'");
    target.pauseAll = finder.castView(view, R.id.pause_all, "field 'pauseAll'");
    // The debouncing listener ignores a tap that follows too closely on an earlier one, so a quick
    // burst calls click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.start_all, "field 'startAll' and method 'click'");
    target.startAll = finder.castView(view, R.id.start_all, "field 'startAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.download_manage, "field 'downloadManage'");
    target.downloadManage = finder.castView(view, R.id.download_manage, "field 'downloadManage'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.noData = null;
    target.pauseAll = null;
    target.startAll = null;
    target.downloadManage = null;
  }
}
