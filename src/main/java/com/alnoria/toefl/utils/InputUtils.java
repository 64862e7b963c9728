/*
 * Hides the soft keyboard using the window token of a given view.
 */
package com.alnoria.toefl.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class InputUtils {

    /**
     * 隐藏该输入框弹出的软键盘
     */
    public static void HideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard however it was shown; a view not attached to a window has
            // no token to pass.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
