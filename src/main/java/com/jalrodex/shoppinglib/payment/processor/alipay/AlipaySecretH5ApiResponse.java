/*
 * ApiResponse whose credentials sit in a nested result object, which is null when the JSON has no
 * result field.
 */
package com.jalrodex.shoppinglib.payment.processor.alipay;

import com.jalrodex.shoppinglib.payment.common.ApiResponse;

public class AlipaySecretH5ApiResponse extends ApiResponse {
    public AlipaySecretH5Result result;
}
