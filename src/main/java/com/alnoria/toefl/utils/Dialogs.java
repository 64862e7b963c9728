/*
 * Builds and shows a spinner-style progress dialog in one call.
 */
package com.alnoria.toefl.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 常用对话框。
 */
public class Dialogs {

    /** 显示一个不确定进度的等待框，并返回它以便调用方关闭。 */
    public static ProgressDialog createProgress(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        // Cancelable, so the back key dismisses it; otherwise the caller must dismiss the returned
        // dialog.
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }
}
