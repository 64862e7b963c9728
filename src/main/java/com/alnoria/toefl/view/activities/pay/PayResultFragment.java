/*
 * Shows the outcome of a payment inside PayActivity. newInstance packs the outcome into arguments,
 * initView binds the views and keeps the host activity, and fillData reads the arguments to choose
 * the success or failure look and a follow-up button. On success it asks the order handler
 * registered for the product type for the order details. When coupons come back, showCouponInfo
 * lists them in the present text. The data container's retry view repeats that request.
 */
package com.alnoria.toefl.view.activities.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.shoppinglib.widgets.DataContainerView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.Coupon;
import com.alnoria.toefl.entity.OrderDetailResult;
import com.alnoria.toefl.entity.OrderResult;
import com.alnoria.toefl.entity.ProductTypeId;
import com.alnoria.toefl.listener.OnGetOrderInfoListener;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.personalcenter.UanmeActivity;
import com.alnoria.toefl.view.activities.savescores.order.OrderHandler;
import com.alnoria.toefl.view.activities.savescores.order.OrderManager;

public class PayResultFragment extends PayFragment implements OnGetOrderInfoListener {
    /**
     * Argument keys. newInstance fills SUCCESS, TITLE, REMIND and ARG_PRODUCT_TYPE_ID. fillData
     * also reads SUBSCRIBE and PRESENT and shows their views only when those strings are
     * non-empty.
     */
    public static final String SUCCESS = "SUCCESS";
    public static final String TITLE = "TITLE";
    public static final String SUBSCRIBE = "SUBSCRIBE";
    public static final String COUPON = "COUPON";
    public static final String PRESENT = "PRESENT";
    public static final String REMIND = "REMIND";
    public static final String ARG_PRODUCT_TYPE_ID = "arg_product_type_id";
    private static final String TAG = PayResultFragment.class.getSimpleName();
    private TextView subscribeContent;
    private ImageView resultIcon;
    private TextView resultTitle;
    private TextView phone;
    private TextView remindText;
    private TextView presentText;
    private TextView purchase;
    private View purchaseLayout;
    private DataContainerView dataContainerViewPayResult;

    /**
     * Host activity, cast in initView; fillData, the button handlers and the coupon loaders all
     * read its bank phone and orderInfo.
     */
    private PayActivity payActivity;
    /**
     * Product type from the arguments, or -1 when absent; -1 falls to the default branch and
     * leaves no follow-up button on success.
     */
    private int mProductTypeId;

    /**
     * Stores the outcome as fragment arguments, which the framework keeps across recreation;
     * displayMessage becomes the remind text.
     */
    public static PayResultFragment newInstance(int productTypeId, boolean success, String title, String
            displayMessage) {
        PayResultFragment result = new PayResultFragment();
        Bundle args = new Bundle();
        args.putBoolean(SUCCESS, success);
        args.putString(TITLE, title);
        args.putString(REMIND, displayMessage);
        args.putInt(ARG_PRODUCT_TYPE_ID, productTypeId);
        result.setArguments(args);
        return result;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View inflate = inflater.inflate(R.layout.fm_pay_result, container, false);
        resultIcon = (ImageView) inflate.findViewById(R.id.resultIcon);
        resultTitle = (TextView) inflate.findViewById(R.id.resultTitle);
        remindText = (TextView) inflate.findViewById(R.id.remind);
        presentText = (TextView) inflate.findViewById(R.id.present);
        purchase = (TextView) inflate.findViewById(R.id.purchase);
        purchaseLayout = inflate.findViewById(R.id.purchaseLayout);
        subscribeContent = (TextView) inflate.findViewById(R.id.subscribeContent);
        phone = (TextView) inflate.findViewById(R.id.phone);
        dataContainerViewPayResult = (DataContainerView) inflate.findViewById(R.id.dataContainerViewPayResult);

        // The cast requires the fragment to be hosted by PayActivity; any other host throws
        // ClassCastException here.
        payActivity = (PayActivity) getActivity();
        return inflate;
    }

    @Override
    public void initViewListener() {
        // A retry on the data container reloads the coupon info for the current order.
        dataContainerViewPayResult.setOnRetryViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCouponInfo();
            }
        });
    }

    @Override
    public void fillData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mProductTypeId = bundle.getInt(ARG_PRODUCT_TYPE_ID, -1);
            // The support phone comes from the host activity's bank object, so initView must have
            // stored payActivity before fillData runs.
            phone.setText("如有疑问,请联系客服:\n" + payActivity.bank.phone);
            String result = bundle.getString(TITLE);
            resultTitle.setText(result);
            String subscribeText = bundle.getString(SUBSCRIBE);
            if (!TextUtils.isEmpty(subscribeText)) {
                subscribeContent.setVisibility(View.VISIBLE);
                subscribeContent.setText(subscribeText);
            }
            String remind = bundle.getString(REMIND);
            if (!TextUtils.isEmpty(remind)) {
                remindText.setText(remind);
            }
            String present = bundle.getString(PRESENT);
            if (!TextUtils.isEmpty(present)) {
                presentText.setVisibility(View.VISIBLE);
                presentText.setText(present);
            }
            boolean success = bundle.getBoolean(SUCCESS);
            // Success gives a green opaque ARGB title and hides the follow-up row unless a product
            // type below brings it back.
            if (success) {
                resultIcon.setImageResource(R.drawable.paysucess);
                resultTitle.setTextColor(0xFF00B551);
                purchaseLayout.setVisibility(View.GONE);

                // The coupon lookup needs the product type and order number from the host's order
                // info; without them no request is made.
                if (payActivity != null && payActivity.orderInfo != null) {
                    getCouponInfo(payActivity.orderInfo.orderInfo.productTypeId, payActivity.orderInfo.orderInfo
                            .orderNum);
                }
                // Only the two full-time course types and the unlock-module type get a follow-up
                // button; any other value, including -1, keeps the row hidden.
                switch (mProductTypeId) {
                    case ProductTypeId.FULL_TIME_ONLINE_COURSE:
                    case ProductTypeId.FULL_TIME_FACE_TO_FACE_COURSE:
                        purchase.setText("去查看");
                        purchaseLayout.setVisibility(View.VISIBLE);
                        purchase.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The host is finished before the next screen starts, so going
                                // back from that screen does not return to this payment result.
                                getActivity().finish();
                                startActivity(new Intent(getActivity(), UanmeActivity.class));
                            }
                        });
                        break;
                    case ProductTypeId.FULL_TIME_UNLOCK_MODULE://练习
                        purchase.setText("马上练习");
                        purchaseLayout.setVisibility(View.VISIBLE);
                        purchase.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getActivity().finish();
                                // Opens the exercise list for the module id recorded in the host's
                                // order info.
                                ModuleManager.startFreeExerciseListActivity(getActivity(), payActivity.orderInfo
                                        .moduleId);
                            }
                        });
                        break;
                    default:
                        break;
                }
            } else {
                // Failure gives a red title and shows the purchase row as a pay-again button; its
                // label stays as the layout defines it.
                resultIcon.setImageResource(R.drawable.payfailed);
                resultTitle.setTextColor(0xFFFF3C1F);
                purchaseLayout.setVisibility(View.VISIBLE);
                purchase.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Records an analytics event keyed by the product type name, then switches
                        // the host back to its pay fragment.
                        MobclickAgent.onEvent(getActivity(), ProductTypeId.getProductTypeName(payActivity.orderInfo
                                .orderInfo.productTypeId), "重新付款");
                        payActivity.gotoPayFragment();
                    }
                });
            }
        }
    }

    @Override
    public String getTitle() {
        // Reads the title straight from the arguments, the same TITLE value fillData shows in the
        // result title.
        return getArguments().getString(PayResultFragment.TITLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Builds one line per coupon and joins the lines with newlines inside a fixed prefix and
     * suffix; a null or empty array leaves the screen unchanged.
     */
    public void showCouponInfo(Coupon[] coupons) {
        if (coupons != null && coupons.length > 0) {
            String couponStr = "";
            for (Coupon tmp : coupons) {
                if (couponStr.length() > 0) {
                    couponStr += "\n";
                }
                // Multiplication binds before string concatenation, so price 50 and couponCount 2
                // give "总价值100元的".
                couponStr += "总价值" + tmp.price * tmp.couponCount + "元的";
                String lastStr;
                // The unit depends on a keyword, which must sit after the first character because
                // indexOf has to exceed 0. For example, "听力课程" with count 2 becomes "2小时听力课程". A
                // name containing 券 gets "张". Any other name is followed by the count and "次".
                if (tmp.name.indexOf("课程") > 0) {
                    lastStr = tmp.couponCount + "小时" + tmp.name;
                } else if (tmp.name.indexOf("券") > 0) {
                    lastStr = tmp.couponCount + "张" + tmp.name;
                } else {
                    lastStr = tmp.name + tmp.couponCount + "次";
                }
                couponStr += lastStr;
            }
            String result = "您已获赠" + couponStr + "\n请到个人中心-我的优惠券查看";
            presentText.setText(result);
            presentText.setVisibility(View.VISIBLE);
            // Receiving coupons switches a failure screen to the success look and hides the
            // pay-again row.
            boolean success = getArguments().getBoolean(SUCCESS);
            if (!success) {
                resultIcon.setImageResource(R.drawable.paysucess);
                resultTitle.setTextColor(0xFF00B551);
                purchaseLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onGetOrderInfo(OrderResult orderResult) {
        if (orderResult != null) {
            showCouponInfo(orderResult.couponList);
        }
    }

    /**
     * On this retry path, without order info there is nothing to request, so the container returns
     * straight to its retry view.
     */
    private void loadCouponInfo() {
        if (payActivity != null && payActivity.orderInfo != null) {
            getCouponInfo(payActivity.orderInfo.orderInfo.productTypeId, payActivity.orderInfo.orderInfo
                    .orderNum);
        } else {
            dataContainerViewPayResult.switchToRetryView();
        }
    }

    /**
     * Asks the order handler for the product type for the order details. An error shows the
     * handler's message as a toast, success forwards the coupon list, and a missing handler is
     * only logged.
     */
    private void getCouponInfo(int productTypeId, String orderNum) {
        // 获取优惠券信息
        OrderHandler orderHandler = OrderManager.getInstance(getActivity()).getOrderHandler(productTypeId);
        if (orderHandler != null) {
            orderHandler.getOrderInfo(orderNum, new OnOperationCompletedListener<OrderHandler,
                    OrderDetailResult>() {
                @Override
                public void onOperationCompleted(OrderHandler sender, boolean success, OrderDetailResult result,
                                                 String message) {
                    if (!success) {
                        ToastUtil.show(getActivity(), message);
                    } else {
                        // The coupon list sits in the nested result object of the detail response;
                        // showCouponInfo ignores it when it is null or empty.
                        showCouponInfo(result.result.couponList);
                    }
                }
            });
        } else {
            Logger.e(TAG, "OrderHandler is null. ProductTypeId: " + productTypeId);
        }
    }
}
