/*
 * Serializable holder for a bank's code, name, company name and phone, carried inside an order
 * result.
 */
package com.jalrodex.shoppinglib.entity;

import java.io.Serializable;

public class Bank implements Serializable
{
    private static final long serialVersionUID = 4L;
    
    public String bankCode;
    
    public String bankName;
    
    public String companyName;
    
    public String phone;
}
