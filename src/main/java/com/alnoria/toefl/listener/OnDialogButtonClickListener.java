/*
 * Callback that receives the Dialog whose button was pressed, so the handler can act on that
 * dialog.
 */
package com.alnoria.toefl.listener;

import android.app.Dialog;

/**
 * 对话框按钮点击
 */
public interface OnDialogButtonClickListener {
    void onClick(Dialog dialog);
}
