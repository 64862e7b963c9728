/*
 * Interprets the status code inherited from ApiResponse for a wallet payment call.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class UseWalletApiResponse extends ApiResponse {
    public OrderResult result;

    /**
     * Status 3 counts as success while needThirdPartyPay is also true, so a caller must still
     * check needThirdPartyPay after isSuccess; status 2 means a wrong password.
     */
    @Override
    public boolean isSuccess() {
        return status == 0 || status == 3;
    }

    public boolean isPasswordIncorrect() {
        return status == 2;
    }

    public boolean needThirdPartyPay() {
        return status == 3;
    }
}
