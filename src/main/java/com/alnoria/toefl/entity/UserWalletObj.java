/*
 * Wallet snapshot holding the wallet record, a deduction type and two BigDecimal amounts; it is
 * Serializable so it can be passed whole.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class UserWalletObj implements Serializable {
    public WalletInfo userWallet;
    /**
     * 扣费类型id
     * 1 钱包余额可全额扣费
     */
    public int typeId;
    /**
     * 钱包剩余余额
     */
    public BigDecimal surplusAmount;
    public BigDecimal useAmount;

    public boolean isAmountEnoughToFullPayout() {
        return typeId == 1;
    }


}
