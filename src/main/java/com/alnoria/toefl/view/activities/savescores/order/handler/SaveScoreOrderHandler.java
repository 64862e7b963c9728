/*
 * Places and queries orders for products whose type id is 2, 22 or 23, using the save-score plan
 * service contract, and allows refunds for them. Each remote method sends the logged-in user's
 * token from GloableParameters. It then turns the Retrofit callback into exactly one
 * onOperationCompleted call. A body whose isSuccess is false, or a transport error, yields false
 * with a null payload and a message. A successful body yields true with the body itself and a null
 * message. Order creation first checks locally that a product is selected, and reports failure
 * without any network call when none is.
 */
package com.alnoria.toefl.view.activities.savescores.order.handler;

import com.alnoria.toefl.api.SaveScorePlanServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.common.ContextReference;
import com.alnoria.toefl.entity.OrderDetailResult;
import com.alnoria.toefl.entity.OrderListResponse;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.view.activities.savescores.order.OrderHandler;
import com.alnoria.toefl.view.global.GloableParameters;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SaveScoreOrderHandler extends OrderHandler {

    public SaveScoreOrderHandler(ContextReference contextReference) {
        super(contextReference);
    }

    @Override
    public boolean acceptProductTypeId(int productTypeId) {
        // Only these three ids are claimed by this handler; any other type id returns false, for
        // example 21 and 26, which the unlock handlers in this package accept instead.
        return productTypeId == 2
                || productTypeId == 22
                || productTypeId == 23;
    }

    @Override
    public boolean allowRefund() {
        return true;
    }

    /**
     * The class holds no fields of its own, so there is nothing for it to reset and the override
     * does nothing.
     */
    @Override
    protected void clearShoppingCartInternal() {
    }

    @Override
    public void loadOrderList(final OnOperationCompletedListener<OrderHandler, OrderListResponse> onOperationCompletedListener) {
        // The second argument is passed as null; the plan-unlock handler makes the identical call
        // with the same arguments, so both send the same list request.
        ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class).bfOrderList(GloableParameters.userInfo.getToken(), null, new Callback<OrderListResponse>() {
            @Override
            public void success(OrderListResponse orderListResponse, Response response) {
                // The body's own success flag decides the outcome even though the HTTP call itself
                // succeeded, so a server-side rejection still reaches the listener as false with
                // the body's error message.
                if (!orderListResponse.isSuccess()) {
                    onOperationCompletedListener.onOperationCompleted(SaveScoreOrderHandler.this, false, null, orderListResponse.getErrorMessage());
                } else {
                    onOperationCompletedListener.onOperationCompleted(SaveScoreOrderHandler.this, true, orderListResponse, null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport or conversion errors are not handed to the caller raw; they are mapped
                // to a readable message, so the listener gets a string on this path too.
                onOperationCompletedListener.onOperationCompleted(SaveScoreOrderHandler.this, false, null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
            }
        });
    }


    @Override
    public void getOrderInfo(String orderNumber, final OnOperationCompletedListener<OrderHandler, OrderDetailResult> onOperationCompletedListener) {
        // Looks up a single order by its number; as with the list, the body's flag picks between
        // passing the detail through and passing its error message.
        ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class).getOrderDeblockByOrderNum(GloableParameters.userInfo.getToken(), orderNumber, new Callback<OrderDetailResult>() {
            @Override
            public void success(OrderDetailResult orderDetailResult, Response response) {
                if (!orderDetailResult.isSuccess()) {
                    onOperationCompletedListener.onOperationCompleted(SaveScoreOrderHandler.this, false, null, orderDetailResult.getErrorMessage());
                } else {
                    onOperationCompletedListener.onOperationCompleted(SaveScoreOrderHandler.this, true, orderDetailResult, null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onOperationCompletedListener.onOperationCompleted(SaveScoreOrderHandler.this, false, null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
            }
        });
    }

    @Override
    public void createOrderInternal(final OnOperationCompletedListener<OrderHandler, OrderDetailResult> completedListener) {
        // The selection arrives as one string and is sent to the server unchanged, so a
        // zero-length string is the one "nothing selected" case checked here.
        final String productIds = getUserSelectedProductIds();
        if (productIds.length() == 0) {
            // Fails fast with a fixed message and returns before any request, so the service is
            // never asked to create an order with no products.
            completedListener.onOperationCompleted(this, false, null, "未选择高分计划产品");
            return;
        }
        ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class).addOrderBfService(GloableParameters.userInfo.getToken(), productIds, new Callback<OrderDetailResult>() {
            @Override
            public void success(OrderDetailResult orderDetailResult, Response response) {
                if (!orderDetailResult.isSuccess()) {
                    completedListener.onOperationCompleted(SaveScoreOrderHandler.this, false, null, orderDetailResult.getErrorMessage());
                } else {
                    completedListener.onOperationCompleted(SaveScoreOrderHandler.this, true, orderDetailResult, null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                completedListener.onOperationCompleted(SaveScoreOrderHandler.this, false, null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
            }
        });

    }
}
