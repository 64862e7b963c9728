/*
 * Renders each AnswersVocabulary as a row of the vocabulary_list_item layout, showing the answer
 * text and its option label. The item's type picks the label's colour and background, and taps on
 * the row's ll_a view are reported through the adapter's child-click listener.
 */
package com.alnoria.toefl.module.exercise.vocabulary;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alnoria.toefl.R;
import com.alnoria.toefl.module.exercise.vocabulary.model.AnswersVocabulary;

import java.util.List;

public class VocabularyAnswersAdapter extends BaseQuickAdapter<AnswersVocabulary,BaseViewHolder>{

    public VocabularyAnswersAdapter(@LayoutRes int layoutResId, @Nullable List<AnswersVocabulary> data) {
        super(R.layout.vocabulary_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AnswersVocabulary item) {
        helper.setText(R.id.tv_acontent,item.getAnswer());
        helper.setText(R.id.tv_a,item.getAnswerOption());
        helper.addOnClickListener(R.id.ll_a);
        if (item.getType() == 1) {
            helper.setTextColor(R.id.tv_a, Color.WHITE);
            helper.setBackgroundRes(R.id.tv_a,R.drawable.st_unchecked_4);
        } else if (item.getType() == 2) {
            helper.setTextColor(R.id.tv_a, Color.WHITE);
            helper.setBackgroundRes(R.id.tv_a,R.drawable.st_unchecked_3);
        } else {
            helper.setTextColor(R.id.tv_a, Color.parseColor("#8b8b8b"));
            helper.setBackgroundRes(R.id.tv_a,R.drawable.st_unchecked_1);
        }
    }
}
