/*
 * API response carrying an array of WalletQuestion entries in result.
 */
package com.jalrodex.shoppinglib.entity;

import com.jalrodex.shoppinglib.api.ApiResponse;

public class WalletQuestionList extends ApiResponse
{
    public WalletQuestion[] result;
}
