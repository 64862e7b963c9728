/*
 * Dialog entrance effects: start centers the pivot using the view's measured size, lets the
 * subclass fill the shared AnimatorSet, and then plays it.
 */
package com.pritatix.dialog;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * 对话框进场动画的基类：子类在 setupAnimation 里把各自的动画放进同一个 AnimatorSet。
 */
public abstract class BaseEffects {

    /** 动画时长（毫秒），子类的淡入按它的 3/2 计 */
    protected long mDuration = 700;

    private AnimatorSet mAnimatorSet = new AnimatorSet();

    protected abstract void setupAnimation(View view);

    public void start(View view) {
        // Uses the measured size, so the view must be measured first or the pivot stays at 0,0.
        view.setPivotX(view.getMeasuredWidth() / 2.0f);
        view.setPivotY(view.getMeasuredHeight() / 2.0f);
        setupAnimation(view);
        mAnimatorSet.start();
    }

    public AnimatorSet getAnimatorSet() {
        return mAnimatorSet;
    }

}
