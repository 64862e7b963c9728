/*
 * Lists text sample answers as collapsible cards. Binding collapses each card to three lines, and
 * after layout shows the expand arrow and label only for longer text. Tapping a card animates its
 * height and arrow between the collapsed and full states. The click listener reaches the card's
 * views through the holder stored as the view's tag.
 */
package com.alnoria.toefl.module.explain.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.exercise.independent.tongue.model.TongueResp;
import com.alnoria.toefl.utils.TimeUtil;

import java.util.ArrayList;

/**
 * 类描述: 文本解析内容展示
 */

public class AnalysisTextAdapter extends RecyclerView.Adapter {
    /**
     * Collapsed height in lines, used both for the bind-time check and as the collapse target.
     */
    private int maxDescripLine = 3;
    private ArrayList<TongueResp.SampleBean> analysisText;

    public AnalysisTextAdapter(ArrayList<TongueResp.SampleBean> analysisText) {
        // Copied, so later changes to the caller's list don't show, and a null list throws.
        this.analysisText = new ArrayList<>(analysisText);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_analysis_text, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        TongueResp.SampleBean sampleBean = analysisText.get(position);
        // Samples are numbered from 1, so position 0 passes 1 to translate2.
        viewHolder.tv_title.setText("范文" + TimeUtil.translate2(position + 1));
        viewHolder.tv_content.setText(sampleBean.getContent());
        // A recycled holder may still be animating or expanded, so binding stops its animations
        // and resets the label and height to the collapsed state.
        viewHolder.tv_content.clearAnimation();
        viewHolder.iv_expand.clearAnimation();
        viewHolder.tv_expand.setText("展开");
        viewHolder.tv_content.setHeight(maxDescripLine * viewHolder.tv_content.getLineHeight());
        // The line count is only valid after layout, hence post. The controls appear only when the
        // text exceeds three lines.
        viewHolder.tv_content.post(new Runnable() {    //布局完成后根据行数决定是否显示展开按钮
            @Override
            public void run() {
                int visible = View.GONE;
                if (viewHolder.tv_content.getLineCount() > maxDescripLine) {
                    visible = View.VISIBLE;
                } else {
                    visible = View.GONE;
                }
                viewHolder.iv_expand.setVisibility(visible);
                viewHolder.tv_expand.setVisibility(visible);
            }
        });
        // The holder is stored as the tag so the shared listener can reach this card's views.
        viewHolder.rl_content.setTag(viewHolder);
        // A new listener is made on each bind, and its isExpand starts false, matching the
        // collapsed state set above.
        viewHolder.rl_content.setOnClickListener(getClickListener());
    }

    @NonNull
    private View.OnClickListener getClickListener() {
        return new View.OnClickListener() {
            boolean isExpand;

            @Override
            public void onClick(View v) {
                isExpand = !isExpand;
                final ViewHolder holder = (ViewHolder) v.getTag();
                holder.tv_content.clearAnimation();
                // Starts from the current height, so a tap during an animation continues from
                // where the stopped animation left off.
                final int startValue = holder.tv_content.getHeight();
                int durationMillis = 350;

                int deltaValue = 0;
                if (isExpand) {
                    // Example: line height 40 and 7 lines from a collapsed height of 120 give a
                    // delta of 280 − 120 = 160, so the height grows 120 to 280 over 350 ms.
                    deltaValue = holder.tv_content.getLineHeight() * holder.tv_content.getLineCount() - startValue;
                    RotateAnimation animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(durationMillis);
                    // fillAfter keeps the arrow at its final rotation after the animation ends.
                    animation.setFillAfter(true);
                    holder.iv_expand.startAnimation(animation);
                    holder.tv_expand.setText("收起");
                } else {
                    // Target is three lines; from 280 at line height 40, the delta is 120 − 280 =
                    // −160.
                    deltaValue = holder.tv_content.getLineHeight() * maxDescripLine - startValue;
                    RotateAnimation animation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(durationMillis);
                    animation.setFillAfter(true);
                    holder.iv_expand.startAnimation(animation);
                    holder.tv_expand.setText("展开");
                }
                final int i = deltaValue;
                // Each frame sets the height to start plus delta times progress, reaching the
                // target at progress 1.
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        holder.tv_content.setHeight((int) (startValue + i * interpolatedTime));
                    }
                };
                animation.setDuration(durationMillis);
                holder.tv_content.startAnimation(animation);
            }
        };
    }

    @Override
    public int getItemCount() {
        return analysisText.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_content;
        TextView tv_title;
        TextView tv_content;
        TextView tv_expand;
        ImageView iv_expand;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_content = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_expand = (TextView) itemView.findViewById(R.id.tv_expand);
            iv_expand = (ImageView) itemView.findViewById(R.id.iv_expand);
        }
    }
}
