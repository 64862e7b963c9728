/*
 * Shows a two-button confirmation dialog built from a layout resource, using one static Dialog
 * shared by all callers. showDialog asks createDialog to cancel any dialog still showing and build
 * a new one, then shows it, sets its content view and wires the caller's listeners to the cancel
 * and confirm views. showPd only styles a ProgressDialog that the caller passes in and shows.
 */
package com.jalrodex.shoppinglib.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalrodex.shoppinglib.R;

public class DialogUtils {

    /**
     * Holds the last dialog created, so a new showDialog call can cancel the one still on screen.
     */
    public static Dialog mDialog;

    private static void createDialog(Context context) {
        // Cancels the dialog from an earlier call first, so two dialogs never stack; an exception
        // from cancel() is swallowed.
        if (mDialog != null && mDialog.isShowing()) {
            try {
                mDialog.cancel();
            } catch (Exception e) {
            }
        }
        // With a null context the old dialog object is kept; showDialog already returns early on
        // null, so it never reaches this case.
        if (context != null) {
            mDialog = new Dialog(context, R.style.dialog);
        }
    }

    /**
     * Sets only the spinner style and message; the caller must still call show() on the dialog.
     */
    public void showPd(String msg, ProgressDialog pd) {
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage(msg);
    }

    /**
     * 对话框的显示
     *
     * @param context
     * @param content         对话框显示的内容文本
     * @param cancelListner   取消监听
     * @param certainListener 确定监听
     */
    public static void showDialog(Context context, String content, View.OnClickListener cancelListner, View.OnClickListener certainListener) {
        // Silently does nothing unless both listeners and the context are given.
        if (context == null || cancelListner == null || certainListener == null) {
            return;
        }
        createDialog(context);
        // The dialog is shown before its content view is set; the listeners are attached right
        // after.
        mDialog.show();
        View view = View.inflate(context, R.layout.dialog_promote_finish, null);
        mDialog.setContentView(view);

        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView certain = (TextView) view.findViewById(R.id.tv_certain);
        // A blank or null content keeps whatever text the layout already defines for tv_content.
        if (!StringUtil.isBlank(content)) {
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_content.setText(content);
        }
        cancel.setOnClickListener(cancelListner);
        certain.setOnClickListener(certainListener);
    }
}
