/*
 * Serializable API response carrying one OrderResult; status handling comes from the ApiResponse
 * base class.
 */
package com.jalrodex.shoppinglib.entity;

import com.jalrodex.shoppinglib.api.ApiResponse;

import java.io.Serializable;

public class OrderDetailResult extends ApiResponse implements Serializable
{
    
    private static final long serialVersionUID = 1L;
    
    public OrderResult result;
    
}
