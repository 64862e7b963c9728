/*
 * Generic server reply in which status 0 means success and message carries the error text.
 */
package com.jalrodex.shoppinglib.payment.common;

public class ApiResponse{
    public int status;
    public String message;

    public boolean isSuccess() {
        return status == 0;
    }

    public String getErrorMessage() {
        return message;
    }
}
