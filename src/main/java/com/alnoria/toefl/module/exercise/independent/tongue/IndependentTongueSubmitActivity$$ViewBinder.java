/*
 * Wires IndependentTongueSubmitActivity's three view fields to their layout ids and routes taps on
 * the finish view to the activity's click method.
 */
package com.alnoria.toefl.module.exercise.independent.tongue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class IndependentTongueSubmitActivity$$ViewBinder<T extends com.alnoria.toefl.module.exercise.independent.tongue.IndependentTongueSubmitActivity> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is absent, so every one
        // of these ids must exist in the bound layout.
        view = finder.findRequiredView(source, R.id.iv_tip_picture, "field 'ivTipPicture'");
        target.ivTipPicture = finder.castView(view, R.id.iv_tip_picture, "field 'ivTipPicture'");
        view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
        target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
        view = finder.findRequiredView(source, R.id.finish, "field 'finish' and method 'click'");
        target.finish = finder.castView(view, R.id.finish, "field 'finish'");
        // DebouncingOnClickListener filters out rapid repeated taps before forwarding one to
        // click.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(
              View p0) {
            target.click(p0);
          }
        });
    }

    @Override public void unbind(T target) {
        // Clearing the fields drops the activity's view references; the listener set on finish
        // stays attached to that view.
        target.ivTipPicture = null;
        target.tvTip = null;
        target.finish = null;
    }
}
