package com.alnoria.toefl.view.activities.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.pay.view.ChooseBuyActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ShopRoutes;
import stubserver.StubServer;

/**
 * J43: the member products from the server; opening one goes to the purchase screen and an unpaid
 * order; the member
 * web shop (Youzan stand-in) opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyMemberActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    @Test
    public void productsListedAndOpenedForPurchase() throws Exception {
        int userId = Screens.newUser().result.getId();
        BuyMemberActivity screen = Robolectric.buildActivity(BuyMemberActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.buy_listView);
        assertTrue(Screens.waitFor(5000, () -> list.getAdapter().getCount() == 2));
        ShadowLooper.idleMainLooper();
        View row = list.getChildAt(1);
        assertEquals("年度会员", ((TextView) row.findViewById(R.id.tv_member_name)).getText().toString());
        assertEquals("¥498.00", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());

        Screens.tap(row.findViewById(R.id.btn_open_member));
        Intent buy = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChooseBuyActivity.class.getName(), buy.getComponent().getClassName());
        // 选择支付方式: 会员名称和价格, 支付宝答"取消", 订单留着未付款
        ChooseBuyActivity pay = Screens.open(buy);
        assertEquals("年度会员", ((TextView) pay.findViewById(R.id.tv_member_name)).getText().toString());
        assertEquals("¥498.00", ((TextView) pay.findViewById(R.id.tv_member_money)).getText().toString());
        Screens.tap(pay, R.id.iv_choose_alipay);
        Screens.tap(pay, R.id.btn_pay);
        assertTrue(Screens.waitFor(5000, () -> !ShopRoutes.ordersOf(userId).isEmpty()));
        ShopRoutes.Order order = ShopRoutes.ordersOf(userId).get(0);
        assertEquals(302, order.goodId);
        assertEquals("498.0", order.price.toPlainString());
        Screens.waitFor(500, () -> false);
        assertFalse(order.paid);
        assertFalse(pay.isFinishing());

        String url = StubServer.shared().baseUrl() + "/member/shop/302";
        BuyWebViewActivity shop = Robolectric.buildActivity(BuyWebViewActivity.class,
                new Intent().putExtra("URL", url)).setup().get();
        assertEquals(url, shadowOf((WebView) shop.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
