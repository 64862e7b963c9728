/*
 * Builds simple drawables in code and maps a score string to one of the numbered pg_results
 * images. Three helpers switch a loading view and a no-network view between the loading, failed
 * and loaded states. Nothing here holds state; every method works only on its arguments.
 */
package com.alnoria.toefl.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.alnoria.toefl.R;

/**
 * drawable工具类
 *
 */
public class DrawableUtils {
    /**
     * 创建drawable
     */
    public static GradientDrawable createDrawable(int solidColor, int strokeColor, int radius) {
        // Gives a solid fill with a 1-pixel border; setStroke and setCornerRadius take pixels, so
        // callers working in dp must convert beforehand.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setColor(solidColor);
        drawable.setStroke(1, strokeColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }


    /** StateListDrawable
     *
     * @param normal 普通状态
     * @param press 按下状态
     */
    public static StateListDrawable createSelector(Drawable normal, Drawable press) {
        // StateListDrawable uses the first state set that matches, so the pressed entry has to
        // come before the plain enabled one or it would never show. The empty set matches every
        // state, so a disabled view also shows normal.
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, press);
        bg.addState(new int[]{android.R.attr.state_enabled}, normal);
        bg.addState(new int[]{}, normal);
        return bg;
    }


    /**
     * 得到图片id
    */
    public static int getImageId(String score){
        Logger.i("getImageId","score=="+score);
        // Null returns 0, meaning no image, while an unparsable string leaves comment at 0 and so
        // returns pg_results_0: both "abc" and "3.5" give the zero image.
        if (score == null) {
            return 0;
        }
        int comment=0;
        try {
             // trim lets " 17 " parse to 17, which selects pg_results_17.
             comment = Integer.parseInt(score.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
            switch (comment) {
                case 0:
                    return R.drawable.pg_results_0;
                case 1:
                    return R.drawable.pg_results_1;
                case 2:
                    return R.drawable.pg_results_2;
                case 3:
                    return R.drawable.pg_results_3;
                case 4:
                    return R.drawable.pg_results_4;
                case 5:
                    return R.drawable.pg_results_5;
                case 6:
                    return R.drawable.pg_results_6;
                case 7:
                    return R.drawable.pg_results_7;
                case 8:
                    return R.drawable.pg_results_8;
                case 9:
                    return R.drawable.pg_results_9;
                case 10:
                    return R.drawable.pg_results_10;
                case 11:
                    return R.drawable.pg_results_11;
                case 12:
                    return R.drawable.pg_results_12;
                case 13:
                    return R.drawable.pg_results_13;
                case 14:
                    return R.drawable.pg_results_14;
                case 15:
                    return R.drawable.pg_results_15;
                case 16:
                    return R.drawable.pg_results_16;
                case 17:
                    return R.drawable.pg_results_17;
                case 18:
                    return R.drawable.pg_results_18;
                case 19:
                    return R.drawable.pg_results_19;
                case 20:
                    return R.drawable.pg_results_20;
                case 21:
                    return R.drawable.pg_results_21;
                case 22:
                    return R.drawable.pg_results_22;
                case 23:
                    return R.drawable.pg_results_23;
                case 24:
                    return R.drawable.pg_results_24;
                case 25:
                    return R.drawable.pg_results_25;
                case 26:
                    return R.drawable.pg_results_26;
                case 27:
                    return R.drawable.pg_results_27;
                case 28:
                    return R.drawable.pg_results_28;
                case 29:
                    return R.drawable.pg_results_29;
                case 30:
                    return R.drawable.pg_results_30;
            }
        // Any parsed value outside 0 to 30, such as -1 or 31, ends here and returns 0.
        return 0;
    }

    /**
     * 显示加载时的布局
     */
    public static void showPb(View rl_pb,View have_no_wifi){
        // Together the three helpers never show both views at once: loading shows only rl_pb,
        // failure shows only have_no_wifi, and success hides both.
        rl_pb.setVisibility(View.VISIBLE);
        have_no_wifi.setVisibility(View.GONE);
    }

    /**
     * 显示失败时的布局
     */
    public static void failView(View rl_pb,View have_no_wifi){
        rl_pb.setVisibility(View.GONE);
        have_no_wifi.setVisibility(View.VISIBLE);
    }

    /**
     * 显示成功时的布局
     */
    public static void successView(View rl_pb,View have_no_wifi){
        rl_pb.setVisibility(View.GONE);
        have_no_wifi.setVisibility(View.GONE);
    }

}
