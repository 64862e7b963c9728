/*
 * Handles orders that unlock a save-score plan, product type id 21, against the save-score plan
 * service contract, and refuses refunds for them. The order list and order detail go to the same
 * endpoints the save-score handler uses. Payment checks and order creation use unlock-specific
 * calls. Every call sends the current user's token and ends in one onOperationCompleted call
 * carrying this handler, a success flag, the payload or null, and a message or null. Creation
 * differs from the other handlers by sending product and coupon id pairs instead of bare product
 * ids.
 */
package com.alnoria.toefl.view.activities.savescores.order.handler;

import com.alnoria.toefl.api.SaveScorePlanServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.common.ContextReference;
import com.alnoria.toefl.entity.BooleanApiResponse;
import com.alnoria.toefl.entity.OrderDetailResult;
import com.alnoria.toefl.entity.OrderListResponse;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.view.activities.savescores.order.OrderHandler;
import com.alnoria.toefl.view.global.GloableParameters;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UnlockPlanOrderHandler extends OrderHandler {

    public UnlockPlanOrderHandler(ContextReference contextReference) {
        super(contextReference);
    }

    @Override
    public boolean acceptProductTypeId(int productTypeId) {
        // Only 21 matches; ids 2, 22, 23 and 26 are claimed by the other handlers in this package.
        return 21 == productTypeId;
    }

    @Override
    public boolean allowRefund() {
        return false;
    }

    /**
     * This class keeps no fields to reset, so the override is empty.
     */
    @Override
    protected void clearShoppingCartInternal() {
    }

    @Override
    public void loadOrderList(final OnOperationCompletedListener<OrderHandler, OrderListResponse> onOperationCompletedListener) {
        // Same endpoint and null second argument as the save-score handler, so both handlers send
        // identical list requests.
        ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class).bfOrderList(GloableParameters.userInfo.getToken(), null, new Callback<OrderListResponse>() {
            @Override
            public void success(OrderListResponse orderListResponse, Response response) {
                if (!orderListResponse.isSuccess()) {
                    onOperationCompletedListener.onOperationCompleted(UnlockPlanOrderHandler.this, false, null, orderListResponse.getErrorMessage());
                } else {
                    onOperationCompletedListener.onOperationCompleted(UnlockPlanOrderHandler.this, true, orderListResponse, null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onOperationCompletedListener.onOperationCompleted(UnlockPlanOrderHandler.this, false, null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
            }
        });
    }

    @Override
    public void getOrderInfo(String orderNumber, final OnOperationCompletedListener<OrderHandler, OrderDetailResult> onOperationCompletedListener) {
        // Uses the same detail endpoint as the save-score handler; the body's flag chooses between
        // passing the detail on and passing its error message.
        ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class).getOrderDeblockByOrderNum(GloableParameters.userInfo.getToken(), orderNumber, new Callback<OrderDetailResult>() {
            @Override
            public void success(OrderDetailResult orderDetailResult, Response response) {
                if (!orderDetailResult.isSuccess()) {
                    onOperationCompletedListener.onOperationCompleted(UnlockPlanOrderHandler.this, false, null, orderDetailResult.getErrorMessage());
                } else {
                    onOperationCompletedListener.onOperationCompleted(UnlockPlanOrderHandler.this, true, orderDetailResult, null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onOperationCompletedListener.onOperationCompleted(UnlockPlanOrderHandler.this, false, null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
            }
        });
    }

    @Override
    public void hasPayed(String orderNumber, final OnOperationCompletedListener<OrderHandler, BooleanApiResponse> onOperationCompletedListener) {
        // canPaymentDeblockOrder returns a BooleanApiResponse whose result field carries the
        // answer, and on success that body is handed to the listener as is.
        ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class).canPaymentDeblockOrder(GloableParameters.userInfo.getToken(), orderNumber, new Callback<BooleanApiResponse>() {
            @Override
            public void success(BooleanApiResponse booleanApiResponse, Response response) {
                // Both the body's success flag and its result must be true; for example, isSuccess
                // true with result false still gives the listener false, together with whatever
                // error message the body holds.
                if (!booleanApiResponse.isSuccess() || !booleanApiResponse.result) {
                    onOperationCompletedListener.onOperationCompleted(UnlockPlanOrderHandler.this, false, null, booleanApiResponse.getErrorMessage());
                } else {
                    onOperationCompletedListener.onOperationCompleted(UnlockPlanOrderHandler.this, true, booleanApiResponse, null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport errors take the same false path, with a message produced by
                // ServiceApiErrorHandler.
                onOperationCompletedListener.onOperationCompleted(UnlockPlanOrderHandler.this, false, null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
            }
        });
    }

    @Override
    public void createOrderInternal(final OnOperationCompletedListener<OrderHandler, OrderDetailResult> completedListener) {

        // The selection is read as one string of product and coupon id pairs and is sent
        // unchanged; it is not parsed or validated here beyond the length check.
        String pairIds = getUserSelectedProductAndCouponIdPairs();
        if (pairIds.length() == 0) {
            // A zero-length pair string means nothing was selected: the listener gets false with a
            // fixed message, and no order request is made.
            completedListener.onOperationCompleted(this, false, null, "未选择解锁高分计划产品");
            return;
        }
        // addOrderDeblock creates the unlock order from the pairs; the returned detail reaches the
        // listener only when the body's own flag reports success.
        ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class).addOrderDeblock(GloableParameters.userInfo.getToken(), pairIds, new Callback<OrderDetailResult>() {
            @Override
            public void success(OrderDetailResult orderDetailResult, Response response) {
                if (!orderDetailResult.isSuccess()) {
                    completedListener.onOperationCompleted(UnlockPlanOrderHandler.this, false, null, orderDetailResult.getErrorMessage());
                } else {
                    completedListener.onOperationCompleted(UnlockPlanOrderHandler.this, true, orderDetailResult, null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A network or conversion failure reports false with a readable message, matching
                // the other failure paths of this handler.
                completedListener.onOperationCompleted(UnlockPlanOrderHandler.this, false, null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
            }
        });
    }
}
