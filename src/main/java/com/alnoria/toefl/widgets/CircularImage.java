/*
 * RoundImageView subclass that only adds two pass-through constructors, so all its drawing comes
 * from RoundImageView.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像（用在列表和个人中心）
 */
public class CircularImage extends RoundImageView {

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
