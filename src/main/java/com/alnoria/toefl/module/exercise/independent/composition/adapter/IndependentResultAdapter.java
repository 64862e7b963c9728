/*
 * Binds each submitted answer to a row of the item_computer_result layout, showing its time and
 * content. Depending on whether the answer has been shared, the row shows either a more icon or a
 * thumb-up count. One click listener from the constructor serves both the content text and the
 * more icon. Both carry the row position as their tag, so the listener can look up the clicked
 * item.
 */
package com.alnoria.toefl.module.exercise.independent.composition.adapter;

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

public class IndependentResultAdapter extends CommonAdapter<ComputerExerciseAnswerResp.ResultsBean> {

    private Context mContext;
    private View.OnClickListener mClickListener;

    public IndependentResultAdapter(@NonNull Context context, @NonNull List<ComputerExerciseAnswerResp.ResultsBean> data, View.OnClickListener onClickListener) {
        super(context, data);
        mContext = context;
        mClickListener = onClickListener;
        addDelegate(new AbsAdapterDelegate<>(R.layout.item_computer_result));
    }


    @Override
    protected void convert(ViewHolder holder, ComputerExerciseAnswerResp.ResultsBean info, int pos) {
        // Visibility is set on every bind, so each row shows the divider and content area with the
        // title block hidden.
        holder.setViewVisibility(R.id.v_line, View.VISIBLE);
        holder.setViewVisibility(R.id.ll_title, View.GONE);
        holder.setViewVisibility(R.id.rl_content, View.VISIBLE);
        holder.setText(R.id.tv_time, TimeUtil.getTimeBf(info.getCreated_at()));
        holder.setText(R.id.tv_content, info.getContent());
        TextView textView = (TextView) holder.getView(R.id.tv_content);
        textView.setTag(pos);
        textView.setOnClickListener(mClickListener);
        //未分享
        if (info.getIs_share() == 0) {
            ImageView imageView = (ImageView) holder.getView(R.id.iv_more);
            holder.setViewVisibility(R.id.iv_more, View.VISIBLE);
            holder.setViewVisibility(R.id.info, View.GONE);
            imageView.setTag(pos);
            imageView.setOnClickListener(mClickListener);
            //已分享
        } else if (info.getIs_share() == 1) {
            holder.setViewVisibility(R.id.iv_more, View.GONE);
            holder.setViewVisibility(R.id.info, View.VISIBLE);
            // The praise_amount is substituted into the thumb_up_number string resource with
            // String.format.
            holder.setText(R.id.info, String.format(mContext.getString(R.string.thumb_up_number), info.getPraise_amount()));
        }
    }
}
