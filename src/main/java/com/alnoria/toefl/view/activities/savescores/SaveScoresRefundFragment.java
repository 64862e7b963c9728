/*
 * Shows one order's details with a row per order item, and runs each item's refund, cancel-refund,
 * online-test-result and continue-test actions. fillData reads the order header and its items from
 * the fragment arguments, and bindData builds the rows. For each row, bindData picks the visible
 * buttons from the item's refundStatus and tags every button with its item, so the shared onClick
 * knows which item it acts on. A refund goes down one of three server paths picked by the order's
 * productTypeId, and most successful outcomes end in reloadOrderInfo, which fetches the order
 * again, replaces mOrderInfo and mOrderList and rebinds. A ReloadOrderDetailInfo event posted on
 * the default EventBus triggers the same reload.
 */
package com.alnoria.toefl.view.activities.savescores;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NormalPostRequest;
import com.google.gson.Gson;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.SaveScorePlanServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.CheckRefundApiResponse;
import com.alnoria.toefl.entity.OrderDetailResult;
import com.alnoria.toefl.entity.OrderInfo;
import com.alnoria.toefl.entity.OrderList;
import com.alnoria.toefl.entity.OrderResult;
import com.alnoria.toefl.entity.ProductName;
import com.alnoria.toefl.entity.RefundStatusId;
import com.alnoria.toefl.event.ReloadOrderDetailInfo;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.listener.OnGetOrderInfoListener;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.listener.OnSuccessListener;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.onlinetest.common.OnlineTestHandler;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.CurrencyUtils;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.PurchaseClauseActivity;
import com.alnoria.toefl.view.activities.savescores.order.OrderHandler;
import com.alnoria.toefl.view.activities.savescores.order.OrderManager;
import com.alnoria.toefl.view.activities.savescores.order.handler.FullTimeCourseOrderHandler;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The fragment itself is the click listener for every action button in the item rows; the clause
 * link uses its own anonymous listener instead.
 */
public class SaveScoresRefundFragment extends SaveScoresFragment implements
        View.OnClickListener {

    /**
     * Argument key under which fillData expects the serialized OrderInfo header.
     */
    public static final String ORDERINFO = "ORDERINFO";
    /**
     * Argument key under which fillData expects the serialized OrderList array holding the order's
     * items.
     */
    public static final String DATA = "DATA";
    /**
     * Current order header; every request reads its orderNum and productTypeId from here, and each
     * successful reload replaces it.
     */
    private OrderInfo mOrderInfo;
    /**
     * Items of the current order; starts as an empty array so it is not null before fillData, then
     * replaced from the arguments and again on each reload.
     */
    private OrderList[] mOrderList = new OrderList[0];
    private LinearLayout detailList;
    private TextView totalTextView;
    private TextView orderDate;
    private TextView clause;
    private TextView orderState;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private int sp12;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {

        // The views found here are kept in fields that bindData dereferences, so bindData and
        // fillData cannot run before this method has.
        View view = inflater.inflate(R.layout.fm_savescores_refund, container,
                false);
        orderDate = (TextView) view.findViewById(R.id.orderDate);
        clause = (TextView) view.findViewById(R.id.clause);
        orderState = (TextView) view.findViewById(R.id.orderState);
        totalTextView = (TextView) view.findViewById(R.id.total);
        detailList = (LinearLayout) view.findViewById(R.id.detailList);
        sp12 = CcUtils.sp2px(getActivity(), 12);
        // Paired with the unregister in onDestroy, so onEvent only receives reload events between
        // view creation and destruction.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in initView; without it the default bus would keep a
        // reference to this destroyed fragment and keep calling onEvent.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initViewListener() {
        clause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The agreement page is addressed by order number read from mOrderInfo at click
                // time, so after a reload it uses the refreshed header.
                String url = Constant.agreementOrder_url + "?orderNum="
                        + mOrderInfo.orderNum;
                startActivity(new Intent(getActivity(),
                        PurchaseClauseActivity.class).putExtra("URL", url));
            }
        });
    }

    @Override
    public void fillData() {
       Bundle bundle = getArguments();
        // Both arguments must be present: a missing ORDERINFO leaves mOrderInfo null and bindData
        // fails reading orderDate, and a missing DATA leaves the array null and the item loop
        // fails.
        mOrderInfo = (OrderInfo) bundle.getSerializable(ORDERINFO);
        mOrderList = (OrderList[]) bundle.getSerializable(DATA);
        bindData(mOrderInfo, mOrderList);
    }

    /**
     * Rebuilds the whole detail view from a header and its items; runs on first fill and after
     * every reload, so it first clears the rows added last time.
     */
    private void bindData(OrderInfo detai, OrderList[] list) {

        // Without clearing, each reload would append a second copy of every row below the old
        // ones.
        detailList.removeAllViews();

        // orderDate holds epoch milliseconds as a decimal string; a value that is not a plain
        // number makes parseLong throw NumberFormatException.
        orderDate
                .setText(dateFormat.format(new Date(Long
                        .parseLong(detai.orderDate))));
        // Running sum of each item's refund, used both for the refund total and to reduce the
        // amount shown as paid.
        BigDecimal totalRefund = BigDecimal.ZERO;

        orderState.setText(detai.orderStatusName);
        // One inflated row per item. The visibility rules below give, per refundStatus: 0 refund
        // button only; 1 test-result button and refunded-amount line; 2 and 3 test result, status
        // name and cancel-refund; 4 and 7 test result and status name; 5 test result, status name
        // and refund button; 6 continue-test only; any other value shows none of these.
        for (OrderList data : list) {
            View item = View.inflate(getActivity(),
                    R.layout.fm_savescores_refunditem, null);
            TextView itemName = (TextView) item.findViewById(R.id.itemName);
            TextView itemAmount = (TextView) item.findViewById(R.id.itemAmount);
            TextView textViewRefund = (TextView) item.findViewById(R.id.textViewRefund);
            TextView textViewCancelRefund = (TextView) item.findViewById(R.id.textViewCancelRefund);
            TextView textViewOnlineTestResult = (TextView) item.findViewById(R.id.textViewOnlineTestResult);
            TextView textViewContinueTest = (TextView) item.findViewById(R.id.textViewContinueTest);
            TextView textViewRefundStatus = (TextView) item.findViewById(R.id.textViewRefundStatus);
            TextView textViewActualRefundAmount = (TextView) item.findViewById(R.id.textViewActualRefundAmount);
            itemName.setText(ProductName.getDisplayProductName(data.productName, mOrderInfo.productTypeId));
            itemAmount.setText(CurrencyUtils.formatCurrency(data.price));
            // BigDecimal.add throws on a null argument, so every item must carry a refund value,
            // zero when nothing was refunded.
            totalRefund = totalRefund.add(data.refund);
            //设置线上测评结果可见与否
            textViewOnlineTestResult.setVisibility(allowShowOnlineTestResultButton(data.refundStatus) ? View.VISIBLE : View.GONE);
            //设置退款按钮可见与否
            textViewRefund.setVisibility(allowShowRefundButton(data.refundStatus) ? View.VISIBLE : View.GONE);
            //设置取消退款按钮可见与否
            textViewCancelRefund.setVisibility(allowShowCancelRefundButton(data.refundStatus) ? View.VISIBLE : View.GONE);
            //设置继续测试按钮可见与否
            textViewContinueTest.setVisibility(allowShowContinueTestButton(data.refundStatus) ? View.VISIBLE : View.GONE);

            boolean canShowRefundStatus = allowShowRefundStatus(data.refundStatus);
            textViewRefundStatus.setVisibility(canShowRefundStatus ? View.VISIBLE : View.GONE);
            if (canShowRefundStatus) {

                textViewRefundStatus.setText(RefundStatusId.getRefundStatusName(data.refundStatus));

            }
            // Only status 1 shows this line, with the same per-item refund that was added to the
            // total.
            boolean allowShowActualRefundAmount = allowShowActualRefundAmount(data.refundStatus);
            textViewActualRefundAmount.setVisibility(allowShowActualRefundAmount ? View.VISIBLE : View.GONE);
            if (allowShowActualRefundAmount) {
                textViewActualRefundAmount.setText("已退款, 退款金额" + CurrencyUtils.formatCurrency(data.refund));
            }
            // The tag carries the row's item into onClick; a view clicked without a tag is ignored
            // there.
            textViewRefund.setTag(data);
            textViewCancelRefund.setTag(data);
            textViewOnlineTestResult.setTag(data);
            textViewContinueTest.setTag(data);
            // All four buttons share this fragment as listener, and onClick tells them apart by
            // view id.
            textViewRefund.setOnClickListener(this);
            textViewCancelRefund.setOnClickListener(this);
            textViewOnlineTestResult.setOnClickListener(this);
            textViewContinueTest.setOnClickListener(this);
            detailList.addView(item);
        }
        // The refund part is added only when the total refund is above zero; the paid part is
        // actualAmount minus that total. Example: actualAmount 300 with item refunds 100 and 0
        // gives a refund part of 100 and a paid part of 200; with all refunds zero only a paid
        // part of 300 appears.
        String tex = "";
        if (CurrencyUtils.isGreaterThan(
                    totalRefund, BigDecimal.ZERO)) {
            tex += "退款金额:"
                    + CurrencyUtils.formatCurrency(totalRefund) + "       ";
        }
        tex += "实付:"
                + CurrencyUtils.formatCurrency(detai.actualAmount
                        .subtract(totalRefund));

        totalTextView.setText(tex);

    }



    /**
     * The clicked item's order number and id are cached through OnlineTestHandler before the
     * switch, so they are stored for all four buttons, including those that only open a result or
     * test screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() == null) {
            return;
        }

        final OrderList data = (OrderList) v.getTag();
        OnlineTestHandler.getInstance(getActivity()).cacheRefundInfo(mOrderInfo.orderNum, data.id);
        switch (v.getId()) {
            case R.id.textViewRefund:
                refund(data);
                break;
            // Cancelling needs confirmation: the negative button only dismisses, and the positive
            // one dismisses and then sends the cancel request for this item.
            case R.id.textViewCancelRefund:
                DialogHelper.showMessageDialog(getActivity(), "", getString(R.string.msg_confirm_cancel_refund)
                        , new DialogButton[]{new DialogButton("取消", new OnDialogButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }), new DialogButton("确定", new OnDialogButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                cancelRefund(data);
                            }
                        })});

                break;
            // Opens the result screen with the item's category, orderDetailNum and refundStatus;
            // this fragment stays open.
            case R.id.textViewOnlineTestResult:
                ModuleManager.startOnlineTestResultActivity(getActivity(), data.category, data.orderDetailNum, data.refundStatus);
                break;
            // The host activity is closed only once the online test module reports success through
            // the listener.
            case R.id.textViewContinueTest:
                ModuleManager.startToOnlineTest(getActivity(), data.category, data.orderDetailNum, new OnSuccessListener() {
                    @Override
                    public void onSuccess() {
                        finishAttachedActivity();
                    }
                });
                break;
        }
    }

    /**
     * Async callbacks call this after the fragment may have been detached, so it does nothing when
     * there is no activity or it is already finishing.
     */
    private void finishAttachedActivity() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing())
            return;
        activity.finish();
    }

    //是否允许显示线上测评结果按钮
    private boolean allowShowOnlineTestResultButton(int refundStatus) {
        // Offered for every status from 1 to 7 except 6, which instead offers continuing the test.
        return refundStatus == 1 ||
                refundStatus == 2 ||
                refundStatus == 3 ||
                refundStatus == 4 ||
                refundStatus == 5 ||
                refundStatus == 7;
    }

    //是否允许显示退款状态
    private boolean allowShowRefundStatus(int refundStatus) {
        // The same statuses as the test-result button minus status 1, which shows the refunded
        // amount instead of a status name.
        return refundStatus == 2 ||
                refundStatus == 3 ||
                refundStatus == 4 ||
                refundStatus == 5 ||
                refundStatus == 7;
    }

    //是否允许显示已退款金额
    private boolean allowShowActualRefundAmount(int refundStatus) {
        // Status 1 is the only one that shows the amount, worded as already refunded.
        return refundStatus == 1;
    }

    //是否允许显示退款按钮
    private boolean allowShowRefundButton(int refundStatus) {
        // The refund button, and so refund(), is offered only for statuses 0 and 5, the two that
        // refundForSaveScoreTeachingProduct acts on.
        return refundStatus == 0 ||
                refundStatus == 5;
    }

    //是否允许显示取消退款按钮
    private boolean allowShowCancelRefundButton(int refundStatus) {
        // Only statuses 2 and 3 offer cancellation, and both also show their status name.
        return refundStatus == 2 ||
                refundStatus == 3;
    }

    //是否允许显示继续测试按钮
    private boolean allowShowContinueTestButton(int refundStatus) {
        // At status 6 every other button is hidden, so continuing the test is the row's only
        // action.
        return refundStatus == 6;
    }

    /**
     * The path is chosen by the order's productTypeId, not the item's: types 2, 22 and 23 use the
     * save-score service check, 27 and 28 the full-time course handler, and every other type the
     * POST check-then-apply flow.
     */
    private void refund(OrderList product) {
        switch (mOrderInfo.productTypeId) {
            case 2:
            case 22:
            case 23:
                refundForSaveScoreTeachingProduct(product);
                break;
            case 27:
            case 28:
                refundForFullTimeCourseProduct(product);
                break;
            default:
                checkRefund(product);
        }
    }

    /**
     * Asks the save-score service whether this item may be refunded. A failed check shows the
     * server's message. Otherwise status 0 opens the online test notice and closes this screen,
     * and status 5 submits the refund application. Any other status does nothing after the
     * progress dialog closes.
     */
    private void refundForSaveScoreTeachingProduct(final OrderList product) {
        // The progress dialog is dismissed in both the success and failure callbacks before any
        // message is shown.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.processing_message));
        ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class)
                .checkRefund(GloableParameters.userInfo.getToken(), mOrderInfo.orderNum, product.id, new Callback<CheckRefundApiResponse>() {
                    @Override
                    public void success(CheckRefundApiResponse checkRefundApiResponse, Response response) {
                        dialog.dismiss();
                        if (!checkRefundApiResponse.isSuccess()) {
                            DialogHelper.showMessageDialog(getActivity(), checkRefundApiResponse.message);
                            return;
                        }
                        // These category checks run before the status branch and tell the user to
                        // pass the evaluation on the web first. So a category 27 item at status 0
                        // never reaches the test notice, and a category 25 item at status 0 is
                        // stopped here too, since only status 5 passes for that category.
                        if (product.category == 27 && product.refundStatus == 0) {
                            DialogHelper.showMessageDialog(getActivity(), "请先通过测评后再申请退款。由于写作不能在app端测评，请到精英计划web端进行测评。");
                            return;
                        }
                        if (product.category == 25 && product.refundStatus != 5) {
                            DialogHelper.showMessageDialog(getActivity(), "请先通过测评后再申请退款。由于听力中的听写部分不能在app端测评，请到精英计划web端进行测评。");
                            return;
                        }
                        if (product.refundStatus == 0) {
                            // Stores the order number and item id with OnlineTestHandler before
                            // the notice screen opens and this activity is finished.
                            OnlineTestHandler.getInstance(getActivity()).cacheRefundInfo(mOrderInfo.orderNum, product.id);
                            ModuleManager.startOnlineTestNoticeActivity(getActivity(), mOrderInfo.orderNum, product);
                            finishAttachedActivity();
                        } else if (product.refundStatus == 5) {
                            refundApplyForSaveScoreTeaching(product);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        dialog.dismiss();
                        DialogHelper.showMessageDialog(getActivity(), ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
                    }
                });
    }

    /**
     * Submits the application through OnlineTestHandler using the item's category and
     * orderDetailNum. A failure shows the message. Success shows a confirmation whose button
     * reloads the order, so the row's status refreshes only after the user confirms.
     */
    private void refundApplyForSaveScoreTeaching(final OrderList orderList) {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.processing_message));
        OnlineTestHandler.getInstance(getActivity()).refundApplyForSaveScoreTeachingOrder(GloableParameters.userInfo.getToken(),
                orderList.category,
                orderList.orderDetailNum,
                new OnOperationCompletedListener<Context, ApiResponse>() {

                    @Override
                    public void onOperationCompleted(Context sender, boolean success, ApiResponse response, String message) {
                        dialog.dismiss();
                        if (!success) {
                            DialogHelper.showMessageDialog(getActivity(), message);
                            return;
                        }
                        DialogHelper.showMessageDialog(getActivity(), "", getString(R.string.msg_refund_success),
                                new DialogButton[]{new DialogButton(getString(R.string.confirm), new OnDialogButtonClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        // This dismiss acts on the message dialog passed in, which
                                        // shadows the progress dialog of the enclosing method;
                                        // that one was already dismissed above.
                                        dialog.dismiss();
                                        reloadOrderInfo();
                                    }
                                })});
                    }
                });
    }

    /**
     * The handler comes from OrderManager keyed by productTypeId; if none exists, a toast names
     * the type and no request is sent. Success shows the server message and reloads at once,
     * without waiting for the user to close the message.
     */
    private void refundForFullTimeCourseProduct(OrderList product) {
        FullTimeCourseOrderHandler orderHandler = OrderManager.getInstance(getActivity()).
                getOrderHandler(mOrderInfo.productTypeId, FullTimeCourseOrderHandler.class);
        if (orderHandler == null) {
            ToastUtil.show(getActivity(), "不支持的产品类型: " + mOrderInfo.productTypeId);
            return;
        }
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.processing_message));
        orderHandler.refund(mOrderInfo.orderNum, product.orderDetailNum, new OnOperationCompletedListener<OrderHandler, ApiResponse>() {
            @Override
            public void onOperationCompleted(OrderHandler sender, boolean success, ApiResponse response, String message) {
                dialog.dismiss();
                if (!success) {
                    DialogHelper.showMessageDialog(getActivity(), "提示", message);
                    return;
                }
                DialogHelper.showMessageDialog(getActivity(), "提示", response.message);
                reloadOrderInfo();
            }
        });
    }

    /**
     * Two-step POST flow for the remaining product types: token, orderNum and detailId go to the
     * check endpoint. Status 0 shows a confirm dialog whose callback calls refundApply with the
     * same item. Any other status shows the server's reason in a dialog whose button only
     * dismisses.
     */
    private void checkRefund(final OrderList data) {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.processing_message));
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", GloableParameters.userInfo.getToken());
        map.put("orderNum", mOrderInfo.orderNum);
        map.put("detailId", String.valueOf(data.id));
        NormalPostRequest stringRequest = new NormalPostRequest(Constant.checkRefund, map,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        dialog.dismiss();
                        Result result = new Gson().fromJson(json.toString(),
                                Result.class);
                        // The progress dialog is dismissed before this check, so it cannot stay up
                        // when the fragment has been detached during the request; no further
                        // dialog is shown in that case.
                        if (getActivity() == null) {
                            return;
                        }
                        if (result.status == 0) {
                            // 提示是否要申请退款
                            MyDialog.showBackDialog(getActivity(), result.message,
                                    new CallBackInterfaceZdy() {
                                        @Override
                                        public Object callBack(Object... obj) {
                                            // 申请退款
                                            refundApply(data);
                                            return null;
                                        }
                                    });
                        } else {
                            // 不可退款
                            MyDialog.showTopicLocked(getActivity(),
                                    result.message, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MyDialog.dlgHomeWork.dismiss();
                                        }
                                    });
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                dialog.dismiss();
                if (getActivity() != null)
                    ToastUtil.show(getActivity(),
                            "当前无网络或者网络不给力，请检查网络或稍候再试");
            }
        });
        requestQueue.add(stringRequest);
    }

    // 退款申请
    private void refundApply(OrderList data) {
        // Sends the application with the same three fields as the check. Status 0 shows the server
        // message and reloads the order once that dialog is dismissed; any other status shows the
        // reason with a button that only dismisses.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.processing_message));
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", GloableParameters.userInfo.getToken());
        map.put("orderNum", mOrderInfo.orderNum);
        map.put("detailId", String.valueOf(data.id));
        NormalPostRequest stringRequest = new NormalPostRequest(Constant.refundApply, map,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        dialog.dismiss();
                        Result result = new Gson().fromJson(json.toString(),
                                Result.class);
                        if (getActivity() == null) {
                            return;
                        }
                        if (result.status == 0) {
                            // 申请成功
                            MyDialog.showTopicLocked(getActivity(),
                                    result.message, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MyDialog.dlgHomeWork.dismiss();
                                            reloadOrderInfo();
                                        }
                                    });
                        } else {
                            // 不可退款
                            MyDialog.showTopicLocked(getActivity(),
                                    result.message, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MyDialog.dlgHomeWork.dismiss();
                                        }
                                    });
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                dialog.dismiss();
                if (getActivity() != null)
                    ToastUtil.show(getActivity(),
                            "当前无网络或者网络不给力，请检查网络或稍候再试");
            }
        });
        requestQueue.add(stringRequest);
    }

    // 取消退款
    private void cancelRefund(OrderList data) {
        // Withdraws the pending refund using the same three fields. Only status 0 is handled: it
        // shows the server message and reloads on dismiss. Any other status leaves the screen
        // unchanged, with only the progress dialog closed.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.processing_message));
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", GloableParameters.userInfo.getToken());
        map.put("orderNum", mOrderInfo.orderNum);
        map.put("detailId", String.valueOf(data.id));
        NormalPostRequest stringRequest = new NormalPostRequest(Constant.delRefund, map,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        dialog.dismiss();
                        Result result = new Gson().fromJson(json.toString(),
                                Result.class);
                        if (getActivity() == null) {
                            return;
                        }
                        if (result.status == 0) {
                            // 取消退款成功
                            MyDialog.showTopicLocked(getActivity(),
                                    result.message, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MyDialog.dlgHomeWork.dismiss();
                                            reloadOrderInfo();
                                        }
                                    });
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                dialog.dismiss();
                    ToastUtil.show(getActivity(),
                            "当前无网络或者网络不给力，请检查网络或稍候再试");
            }
        });
        requestQueue.add(stringRequest);
    }

    @Override
    public String getTitle() {
        // Fixed title meaning order details; it does not depend on the order shown.
        return "订单详情";
    }

    /**
     * Gson fills this from the check, apply and cancel responses; status 0 marks success, and
     * message holds the text shown to the user in either case.
     */
    class Result {
        int status;
        String message;
    }

    /**
     * greenrobot EventBus delivers to methods named onEvent by parameter type, so any
     * ReloadOrderDetailInfo posted to the default bus while registered refreshes this screen.
     */
    public void onEvent(ReloadOrderDetailInfo event) {
        reloadOrderInfo();
    }

    /**
     * Events and delayed callbacks can arrive after the fragment is detached, and the fetch needs
     * the activity for its progress dialog, hence the isAdded guard. On success the fetched header
     * and items replace the fields and the view is rebuilt; a failed fetch keeps the old data on
     * screen.
     */
    private void reloadOrderInfo() {
        if (!isAdded())
            return;
        reloadOrderInfo(mOrderInfo.productTypeId, mOrderInfo.orderNum, new OnGetOrderInfoListener() {
            @Override
            public void onGetOrderInfo(OrderResult result) {
                mOrderInfo = result.orderInfo;
                mOrderList = result.list;
                bindData(mOrderInfo, mOrderList);
            }
        });
    }

    /**
     * Product type 1 uses the POST order-detail endpoint; every other type goes through the
     * save-score service.
     */
    private void reloadOrderInfo(int productTypeId, String orderNumber, OnGetOrderInfoListener listener) {
        switch (productTypeId) {
            case 1:
                getOrderInfoForBeforeExam(orderNumber, listener);
                break;
            default:
                getOrderInfoForSaveScoreProducts(orderNumber, listener);
                break;
        }
    }

    /**
     * Posts the token and the order number under the key id. The listener is called only when the
     * parsed result reports success; otherwise its error message is toasted, and network errors
     * toast a generic no-network message.
     */
    private void getOrderInfoForBeforeExam(String orderNumber,
                                           final OnGetOrderInfoListener listener) {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.processing_message));
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", GloableParameters.userInfo.getToken());
        map.put("id", orderNumber);

        NormalPostRequest request = new NormalPostRequest(Constant.orderDetail_url, map,
                new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject arg0) {
                        dialog.dismiss();
                        OrderDetailResult result = new Gson().fromJson(arg0.toString(), OrderDetailResult.class);
                        if (!result.isSuccess()) {
                            ToastUtil.show(getActivity(), result.getErrorMessage());
                            return;
                        }

                        listener.onGetOrderInfo(result.result);

                    }

                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                dialog.dismiss();
                ToastUtil.show(getActivity(),
                        "当前无网络或者网络不给力，请检查网络或稍候再试");

            }
        });
        requestQueue.add(request);
    }

    /**
     * Same contract through the save-score Retrofit service. A successful call with a success flag
     * passes the result to the listener, an unsuccessful one toasts its error message, and a
     * transport failure is turned into a user-facing message.
     */
    private void getOrderInfoForSaveScoreProducts(String orderNumber,
                                                  final OnGetOrderInfoListener listener) {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.processing_message));
        ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class)
                .getOrderDeblockByOrderNum(GloableParameters.userInfo.getToken(),
                        orderNumber, new Callback<OrderDetailResult>() {
                    @Override
                    public void success(OrderDetailResult orderDetailResult, Response response) {
                        dialog.dismiss();
                        if (!orderDetailResult.isSuccess()) {
                            ToastUtil.show(
                                    getActivity(),
                                    orderDetailResult.getErrorMessage());
                            return;
                        }

                        listener.onGetOrderInfo(orderDetailResult.result);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        dialog.dismiss();
                        ToastUtil.show(
                                getActivity(),
                                ServiceApiErrorHandler
                                        .getUserFriendlyErrorMessage(retrofitError));
                    }
                });
    }


}
