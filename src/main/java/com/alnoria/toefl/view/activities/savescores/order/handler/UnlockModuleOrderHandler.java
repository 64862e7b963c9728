/*
 * Handles orders that unlock practice modules, product type id 26, through the full-time product
 * service contract, and refuses refunds for them. Every remote call sends the current user's
 * token. Each call reports back through one onOperationCompleted call carrying this handler, a
 * success flag, the payload or null, and a message or null. A body whose isSuccess is false passes
 * its own error message on, while a Retrofit failure is turned into a readable message by
 * ServiceApiErrorHandler. Unlike the save-score handler, it overrides the payment check too,
 * wrapping that endpoint's plain reply into a BooleanApiResponse.
 */
package com.alnoria.toefl.view.activities.savescores.order.handler;

import android.text.TextUtils;

import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.FullTimeProductServiceContract;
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

public class UnlockModuleOrderHandler extends OrderHandler {

    public UnlockModuleOrderHandler(ContextReference contextReference) {
        super(contextReference);
    }

    @Override
    public boolean acceptProductTypeId(int productTypeId) {
        // Written constant-first; only 26 matches, so this handler claims exactly one product
        // type.
        return 26 == productTypeId;
    }

    @Override
    public boolean allowRefund() {
        // Returns false unconditionally, so every order handled here reports that refunds are not
        // allowed.
        return false;
    }

    /**
     * No fields are kept in this class, so this override has nothing to clear.
     */
    @Override
    protected void clearShoppingCartInternal() {
    }

    @Override
    public void loadOrderList(final OnOperationCompletedListener<OrderHandler, OrderListResponse> onOperationCompletedListener) {
        // Uses the full-time order list endpoint, which takes only the token, unlike the
        // save-score list call that takes a second argument.
        ServiceApi.getInstance().getServiceContract(FullTimeProductServiceContract.class).ftOrderList(GloableParameters.userInfo.getToken(), new Callback<OrderListResponse>() {
            @Override
            public void success(OrderListResponse orderListResponse, Response response) {
                if (!orderListResponse.isSuccess()) {
                    onOperationCompletedListener.onOperationCompleted(UnlockModuleOrderHandler.this, false, null, orderListResponse.getErrorMessage());
                } else {
                    onOperationCompletedListener.onOperationCompleted(UnlockModuleOrderHandler.this, true, orderListResponse, null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onOperationCompletedListener.onOperationCompleted(UnlockModuleOrderHandler.this, false, null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
            }
        });
    }

    @Override
    protected void createOrderInternal(final OnOperationCompletedListener<OrderHandler, OrderDetailResult> onOperationCompletedListener) {
        // The user's selection comes back as a single string; it is neither trimmed nor split
        // before being sent.
        String productIds = getUserSelectedProductIds();

        // TextUtils.isEmpty treats both null and a zero-length string as empty, so either case
        // stops here with a fixed message and no request is sent.
        if (TextUtils.isEmpty(productIds)) {
            onOperationCompletedListener.onOperationCompleted(this, false, null, "未选择要解锁的练习模块");
            return;
        }
        // The selected ids go to the full-time unlock-order endpoint; the returned detail reaches
        // the listener only when the body's own flag reports success.
        ServiceApi.getInstance().getServiceContract(FullTimeProductServiceContract.class).addOrderDeblockFt(GloableParameters.userInfo.getToken(), productIds, new Callback<OrderDetailResult>() {
            @Override
            public void success(OrderDetailResult orderDetailResult, Response response) {
                if (!orderDetailResult.isSuccess()) {
                    onOperationCompletedListener.onOperationCompleted(UnlockModuleOrderHandler.this, false, null, orderDetailResult.getErrorMessage());
                } else {
                    onOperationCompletedListener.onOperationCompleted(UnlockModuleOrderHandler.this, true, orderDetailResult, null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onOperationCompletedListener.onOperationCompleted(UnlockModuleOrderHandler.this, false, null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
            }
        });
    }

    @Override
    public void getOrderInfo(String orderNumber, final OnOperationCompletedListener<OrderHandler, OrderDetailResult> onOperationCompletedListener) {
        // Fetches one order by number from the full-time contract; the body's flag picks between
        // success with the detail and failure with its message.
        ServiceApi.getInstance().getServiceContract(FullTimeProductServiceContract.class).getOrderInfoFt(GloableParameters.userInfo.getToken(), orderNumber, new Callback<OrderDetailResult>() {
            @Override
            public void success(OrderDetailResult orderDetailResult, Response response) {
                if (!orderDetailResult.isSuccess()) {
                    onOperationCompletedListener.onOperationCompleted(UnlockModuleOrderHandler.this, false, null, orderDetailResult.getErrorMessage());
                } else {
                    onOperationCompletedListener.onOperationCompleted(UnlockModuleOrderHandler.this, true, orderDetailResult, null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onOperationCompletedListener.onOperationCompleted(UnlockModuleOrderHandler.this, false, null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
            }
        });

    }

    @Override
    public void hasPayed(String orderNumber, final OnOperationCompletedListener<OrderHandler, BooleanApiResponse> onOperationCompletedListener) {
        // This endpoint answers with a plain ApiResponse that carries no boolean, so a successful
        // reply is itself taken as the payment confirmation.
        ServiceApi.getInstance().getServiceContract(FullTimeProductServiceContract.class).checkPayFt(GloableParameters.userInfo.getToken(), orderNumber, new Callback<ApiResponse>() {
            @Override
            public void success(ApiResponse apiResponse, Response response) {
                if (!apiResponse.isSuccess()) {
                    onOperationCompletedListener.onOperationCompleted(UnlockModuleOrderHandler.this, false, null, apiResponse.getErrorMessage());
                } else {
                    // A new BooleanApiResponse is built with result set to true, so the listener
                    // receives the same payload type as the plan-unlock handler, whose endpoint
                    // returns one directly; no other fields are set here.
                    BooleanApiResponse booleanApiResponse = new BooleanApiResponse();
                    booleanApiResponse.result = true;
                    onOperationCompletedListener.onOperationCompleted(UnlockModuleOrderHandler.this, true, booleanApiResponse, null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A network or conversion failure also reports false, the same flag as a body that
                // reports failure, so the listener can tell the two apart only by the message
                // text.
                onOperationCompletedListener.onOperationCompleted(UnlockModuleOrderHandler.this, false, null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
            }
        });
    }
}
