/*
 * Binds a user's own composition answers as rows showing a relative time, the answer text, and
 * either a more icon or a praise count, depending on whether the answer was shared. One click
 * listener is attached to the text and to the more icon, both tagged with the row position, so the
 * caller tells them apart by view id. The context is kept only to read the praise-count format
 * string.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.exercise.computerexercise.composition.model.ComputerExerciseAnswerResp;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.widget.AbsAdapterDelegate;
import com.alnoria.toefl.widget.CommonAdapter;
import com.alnoria.toefl.widget.ViewHolder;

import java.util.List;

public class ComputerResultAdapter extends CommonAdapter<ComputerExerciseAnswerResp.ResultsBean> {

    private View.OnClickListener mClickListener;
    private Context mContext;

    public ComputerResultAdapter(@NonNull Context context, @NonNull List<ComputerExerciseAnswerResp.ResultsBean> data, View.OnClickListener clickListener) {
        super(context, data);
        mContext = context;
        mClickListener = clickListener;
        addDelegate(new AbsAdapterDelegate<>(R.layout.item_computer_result));
    }

    @Override
    protected void convert(ViewHolder holder, ComputerExerciseAnswerResp.ResultsBean info, int pos) {
        // These three visibilities are set on every bind, so a recycled row always shows the line
        // and content and hides the title, whatever an earlier row left.
        holder.setViewVisibility(R.id.v_line, View.VISIBLE);
        holder.setViewVisibility(R.id.ll_title, View.GONE);
        holder.setViewVisibility(R.id.rl_content, View.VISIBLE);
        holder.setText(R.id.tv_time, TimeUtil.getTimeBf(info.getCreated_at()));
        holder.setText(R.id.tv_content, info.getContent());
        TextView textView = holder.getView(R.id.tv_content);
        textView.setTag(pos);
        textView.setOnClickListener(mClickListener);
        // is_share 0 shows the more icon and hides the praise text, and 1 does the reverse; other
        // values change neither view.
        if (info.getIs_share() == 0) {
            ImageView imageView = holder.getView(R.id.iv_more);
            holder.setViewVisibility(R.id.iv_more, View.VISIBLE);
            holder.setViewVisibility(R.id.info, View.GONE);
            imageView.setTag(pos);
            imageView.setOnClickListener(mClickListener);
        } else if (info.getIs_share() == 1) {
            holder.setViewVisibility(R.id.iv_more, View.GONE);
            holder.setViewVisibility(R.id.info, View.VISIBLE);
            // String.format inserts the praise amount into the thumb_up_number text, so that
            // resource needs a placeholder that accepts an int.
            holder.setText(R.id.info, String.format(mContext.getString(R.string.thumb_up_number), info.getPraise_amount()));
        }
    }
}
