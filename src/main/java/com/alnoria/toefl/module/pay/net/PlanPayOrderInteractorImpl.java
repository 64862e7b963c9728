/*
 * Starts each pay-related server call by building a Call from the shared NetService and handing it
 * to HttpNetConnection.enqueue with a request event. That event's number names the call: 300 check
 * info, 301 place order, 302 and 303 the two payment orders, 304 pay result, 305 analytics, 306
 * coupon, 307 zero-price order, 308 wallet pay, 309 wallet balance. No result comes back from
 * these methods; the presenter matches responses by those numbers. Each number here must therefore
 * stay in step with the switch in PlanPayOrderPresenterImpl.onEvent.
 */
package com.alnoria.toefl.module.pay.net;

import com.umeng.message.proguard.T;
import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.entity.WalletInfoResponse;
import com.alnoria.toefl.module.chat.model.BaseResp;
import com.alnoria.toefl.module.coupon.model.CouponInfo;
import com.alnoria.toefl.module.pay.model.AlipyPayResp;
import com.alnoria.toefl.module.pay.model.CouponsResp;
import com.alnoria.toefl.module.pay.model.GoodsInfo;
import com.alnoria.toefl.module.pay.model.PlaceOutOrderResp;
import com.alnoria.toefl.module.pay.model.WxPayResp;
import com.alnoria.toefl.net.HttpNetConnection;
import com.alnoria.toefl.net.NetService;
import com.alnoria.toefl.utils.ToolsPreferences;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class PlanPayOrderInteractorImpl implements PlanPayOrderInteractor {

    /**
     * Singleton from HttpNetConnection.getInstance(); it both creates the service proxy and runs
     * the queued calls.
     */
    private HttpNetConnection mHttpNetConnection;

    /**
     * Service proxy created once per instance; every request method builds its Call from it.
     */
    private NetService mNetService;

    private String tag ;
    public PlanPayOrderInteractorImpl() {
        mHttpNetConnection = HttpNetConnection.getInstance();
        mNetService = mHttpNetConnection.create(NetService.class);
    }

    /**
     * Sets up the connection and service the same way as the no-argument constructor, and also
     * records the tag.
     */
    public PlanPayOrderInteractorImpl(String tag) {
       this.tag = tag;

        mHttpNetConnection = HttpNetConnection.getInstance();
        mNetService = mHttpNetConnection.create(NetService.class);
    }

    @Override
    public void requestCoupon(int goodId) {
        // The user id is read from stored preferences under key "id"; when none is saved, 0 is
        // used and still sent.
        int userId= ToolsPreferences.getPreferences("id",0);
        Call<CouponInfo> call=mNetService.requestCoupon(goodId,userId);
        // Type 306 makes the presenter cast the reply to CouponInfo.
        mHttpNetConnection.enqueue(call,Event.createRequestEvent(306));
    }

    @Override
    public void requestWalletBalance() {
        Call<WalletInfoResponse> call = mNetService.requestWalletBalance();
        // Type 309 makes the presenter cast the reply to WalletInfoResponse.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(309));
    }

    @Override
    public void requestCheckPayInfo(int goodId) {
        Call<GoodsInfo> call = mNetService.requestCheckOrderInfo(goodId);
        // Type 300 makes the presenter cast the reply to GoodsInfo.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(300));
    }

    @Override
    public void requestPlaceOrderInfo(RequestBody orderGoodInfo) {
        // The body arrives already JSON-encoded by the presenter and is passed through untouched.
        Call<PlaceOutOrderResp> call = mNetService.requestPlaceOrderInfo(orderGoodInfo);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(301));
    }

    @Override
    public void requestZeroOrder(Map<String, String> orderInfo) {
        Call<CouponsResp> call = mNetService.requestZeroOrder(orderInfo);
        // Type 307; it shares CouponsResp with wallet pay, so only this number tells the two
        // replies apart.
        mHttpNetConnection.enqueue(call,Event.createRequestEvent(307));
    }

    @Override
    public void requestWalletPay(Map<String, String> orderInfo) {
        Call<CouponsResp> call = mNetService.requestWalletPay(orderInfo);
        // Type 308; same response type as 307, routed to a different view method.
        mHttpNetConnection.enqueue(call,Event.createRequestEvent(308));
    }

    @Override
    public void requestPlaceWxOrder(Map<String, String> orderInfo) {
        Call<WxPayResp> call = mNetService.requestPlaceWxOrder(orderInfo);
        // Type 302 makes the presenter cast the reply to WxPayResp.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(302));
    }

    @Override
    public void requestPlaceAlipayOrder(Map<String, String> orderInfo) {
        Call<AlipyPayResp> call = mNetService.requestPlaceAlipayOrder(orderInfo);
        // Type 303 makes the presenter cast the reply to AlipyPayResp.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(303));
    }

    @Override
    public void requestPayResult(String orderId) {
        Call<BaseResp> call = mNetService.requestPayResult(orderId);
        // Type 304 makes the presenter cast the reply to BaseResp.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(304));
    }

    @Override
    public void requestAnalysis(String accessId, String campaignContent, String eventAction,
                                String eventContent, String eventName, String eventValue, int SystemId) {
        // T here is the imported class com.umeng.message.proguard.T, not a type parameter; for
        // type 305 the presenter ignores the reply data.
        Call<T> call = mNetService.requestAnalysis(accessId,campaignContent,eventAction,eventContent,eventName,eventValue,SystemId);
        mHttpNetConnection.enqueue(call,Event.createRequestEvent(305));
    }

    @Override
    public void cancelAllRequests() {

    }

    @Override
    public void cancelRequest(Object requestTag) {

    }
}
