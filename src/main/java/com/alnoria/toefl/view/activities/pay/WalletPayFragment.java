/*
 * Collects the wallet pay password for an order and charges the wallet through the wallet service.
 * The order arrives as a serialized ORDER_INFO argument read in onCreate. fillData shows the
 * balance and the share of the total the wallet will cover. pay() sends an MD5 hash of the
 * password with the user token and the order number. The outcome is not handled here but posted on
 * the EventBus, either as a completed-payment event or, when the wallet covers only part, as a
 * remaining-amount event.
 */
package com.alnoria.toefl.view.activities.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalrodex.shoppinglib.payment.common.PaymentCompletedEvent;
import com.jalrodex.shoppinglib.payment.common.PaymentResultStatus;
import com.jalrodex.shoppinglib.payment.common.PaymentType;
import com.jalrodex.shoppinglib.payment.processor.wechat.MD5Util;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.WalletServiceContract;
import com.alnoria.toefl.entity.OrderResult;
import com.alnoria.toefl.entity.UseWalletApiResponse;
import com.alnoria.toefl.event.PayRemainingAmountAfterWalletPaidEvent;
import com.alnoria.toefl.utils.CurrencyUtils;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PassWordInputView;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WalletPayFragment extends PayFragment {
    private static final String TAG = WalletPayFragment.class.getSimpleName();
    /**
     * The order with its wallet data, taken from the ORDER_INFO argument; it stays null without
     * arguments, and fillData and pay() read it directly.
     */
    private OrderResult mOrderInfo;
    private ViewHolder mViewHolder;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_wallet_payment, container, false);
        mViewHolder = new ViewHolder(view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            // Without arguments only a toast is shown, and the fragment goes on to build its view.
            Toast.makeText(getActivity(), "Missing argument: ORDER_INFO", Toast
                    .LENGTH_SHORT).show();
        } else {
            mOrderInfo = (OrderResult) args.getSerializable("ORDER_INFO");
        }

    }

    @Override
    public void initViewListener() {
        mViewHolder.textViewPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        mViewHolder.passwordInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Any edit hides the wrong-password hint, so it reflects only the last attempt.
            @Override
            public void afterTextChanged(Editable s) {
                mViewHolder.textViewWrongPassword.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void fillData() {
        mViewHolder.textViewWrongPassword.setVisibility(View.GONE);
        mViewHolder.textViewWalletBalance.setText(String.format("钱包当前余额: %s", CurrencyUtils.formatCurrency(mOrderInfo
                .userWalletObj.userWallet.amount)));
        // When the balance covers the order, the label shows the actual amount paid from the
        // wallet. Otherwise it shows the order total and the useAmount the wallet pays first.
        if (mOrderInfo.userWalletObj.isAmountEnoughToFullPayout()) {
            mViewHolder.textViewPayAmountFromWallet.setText(String.format("从钱包支付: %s", CurrencyUtils.formatCurrency
                    (mOrderInfo.orderInfo.getActualAmount())));
        } else {
            mViewHolder.textViewPayAmountFromWallet.setText(String.format("订单总额 %s, 先从钱包支付 %s",
                    CurrencyUtils.formatCurrency(mOrderInfo.orderInfo.getActualAmount()),
                    CurrencyUtils.formatCurrency(mOrderInfo.userWalletObj.useAmount)));
        }
    }

    private void pay() {
        // Clears the hint from a previous attempt before checking the new input.
        mViewHolder.textViewWrongPassword.setVisibility(View.GONE);
        String password = mViewHolder.passwordInputView.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getActivity(), R.string.msg_input_pay_password, Toast.LENGTH_SHORT).show();
        } else {
            hideSoftKeyboard();
            // A blocking progress dialog that both callbacks dismiss before doing anything else.
            final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.processing_message));
            ServiceApi
                    .getInstance()
                    .getServiceContract(WalletServiceContract.class)
                    .useWallet(GloableParameters.userInfo.getToken(), MD5Util.MD5Encode(password), mOrderInfo
                            .orderInfo.orderNum, new Callback<UseWalletApiResponse>() {
                        @Override
                        public void success(UseWalletApiResponse result, Response response) {
                            dialog.dismiss();
                            // The call went through but the service reports failure. A wrong
                            // password shows the inline hint and leaves the screen open for
                            // another try; any other error shows the service's message.
                            if (!result.isSuccess()) {
                                if (result.isPasswordIncorrect()) {
                                    mViewHolder.textViewWrongPassword.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(getActivity(), result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // On success, a missing userWalletObj or a balance covering the
                                // order counts as full payment. A partial payment posts the
                                // remaining-amount event so the rest can be paid another way.
                                if (mOrderInfo.userWalletObj == null) {
                                    // 使用钱包支付了全额
                                    Logger.d(TAG, "已使用钱包余额支付了全额");
                                    EventBus.getDefault().post(new PaymentCompletedEvent(PaymentType.Wallet,
                                            PaymentResultStatus.SUCCESS));
                                } else if (!mOrderInfo.userWalletObj.isAmountEnoughToFullPayout()) {
                                    // 使用钱包支付了部分金额, 剩余金额需要其他方式支付
                                    EventBus.getDefault().post(new PayRemainingAmountAfterWalletPaidEvent());
                                } else {
                                    // 使用钱包支付了全额
                                    Logger.d(TAG, "已使用钱包余额支付了全额: " + mOrderInfo.userWalletObj.useAmount.toString());
                                    EventBus.getDefault().post(new PaymentCompletedEvent(PaymentType.Wallet,
                                            PaymentResultStatus.SUCCESS));
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // Transport failures are reported as a failed wallet payment; the
                            // error is logged as JSON when it is present.
                            dialog.dismiss();
                            if (retrofitError != null) {
                                Logger.e(TAG, "支付失败: " + new Gson().toJson(retrofitError));
                            }
                            EventBus.getDefault().post(new PaymentCompletedEvent(PaymentType.Wallet, PaymentResultStatus
                                    .FAILED));
                        }
                    });

        }
    }

    /**
     * Hides the keyboard for the host's focused view; nothing happens when the fragment is
     * detached or no view has focus.
     */
    protected void hideSoftKeyboard() {
        if (getActivity() != null) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public String getTitle() {
        return "钱包支付";
    }

    /**
     * Binds the layout's views, found by their short ids, to descriptively named fields.
     */
    private class ViewHolder {
        public PassWordInputView passwordInputView;
        public TextView textViewWrongPassword;
        public TextView textViewWalletBalance;
        public TextView textViewPayAmountFromWallet;
        public TextView textViewPay;

        public ViewHolder(View view) {
            passwordInputView = (PassWordInputView) view.findViewById(R.id.piv_psw);
            textViewWrongPassword = (TextView) view.findViewById(R.id.tv4);
            textViewWalletBalance = (TextView) view.findViewById(R.id.tv2);
            textViewPayAmountFromWallet = (TextView) view.findViewById(R.id.tv1);
            textViewPay = (TextView) view.findViewById(R.id.tv5);
        }
    }
}
