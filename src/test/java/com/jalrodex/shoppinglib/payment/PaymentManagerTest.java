/*
 * Registers itself on the default EventBus, asks PaymentManager for processors by name and pays
 * one order through each, collecting every PaymentCompletedEvent result in arrival order.
 * PayTask's test answer decides the Alipay outcome, so it is set only for the second payment and
 * reset after the test. The WeChat route is checked through the Intent it starts.
 */
package com.jalrodex.shoppinglib.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.jalrodex.shoppinglib.payment.common.IPaymentProcessor;
import com.jalrodex.shoppinglib.payment.common.OrderInfo;
import com.jalrodex.shoppinglib.payment.common.PaymentCompletedEvent;
import com.jalrodex.shoppinglib.payment.common.PaymentManager;
import com.jalrodex.shoppinglib.payment.common.PaymentResultStatus;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

/**
 * Through the shop library: PaymentManager's processors fetch the merchant settings or the
 * WeChat prepay from the server and hand the order to the payment client, which answers cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentManagerTest {

    /**
     * The list is copy-on-write because events may be delivered on another thread while the test
     * thread polls its size.
     */
    private final List<PaymentResultStatus> received = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /**
     * Once this object is registered, EventBus calls a public onEvent method for each posted event
     * of its parameter type.
     */
    public void onEvent(PaymentCompletedEvent event) {
        received.add(event.getResult());
    }

    @After
    public void done() {
        EventBus.getDefault().unregister(this);
        PayTask.setAnswerForTest(null);
    }

    /**
     * Polls the condition every 20 ms, draining the main looper first so callbacks posted there
     * can run. Returns false once the deadline passes.
     */
    private static boolean waitFor(long millis, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return true;
    }

    @Test
    public void alipayAndWechatLeaveTheOrderUnpaid() throws Exception {
        EventBus.getDefault().register(this);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentManager manager = new PaymentManager(activity);
        OrderInfo order = new OrderInfo("SO900001", "听力突破", "听力突破", new BigDecimal("199.00"), "");

        IPaymentProcessor alipay = manager.getProcessor("alipay");
        alipay.setOrderInfo(order);
        alipay.pay();
        // Results accumulate: one event after the first payment and two after the second, so
        // get(0) and get(1) match each payment in turn.
        assertTrue(waitFor(10000, () -> received.size() == 1));
        assertEquals(PaymentResultStatus.CANCELLED, received.get(0));

        // 只有测试自己设定时, 支付宝才回答成功
        PayTask.setAnswerForTest("resultStatus={9000};memo={};result={}");
        manager.getProcessor("alipay-h5").setOrderInfo(order);
        manager.getProcessor("alipay-h5").pay();
        assertTrue(waitFor(10000, () -> received.size() == 2));
        assertEquals(PaymentResultStatus.SUCCESS, received.get(1));

        // 微信: 服务端预下单后交给微信, 微信通过 WXPayEntryActivity 回答"取消"
        IPaymentProcessor wechat = manager.getProcessor("wechat-h5");
        wechat.setOrderInfo(order);
        wechat.pay();
        final Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the Intent, so it is kept in the array when the poll
        // finds it.
        assertTrue(waitFor(10000, () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals("com.alnoria.toefl.wxapi.WXPayEntryActivity", started[0].getComponent().getClassName());
        assertEquals(-2, started[0].getIntExtra("_wxapi_baseresp_errcode", 0));
    }
}
