/*
 * Keeps one shared set of order handlers and picks the handler for a product type id. getInstance
 * builds the singleton on first call, and each call stores the given context in the
 * ContextReference that every registered handler shares, so handlers use the most recently
 * supplied context. Lookup walks the handlers in registration order and returns the first that
 * accepts the id.
 */
package com.alnoria.toefl.view.activities.savescores.order;

import android.content.Context;

import com.alnoria.toefl.common.ContextReference;
import com.alnoria.toefl.view.activities.savescores.order.handler.BeforeExamOrderHandler;
import com.alnoria.toefl.view.activities.savescores.order.handler.FullTimeCourseOrderHandler;
import com.alnoria.toefl.view.activities.savescores.order.handler.SaveScoreOrderHandler;
import com.alnoria.toefl.view.activities.savescores.order.handler.UnlockModuleOrderHandler;
import com.alnoria.toefl.view.activities.savescores.order.handler.UnlockPlanOrderHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单处理管理类
 */
public class OrderManager {

    /**
     * 上下文引用对象
     */
    private ContextReference mContextReference;

    /**
     * 订单处理器
     */
    private List<OrderHandler> mHandlers;

    /**
     * 实例对象
     */
    private static OrderManager INSTANCE;

    /**
     * 构造函数
     */
    private OrderManager() {

        // Starts with a null context; getInstance fills it in straight after construction.
        mContextReference = new ContextReference(null);

        mHandlers = new ArrayList<>();

        registerOrderHandlers();
    }

    /**
     * 注册订单处理器
     */
    private void registerOrderHandlers() {
        // Registration order decides lookup priority when more than one handler accepts the same
        // type id.
        registerOrderHandler(new BeforeExamOrderHandler(mContextReference));
        registerOrderHandler(new SaveScoreOrderHandler(mContextReference));
        registerOrderHandler(new UnlockPlanOrderHandler(mContextReference));
        registerOrderHandler(new FullTimeCourseOrderHandler(mContextReference));
        registerOrderHandler(new UnlockModuleOrderHandler(mContextReference));
    }

    /**
     * 获取此类的实例
     *
     * @param context 上下文对象
     * @return 此类的实例
     */
    public static synchronized OrderManager getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }

        if (INSTANCE == null) {
            INSTANCE = new OrderManager();
        }

        // Overwritten on every call, even when the instance already exists, so the latest caller's
        // context is the one all handlers see.
        INSTANCE.mContextReference.context = context;

        return INSTANCE;
    }


    /**
     * 注册订单handler
     *
     * @param orderHandler 订单handler
     */
    public synchronized void registerOrderHandler(OrderHandler orderHandler) {
        mHandlers.add(orderHandler);
    }

    /**
     * 获取订单handler
     *
     * @param productTypeId 产品类型id
     * @return 订单handler
     */
    public synchronized OrderHandler getOrderHandler(int productTypeId) {
        // Returns the first match, or null when no handler accepts the id, so callers must check
        // for null.
        for (OrderHandler handler : mHandlers) {
            if (handler.acceptProductTypeId(productTypeId)) {
                return handler;
            }
        }

        return null;
    }

    /**
     * 获取订单handler
     *
     * @param productTypeId 产品类型id
     * @param handlerType   订单handler类型
     * @param <T>           订单handler类型
     * @return 订单handler
     */
    public synchronized <T extends OrderHandler> T getOrderHandler(int productTypeId, Class<T> handlerType) {
        OrderHandler handler = getOrderHandler(productTypeId);
        // Returns null both when nothing accepts the id and when the matching handler is not of
        // the requested class; e.g. asking for FullTimeCourseOrderHandler with id 1 gives null,
        // because BeforeExamOrderHandler accepts 1 first.
        if (handler != null && handlerType.isInstance(handler)) {
            return handlerType.cast(handler);
        }

        return null;
    }
}
