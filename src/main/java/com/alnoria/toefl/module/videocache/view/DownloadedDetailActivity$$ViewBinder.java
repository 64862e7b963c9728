/*
 * Binds the activity's list and delete views by resource id onto its fields and routes taps on the
 * delete view to the activity's click method. unbind sets both fields back to null.
 */
package com.alnoria.toefl.module.videocache.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class DownloadedDetailActivity$$ViewBinder<T extends DownloadedDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.edit_list, "field 'editList'");
        target.editList = finder.castView(view, R.id.edit_list, "field 'editList'");
        view = finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'click'");
        target.delete = finder.castView(view, R.id.delete, "field 'delete'");
        // The debouncing listener drops taps that come in quick succession and forwards each
        // accepted tap to target.click with the tapped view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.click(p0);
            }
        });
    }

    @Override public void unbind(T target) {
        target.editList = null;
        target.delete = null;
    }
}
