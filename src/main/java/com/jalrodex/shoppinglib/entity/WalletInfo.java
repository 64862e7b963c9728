/*
 * Serializable wallet record with owner id, creation time as a long, a BigDecimal balance and a
 * password string.
 */
package com.jalrodex.shoppinglib.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class WalletInfo implements Serializable
{
    public int id;
    
    public int userId;
    
    public long createDate;
    
    public BigDecimal amount;
    
    public String password;
}
