/*
 * API response whose only payload is a string in result.
 */
package com.jalrodex.shoppinglib.entity;

import com.jalrodex.shoppinglib.api.ApiResponse;

public class UserWalletPhone extends ApiResponse
{
    public String result;
}
