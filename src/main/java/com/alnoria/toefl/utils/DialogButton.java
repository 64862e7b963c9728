/*
 * Holds the label and click listener for a dialog button; the dialog field is left for the caller
 * to set.
 */
package com.alnoria.toefl.utils;

import android.app.Dialog;

import com.alnoria.toefl.listener.OnDialogButtonClickListener;

public class DialogButton {
    public String Text;
    public OnDialogButtonClickListener ClickListener;
    public Dialog dialog;

    public DialogButton(String text, OnDialogButtonClickListener clickListener) {
        this.Text = text;
        this.ClickListener = clickListener;
    }
}
