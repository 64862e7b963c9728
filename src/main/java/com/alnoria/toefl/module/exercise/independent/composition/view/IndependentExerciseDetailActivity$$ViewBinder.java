/*
 * Connects the exercise detail layout to its fields. bind looks up each required view by id, casts
 * it to the field's declared type and assigns it, and fails with the quoted description if one is
 * missing. Only the try-again text gets a listener, a debouncing one that forwards taps to the
 * activity's onClick, so quick repeat taps don't start several writing screens. unbind clears all
 * twelve fields.
 */
package com.alnoria.toefl.module.exercise.independent.composition.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class IndependentExerciseDetailActivity$$ViewBinder<T extends IndependentExerciseDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_question, "field 'tvQuestion'");
        target.tvQuestion = finder.castView(view, R.id.tv_question, "field 'tvQuestion'");
        view = finder.findRequiredView(source, R.id.tv_topic, "field 'tvTopic'");
        target.tvTopic = finder.castView(view, R.id.tv_topic, "field 'tvTopic'");
        view = finder.findRequiredView(source, R.id.deiving, "field 'deiving'");
        // No cast is needed here because the field is declared as a plain View.
        target.deiving = view;
        view = finder.findRequiredView(source, R.id.tv_num, "field 'tvNum'");
        target.tvNum = finder.castView(view, R.id.tv_num, "field 'tvNum'");
        view = finder.findRequiredView(source, R.id.ll_title, "field 'llTitle'");
        target.llTitle = finder.castView(view, R.id.ll_title, "field 'llTitle'");
        view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
        target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
        view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
        target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
        view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
        target.rlContent = finder.castView(view, R.id.rl_content, "field 'rlContent'");
        // The description names both the field and the onClick method, because this one view
        // supplies both.
        view = finder.findRequiredView(source, R.id.tv_try_again, "field 'tvTryAgain' and method 'onClick'");
        target.tvTryAgain = finder.castView(view, R.id.tv_try_again, "field 'tvTryAgain'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The try-again layout around the text is only bound as a field and has no listener, so
        // taps outside the text view do nothing.
        view = finder.findRequiredView(source, R.id.rl_try_again, "field 'rlTryAgain'");
        target.rlTryAgain = finder.castView(view, R.id.rl_try_again, "field 'rlTryAgain'");
        view = finder.findRequiredView(source, R.id.tv_vocabulary_num, "field 'tvVocabularyNum'");
        target.tvVocabularyNum = finder.castView(view, R.id.tv_vocabulary_num, "field 'tvVocabularyNum'");
        view = finder.findRequiredView(source, R.id.spend_time, "field 'spendTime'");
        target.spendTime = finder.castView(view, R.id.spend_time, "field 'spendTime'");
    }

    /**
     * Only the field references are cleared; the listener set in bind stays attached to the
     * try-again view.
     */
    @Override public void unbind(T target) {
        target.tvQuestion = null;
        target.tvTopic = null;
        target.deiving = null;
        target.tvNum = null;
        target.llTitle = null;
        target.tvTime = null;
        target.tvContent = null;
        target.rlContent = null;
        target.tvTryAgain = null;
        target.rlTryAgain = null;
        target.tvVocabularyNum = null;
        target.spendTime = null;
    }
}
