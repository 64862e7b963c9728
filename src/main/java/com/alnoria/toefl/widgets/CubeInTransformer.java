/*
 * Page transform that turns each page about its vertical axis by -30 degrees per unit of position,
 * hinged on the edge nearer the center page.
 */
package com.alnoria.toefl.widgets;

import android.view.View;

public class CubeInTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position > 0 ? 0 : view.getWidth());
        view.setPivotY(0);
        view.setRotationY(-30f * position);
    }

    @Override public boolean isPagingEnabled() {
        return true;
    }
}
