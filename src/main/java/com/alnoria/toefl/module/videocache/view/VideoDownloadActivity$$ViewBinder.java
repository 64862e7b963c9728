/*
 * Connects the views of VideoDownloadActivity to its fields by resource id and sends clicks from
 * three of them to the activity's click method. unbind clears the same fields again.
 */
package com.alnoria.toefl.module.videocache.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

/**
 * The activity class must have non-private fields with these names and a public click(View)
 * method, because the binder reads and writes them directly.
 */
public class VideoDownloadActivity$$ViewBinder<T extends com.alnoria.toefl.module.videocache.view.VideoDownloadActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the layout. The quoted text names the field for
    // that error message.
    view = finder.findRequiredView(source, R.id.available_storage, "field 'availableStorage'");
    target.availableStorage = finder.castView(view, R.id.available_storage, "field 'availableStorage'");
    view = finder.findRequiredView(source, R.id.goto_manage_download, "field 'gotoManageDownload' and method 'click'");
    target.gotoManageDownload = finder.castView(view, R.id.goto_manage_download, "field 'gotoManageDownload'");
    // The same debounced listener is set on goto_manage_download, select_all and download. A
    // second tap that follows at once is dropped, so click runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.download_info, "field 'downloadInfo'");
    target.downloadInfo = finder.castView(view, R.id.download_info, "field 'downloadInfo'");
    view = finder.findRequiredView(source, R.id.info_divide, "field 'infoDivide'");
    // infoDivide is declared as a plain View, so the found view is stored with no castView step.
    target.infoDivide = view;
    view = finder.findRequiredView(source, R.id.video_info, "field 'videoInfo'");
    target.videoInfo = finder.castView(view, R.id.video_info, "field 'videoInfo'");
    view = finder.findRequiredView(source, R.id.select_all, "field 'selectAll' and method 'click'");
    target.selectAll = finder.castView(view, R.id.select_all, "field 'selectAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.download, "field 'download' and method 'click'");
    target.download = finder.castView(view, R.id.download, "field 'download'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.download_manage, "field 'downloadManage'");
    target.downloadManage = finder.castView(view, R.id.download_manage, "field 'downloadManage'");
  }

  /**
   * Setting every bound field to null lets the views be freed while the activity object lives on.
   */
  @Override
  public void unbind(T target) {
    target.availableStorage = null;
    target.gotoManageDownload = null;
    target.downloadInfo = null;
    target.infoDivide = null;
    target.videoInfo = null;
    target.selectAll = null;
    target.download = null;
    target.downloadManage = null;
  }
}
