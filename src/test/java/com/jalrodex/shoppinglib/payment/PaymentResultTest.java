package com.jalrodex.shoppinglib.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrodex.shoppinglib.entity.OrderResult;
import com.jalrodex.shoppinglib.entity.UserWalletObj;
import com.jalrodex.shoppinglib.entity.WalletInfo;
import com.jalrodex.shoppinglib.payment.common.PaymentCompletedEvent;
import com.jalrodex.shoppinglib.payment.common.PaymentResultStatus;
import com.jalrodex.shoppinglib.payment.processor.alipay.AlipayPaymentCompletedListener;
import com.jalrodex.shoppinglib.payment.processor.alipay.AlipayPaymentResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The shop library's payment rules: how an Alipay answer becomes the payment result that the pay
 * screens receive, and when an order may be paid from the wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentResultTest {

    private final List<PaymentResultStatus> received = new ArrayList<>();

    public void onEvent(PaymentCompletedEvent event) {
        received.add(event.getResult());
    }

    private PaymentResultStatus alipayAnswer(String answer, Exception error) {
        AlipayPaymentResult result = new AlipayPaymentResult(answer, "SO1");
        result.setError(error);
        received.clear();
        EventBus.getDefault().register(this);
        try {
            new AlipayPaymentCompletedListener(RuntimeEnvironment.getApplication()).onPaymentCompleted(result);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, received.size());
        return received.get(0);
    }

    @Test
    public void alipayStatusesReachThePayScreens() {
        assertEquals(PaymentResultStatus.SUCCESS, alipayAnswer("resultStatus={9000};memo={};result={ok}", null));
        // 8000: 处理中, 以服务端为准, 按成功处理
        assertEquals(PaymentResultStatus.SUCCESS, alipayAnswer("resultStatus={8000};memo={};result={}", null));
        assertEquals(PaymentResultStatus.CANCELLED, alipayAnswer("resultStatus={6001};memo={用户中途取消};result={}", null));
        assertEquals(PaymentResultStatus.FAILED, alipayAnswer("resultStatus={4000};memo={系统异常};result={}", null));
        // 签名出错时没有打开支付宝
        assertEquals(PaymentResultStatus.FAILED, alipayAnswer("", new java.io.UnsupportedEncodingException()));
    }

    @Test
    public void walletPaysOnlyWithAPositiveBalance() {
        OrderResult order = new OrderResult();
        assertFalse(order.allowPayFromWallet());
        order.userWalletObj = new UserWalletObj();
        order.userWalletObj.userWallet = new WalletInfo();
        order.userWalletObj.userWallet.amount = BigDecimal.ZERO;
        assertFalse(order.allowPayFromWallet());
        order.userWalletObj.userWallet.amount = new BigDecimal("0.01");
        assertTrue(order.allowPayFromWallet());
    }
}
