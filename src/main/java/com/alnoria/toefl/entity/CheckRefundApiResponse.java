/*
 * Refund-check response that counts status 0 or 2 as success and any other status as failure.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class CheckRefundApiResponse extends ApiResponse {
    @Override
    public boolean isSuccess() {
        return status == 0 || status == 2;
    }
}
