/*
 * Binds the submit screen's tip image, tip text and finish button into the activity's fields. The
 * finish button's taps are debounced and sent to click. unbind clears all three fields.
 */
package com.alnoria.toefl.module.exercise.computerexercise.tongue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class ComputerExerciseTongueSubmitActivity$$ViewBinder<T extends ComputerExerciseTongueSubmitActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.iv_tip_picture, "field 'ivTipPicture'");
        target.ivTipPicture = (ImageView) finder.castView(view, R.id.iv_tip_picture, "field 'ivTipPicture'");
        view = (View) finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
        target.tvTip = (TextView) finder.castView(view, R.id.tv_tip, "field 'tvTip'");
        // The finish id supplies both a field and the click method, so this view is cast into the
        // field and also given the listener.
        view = (View) finder.findRequiredView(source, R.id.finish, "field 'finish' and method 'click'");
        target.finish = (TextView) finder.castView(view, R.id.finish, "field 'finish'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.ivTipPicture = null;
        target.tvTip = null;
        target.finish = null;
    }
}
