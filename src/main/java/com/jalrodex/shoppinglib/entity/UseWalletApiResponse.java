/*
 * Wallet payment response whose status codes map to success, wrong password and third-party
 * payment.
 */
package com.jalrodex.shoppinglib.entity;

import com.jalrodex.shoppinglib.api.ApiResponse;

public class UseWalletApiResponse extends ApiResponse
{
    public OrderResult result;

    @Override
    public boolean isSuccess(){
        // Status 3 also counts as success, so after isSuccess callers still need needThirdPartyPay
        // to tell the two apart.
        return (status == 0 || status == 3);
    }

    /***
     * 状态码为2表示：支付密码错误
     */
    public boolean isPasswordIncorrect(){
        return (status == 2);
    }

    /**
     * 状态代码为3，表示需要用其他方式支付
     */
    public boolean needThirdPartyPay(){
        return (status == 3);
    }
}
