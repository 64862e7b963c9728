/*
 * Binds ExerciseContentActivity's annotated view fields. bind looks up each required view in
 * source by id, casts it to the field's type and writes it straight into the target; unbind sets
 * every one of those fields back to null. The tv_try_again view also gets a click listener that
 * forwards to the activity's onClick. The layout must therefore contain every id listed here. The
 * description strings name the field and appear only in the error raised when a view is missing or
 * has the wrong type.
 */
package com.alnoria.toefl.view.activities.correct;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class ExerciseContentActivity$$ViewBinder<T extends ExerciseContentActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv_question, "field 'tvQuestion'");
        target.tvQuestion = (TextView) finder.castView(view, R.id.tv_question, "field 'tvQuestion'");
        view = (View) finder.findRequiredView(source, R.id.tv_topic, "field 'tvTopic'");
        target.tvTopic = (TextView) finder.castView(view, R.id.tv_topic, "field 'tvTopic'");
        view = (View) finder.findRequiredView(source, R.id.deiving, "field 'deiving'");
        // deiving is kept as a plain View, so it needs no cast.
        target.deiving = view;
        view = (View) finder.findRequiredView(source, R.id.tv_num, "field 'tvNum'");
        target.tvNum = (TextView) finder.castView(view, R.id.tv_num, "field 'tvNum'");
        view = (View) finder.findRequiredView(source, R.id.ll_title, "field 'llTitle'");
        target.llTitle = (RelativeLayout) finder.castView(view, R.id.ll_title, "field 'llTitle'");
        view = (View) finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
        target.tvTime = (TextView) finder.castView(view, R.id.tv_time, "field 'tvTime'");
        view = (View) finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
        target.tvContent = (TextView) finder.castView(view, R.id.tv_content, "field 'tvContent'");
        view = (View) finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
        target.rlContent = (LinearLayout) finder.castView(view, R.id.rl_content, "field 'rlContent'");
        view = (View) finder.findRequiredView(source, R.id.tv_try_again,
                "field 'tvTryAgain' and method 'onClick'");
        target.tvTryAgain = (TextView) finder.castView(view, R.id.tv_try_again, "field 'tvTryAgain'");
        // The debouncing listener ignores repeated clicks that arrive before the previous one has
        // been processed, and only then calls target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_try_again, "field 'rlTryAgain'");
        target.rlTryAgain = (RelativeLayout) finder.castView(view, R.id.rl_try_again, "field 'rlTryAgain'");
        view = (View) finder.findRequiredView(source, R.id.tv_vocabulary_num, "field 'tvVocabularyNum'");
        target.tvVocabularyNum = (TextView) finder.castView(view, R.id.tv_vocabulary_num, "field 'tvVocabularyNum'");
    }

    @Override
    public void unbind(T target) {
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
    }
}
