/*
 * Shows the answer side of a cloze exercise. The question arrives serialized in the arguments, and
 * its sample passage is bound to a CompletionView, which also does the grading through evaluate.
 * What submitting does is supplied by whoever calls newInstance. initialize and evaluate both
 * reach the view through mViewHolder, so findView must have built it first.
 */
package com.alnoria.toefl.view.activities.completion.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.TpoXmlInfo;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.view.fragment.BaseFragment;
import com.alnoria.toefl.widgets.CompletionView;

/**
 * 完形填空答题模块的Fragment
 */
public class CompletionExerciseFragment extends BaseFragment {

    public static final String ARG_QUESTION_INFO = "arg_question_info";

    private TpoXmlInfo mQuestionInfo;
    private ViewHolder mViewHolder;

    private View.OnClickListener mOnSubmitButtonClickListener;

    public static CompletionExerciseFragment newInstance(TpoXmlInfo questionInfo,
                                                         View.OnClickListener onSubmitButtonClickListener) {
        CompletionExerciseFragment fragment = new CompletionExerciseFragment();
        // Held only in this field and not in the Bundle, so a fragment rebuilt from its arguments
        // alone has no submit listener.
        fragment.mOnSubmitButtonClickListener = onSubmitButtonClickListener;
        Bundle args = new Bundle();
        args.putSerializable(ARG_QUESTION_INFO, questionInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_completion_exercise;
    }

    @Override
    protected void findView(View rootView) {
        mViewHolder = new ViewHolder(rootView);
    }

    @Override
    protected void setListener() {
        mViewHolder.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null when the fragment was not created through newInstance; the click is then
                // ignored.
                if (mOnSubmitButtonClickListener != null) {
                    mOnSubmitButtonClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    protected void initialize() {
        Bundle args = getArguments();
        if (args != null) {
            mQuestionInfo = (TpoXmlInfo) args.getSerializable(ARG_QUESTION_INFO);
            loadData();
        }
    }

    private void loadData() {
        // Binds only while attached; true is passed here, whereas the material fragment passes
        // false for its passage.
        if (isAdded()) {
            mViewHolder.completionView.bindData(mQuestionInfo.getBlockquoteSample(), true);
        }
    }

    /**
     * The outcome reaches the listener typed with this CompletionView and its EvaluateResult;
     * mViewHolder must already exist or this call throws.
     */
    public void evaluate(OnOperationCompletedListener<CompletionView, CompletionView.EvaluateResult> onOperationCompletedListener) {
        mViewHolder.completionView.evaluate(onOperationCompletedListener);
    }

    private class ViewHolder {
        public CompletionView completionView;
        public TextView submit;

        public ViewHolder(View rootView) {
            this.completionView = (CompletionView) rootView.findViewById(R.id.completionView);
            this.submit = (TextView) rootView.findViewById(R.id.submit);
        }
    }

}
