/*
 * Form-encoded POST endpoints for product lists, order creation, order lists and details, refunds,
 * amount quotes and payment checks. The two order-creation calls take a productId and return
 * OrderDetailResult, and the detail, payment-check and refund calls are keyed by an orderNum
 * string. Most calls send the token as a form field, not as a header; the three prodList variants
 * send only an id.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.ChooseData;
import com.alnoria.toefl.entity.ChooseDataKQ;
import com.alnoria.toefl.entity.OrderAmountResponse;
import com.alnoria.toefl.entity.OrderDetailResult;
import com.alnoria.toefl.entity.OrderListResponse;
import com.alnoria.toefl.entity.ProductListResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * 全职用户商品接口
 */

public interface FullTimeProductServiceContract {
    @FormUrlEncoded
    @POST("/android/ftProdList.action")
    public void ftProdList(@Field("token") String token, @Field("typeId") int typeId,
                           Callback<ProductListResponse> callback);

    /**
     * beforeExamProdList and prodListV2 hit the same v2 action with the same id field. They
     * deserialize the reply into different types, ChooseDataKQ versus ChooseData.
     */
    @FormUrlEncoded
    @POST("/android/v2/prodList.action")
    public void beforeExamProdList(@Field("id") int id, Callback<ChooseDataKQ> callback);

    @FormUrlEncoded
    @POST("/android/v2/prodList.action")
    public void prodListV2(@Field("id") int id, Callback<ChooseData> callback);

    /**
     * v3 of the product list, which shares the ChooseData reply type with prodListV2.
     */
    @FormUrlEncoded
    @POST("/android/v3/prodList.action")
    public void prodListV3(@Field("id") int id, Callback<ChooseData> callback);

    @FormUrlEncoded
    @POST("/android/addOrderFt.action")
    public void addOrderFt(@Field("token") String token, @Field("productId") String productId,
                           Callback<OrderDetailResult> callback);

    @FormUrlEncoded
    @POST("/android/ftDeblockProdList.action")
    public void ftDeblockProdList(@Field("token") String token, Callback<ProductListResponse>
            callback);

    @FormUrlEncoded
    @POST("/android/addOrderDeblockFt.action")
    public void addOrderDeblockFt(@Field("token") String token,
                                  @Field("productId") String productId,
                                  Callback<OrderDetailResult> callback);

    @FormUrlEncoded
    @POST("/android/ftOrderList.action")
    public void ftOrderList(@Field("token") String token, Callback<OrderListResponse> callback);

    @FormUrlEncoded
    @POST("/android/getOrderInfoFt.action")
    public void getOrderInfoFt(@Field("token") String token, @Field("orderNum") String orderNum,
                               Callback<OrderDetailResult> callback);

    /**
     * A refund sends both orderNum and orderDetailNum in the form and gets back only the generic
     * ApiResponse.
     */
    @FormUrlEncoded
    @POST("/android/refundOrderFt.action")
    public void refundOrderFt(@Field("token") String token, @Field("orderNum") String orderNum,
                              @Field("orderDetailNum") String orderDetailNum, Callback<ApiResponse>
                                      callback);

    /**
     * amount is sent as a string form field, and the result is parsed into OrderAmountResponse.
     */
    @FormUrlEncoded
    @POST("/android/getAmount.action")
    public void getAmount(@Field("token") String token, @Field("amount") String amount,
                          Callback<OrderAmountResponse> callback);

    /**
     * The payment check replies with the generic ApiResponse, not an order type, so callers judge
     * the outcome from that response.
     */
    @FormUrlEncoded
    @POST("/android/checkPayFt.action")
    public void checkPayFt(@Field("token") String token, @Field("orderNum") String orderNum,
                           Callback<ApiResponse> callback);


}
