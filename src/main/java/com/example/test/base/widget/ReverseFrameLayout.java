/*
 * FrameLayout whose first child is the large back view and whose last child is the small floating
 * view. reverseHierarchy swaps the two, giving each the other's layout params, so the old small
 * view fills the back and the old back shrinks into the overlay. hideOrShowForeView toggles the
 * last child between VISIBLE and GONE, and with fewer than two children both methods do nothing.
 */
package com.example.test.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 大小两个画面叠放的 FrameLayout：最后一个子 View 是浮在上面的小窗。
 * reverseHierarchy 交换大小窗，hideOrShowForeView 隐藏或显示小窗。
 */
public class ReverseFrameLayout extends FrameLayout {

    public ReverseFrameLayout(Context context) {
        super(context);
    }

    public ReverseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReverseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 交换底层和小窗：两者交换位置参数，原底层移到最上面成为小窗
     */
    public void reverseHierarchy() {
        int count = getChildCount();
        if (count < 2) {
            return;
        }
        View back = getChildAt(0);
        View fore = getChildAt(count - 1);
        ViewGroup.LayoutParams backParams = back.getLayoutParams();
        ViewGroup.LayoutParams foreParams = fore.getLayoutParams();
        // Both views are removed before re-adding. Index 0 puts the old fore at the bottom, and
        // the plain addView appends the old back last, so it draws on top; any middle children
        // keep their order.
        removeView(back);
        removeView(fore);
        addView(fore, 0, backParams);
        addView(back, foreParams);
    }

    public void hideOrShowForeView() {
        int count = getChildCount();
        if (count < 2) {
            return;
        }
        View fore = getChildAt(count - 1);
        fore.setVisibility(fore.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
