/*
 * Page transform that rotates each page 90 degrees per unit of position about its vertical center
 * line, hinged on the edge facing the current page, so a page at position 0.5 turns 45 degrees.
 */
package com.alnoria.toefl.widgets;

import android.view.View;

public class CubeOutTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position < 0f ? view.getWidth() : 0f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(90f * position);
    }

    @Override public boolean isPagingEnabled() {
        return true;
    }
}
