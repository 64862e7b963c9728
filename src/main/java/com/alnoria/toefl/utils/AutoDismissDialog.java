/*
 * A Dialog that can close itself a set time after each show and then notify a listener. show
 * schedules the dismissal on a Handler created at construction. Any earlier pending dismissal is
 * cancelled first, so only the latest show counts.
 */
package com.alnoria.toefl.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

public class AutoDismissDialog extends Dialog {

    private Handler mHandler;
    /**
     * -1 means off, and any value of zero or below leaves auto-dismissal disabled.
     */
    private long mAutoDismissDelayMillis = -1;

    public AutoDismissDialog(Context context) {
        super(context);
        initialize();
    }

    public AutoDismissDialog(Context context, int theme) {
        super(context, theme);
        initialize();
    }

    protected AutoDismissDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initialize();
    }

    protected void initialize() {
        // A Handler built without arguments binds to the looper of the constructing thread, so the
        // dialog must be created on a thread that has one.
        mHandler = new Handler();
    }

    public void setAutoDismissDelayTime(long delayMillis) {
        this.mAutoDismissDelayMillis = delayMillis;
    }


    protected OnDialogDismissListener mOnDialogDismissListener;

    public void setOnDialogDismissListener(
            OnDialogDismissListener onDialogDismissListener) {
        mOnDialogDismissListener = onDialogDismissListener;
    }

    protected void onDialogDismiss() {
        if (mOnDialogDismissListener != null) {
            mOnDialogDismissListener.onDialogDismiss(this);
        }
    }

    public void disableAutoDismiss() {
        mAutoDismissDelayMillis = -1;
    }

    protected void autoDismiss() {
        // Clears every pending callback on this handler. With a delay of 3000, showing again after
        // 2 seconds restarts the full 3-second countdown from the second show.
        mHandler.removeCallbacksAndMessages(null);
        if (mAutoDismissDelayMillis > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    onDialogDismiss();
                }
            }, mAutoDismissDelayMillis);
        }
    }

    @Override
    public void show() {
        super.show();
        autoDismiss();
    }
}
