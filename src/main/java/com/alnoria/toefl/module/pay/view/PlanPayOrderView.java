/*
 * Declares the callbacks that a pay-order MvpView receives: order placement, Alipay and WeChat
 * order data, wallet balance, coupon, goods check, payment result, wallet payment and zero-amount
 * order results. Each callback takes one response model, except bindAnalysis, which takes none.
 */
package com.alnoria.toefl.module.pay.view;

import com.alnoria.toefl.entity.WalletInfoResponse;
import com.alnoria.toefl.module.chat.model.BaseResp;
import com.alnoria.toefl.module.coupon.model.CouponInfo;
import com.alnoria.toefl.module.pay.model.AlipyPayResp;
import com.alnoria.toefl.module.pay.model.CouponsResp;
import com.alnoria.toefl.module.pay.model.GoodsInfo;
import com.alnoria.toefl.module.pay.model.PlaceOutOrderResp;
import com.alnoria.toefl.module.pay.model.WxPayResp;
import com.alnoria.toefl.mvp.MvpView;

public interface PlanPayOrderView extends MvpView {

    void bindPlaceOrderInfo(PlaceOutOrderResp placeOutOrderResp);
    
    void bindAlipayPlaceOrder(AlipyPayResp payResp);
    
    void bindWXPlaceOrder(WxPayResp wxPayResp);
    
    void bindWalletBalance(WalletInfoResponse walletInfoResponse);
    
    void bindCouponInfo(CouponInfo couponInfo);
    
    void bindCheckPayInfo(GoodsInfo goodsInfo);
    
    /**
     * BaseResp here is the chat module's model, not the WeChat SDK type with the same name.
     */
    void bindPayResult(BaseResp baseResp);
    
    void bindAnalysis();
    
    void bindWalletPay(CouponsResp couponsResp); 
    
    void bindZeroOrder(CouponsResp couponsResp); 
}
