/*
 * Bundles which dialog button it is, its label and its click handler into one holder with public
 * fields, all set by a single constructor call.
 */
package com.alnoria.toefl.utils;

import android.content.DialogInterface;

/**
 * 对话框按钮类
 *
 */
public class AlertDialogButton {
    public int WhichButton;
    public String Text;
    public DialogInterface.OnClickListener ClickListener;

    public AlertDialogButton(int whichButton, String buttonText,
                             DialogInterface.OnClickListener clickListener) {
        WhichButton = whichButton;
        Text = buttonText;
        ClickListener = clickListener;
    }
}
