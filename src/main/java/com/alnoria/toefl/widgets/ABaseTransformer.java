/*
 * ViewPager page transformer template. transformPage always runs the reset in onPreTransform first
 * and the subclass's onTransform second, so each subclass starts from an untransformed page.
 */
package com.alnoria.toefl.widgets;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画的基类：每次先把页面的旋转、缩放、平移、透明度复原，再交给子类的 onTransform。
 * isPagingEnabled 为 false 时把页面平移回原位，让动画在原地完成。
 * position：当前页 0，左边一页 -1，右边一页 1。
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View page, float position) {
        onPreTransform(page, position);
        onTransform(page, position);
    }

    public boolean isPagingEnabled() {
        return false;
    }

    protected void onPreTransform(View page, float position) {
        final float width = page.getWidth();
        page.setRotationX(0);
        page.setRotationY(0);
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(0);
        page.setPivotY(0);
        page.setTranslationY(0);
        // ViewPager itself offsets each page by its width times position, and this cancels that
        // offset. For example, width 1080 at position 0.5 gives -540, unless a subclass returns
        // true from isPagingEnabled.
        page.setTranslationX(isPagingEnabled() ? 0f : -width * position);
        // 离开屏幕的页面隐藏
        page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
    }
}
