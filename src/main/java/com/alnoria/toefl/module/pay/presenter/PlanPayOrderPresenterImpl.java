/*
 * Sits between the pay-order view and the interactor. Request methods turn model objects into a
 * JSON body or a string map and start the call. Later, onEvent receives the matching Event from
 * EventBus and passes its data to one bind method of the view, chosen by the event type number.
 * Calls and replies are linked only by the numbers 300 to 309, which must match those the
 * interactor sets. attachView must run before any reply arrives, since it both stores the view and
 * registers for events.
 */
package com.alnoria.toefl.module.pay.presenter;

import android.content.Context;

import com.example.test.base.utils.Logger;
import com.google.gson.Gson;
import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.entity.WalletInfoResponse;
import com.alnoria.toefl.module.chat.model.BaseResp;
import com.alnoria.toefl.module.coupon.model.CouponInfo;
import com.alnoria.toefl.module.pay.model.AlipyPayResp;
import com.alnoria.toefl.module.pay.model.CouponsResp;
import com.alnoria.toefl.module.pay.model.GoodsInfo;
import com.alnoria.toefl.module.pay.model.PlaceOrderInfo;
import com.alnoria.toefl.module.pay.model.PlaceOutOrderInfo;
import com.alnoria.toefl.module.pay.model.PlaceOutOrderResp;
import com.alnoria.toefl.module.pay.model.WxPayResp;
import com.alnoria.toefl.module.pay.net.PlanPayOrderInteractor;
import com.alnoria.toefl.module.pay.net.PlanPayOrderInteractorImpl;
import com.alnoria.toefl.module.pay.view.PlanPayOrderView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PlanPayOrderPresenterImpl implements PlanPayOrderPresenter {
    /**
     * Set in attachView; onEvent calls it without a null check, so events must not reach this
     * presenter before a view is attached.
     */
    private PlanPayOrderView mPlanPayOrderView;
    /**
     * Created in the constructor, one per presenter.
     */
    private PlanPayOrderInteractor mInteractor;

    private String TAG = "PlanPayOrderPresenterImpl";
    /**
     * Given at construction and set to null in detachView.
     */
    private Context mContext;

    /**
     * The interactor's tag is this object's toString(), which, with no override here, is the class
     * name plus an identity hash.
     */
    public PlanPayOrderPresenterImpl(Context context) {
        this.mContext = context;
        this.mInteractor = new PlanPayOrderInteractorImpl(PlanPayOrderPresenterImpl.this.toString());
    }

    @Override
    public void attachView(PlanPayOrderView planPayOrderView) {
        this.mPlanPayOrderView = planPayOrderView;
        // Registration is what makes onEvent receive events; greenrobot EventBus throws if the
        // same object registers twice, so attachView must not run again before detachView.
        EventBus.getDefault().register(PlanPayOrderPresenterImpl.this);
    }

    @Override
    public void detachView() {
        mContext = null;
        // Stops further events reaching onEvent; the view reference itself is kept, and only the
        // context is cleared.
        EventBus.getDefault().unregister(PlanPayOrderPresenterImpl.this);
    }

    /**
     * Every case follows one pattern. On success, event.data is cast to the type that call returns
     * and handed to the view only when non-null, so an empty body is dropped silently. On failure,
     * the view gets the event type and code with null as the third argument.
     */
    public void onEvent(Event event) {
        if (event != null) {
            int eventType = event.getType();
            event.getName();
            switch (eventType) {
                case 300:
                    if (event.isSuccess()) {
                        // The cast relies on type 300 carrying GoodsInfo; a mismatched number from
                        // the interactor would throw ClassCastException here.
                        GoodsInfo resp = (GoodsInfo) event.data;
                        if (resp != null) {
                            mPlanPayOrderView.bindCheckPayInfo(resp);
                        }

                    } else {
                        mPlanPayOrderView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                case 301:
                    if (event.isSuccess()) {
                        // Type 301 carries the outer order reply built from the JSON body sent by
                        // requestPlaceOrderInfo.
                        PlaceOutOrderResp resp = (PlaceOutOrderResp) event.data;
                        if (resp != null) {
                            mPlanPayOrderView.bindPlaceOrderInfo(resp);
                        }

                    } else {
                        mPlanPayOrderView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                case 302:
                    if (event.isSuccess()) {
                        WxPayResp resp = (WxPayResp) event.data;
                        if (resp != null) {
                            mPlanPayOrderView.bindWXPlaceOrder(resp);
                        }

                    } else {
                        mPlanPayOrderView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                case 303:
                    if (event.isSuccess()) {
                        // Verbose log that the Alipay order step succeeded, written before the
                        // data is checked.
                        Logger.v(TAG, "Alipay isSuccess");
                        AlipyPayResp resp = (AlipyPayResp) event.data;
                        if (resp != null) {
                            mPlanPayOrderView.bindAlipayPlaceOrder(resp);
                        }

                    } else {
                        mPlanPayOrderView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                case 304:
                    if (event.isSuccess()) {
                        BaseResp resp = (BaseResp) event.data;
                        if (resp != null) {
                            mPlanPayOrderView.bindPayResult(resp);
                        }

                    } else {
                        mPlanPayOrderView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                case 305:
                    if (event.isSuccess()) {
                        // Type 305 passes no data to the view; only success is reported.
                        mPlanPayOrderView.bindAnalysis();
                    } else {
                        mPlanPayOrderView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                case 306:
                    if(event.isSuccess()){
                        CouponInfo resp=(CouponInfo)event.data;
                        if(resp!=null){
                            mPlanPayOrderView.bindCouponInfo(resp);
                        }

                    }else{
                        mPlanPayOrderView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                case 307:
                    if(event.isSuccess()){
                        // Types 307 and 308 both carry CouponsResp; the number alone decides
                        // between bindZeroOrder and bindWalletPay.
                        CouponsResp resp=(CouponsResp)event.data;
                        if(resp!=null){
                            mPlanPayOrderView.bindZeroOrder(resp);
                        }

                    }else{
                        mPlanPayOrderView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                case 308:
                    if(event.isSuccess()){
                        CouponsResp resp=(CouponsResp)event.data;
                        if(resp!=null){
                            mPlanPayOrderView.bindWalletPay(resp);
                        }

                    }else{
                        mPlanPayOrderView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                case 309:
                    if(event.isSuccess()){
                        // Type 309 carries WalletInfoResponse for the balance display.
                        WalletInfoResponse resp=(WalletInfoResponse)event.data;
                        if(resp!=null){
                            mPlanPayOrderView.bindWalletBalance(resp);
                        }

                    }else{
                        mPlanPayOrderView.isFailure(event.getType(), event.getCode(), null);
                    }
                    break;
                // Any other type is ignored, so events posted for other subscribers pass through
                // harmlessly.
                default:
                    break;
            }
        }
    }

    @Override
    public void requestCoupon(int goodId) {
        mInteractor.requestCoupon(goodId);
    }

    @Override
    public void requestWalletBalance() {
        mInteractor.requestWalletBalance();
    }

    @Override
    public void requestCheckPayInfo(int goodId) {
        mInteractor.requestCheckPayInfo(goodId);
    }

    @Override
    public void requestPlaceOrderInfo(PlaceOutOrderInfo orderGoodInfo) {
        // Gson writes the order's fields by name; null strings are left out, and unset ints go out
        // as 0.
        String s = new Gson().toJson(orderGoodInfo);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
        // Logs the full order JSON at verbose level.
        Logger.v(TAG, "s = " + s + "      requestBody= " + requestBody.toString());
        mInteractor.requestPlaceOrderInfo(requestBody);
    }

    @Override
    public void requestWalletPay(PlaceOrderInfo orderInfo) {
        // Wallet pay sends the same parameter map as the other payment calls.
        Map<String,String> mMap = getMap(orderInfo);
        mInteractor.requestWalletPay(mMap);
    }

    @Override
    public void requestZeroOrder(PlaceOrderInfo orderInfo) {
        // The zero-price order uses the same map; only the endpoint and the reply type 307 differ.
        Map<String,String> mMap =getMap(orderInfo);
        mInteractor.requestZeroOrder(mMap);
    }

    @Override
    public void requestPlaceWxOrder(PlaceOrderInfo orderInfo) {

        // The map is built here and passed on unchanged.
        Map<String,String> mMap =getMap(orderInfo);

        mInteractor.requestPlaceWxOrder(mMap);
    }

    @Override
    public void requestPlaceAlipayOrder(PlaceOrderInfo orderInfo) {

        // Same map as requestPlaceWxOrder; only the endpoint and reply type differ.
        Map<String,String> mMap =getMap(orderInfo);

        mInteractor.requestPlaceAlipayOrder(mMap);
    }

    @Override
    public void requestPayResult(String orderId) {
        // The order id is passed through as given, with no check.
        mInteractor.requestPayResult(orderId);
    }

    @Override
    public void requestAnalysis(String accessId, String campaignContent, String eventAction,
                                String eventContent, String eventName, String eventValue, int systemId) {
        mInteractor.requestAnalysis(accessId,campaignContent,
                                    eventAction,eventContent,
                                    eventName,eventValue,systemId);
    }
    /**
     * Builds the parameter map shared by requestWalletPay, requestZeroOrder, requestPlaceWxOrder
     * and requestPlaceAlipayOrder. The eight base keys are always present, even when a getter
     * returns null, since HashMap accepts null values. couponId and attrId are added only
     * conditionally. Example: couponId 0 and attrId -100 give an eight-entry map, while couponId
     * 12 and attrId 3 give ten.
     */
    private Map<String,String> getMap(PlaceOrderInfo orderInfo){
        Map<String,String> mMap = new HashMap<String,String>();
        mMap.put("userId",orderInfo.getUserId());
        mMap.put("callBack",orderInfo.getCallBack());
        mMap.put("totalPrice",orderInfo.getTotalPrice());
        mMap.put("learnStartTime",orderInfo.getLearnStartTime());
        mMap.put("outOrderId",orderInfo.getOutOrderId());
        mMap.put("recommendPerson",orderInfo.getRecommendPerson());
        // String concatenation turns the good id into text, e.g. 42 becomes "42".
        mMap.put("goodId",(orderInfo.getGoodId()+""));
        mMap.put("phoneNum",orderInfo.getPhoneNum());
        // Only a positive coupon id is sent; 0 or a negative value leaves the key out altogether.
        if(orderInfo.getCouponId()>0){
            mMap.put("couponId",String.valueOf(orderInfo.getCouponId()));
        }
        // -100 marks an order without a selected attribute
        if(orderInfo.getAttrId()!=-100){
            // Any other attrId, 0 included, is sent as text; couponId, by contrast, skips 0.
            mMap.put("attrId",(orderInfo.getAttrId()+""));
        }
        // Logs every parameter, phoneNum and userId included, at verbose level.
        Logger.v(TAG,"getRarams params s = " + mMap.toString());
        return mMap;
    }
}
