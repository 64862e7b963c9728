/*
 * Response wrapping one page of trade rows as a TradeDetail.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class WalletTradeDetail extends ApiResponse {
    public TradeDetail result;
}
