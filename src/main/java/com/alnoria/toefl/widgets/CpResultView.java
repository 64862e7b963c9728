/*
 * Shows one result row from the layout_cp_item layout, which it inflates into itself: a part name,
 * a pass or fail label, a rate line, an optional speed line and a container for extra child views.
 * The holder looks up the child views once, so each bindData overload only sets text, color and
 * visibility.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;

public class CpResultView extends LinearLayout {

    private ViewHolder viewHolder;

    public CpResultView(Context context) {
        super(context);
        initialView(context);
    }

    public CpResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialView(context);
    }

    private void initialView(Context context) {
        View view = View.inflate(context, R.layout.layout_cp_item, this);
        viewHolder = new ViewHolder(view);
    }

    /**
     * The rate gets a percent sign after the formatted cp_rate text unless it already contains
     * one, so '80' and '80%' both end in a single sign. A speed ending in a digit gets 's', so
     * speed '12' with unit '题' reads '平均速度：12s/题'; an empty or null speed hides the line.
     */
    public void bindData(String partName, boolean passState, String rate, String speed, String unit) {
        showPassStatus(passState);

        viewHolder.tv_part.setText(partName);
        viewHolder.tv_rate.setText(getResources().getString(R.string.cp_rate, rate) + (rate.contains("%") ? "" : "%"));
        if (!TextUtils.isEmpty(speed)) {
            String timeUnit = "";
            if (speed.length() > 0) {
                char lastChar = speed.charAt(speed.length() - 1);
                if (Character.isDigit(lastChar)) {
                    timeUnit = "s";
                }
            }
            String speedTextFormat = "平均速度：%s%s/" + unit;
            viewHolder.tv_speed.setVisibility(View.VISIBLE);
            viewHolder.tv_speed.setText(String.format(speedTextFormat, speed, timeUnit));
        } else {
            viewHolder.tv_speed.setVisibility(GONE);
        }
    }

    /**
     * Uses '题' as the unit.
     */
    public void bindData(String partName, boolean passState, String rate, String speed) {
        bindData(partName, passState, rate, speed, "题");
    }

    /**
     * Shows the remark in the rate slot, or hides that slot when the remark is empty or null; the
     * speed line is always hidden here.
     */
    public void bindData(boolean passState, String part_name, String remark) {
        viewHolder.tv_part.setText(part_name);
        showPassStatus(passState);
        if (!TextUtils.isEmpty(remark)) {
            viewHolder.tv_rate.setVisibility(VISIBLE);
            viewHolder.tv_rate.setText(remark);
        } else {
            viewHolder.tv_rate.setVisibility(GONE);
        }
        viewHolder.tv_speed.setVisibility(GONE);
    }

    /**
     * Appends the view to the row's container after any views added earlier.
     */
    public void bindView(View view) {
        viewHolder.ll_container.addView(view);
    }

    /**
     * Pass shows green text and fail shows red text, both colors taken from resources.
     */
    protected void showPassStatus(boolean isPass) {
        if (isPass) {
            viewHolder.tv_pass_state.setText("通过");
            viewHolder.tv_pass_state.setTextColor(getResources().getColor(R.color.tv_color_green));
        } else {
            viewHolder.tv_pass_state.setText("未通过");
            viewHolder.tv_pass_state.setTextColor(getResources().getColor(R.color.tv_red));
        }
    }

    private class ViewHolder {
        TextView tv_part;
        TextView tv_pass_state;
        TextView tv_rate;
        TextView tv_speed;
        LinearLayout ll_container;

        public ViewHolder(View view) {
            tv_part = (TextView) view.findViewById(R.id.tv_part);
            tv_pass_state = (TextView) view.findViewById(R.id.tv_pass_state);
            tv_rate = (TextView) view.findViewById(R.id.tv_rate);
            tv_speed = (TextView) view.findViewById(R.id.tv_speed);
            ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        }
    }
}
