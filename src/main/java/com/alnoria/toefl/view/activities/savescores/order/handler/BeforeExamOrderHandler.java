/*
 * Handles pre-exam class orders, product type id 1, by calling the save-score plan service with
 * the user's token. Besides the base cart it keeps the chosen exam date, which clearShoppingCart
 * resets. Creating an order needs a non-empty product list (checked by the base class), an exam
 * date and at least one product with a gift service. The product and coupon id strings sent to the
 * server are both built from the product-to-coupon map, not from the product list. Each server
 * reply becomes a listener call: a reply whose isSuccess is false and a transport failure both
 * report false with a message.
 */
package com.alnoria.toefl.view.activities.savescores.order.handler;

import com.alnoria.toefl.api.SaveScorePlanServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.common.ContextReference;
import com.alnoria.toefl.entity.ExamDate;
import com.alnoria.toefl.entity.OrderDetailResult;
import com.alnoria.toefl.entity.OrderListResponse;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.view.activities.savescores.order.OrderHandler;
import com.alnoria.toefl.view.global.GloableParameters;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 考前班订单处理类
 */
public class BeforeExamOrderHandler extends OrderHandler {

    /**
     * 用户选择的考试时间
     */
    private ExamDate userSelectedExamDate;

    /**
     * 考前班订单处理类对象构造函数
     *
     * @param contextReference 上下文引用
     */
    public BeforeExamOrderHandler(ContextReference contextReference) {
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
        return productTypeId == 1;
    }

    /**
     * 加载考前班订单列表
     *
     * @param onOperationCompletedListener loadOrderList操作完成监听器
     */
    @Override
    public void loadOrderList(final OnOperationCompletedListener<OrderHandler, OrderListResponse> onOperationCompletedListener) {

        // Type id 1 is passed so that the list is limited to pre-exam class orders.
        ServiceApi.getInstance()
                .getServiceContract(SaveScorePlanServiceContract.class)
                .orderList(GloableParameters.userInfo.getToken(), 1, new Callback<OrderListResponse>() {
                    @Override
                    public void success(OrderListResponse result, Response response) {
                        // A reply that arrives but reports failure is passed on with the server's
                        // own message and no result.
                        if (!result.isSuccess()) {
                            onOperationCompletedListener.onOperationCompleted(BeforeExamOrderHandler.this, false,
                                    null, result.getErrorMessage());
                        } else {
                            onOperationCompletedListener.onOperationCompleted(BeforeExamOrderHandler.this, true,
                                    result, null);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network or HTTP errors are turned into a readable message by
                        // ServiceApiErrorHandler.
                        onOperationCompletedListener.onOperationCompleted(BeforeExamOrderHandler.this, false,
                                null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
                    }
                });
    }

    /**
     * 获取考前班的订单信息
     *
     * @param orderNumber                  订单号
     * @param onOperationCompletedListener getOrderInfo操作完成监听器
     */
    @Override
    public void getOrderInfo(String orderNumber, final OnOperationCompletedListener<OrderHandler, OrderDetailResult> onOperationCompletedListener) {
        ServiceApi.getInstance()
                .getServiceContract(SaveScorePlanServiceContract.class)
                .orderDetail(GloableParameters.userInfo.getToken(), orderNumber, new Callback<OrderDetailResult>() {
                    @Override
                    public void success(OrderDetailResult result, Response response) {
                        if (!result.isSuccess()) {
                            onOperationCompletedListener.onOperationCompleted(BeforeExamOrderHandler.this, false,
                                    null, result.getErrorMessage());
                        } else {
                            onOperationCompletedListener.onOperationCompleted(BeforeExamOrderHandler.this, true,
                                    result, null);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onOperationCompletedListener.onOperationCompleted(BeforeExamOrderHandler.this, false,
                                null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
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
        return true;
    }

    /**
     * 清空购物车内部实现
     */
    @Override
    protected void clearShoppingCartInternal() {
        // Called by clearShoppingCart after the base collections are emptied; with the date reset,
        // the next createOrder fails until a date is set again.
        userSelectedExamDate = null;
    }

    /**
     * 创建考前班订单
     *
     * @param completedListener createOrder操作完成监听器
     */
    @Override
    public void createOrderInternal(final OnOperationCompletedListener<OrderHandler, OrderDetailResult> completedListener) {

        // The date is checked before the ids, so a missing date is reported first.
        if (userSelectedExamDate == null) {
            completedListener.onOperationCompleted(this, false, null, "未选择考前班的考试日期");
            return;
        }

        // Both strings come from mProductCouponPairs, so products appended with appendProduct but
        // lacking a gift pair are not sent.
        String productIds = getProductIds();
        String couponIds = getCouponIds();
        int examID = userSelectedExamDate.id;

        if (productIds.length() == 0) {
            completedListener.onOperationCompleted(this, false, null, "未选择考前班产品");
            return;
        }

        if (couponIds.length() == 0) {
            completedListener.onOperationCompleted(this, false, null, "未选择考前班产品的赠送服务");
            return;
        }

        ServiceApi.getInstance()
                .getServiceContract(SaveScorePlanServiceContract.class)
                .addOrderTf(GloableParameters.userInfo.getToken(), productIds, couponIds, String.valueOf(examID), new Callback<OrderDetailResult>() {
                    @Override
                    public void success(OrderDetailResult result, Response response) {
                        if (!result.isSuccess()) {
                            completedListener.onOperationCompleted(BeforeExamOrderHandler.this, false, null, result.getErrorMessage());
                        } else {
                            completedListener.onOperationCompleted(BeforeExamOrderHandler.this, true, result, null);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        completedListener.onOperationCompleted(BeforeExamOrderHandler.this, false, null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
                    }
                });
    }

    /**
     * 获取产品Id，用逗号分开
     *
     * @return 产品Id字符串
     */
    public String getProductIds() {
        String productIds = "";
        // Key order follows the HashMap; getCouponIds walks the values of the same unchanged map
        // in the matching order, so the two strings line up position by position.
        for (Integer productId : mProductCouponPairs.keySet()) {
            if (productIds.length() > 0) {
                productIds += ",";
            }

            productIds += String.valueOf(productId);
        }

        return productIds;
    }

    /**
     * 获取赠送服务Id，用逗号分开
     *
     * @return 赠送服务Id字符串
     */
    public String getCouponIds() {
        String couponIds = "";
        for (Integer couponId : mProductCouponPairs.values()) {
            // Non-positive coupons are skipped; appendUserSelectedCouponId stores only positive
            // ids, so in the shown code none are dropped and the count matches getProductIds.
            if (couponId > 0) {
                if (couponIds.length() > 0) {
                    couponIds += ",";
                }

                couponIds += String.valueOf(couponId);
            }
        }

        return couponIds;
    }

    /**
     * 获取用户选择的考试日期
     *
     * @return 用户选择的考试日期
     */
    public ExamDate getUserSelectedExamDate() {
        return userSelectedExamDate;
    }

    /**
     * 设置用户选择的考试日期
     *
     * @param userSelectedExamDate 用户选择的考试日期
     */
    public void setUserSelectedExamDate(ExamDate userSelectedExamDate) {
        // Passing null clears the choice and makes createOrder fail with the missing-date message.
        this.userSelectedExamDate = userSelectedExamDate;
    }
}
