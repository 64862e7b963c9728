/*
 * Network-facing contract for the pay-order screen. Each method starts one server call and returns
 * nothing; the implementation delivers each result later as an event, not as a return value.
 */
package com.alnoria.toefl.module.pay.net;

import com.alnoria.toefl.mvp.MvpInteractor;

import java.util.Map;

import okhttp3.RequestBody;

public interface PlanPayOrderInteractor extends MvpInteractor {
    void requestCheckPayInfo(int goodId);
    void requestPlaceOrderInfo(RequestBody orderGoodInfo);
    void requestPlaceWxOrder(Map<String , String> orderInfo);
    void requestPlaceAlipayOrder(Map<String, String> orderInfo);
    void requestPayResult(String orderId);
    /**
     * SystemId is the only int among these analytics fields; all seven are passed straight into
     * the request.
     */
    void requestAnalysis(String accessId,String campaignContent,String eventAction,
                         String eventContent,String eventName,String eventValue,int SystemId);
    void requestCoupon(int goodId);
    void requestZeroOrder(Map<String,String> mMap);
    void requestWalletPay(Map<String,String> mMap);
    void requestWalletBalance();
}
