/*
 * Keeps one shared handler that wraps the server calls for cancelling an online test and refunding
 * a save-score teaching order, and caches a refund order number and detail id between screens. The
 * refund is two chained Retrofit calls: checkRefund on the save-score-plan service, then refund on
 * the online-test service only if the check reports success. Both outcomes reach a single
 * OnOperationCompletedListener, with the handler's current Context as sender. Each getInstance
 * call replaces the stored Context, and dialogs and callbacks read it when they run. A successful
 * refund resets the cached refund info to its "nothing cached" defaults.
 */
package com.alnoria.toefl.onlinetest.common;

import android.content.Context;

import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.OnlineTestServiceContract;
import com.alnoria.toefl.api.SaveScorePlanServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.common.ContextReference;
import com.alnoria.toefl.entity.CheckRefundApiResponse;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OnlineTestHandler {
    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static volatile OnlineTestHandler INSTANCE;
    /**
     * Its context field is overwritten on every getInstance call, so getContext returns whatever
     * Context was passed most recently, not necessarily the one that started a request.
     */
    private ContextReference mContextReference;

    private OnlineTestHandler() {
    }

    /**
     * Synchronized so concurrent first calls build only one instance; later calls keep it but
     * rebind the context. For example, if A calls, then B calls, both hold the same object and
     * getContext returns B.
     */
    public static synchronized OnlineTestHandler getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new OnlineTestHandler();
            INSTANCE.mContextReference = new ContextReference(context);
        }

        INSTANCE.mContextReference.context = context;

        return INSTANCE;
    }

    public Context getContext() {
        return mContextReference.context;
    }

    // Cache refund info for use next time
    public int refundOrderDetailId = -1;
    /**
     * Together with -1 for the id, an empty number means nothing is cached; clearCachedRefundInfo
     * restores exactly these values.
     */
    public String refundOrderNumber = "";

    /**
     * Argument order is number then id, the reverse of the field declarations.
     */
    public void cacheRefundInfo(String refundOrderNumber, int refundOrderDetailId) {
        this.refundOrderDetailId = refundOrderDetailId;
        this.refundOrderNumber = refundOrderNumber;
    }

    public void clearCachedRefundInfo() {
        this.refundOrderNumber = "";
        this.refundOrderDetailId = -1;
    }

    /**
     * Returns at once; the outcome arrives later through quitTestInterface. The progress dialog is
     * built on the most recently bound context, and the request uses the global user token.
     */
    public void quitTest(int testypeId, String orderDetailNumber, final QuitTestInterface quitTestInterface) {
        final JalrodexProgressDialog pd = new JalrodexProgressDialog(INSTANCE.mContextReference.context, "正在取消测评，请稍候……");
        pd.show();

        ServiceApi.getInstance().getServiceContract(OnlineTestServiceContract.class).cancel(GloableParameters.userInfo.getToken(), testypeId, orderDetailNumber, new Callback<ApiResponse>() {
            @Override
            public void success(ApiResponse apiResponse, Response response) {
                // In both branches the interface is notified first and only then the dialog is
                // cancelled.
                quitTestInterface.doSuccess(apiResponse);
                pd.cancel();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                quitTestInterface.doFailure(retrofitError);
                pd.cancel();
            }
        });


    }

    /**
     * Apply for refund of save score teaching order, and will check refund
     * firstly.
     *
     * @param token                     User's token
     * @param onlineTestTypeId          The type of online test
     * @param refundOrderNumber         The order number to satisfy refund check
     * @param orderDetailNumber         The order detail number to apply for refund
     * @param refundOrderDetailId       The order detail id
     * @param onOperationCompletedListener The callback when operation is completed
     */
    public void checkThenRefundForSaveScoreTeachingOrder(final String token, final int onlineTestTypeId, final String refundOrderNumber, final String orderDetailNumber, final int refundOrderDetailId, final OnOperationCompletedListener<Context, ApiResponse> onOperationCompletedListener) {
        ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class).checkRefund(token, refundOrderNumber, refundOrderDetailId, new Callback<CheckRefundApiResponse>() {
            @Override
            public void success(CheckRefundApiResponse apiResponse, Response response) {
                // A server-side rejection ends the flow with the server's error message and a null
                // result; the refund request is never sent.
                if (!apiResponse.isSuccess()) {
                    onOperationCompletedListener.onOperationCompleted(getContext(), false, null, apiResponse.getErrorMessage());
                } else {
                    // Only a passing check continues, handing the same listener on so the caller
                    // still gets exactly one completion. The refund uses orderDetailNumber;
                    // refundOrderNumber and refundOrderDetailId serve only the check.
                    refundApplyForSaveScoreTeachingOrder(token, onlineTestTypeId, orderDetailNumber, onOperationCompletedListener);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport or conversion errors are turned into a readable message instead of the
                // raw RetrofitError.
                onOperationCompletedListener.onOperationCompleted(getContext(), false, null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
            }
        });
    }

    /**
     * Apply for refund of save score teaching order.
     *
     * @param token                     User's token
     * @param onlineTestTypeId          The type of online test
     * @param orderDetailNumber         The order detail number to apply for refund
     * @param onOperationCompletedListener The callback when operation is completed
     */
    public void refundApplyForSaveScoreTeachingOrder(String token, int onlineTestTypeId, final String orderDetailNumber, final OnOperationCompletedListener<Context, ApiResponse> onOperationCompletedListener) {
        ServiceApi.getInstance().getServiceContract(OnlineTestServiceContract.class).refund(token, onlineTestTypeId, orderDetailNumber, new Callback<ApiResponse>() {
            @Override
            public void success(ApiResponse apiResponse, Response response) {
                if (!apiResponse.isSuccess()) {
                    onOperationCompletedListener.onOperationCompleted(getContext(), false, null, apiResponse.getErrorMessage());
                } else {
                    // Clears the cache so a later refund does not resend this order's number and
                    // id; going through getInstance also rebinds the context to the same value it
                    // already holds.
                    getInstance(getContext()).clearCachedRefundInfo();
                    // Only the success path passes the full response, with its message field as
                    // the message; every failure path passes null.
                    onOperationCompletedListener.onOperationCompleted(getContext(), true, apiResponse, apiResponse.message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onOperationCompletedListener.onOperationCompleted(getContext(), false, null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
            }
        });
    }
}
