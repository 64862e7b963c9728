/*
 * Payment choice that adds offline bank remittance and course reservation to the two online
 * options. It reads order and bank data straight from the host PayActivity's public fields. It
 * listens on EventBus between initView and onDestroyView, so bank details that arrive later
 * refresh its labels. Online taps post a type string for PayActivity to pay. The reserve tap sends
 * a reservation request and, on success, posts a PayResultFragment so PayActivity swaps to it.
 */
package com.alnoria.toefl.view.activities.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NormalPostRequest;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.OrderList;
import com.alnoria.toefl.entity.ProductTypeId;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付方式：1.微信 2.支付宝 3.线下汇款
 */
public class PayMoreListFragment extends PayFragment implements View.OnClickListener {

    private TextView bankName;
    private TextView bankNum;
    private TextView bankUser;
    private TextView phone;
    private View weixinLayout;
    private View aliLayout;
    private View subscribe;
    /**
     * Host activity, cast in initView; this fragment only works inside PayActivity.
     */
    private PayActivity payActivity;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fm_pay_morelist, container, false);
        // Registered here and unregistered in onDestroyView, so a Bank posted while the view
        // exists reaches onEvent(Bank).
        EventBus.getDefault().register(this);
        subscribe = view.findViewById(R.id.subscribe);
        weixinLayout = view.findViewById(R.id.weixinLayout);
        aliLayout = view.findViewById(R.id.aliLayout);
        bankName = (TextView) view.findViewById(R.id.bankName);
        bankNum = (TextView) view.findViewById(R.id.bankNum);
        bankUser = (TextView) view.findViewById(R.id.bankUser);
        phone = (TextView) view.findViewById(R.id.phone);
        payActivity = (PayActivity) getActivity();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void initViewListener() {
        subscribe.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        aliLayout.setOnClickListener(this);
        // 如果已经预订，隐藏预订选择
        subscribe.setVisibility(payActivity.orderInfo.orderInfo.isAlreadyReserved() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void fillData() {
        // bank is null until the host's bank request succeeds; the labels are then left as they
        // are, and onEvent(Bank) fills them later.
        if (payActivity.bank != null) {
            bankName.setText(payActivity.bank.bankName);
            bankNum.setText(payActivity.bank.bankCode);
            bankUser.setText(payActivity.bank.companyName);
            phone.setText("如有问题,请联系客服:" + payActivity.bank.phone);
        }
    }

    @Override
    public String getTitle() {
        return "选择支付方式";
    }

    /**
     * 发起微信、支付宝支付，或预定课程
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.weixinLayout:
                EventBus.getDefault().post("wechat-h5");
                break;
            case R.id.aliLayout:
                EventBus.getDefault().post("alipay-h5");
                break;
            case R.id.subscribe:
                // 判断当前的订单类型
                int productTypeId = payActivity.orderInfo.orderInfo.productTypeId;
                // Every other product type gets a notice dialog and no request.
                if (productTypeId != ProductTypeId.SAVE_SCORE_FACE_TO_FACE_TEACHING) {
                    // 只有高分计划面授辅导可以先预约
                    DialogHelper.showMessageDialog(getActivity(),
                            "提示",
                            "只有高分计划面授辅导可以先预约");
                    break;
                }

                String productType;
                // Maps the product type to the label recorded with the analytics event; an unknown
                // type is recorded with its number.
                switch (productTypeId) {
                    case ProductTypeId.BEFORE_EXAM:
                        productType = "托福考前班";
                        break;
                    case ProductTypeId.SAVE_SCORE:
                        productType = "高分计划";
                        break;
                    case ProductTypeId.SAVE_SCORE_FACE_TO_FACE_TEACHING:
                        productType = "高分计划";
                        break;
                    case ProductTypeId.ONE_TO_ONE_COURSE:
                        productType = "1对1";
                        break;
                    default:
                        productType = "ProductTypeId: " + productTypeId;
                        break;
                }
                // Records the reservation tap before the request is sent.
                MobclickAgent.onEvent(getActivity(), productType, "预定");
                subsribeClass();// 预定课程
                break;
        }
    }

    /**
     * 收到最新的银行账号信息后刷新显示
     */
    public void onEvent(final Bank bank) {
        fillData();
    }

    /**
     * 使用 token 和订单号请求预定接口
     */
    private void subsribeClass() {
        Map<String, String> params = new HashMap<String, String>();
        // The request carries the user's token and the host order's number.
        params.put("token", GloableParameters.userInfo.getToken());
        params.put("orderNum", String.valueOf(((PayActivity) getActivity()).orderInfo.orderInfo.orderNum));
        NormalPostRequest mNormalPostRequest = new NormalPostRequest(Constant.reserveOrder_url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The response can arrive after the fragment has left its activity; it is
                        // then ignored.
                        if (getActivity() == null) {
                            return;
                        }
                        // The whole response is parsed into Subscribe; status 1 is shown as an
                        // error toast, and any other status is taken as success.
                        Subscribe fromJson = new Gson().fromJson(response.toString(), Subscribe.class);
                        if (fromJson.status == 1) {
                            ToastUtil.show(getActivity(), fromJson.message);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("SUCCESS", true);
                            bundle.putString("TITLE", "您已成功预定");
                            // SUBSCRIBE lists the reserved product names, one per line.
                            bundle.putString("SUBSCRIBE", analysisSubscribe(((PayActivity)
                                    getActivity()).orderInfo.list));
                            bundle.putString("REMIND", "稍后会有老师与您电话联系");
                            // Posting this fragment reaches PayActivity.onEvent(PayFragment),
                            // which replaces this screen with the result.
                            PayResultFragment payResultFragment = new PayResultFragment();
                            payResultFragment.setArguments(bundle);
                            // 跳转
                            EventBus.getDefault().post(payResultFragment);
                            // 修改内存数据
                            ((PayActivity) getActivity()).orderInfo.orderInfo.paymentId = 3;
                            // The changed order is posted to any subscriber of OrderResult.
                            EventBus.getDefault().post(((PayActivity) getActivity()).orderInfo);
                        }

                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error toast is shown only while the fragment is attached.
                        if (getActivity() != null) {
                            ToastUtil.show(getActivity(), "当前无网络或者网络不给力，请检查网络或稍候再试");
                        }
                    }
                });
        requestQueue.add(mNormalPostRequest);
    }

    /**
     * Joins product names with a newline, so names A and B give A, newline, B; a null or empty
     * list gives an empty string.
     */
    private String analysisSubscribe(OrderList[] list) {
        String message = "";
        if (list != null && list.length != 0) {
            for (OrderList tmp : list) {
                if (message.length() > 0)
                    message = message + "\n";
                message = message + tmp.productName;
            }
        }
        return message;
    }

    /**
     * Bank account data parsed by Gson from the bank response's result field; also posted on
     * EventBus as the refresh event.
     */
    public class Bank {
        public String bankName;
        public String bankCode;
        public String companyName;
        public String phone;
    }

    /**
     * Reservation response; only status and message are read here.
     */
    public class Subscribe {
        Result[] result;
        public String message;
        int status;
    }

    /**
     * Element type of Subscribe.result, filled by Gson from matching JSON keys.
     */
    public class Result {

        public int id;
        public int productId;
        public String name;
        public int couponId;
        public int maxCount;
        public int addCount;

    }
}
