/*
 * API response wrapping one page of trade records as a TradeDetail.
 */
package com.jalrodex.shoppinglib.entity;

import com.jalrodex.shoppinglib.api.ApiResponse;

public class WalletTradeDetail extends ApiResponse
{
    
    public TradeDetail result;
}
