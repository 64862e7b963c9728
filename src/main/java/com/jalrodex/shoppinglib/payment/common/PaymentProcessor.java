/*
 * Base for payment processors, typed by settings, result and order classes. It keeps the context
 * and settings given at construction and stores the current order in mOrderInfo, so the
 * no-argument pay forwards it to the typed pay. Subclasses report outcomes in two ways: a direct
 * call to an optional listener and a local broadcast on a fixed action. Static and protected
 * helpers read a stream fully and show a plain OK dialog.
 */
package com.jalrodex.shoppinglib.payment.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class PaymentProcessor<S extends PaymentSettings, R extends PaymentResult, O extends OrderInfo>
        implements IPaymentProcessor {

    /**
     * Action string for local completion broadcasts; receivers must register for this exact
     * concatenated value.
     */
    public static final String PAYMENT_COMPLETED_EVENT = "Payme" +
            "  ntProcessor.PAYMENT_COMPLETED_EVENT";

    private OnPaymentCompletedListener<R> mOnPaymentCompletedListener;
    private S mPaymentSettings;
    private Context mContext;

    public static final String MESSAGE_BUSY = "正在处理, 请稍候...";
    public static final String MESSAGE_SERVICE_ERROR = "服务端返回数据错误。";
    public static final String MESSAGE_NETWORK_ERROR = "网络请求失败!";

    /**
     * Read by the no-argument pay; null until a subclass assigns it.
     */
    protected O mOrderInfo;

    public PaymentProcessor(Context context, S paymentSettings) {
        mContext = context;
        mPaymentSettings = paymentSettings;
    }

    public abstract void pay(O orderInfo);

    public S getSettings() {
        return mPaymentSettings;
    }

    public Context getContext() {
        return mContext;
    }

    public void setPaymentCompletedListener(OnPaymentCompletedListener<R> onPaymentCompletedListener) {
        mOnPaymentCompletedListener = onPaymentCompletedListener;
    }

    /**
     * Does nothing when no listener is set, so subclasses may call it unconditionally.
     */
    protected void onPaymentCompleted(R args) {
        if (mOnPaymentCompletedListener != null)
            mOnPaymentCompletedListener.onPaymentCompleted(args);
    }

    @Override
    public void pay() {
        pay(mOrderInfo);
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers inside this app see it; the Bundle
     * contents are added as intent extras.
     */
    protected void postMessage(String eventName, Bundle args) {
        Intent intent = new Intent(eventName);
        intent.putExtras(args);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    protected void broadcastPaymentCompletedEvent(Bundle args) {
        postMessage(PAYMENT_COMPLETED_EVENT, args);
    }

    /**
     * Reads until read returns -1, appending each chunk of up to 1024 bytes, then closes the
     * stream; for example 2500 bytes arrive as 1024, 1024 and 452.
     */
    public static byte[] readAllBytes(InputStream in)
            throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] tmpbuf = new byte[1024];
        int count = 0;
        while ((count = in.read(tmpbuf)) != -1) {
            bout.write(tmpbuf, 0, count);
            tmpbuf = new byte[1024];
        }
        in.close();
        return bout.toByteArray();
    }

    /**
     * Shows an alert whose OK button only dismisses it; the context must be able to host dialogs,
     * such as an activity.
     */
    protected void showMessage(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
    }
}
