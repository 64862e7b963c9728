/*
 * Holds one shopping cart per product family and drives the order calls for it. Callers add
 * products with appendProduct and gift-service pairs with appendUserSelectedCouponId, then call
 * createOrder, which checks the product list and hands off to the subclass's createOrderInternal.
 * Every operation reports through an OnOperationCompletedListener with the handler, a success
 * flag, a result and an error message, so local and server outcomes arrive the same way.
 * clearShoppingCart empties both shared collections before letting the subclass drop its own
 * state. The ContextReference is held by reference, so a context swapped into it is seen by the
 * handler at once.
 */
package com.alnoria.toefl.view.activities.savescores.order;

import android.content.Context;

import com.alnoria.toefl.common.ContextReference;
import com.alnoria.toefl.entity.BooleanApiResponse;
import com.alnoria.toefl.entity.OrderAmountResponse;
import com.alnoria.toefl.entity.OrderDetailResult;
import com.alnoria.toefl.entity.OrderListResponse;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.viewmodel.Product;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单处理类的基类
 */
public abstract class OrderHandler {

    /**
     * 上下文引用
     */
    public ContextReference mContextReference;

    /**
     * 用户选择的产品与其对应的赠送服务优惠券Id组成的键值对
     */
    protected HashMap<Integer, Integer> mProductCouponPairs;

    /**
     * 用户选择的购买产品
     */
    protected List<Product> mUserSelectedProducts;


    /**
     * 订单处理构造函数
     *
     * @param contextReference 上下文引用
     */
    public OrderHandler(ContextReference contextReference) {
        // Stored by reference, so replacing its context elsewhere updates this handler too.
        mContextReference = contextReference;
        mProductCouponPairs = new HashMap<>();
        mUserSelectedProducts = new ArrayList<>();
    }

    /**
     * 判断根据此订单处理类产生的订单是否有折扣
     *
     * @return 是否有折扣
     */
    public boolean hasDiscount() {
        // Default for families without discounts; it pairs with getDiscountInfo, whose default
        // always reports failure.
        return false;
    }

    /**
     * 是否接受此种类别的产品
     *
     * @param productTypeId 产品类型Id
     * @return 是否接受此种类别的产品
     */
    public abstract boolean acceptProductTypeId(int productTypeId);

    /**
     * 获取订单列表
     *
     * @param onOperationCompletedListener loadOrderList操作完成监听器
     */
    public abstract void loadOrderList(OnOperationCompletedListener<OrderHandler, OrderListResponse> onOperationCompletedListener);

    /**
     * 获取订单详情
     *
     * @param orderNumber                  订单号
     * @param onOperationCompletedListener getOrderInfo操作完成监听器
     */
    public abstract void getOrderInfo(String orderNumber, OnOperationCompletedListener<OrderHandler, OrderDetailResult> onOperationCompletedListener);

    /**
     * 是否允许退款
     *
     * @return 是否允许退款
     */
    public abstract boolean allowRefund();

    /**
     * 订单是否已支付
     *
     * @param orderNumber                  订单号
     * @param onOperationCompletedListener hasPayed操作完成监听器
     */
    public void hasPayed(String orderNumber, OnOperationCompletedListener<OrderHandler, BooleanApiResponse> onOperationCompletedListener) {
        // The base behaviour makes no server call and reports the order as paid, synchronously,
        // with result true and no error.
        BooleanApiResponse booleanApiResponse = new BooleanApiResponse();
        booleanApiResponse.result = true;

        onOperationCompletedListener.onOperationCompleted(this, true, booleanApiResponse, null);
    }

    /**
     * 获取折扣信息
     *
     * @param originalAmount               购买产品选择总额
     * @param onOperationCompletedListener getDiscountInfo操作完成监听器
     */
    public void getDiscountInfo(BigDecimal originalAmount, OnOperationCompletedListener<OrderHandler, OrderAmountResponse> onOperationCompletedListener) {
        // Reports failure at once with a fixed message and no result; subclasses that offer
        // discounts replace this with a server query.
        onOperationCompletedListener.onOperationCompleted(this, false, null, "此产品类型没有折扣");
    }


    /**
     * 清空购物车
     */
    public void clearShoppingCart() {
        // The shared collections are cleared first, then clearShoppingCartInternal resets subclass
        // state such as a chosen exam date.
        clearProducts();
        clearUserSelectedCouponIds();
        clearShoppingCartInternal();
    }

    /**
     * 清空购物车内部实现
     */
    protected abstract void clearShoppingCartInternal();

    /**
     * 创建订单
     *
     * @param completedListener createOrder操作完成监听器
     */
    public void createOrder(OnOperationCompletedListener<OrderHandler, OrderDetailResult> completedListener) {
        // A missing listener is rejected with an exception, since every outcome, including
        // validation failures, is delivered only through it.
        if (completedListener == null) {
            throw new IllegalArgumentException("completedListener cannot be null");
        }

        // An empty cart fails through the listener without reaching the subclass, so
        // createOrderInternal is only reached through here with at least one product appended.
        if (mUserSelectedProducts == null || mUserSelectedProducts.size() == 0) {
            completedListener.onOperationCompleted(this, false, null, "未选择产品");
            return;
        }

        createOrderInternal(completedListener);
    }

    /**
     * 创建订单内部实现
     *
     * @param completedListener createOrder操作完成监听器
     */
    protected abstract void createOrderInternal(OnOperationCompletedListener<OrderHandler, OrderDetailResult> completedListener);


    /**
     * 获取订单列表标题
     *
     * @param productTypeId 产品类型Id
     * @return 订单列表标题
     */
    public String getOrderListTitle(int productTypeId) {
        // Maps product type ids to list titles, and unlisted ids keep the general default; e.g. 22
        // gives the high-score plan title and 5 gives the default.
        String orderListTAG = "订单列表";
        switch (productTypeId) {
            case 1:
                orderListTAG = "托福考前班订单";
                break;
            case 2:
            case 21:
            case 22:
            case 23:
                orderListTAG = "高分计划班订单";
                break;
            case 26:
            case 27:
            case 28:
            case 31:
                orderListTAG = "全日制订单";
                break;
        }

        return orderListTAG;
    }

    /**
     * 追加待创建订单产品
     *
     * @param product 产品
     */
    public void appendProduct(Product product) {
        // Null is ignored, and a product whose id matches one already in the list is not added
        // again, so appending the same product twice leaves one entry.
        if (product != null) {
            for (Product p : mUserSelectedProducts) {
                if (p.getId() == product.getId()) {
                    return;
                }
            }

            mUserSelectedProducts.add(product);
        }
    }

    /**
     * 追加产品id及该产品id对应的赠送产品id
     *
     * @param productId       产品id
     * @param freeServiceId 该产品id对应的赠送产品id
     */
    public void appendUserSelectedCouponId(int productId, int freeServiceId) {
        // Zero or negative ids are ignored; a new id for an existing product replaces the old one,
        // so each product keeps at most one gift service.
        if (productId > 0 && freeServiceId > 0) {
            if (mProductCouponPairs.containsKey(productId)) {
                mProductCouponPairs.remove(productId);
            }

            mProductCouponPairs.put(productId, freeServiceId);
        }
    }

    /**
     * 获取用户选择的产品
     *
     * @return 用户选择的产品
     */
    public List<Product> getUserSelectedProducts() {
        // Returns the live list, so changes made by the caller change the cart.
        return mUserSelectedProducts;
    }

    /**
     * 清除产品
     */
    public void clearProducts() {
        mUserSelectedProducts.clear();
    }

    /**
     * 获取上下文
     *
     * @return 上下文
     */
    protected Context getContext() {
        return mContextReference.context;
    }

    /**
     * 获取用户选择产品id和对应赠送优惠券id
     *
     * @return 用户选择产品id和对应赠送优惠券id
     */
    protected String getUserSelectedProductAndCouponIdPairs() {
        StringBuilder result = new StringBuilder();
        // Builds comma-separated "product_coupon" entries in HashMap iteration order, e.g. {3→7,
        // 5→9} gives "3_7,5_9" or "5_9,3_7"; a non-positive coupon leaves just the product id.
        for (Map.Entry<Integer, Integer> pair : mProductCouponPairs.entrySet()) {
            int productId = pair.getKey();
            int couponId = pair.getValue();
            if (result.length() > 0) {
                result.append(",").append(String.format("%d%s",
                        productId, couponId > 0 ? "_" + couponId : ""));
            } else {
                result.append(String.format("%d%s",
                        productId, couponId > 0 ? "_" + couponId : ""));
            }
        }

        return result.toString();
    }

    /**
     * 获取用户选择产品id
     *
     * @return 用户选择产品id
     */
    protected String getUserSelectedProductIds() {
        StringBuilder result = new StringBuilder();
        // Joins product ids in insertion order with commas, e.g. ids 4 then 9 give "4,9"; an empty
        // cart gives an empty string.
        for (Product product : mUserSelectedProducts) {
            if (result.length() > 0) {
                result.append(",").append(String.valueOf(product.getId()));
            } else {
                result.append(String.valueOf(product.getId()));
            }
        }

        return result.toString();
    }

    /**
     * 清空用户选择的产品与其对应的赠送服务
     */
    protected void clearUserSelectedCouponIds() {
        mProductCouponPairs.clear();
    }
}
