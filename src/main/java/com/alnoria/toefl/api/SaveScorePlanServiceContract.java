/*
 * Declares asynchronous Retrofit calls for save-score plans and their purchase: listing plans and
 * products, creating and listing orders, checking and requesting refunds, reading user info,
 * opening a plan, changing reminders, and fetching plan days and level rules. The token travels
 * two ways. The /baofen calls send it as a header, while the /android and /order calls send it as
 * a form field. getLevleRule sends no token at all. Only some calls add the fromType header, and
 * each reply is converted into the bean type of its Callback.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.entity.BooleanApiResponse;
import com.alnoria.toefl.entity.CheckRefundApiResponse;
import com.alnoria.toefl.entity.OrderDetailResult;
import com.alnoria.toefl.entity.OrderListResponse;
import com.alnoria.toefl.entity.ProductDetail;
import com.alnoria.toefl.entity.ProductListResponse;
import com.alnoria.toefl.entity.SaveScoreDailyPlan;
import com.alnoria.toefl.entity.SaveScorePlanHistory;
import com.alnoria.toefl.entity.SaveScorePlanList;
import com.alnoria.toefl.entity.SaveScorePlanListV2;
import com.alnoria.toefl.entity.SaveScorePlanReminder;
import com.alnoria.toefl.entity.UserInfoJava;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

public interface SaveScorePlanServiceContract {
    /**
     * Maps to getAllBfList.action and replies with SaveScorePlanList. getMyBfList replies with
     * SaveScorePlanListV2 instead, so the two lists parse into different types.
     */
    @GET("/baofen/v2/getAllBfList.action")
    @Headers("fromType:android")
    void getBfList(@Header("token") String token,
                   Callback<SaveScorePlanList> listener
    );

    @GET("/baofen/v2/getMyBfList.action")
    @Headers("fromType:android")
    void getMyBfList(@Header("token") String token,
                   Callback<SaveScorePlanListV2> listener
    );

    /**
     * The token goes in the form body rather than a header, and no fromType header is added.
     * prodList and bfProductList both reply with ProductListResponse, and bfProductList also sends
     * a typeId.
     */
    @FormUrlEncoded
    @POST("/android/prodList.action")
    void prodList(@Field("token") String token,
                  Callback<ProductListResponse> callback);

    @FormUrlEncoded
    @POST("/android/bfProductList.action")
    void bfProductList(
            @Field("token") String token,
            @Field("typeId") int typeId,
            Callback<ProductListResponse> listener);

    /**
     * addOrderBfService and addOrderDeblock take the same token and String productId and both
     * return OrderDetailResult. Only the path differs.
     */
    @FormUrlEncoded
    @POST("/android/addOrderBfService.action")
    void addOrderBfService(
            @Field("token") String token,
            @Field("productId") String productId,
            Callback<OrderDetailResult> listener);

    @FormUrlEncoded
    @POST("/android/addOrderDeblock.action")
    void addOrderDeblock(
            @Field("token") String token,
            @Field("productId") String productId,
            Callback<OrderDetailResult> listener);

    /**
     * id, couponId and examId are all sent as String form fields alongside the token.
     */
    @FormUrlEncoded
    @POST("/android/addOrderTf.action")
    void addOrderTf(
            @Field("token") String token,
            @Field("id") String id,
            @Field("couponId") String couponId,
            @Field("examId") String examId,
            Callback<OrderDetailResult> listener);

    /**
     * bfOrderList and getOrderDeblockByOrderNum both look up by orderNum. The first replies with
     * an OrderListResponse and the second with a single OrderDetailResult.
     */
    @FormUrlEncoded
    @POST("/android/bfOrderList.action")
    void bfOrderList(
            @Field("token") String token,
            @Field("orderNum") String orderNum,
            Callback<OrderListResponse> listener);

    @FormUrlEncoded
    @POST("/android/getOrderDeblockByOrderNum.action")
    void getOrderDeblockByOrderNum(
            @Field("token") String token,
            @Field("orderNum") String orderNum,
            Callback<OrderDetailResult> listener);

    /**
     * orderList and orderDetail use the /order/v2 paths. orderList filters by an int typeId, and
     * orderDetail selects one order by a String id.
     */
    @FormUrlEncoded
    @POST("/order/v2/orderList.action")
    void orderList(
            @Field("token") String token,
            @Field("typeId") int typeId,
            Callback<OrderListResponse> listener);

    @FormUrlEncoded
    @POST("/order/v2/orderDetail.action")
    void orderDetail(
            @Field("token") String token,
            @Field("id") String id,
            Callback<OrderDetailResult> listener);

    /**
     * productId is an int here, while the order calls send it as a String. Both become the same
     * decimal text in the form body.
     */
    @FormUrlEncoded
    @POST("/android/getProductById.action")
    void getProductById(
            @Field("token") String token,
            @Field("productId") int productId,
            Callback<ProductDetail> listener);

    /* 申请退款 */
    @FormUrlEncoded
    @POST("/order/refundApply.action")
    @Headers("fromType:android")
    void refundApply(@Field("token") String token,
                     @Field("orderNum") String orderNum,
                     @Field("detailId") int detailId,
                     final Callback<ApiResponse> callback);


    /**
     * 检查是否可以提交申请退款
     */
    @FormUrlEncoded
    @POST("/order/checkRefund.action")
    @Headers("fromType:android")
    void checkRefund(
            @Field("token") String token,
            @Field("orderNum") String orderNum,
            @Field("detailId") int detailId,
            Callback<CheckRefundApiResponse> callback);


    /**
     * 获取计划详情
     * @param token
     * @param userPlanId
     * @param callback
     */
    @GET("/baofen/v2/getUserPlanDetail.action")
    @Headers("fromType:android")
    void getUserPlanDetail(@Header("token") String token,
                  @Query("userPlanId") int userPlanId,
                  Callback<SaveScorePlanHistory> callback);

    /**
     * 获取计划详情
     * @param token
     * @param planId
     * @param callback
     */
    @GET("/baofen/getPlanDetail.action")
    @Headers("fromType:android")
    void getPlanDetail(@Header("token") String token,
               @Query("planId") int planId,
               Callback<SaveScorePlanHistory> callback);

    /**
     * Asks about one order by orderNum and parses the answer as BooleanApiResponse. Like the other
     * /android calls, it carries the token as a form field and has no fromType header.
     */
    @FormUrlEncoded
    @POST("/android/canPaymentDeblockOrder.action")
    void canPaymentDeblockOrder(
            @Field("token") String token,
            @Field("orderNum") String orderNum,
            Callback<BooleanApiResponse> listener);

    /* 获取用户信息 */
    @FormUrlEncoded
    @POST("/order/getUserInfo.action")
    void getUserInfo(@Field("token") String token,
                    final Callback<UserInfoJava> callback);

    /**
     * 计划的提醒信息
     * @param token
     * @param callback
     */
    @GET("/baofen/getRemind.action")
    @Headers("fromType:android")
    void getRemind(
            @Header("token") String token,
            Callback<SaveScorePlanReminder> callback);

    /**
     * 改变计划提醒
     * @param token
     * @param userPlanIds
     * @param callback
     */
    @FormUrlEncoded
    @POST("/baofen/changeRemind.action")
    @Headers("fromType:android")
    void changeRemind(@Header("token") String token,
                     @Field("userPlanIds") String userPlanIds,
                     Callback<ApiResponse> callback
            );

    /**
     * 开启计划
     * @param token
     * @param planId
     * @param openType
     * @param callback
     */
    @FormUrlEncoded
    @POST("/baofen/v2/open.action")
    @Headers("fromType:android")
    void open(@Header("token") String token,
                @Field("planId") int planId,
                @Field("openType") int openType,
              Callback<SaveScoreDailyPlan> callback
            );

    /**
     * Selects a plan day by userPlanId and dateSeq. It replies with SaveScoreDailyPlan, the same
     * type that open returns, so the day from either call can be handled by the same code.
     */
    @GET("/baofen/v2/getUserPlanDay.action")
    @Headers("fromType:android")
    void getUserPlanDay(@Header("token") String token,
        @Query("userPlanId") int userPlanId,
        @Query("dateSeq") int dateSeq,
        Callback<SaveScoreDailyPlan> callback);

    /**
     * 题库等级信息
     * @param moduleType
     * @param callback
     */
    @GET("/bfResult/getLevleRule.action")
    @Headers("fromType:android")
    void getLevleRule(@Query("moduleType") int moduleType,
                      Callback<ApiResponse> callback);
}
