/*
 * Base result holding order id, error and status; IsSuccess depends only on whether an error is
 * set, not on the status.
 */
package com.jalrodex.shoppinglib.payment.common;

public abstract class PaymentResult {
    private String orderId;
    private Exception Error;
    private PaymentResultStatus Status;

    public boolean IsSuccess() {
        return getError() == null;
    }

    public PaymentResultStatus getStatus() {
        return Status;
    }

    /**
     * Status and order id can be set only by subclasses or this package, while the error setter is
     * public.
     */
    protected void setStatus(PaymentResultStatus status) {
        Status = status;
    }

    public String getOrderId() {
        return orderId;
    }

    protected void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Exception getError() {
        return Error;
    }

    /**
     * Setting any exception makes IsSuccess false, even when the status is SUCCESS.
     */
    public void setError(Exception error) {
        Error = error;
    }
}
