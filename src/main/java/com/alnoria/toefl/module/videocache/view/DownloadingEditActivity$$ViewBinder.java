/*
 * Wires a DownloadingEditActivity to its views through ButterKnife: bind looks up the required
 * list and delete views, casts them into the target's fields and sends delete clicks to
 * target.click, while unbind clears both fields.
 */
package com.alnoria.toefl.module.videocache.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class DownloadingEditActivity$$ViewBinder<T extends com.alnoria.toefl.module.videocache.view.DownloadingEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_list, "field 'editList'");
    target.editList = finder.castView(view, R.id.edit_list, "field 'editList'");
    view = finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'click'");
    target.delete = finder.castView(view, R.id.delete, "field 'delete'");
    // DebouncingOnClickListener drops rapid repeat clicks, so one burst of taps reaches click
    // once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
  }

  /**
   * Only the view fields are cleared; the listener stays on the delete view.
   */
  @Override public void unbind(T target) {
    target.editList = null;
    target.delete = null;
  }
}
