package com.alnoria.toefl.module.pay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.ShopRoutes;
import stubserver.StubServer;

/** A plan bought with WeChat is bought only when the server has the order paid (a test's own call). */
@RunWith(RobolectricTestRunner.class)
public class ChooseCourseWeChatTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    @After
    public void cancelAgain() {
        WXAPIFactory.setAnswerForTest(BaseResp.ErrCode.ERR_USER_CANCEL);
    }

    @Test
    public void weChatPurchaseCountsOnlyOnceTheOrderIsPaid() throws Exception {
        int userId = Screens.newUser().result.getId();
        WXAPIFactory.setAnswerForTest(BaseResp.ErrCode.ERR_OK);
        assertEquals(0, buy(userId, false));
        assertFalse(ShopRoutes.ordersOf(userId).get(0).paid);
        assertEquals(1, buy(userId, true));
        assertTrue(ShopRoutes.ordersOf(userId).get(1).paid);
    }

    /** Buys the plan's good with WeChat (chosen at first); the screen's answer to its caller (isPaySuccess). */
    private static int buy(int userId, boolean paid) throws Exception {
        // the purchase screen as the plan opens it (its intent, with the goods the server sends)
        ChooseCourseActivity first = ChooseCourseActivityTest.open(501);
        first.finish();             // only its intent is wanted: its presenter would answer the payment below too
        Intent intent = first.getIntent();
        ActivityController<ChooseCourseActivity> controller = Robolectric.buildActivity(ChooseCourseActivity.class, intent).setup();
        final ChooseCourseActivity screen = controller.get();
        assertTrue(Screens.waitFor(5000, () -> "¥179.00".equals(ChooseCourseActivityTest.shown(screen, R.id.tv_member_money))));
        final int before = ShopRoutes.ordersOf(userId).size();
        Screens.tap(screen, R.id.btn_pay);
        assertTrue(Screens.waitFor(5000, () -> ShopRoutes.ordersOf(userId).size() == before + 1));
        Intent weChat = null;
        for (Intent i = Screens.nextStarted(screen, 1000); i != null; i = Screens.nextStarted(screen, 100)) {
            weChat = i;                                         // WeChat's screen, the last one started
        }
        assertEquals(WXPayEntryActivity.class.getName(), weChat.getComponent().getClassName());
        final CouponReload reload = new CouponReload();
        if (paid) {
            ShopRoutes.orderPaid(ShopRoutes.ordersOf(userId).get(before).orderId);
            EventBus.getDefault().register(reload);
        }
        controller.pause();
        Robolectric.buildActivity(WXPayEntryActivity.class, weChat).setup();
        controller.resume();
        assertTrue(Screens.waitFor(5000, screen::isFinishing));
        if (paid) {
            // a paid screen reloads the coupons as it closes: answered here, not on the next test's screen
            assertTrue(Screens.waitFor(5000, () -> reload.heard));
            EventBus.getDefault().unregister(reload);
        }
        return shadowOf(screen).getResultIntent().getIntExtra("isPaySuccess", -1);
    }

    /** Hears the coupon answers on the bus, as every pay presenter does. */
    public static class CouponReload {
        volatile boolean heard;

        public void onEvent(Event event) {
            heard |= event.getType() == 306;
        }
    }
}
