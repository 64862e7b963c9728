/*
 * Callback interface that receives the dialog when it is dismissed.
 */
package com.alnoria.toefl.utils;

import android.app.Dialog;

/**
 * 弹框界面侦听消失的监听器
 *
 */
public interface OnDialogDismissListener {
    void onDialogDismiss(Dialog dialog);
}
