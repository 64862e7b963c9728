/*
 * Handles full-time course orders, product type ids 27, 28 and 31, through the full-time product
 * service with the user's token. Unlike the pre-exam handler it keeps no extra cart state and
 * sends only the ids of appended products, leaving gift-service pairs unused. It offers discounts:
 * getDiscountInfo asks the server for amount data for a given total, and refund asks the server to
 * refund one detail line of an order. Every server call has the same shape: a reply with isSuccess
 * false or a transport error becomes a failed listener call with a message, and a successful reply
 * becomes a call carrying the result.
 */
package com.alnoria.toefl.view.activities.savescores.order.handler;

import android.text.TextUtils;

import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.FullTimeProductServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.common.ContextReference;
import com.alnoria.toefl.entity.OrderAmountResponse;
import com.alnoria.toefl.entity.OrderDetailResult;
import com.alnoria.toefl.entity.OrderListResponse;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.utils.CurrencyUtils;
import com.alnoria.toefl.view.activities.savescores.order.OrderHandler;
import com.alnoria.toefl.view.global.GloableParameters;

import java.math.BigDecimal;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 全日制课程订单处理类
 */
public class FullTimeCourseOrderHandler extends OrderHandler {

    /**
     * 构造函数
     *
     * @param contextReference 上下文引用
     */
    public FullTimeCourseOrderHandler(ContextReference contextReference) {
        super(contextReference);
    }

    /**
     * 是否接受此种类别的产品
     *
     * @param productTypeId 产品类型Id
     * @return 是否接受此种类别的产品
     */
    @Override
    public boolean acceptProductTypeId(int productTypeId) {
        // Accepts exactly 27, 28 and 31; any other id falls through to the next registered handler
        // in OrderManager's lookup.
        return productTypeId == 31 || productTypeId == 28 || productTypeId == 27;
    }

    /**
     * 加载全日制订单列表
     *
     * @param onOperationCompletedListener loadOrderList操作完成监听器
     */
    @Override
    public void loadOrderList(final OnOperationCompletedListener<OrderHandler, OrderListResponse> onOperationCompletedListener) {
        ServiceApi.getInstance()
                .getServiceContract(FullTimeProductServiceContract.class)
                .ftOrderList(GloableParameters.userInfo.getToken(), new Callback<OrderListResponse>() {
                    @Override
                    public void success(OrderListResponse result, Response response) {
                        // A reply that reports failure is passed on with its own message and no
                        // result; only a reply whose isSuccess is true delivers the response.
                        if (!result.isSuccess()) {
                            onOperationCompletedListener.onOperationCompleted(FullTimeCourseOrderHandler.this, false,
                                    null, result.getErrorMessage());
                        } else {
                            onOperationCompletedListener.onOperationCompleted(FullTimeCourseOrderHandler.this, true,
                                    result, null);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Transport or HTTP errors become a readable message through
                        // ServiceApiErrorHandler.
                        onOperationCompletedListener.onOperationCompleted(FullTimeCourseOrderHandler.this, false,
                                null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
                    }
                });
    }

    /**
     * 获取全日制订单详情
     *
     * @param orderNumber                  订单号
     * @param onOperationCompletedListener getOrderInfo操作完成监听器
     */
    @Override
    public void getOrderInfo(String orderNumber, final OnOperationCompletedListener<OrderHandler, OrderDetailResult> onOperationCompletedListener) {
        ServiceApi.getInstance()
                .getServiceContract(FullTimeProductServiceContract.class)
                .getOrderInfoFt(GloableParameters.userInfo.getToken(), orderNumber, new Callback<OrderDetailResult>() {
                    @Override
                    public void success(OrderDetailResult result, Response response) {
                        if (!result.isSuccess()) {
                            onOperationCompletedListener.onOperationCompleted(FullTimeCourseOrderHandler.this, false,
                                    null, result.getErrorMessage());
                        } else {
                            onOperationCompletedListener.onOperationCompleted(FullTimeCourseOrderHandler.this, true,
                                    result, null);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onOperationCompletedListener.onOperationCompleted(FullTimeCourseOrderHandler.this, false,
                                null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
                    }
                });
    }

    /**
     * 全日制订单退款
     *
     * @param orderNumber                  订单号
     * @param orderDetailNumber            订单详情号
     * @param onOperationCompletedListener refund操作完成监听器
     */
    public void refund(String orderNumber, String orderDetailNumber, final OnOperationCompletedListener<OrderHandler, ApiResponse> onOperationCompletedListener) {
        // Refunds one detail line, named by orderDetailNumber within orderNumber; the reply is a
        // plain ApiResponse with no order data.
        ServiceApi.getInstance()
                .getServiceContract(FullTimeProductServiceContract.class)
                .refundOrderFt(GloableParameters.userInfo.getToken(), orderNumber, orderDetailNumber, new Callback<ApiResponse>() {
                    @Override
                    public void success(ApiResponse result, Response response) {
                        if (!result.isSuccess()) {
                            onOperationCompletedListener.onOperationCompleted(FullTimeCourseOrderHandler.this, false, null, result.getErrorMessage());
                        } else {
                            onOperationCompletedListener.onOperationCompleted(FullTimeCourseOrderHandler.this, true, result, null);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onOperationCompletedListener.onOperationCompleted(FullTimeCourseOrderHandler.this, false, null,
                                ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
                    }
                });
    }

    /**
     * 是否允许退款
     *
     * @return 是否允许退款
     */
    @Override
    public boolean allowRefund() {
        // Returns true, matching the refund call this class provides.
        return true;
    }

    /**
     * 清空购物车内部实现
     */
    @Override
    protected void clearShoppingCartInternal() {

    }


    /**
     * 判断根据此订单处理类产生的订单是否有折扣
     *
     * @return 是否有折扣
     */
    @Override
    public boolean hasDiscount() {
        // Returning true pairs with the getDiscountInfo override below, which queries the server
        // instead of failing.
        return true;
    }

    /**
     * 加载优惠信息
     *
     * @param originalAmount               原额
     * @param onOperationCompletedListener getDiscountInfo操作完成监听器
     */
    @Override
    public void getDiscountInfo(BigDecimal originalAmount, final OnOperationCompletedListener<OrderHandler, OrderAmountResponse> onOperationCompletedListener) {
        ServiceApi.getInstance()
                .getServiceContract(FullTimeProductServiceContract.class)
                .getAmount(GloableParameters.userInfo.getToken(), CurrencyUtils.bigDecimalToString(originalAmount, true), new Callback<OrderAmountResponse>() {
                    @Override
                    public void success(OrderAmountResponse result, Response response) {
                        if (!result.isSuccess()) {
                            onOperationCompletedListener.onOperationCompleted(FullTimeCourseOrderHandler.this, false,
                                    null, result.getErrorMessage());
                        } else {
                            onOperationCompletedListener.onOperationCompleted(FullTimeCourseOrderHandler.this, true,
                                    result, null);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onOperationCompletedListener.onOperationCompleted(FullTimeCourseOrderHandler.this, false,
                                null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
                    }
                });
    }

    /**
     * 提交全日制产品订单
     *
     * @param onOperationCompletedListener createOrder操作完成监听器
     */
    @Override
    public void createOrderInternal(final OnOperationCompletedListener<OrderHandler, OrderDetailResult> onOperationCompletedListener) {
        // Uses the appended product list rather than the gift pairs, so appendUserSelectedCouponId
        // has no effect on full-time orders; e.g. products with ids 31 and 45 give "31,45".
        String productIds = getUserSelectedProductIds();
        // createOrderInternal is public here, so a direct call skips the base empty-cart check;
        // this test stops such a call from sending an empty id string.
        if (TextUtils.isEmpty(productIds)) {
            onOperationCompletedListener.onOperationCompleted(this, false, null, "未选择全日制课程");
            return;
        }

        ServiceApi.getInstance()
                .getServiceContract(FullTimeProductServiceContract.class)
                .addOrderFt(GloableParameters.userInfo.getToken(), productIds, new Callback<OrderDetailResult>() {
                    @Override
                    public void success(OrderDetailResult result, Response response) {
                        // A server-side failure is reported with its message and no result, and
                        // success passes the created order's details to the listener.
                        if (!result.isSuccess()) {
                            onOperationCompletedListener.onOperationCompleted(FullTimeCourseOrderHandler.this, false,
                                    null, result.getErrorMessage());
                        } else {
                            onOperationCompletedListener.onOperationCompleted(FullTimeCourseOrderHandler.this, true,
                                    result, null);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Transport failures reach the listener as false with a readable message,
                        // so the listener is called once on every path.
                        onOperationCompletedListener.onOperationCompleted(FullTimeCourseOrderHandler.this, false,
                                null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
                    }
                });
    }
}
