/*
 * Renders each saved answer of a writing exercise as one list row, showing the answer text and its
 * formatted creation time; the result screen supplies the list and swaps in server data later.
 */
package com.alnoria.toefl.module.exercise.comprehensive.writing.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.exercise.comprehensive.writing.model.ComprehensiveWritingResp;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.widget.AbsAdapterDelegate;
import com.alnoria.toefl.widget.CommonAdapter;
import com.alnoria.toefl.widget.ViewHolder;

import java.util.List;

public class ComprehensiveResultAdapter extends CommonAdapter<ComprehensiveWritingResp.QuestionAnswersBean> {

    public ComprehensiveResultAdapter(@NonNull Context context, @NonNull List<ComprehensiveWritingResp.QuestionAnswersBean> data) {
        super(context, data);
        // A single delegate with a single layout, so every row uses the same view whatever the
        // answer's type field holds.
        addDelegate(new AbsAdapterDelegate<>(R.layout.item_comprehensive_composition_result));
    }

    @Override
    protected void convert(ViewHolder holder, ComprehensiveWritingResp.QuestionAnswersBean info, int pos) {
        holder.setText(R.id.tv_content, info.getAnswer_content());
        holder.setText(R.id.tv_time_left, TimeUtil.getTimeMdhm2(info.getAnswer_created_at()));
    }
}
