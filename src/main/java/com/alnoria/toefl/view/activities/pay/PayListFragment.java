/*
 * Online payment choice with two options. A tap posts the matching type string on EventBus, and
 * PayActivity.onEvent(String) turns it into a payment. When the order was partly paid from the
 * wallet, it also shows the amount still due.
 */
package com.alnoria.toefl.view.activities.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.OrderResult;
import com.alnoria.toefl.utils.CurrencyUtils;

import de.greenrobot.event.EventBus;

public class PayListFragment extends PayFragment implements View.OnClickListener {
    //线上显示
    private View aliLayout;
    private OrderResult mOrderInfo;
    private TextView textViewAmount;
    private View weixinLayout;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fm_pay_list, container, false);// 线上
        weixinLayout = view.findViewById(R.id.weixinLayout);
        aliLayout = view.findViewById(R.id.aliLayout);
        textViewAmount = (TextView) view.findViewById(R.id.textViewAmount);
        // Hidden by default; only a wallet-eligible order shows the remaining amount.
        textViewAmount.setVisibility(View.GONE);
        // mOrderInfo is set in onCreate, which runs before onCreateView calls initView; it stays
        // null when the arguments were missing.
        if (mOrderInfo != null && mOrderInfo.allowPayFromWallet()) {
            textViewAmount.setVisibility(View.VISIBLE);
            textViewAmount.setText(
                    String.format("还有 %s 需要支付",
                            CurrencyUtils.formatCurrency(mOrderInfo.userWalletObj.surplusAmount)));
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // PayActivity passes its intent extras as arguments, so ORDER_INFO should be among them.
        if (args == null) {
            Toast.makeText(getActivity(), "Missing argument: " + PayActivity.ORDER_INFO, Toast.LENGTH_SHORT)
                    .show();
        } else {
            mOrderInfo = (OrderResult) args.getSerializable(PayActivity.ORDER_INFO);
        }
    }

    @Override
    public void fillData() {

    }

    @Override
    public void initViewListener() {
        weixinLayout.setOnClickListener(this);
        aliLayout.setOnClickListener(this);
    }

    /**
     * 发送支付方式字符串，发起微信或支付宝支付
     */
    @Override
    public void onClick(View view) {
        // Both posts are received by PayActivity.onEvent(String), which picks the payment
        // processor by this string.
        switch (view.getId()) {
            case R.id.weixinLayout:
                EventBus.getDefault().post("wechat-h5");
                break;
            case R.id.aliLayout:
                EventBus.getDefault().post("alipay-h5");
                break;
        }
    }

    @Override
    public String getTitle() {
        return "选择支付方式";
    }

}
