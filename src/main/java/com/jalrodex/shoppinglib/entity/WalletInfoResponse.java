/*
 * Wallet lookup response; result carries the wallet, and status codes 3 and 2 are read by the two
 * helpers below.
 */
package com.jalrodex.shoppinglib.entity;

import com.jalrodex.shoppinglib.api.ApiResponse;

public class WalletInfoResponse extends ApiResponse
{
    public WalletInfo result;

    /**
     * 没有开通钱包服务
     */
    public boolean isNotActivateWalletService(){
        return status == 3;
    }

    /**
     * 用户没有绑定手机号码
     */
    public boolean isNotBindPhone(){
        return status == 2;
    }

}
