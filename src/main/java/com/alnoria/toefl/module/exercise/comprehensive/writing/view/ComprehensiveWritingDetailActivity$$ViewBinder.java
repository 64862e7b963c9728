/*
 * Looks up the detail screen's four text views by id, casts each to TextView and stores it
 * straight into the activity's package-visible fields. Unbind clears them so the activity's views
 * can be released.
 */
package com.alnoria.toefl.module.exercise.comprehensive.writing.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alnoria.toefl.R;

public class ComprehensiveWritingDetailActivity$$ViewBinder<T extends ComprehensiveWritingDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description when the layout lacks the id, so each
        // id must exist in the detail layout.
        view = finder.findRequiredView(source, R.id.composition_title, "field 'mCompositionTitle'");
        target.mCompositionTitle = (TextView) finder.castView(view, R.id.composition_title, "field 'mCompositionTitle'");
        view = finder.findRequiredView(source, R.id.spend_time, "field 'mSpendTime'");
        target.mSpendTime = (TextView) finder.castView(view, R.id.spend_time, "field 'mSpendTime'");
        view = finder.findRequiredView(source, R.id.created_time, "field 'mCreatedTime'");
        target.mCreatedTime = (TextView) finder.castView(view, R.id.created_time, "field 'mCreatedTime'");
        view = finder.findRequiredView(source, R.id.answer, "field 'mAnswer'");
        target.mAnswer = (TextView) finder.castView(view, R.id.answer, "field 'mAnswer'");
    }

    @Override
    public void unbind(T target) {
        // After this the fields are null, so nothing may touch them once the activity is unbound.
        target.mCompositionTitle = null;
        target.mSpendTime = null;
        target.mCreatedTime = null;
        target.mAnswer = null;
    }
}
