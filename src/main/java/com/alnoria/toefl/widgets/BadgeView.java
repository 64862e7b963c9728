/*
 * Inflates a layout with two images and sets both in bindData: one from a percentage threshold,
 * one from a numeric flag. Only the view references are kept between calls.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnoria.toefl.R;

/**
 * 显示奖杯和速度旗子的自定义 view。
 */
public class BadgeView extends RelativeLayout {
    protected static final String TAG = BadgeView.class.getSimpleName();

    protected ViewHolder mViewHolder;

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public BadgeView(Context context) {
        super(context);
        initialize(context);
    }

    private void initialize(Context context) {
        View view = View.inflate(context, R.layout.badge_view, this);
        mViewHolder = new ViewHolder(view);
    }

    /**
     * correctPercentage is compared to 90 on a 0-100 scale: 89.9 selects jiangbei_2, while 90 or
     * above selects jiangbei_1.
     */
    public void bindData(double correctPercentage, int flag) {
        if (correctPercentage < 90) {
            mViewHolder.imageViewCup.setImageResource(R.drawable.jiangbei_2);
        } else {
            mViewHolder.imageViewCup.setImageResource(R.drawable.jiangbei_1);
        }
        // Flags 2, 3 and 4 map to speed_qizi_3, _2 and _1; 0, 1 and every other value fall back to
        // speed_qizi_4.
        switch (flag) {
            case 0:
                mViewHolder.imageViewSpeed.setImageResource(R.drawable.speed_qizi_4);
                break;
            case 2:
                mViewHolder.imageViewSpeed.setImageResource(R.drawable.speed_qizi_3);
                break;
            case 3:
                mViewHolder.imageViewSpeed.setImageResource(R.drawable.speed_qizi_2);
                break;
            case 4:
                mViewHolder.imageViewSpeed.setImageResource(R.drawable.speed_qizi_1);
                break;
            default:
                mViewHolder.imageViewSpeed.setImageResource(R.drawable.speed_qizi_4);
                break;

        }

    }

    /**
     * Looks up the two images by id once, right after inflation.
     */
    private class ViewHolder {
        public ImageView imageViewCup;
        public ImageView imageViewSpeed ;

        public ViewHolder(View rootView) {
            imageViewCup = (ImageView) rootView.findViewById(R.id.iv_cup);
            imageViewSpeed = (ImageView) rootView.findViewById(R.id.iv_speed);
        }
    }

}
