/*
 * Contract the pay-order view calls into. Unlike the interactor, it takes model objects and leaves
 * encoding them to the implementation; results come back through the attached PlanPayOrderView.
 */
package com.alnoria.toefl.module.pay.presenter;

import com.alnoria.toefl.module.pay.model.PlaceOrderInfo;
import com.alnoria.toefl.module.pay.model.PlaceOutOrderInfo;
import com.alnoria.toefl.module.pay.view.PlanPayOrderView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface PlanPayOrderPresenter extends MvpPresenter<PlanPayOrderView> {
    void requestCheckPayInfo(int goodId);
    /**
     * Takes PlaceOutOrderInfo, while the payment methods below take the separate PlaceOrderInfo
     * type.
     */
    void requestPlaceOrderInfo(PlaceOutOrderInfo orderGoodInfo);
    void requestPlaceWxOrder(PlaceOrderInfo orderInfo);
    void requestPlaceAlipayOrder(PlaceOrderInfo orderInfo);
    void requestPayResult(String orderId);
    void requestAnalysis(String accessId,String campaignContent,String eventAction,
                         String eventContent,String eventName,String eventValue,int systemId);
    void requestCoupon(int goodId);
    void requestZeroOrder(PlaceOrderInfo orderInfo);
    void requestWalletPay(PlaceOrderInfo orderInfo);
    void requestWalletBalance();
}
