/*
 * Wallet usage data attached to an order result.
 */
package com.jalrodex.shoppinglib.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class UserWalletObj implements Serializable
{
    public WalletInfo userWallet;
    
    public BigDecimal useAmount;
    
    public BigDecimal surplusAmount;
    
    public int typeId;

    /**
     * 钱包余额是否足以全额支付
     */
    public boolean isAmountEnoughToFullPayout(){
        // Decided only by typeId 1; useAmount and surplusAmount are not compared.
        return (typeId == 1);
    }
}
