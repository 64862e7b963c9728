/*
 * Dialog whose only addition is a public constructor taking a context and a theme resource id.
 */
package com.alnoria.toefl.widgets;

import android.app.Dialog;
import android.content.Context;

/**
 * 按给定主题显示的对话框，内容由调用方 setContentView
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }
}
