/*
 * Wires DownloadedEditActivity's edit_list and delete views into its fields through ButterKnife,
 * and sends taps on delete to the activity's click method. unbind nulls both fields so the
 * activity stops holding the views once they go away.
 */
package com.alnoria.toefl.module.videocache.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class DownloadedEditActivity$$ViewBinder<T extends com.alnoria.toefl.module.videocache.view.DownloadedEditActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.edit_list, "field 'editList'");
        target.editList = finder.castView(view, R.id.edit_list, "field 'editList'");
        view = finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'click'");
        target.delete = finder.castView(view, R.id.delete, "field 'delete'");
        // The debouncing listener drops rapid repeat taps, so a double tap does not open the
        // confirm dialog twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.editList = null;
        target.delete = null;
    }
}
