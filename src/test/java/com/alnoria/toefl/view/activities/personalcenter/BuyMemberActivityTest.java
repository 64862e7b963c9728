/*
 * Checks member buying against the stub server's shop routes. The first test reads the two listed
 * products and opens the second for purchase. It pays with the iv_choose_alipay option and finds
 * one unpaid order for good 302 at 498.0, then opens the web shop screen for that good. The second
 * test lets the WeChat SDK answer success, marks the order paid on the server, and feeds WeChat's
 * intent back through WXPayEntryActivity. It follows the result dialog to home, where the plan
 * card opens plan 1 and a direct request for unpaid plan 2 is refused.
 */
package com.alnoria.toefl.view.activities.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.newhome.view.NewHomePageActivity;
import com.alnoria.toefl.module.pay.view.ChooseBuyActivity;
import com.alnoria.toefl.module.plan.NewPlanActivity;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopRoutes;
import stubserver.StubServer;

/**
 * The member products from the server; opening one goes to the purchase screen and an unpaid
 * order; the member
 * web shop (Youzan stand-in) opens its page. After a payment, 开通计划 opens the paid plan.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyMemberActivityTest {

    @BeforeClass
    public static void server() {
        // Runs once before the tests, so the shared server is set up before any screen asks it for
        // products.
        StubServer.shared();
    }

    @Test
    public void productsListedAndOpenedForPurchase() throws Exception {
        // The new user's id is kept to look up the orders the server records for this user.
        int userId = Screens.newUser().result.getId();
        BuyMemberActivity screen = Robolectric.buildActivity(BuyMemberActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.buy_listView);
        assertTrue(Screens.waitFor(5000, () -> list.getAdapter().getCount() == 2));
        // Runs pending main-thread work so the list lays out its rows; until then getChildAt can
        // return null even though the adapter already holds both products.
        ShadowLooper.idleMainLooper();
        View row = list.getChildAt(1);
        assertEquals("年度会员", ((TextView) row.findViewById(R.id.tv_member_name)).getText().toString());
        assertEquals("¥498.00", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());

        // The open button of the second row, 年度会员 at ¥498.00, starts the purchase screen for that
        // product.
        Screens.tap(row.findViewById(R.id.btn_open_member));
        Intent buy = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChooseBuyActivity.class.getName(), buy.getComponent().getClassName());
        // 选择支付方式: 会员名称和价格, 支付宝答"取消", 订单留着未付款
        ChooseBuyActivity pay = Screens.open(buy);
        assertEquals("年度会员", ((TextView) pay.findViewById(R.id.tv_member_name)).getText().toString());
        assertEquals("¥498.00", ((TextView) pay.findViewById(R.id.tv_member_money)).getText().toString());
        Screens.tap(pay, R.id.iv_choose_alipay);
        Screens.tap(pay, R.id.btn_pay);
        // The order appears on the server only after pay is tapped, so waiting for it avoids
        // reading an empty list.
        assertTrue(Screens.waitFor(5000, () -> !ShopRoutes.ordersOf(userId).isEmpty()));
        ShopRoutes.Order order = ShopRoutes.ordersOf(userId).get(0);
        assertEquals(302, order.goodId);
        // The price is compared in plain notation: 498 with one decimal place reads 498.0.
        assertEquals("498.0", order.price.toPlainString());
        // The condition never holds, so this just lets 500 ms pass; a late change to the paid flag
        // or to the screen would show before the checks below.
        Screens.waitFor(500, () -> false);
        assertFalse(order.paid);
        assertFalse(pay.isFinishing());

        // The shop page for good 302 is built from the server's base URL and passed in the URL
        // extra.
        String url = StubServer.shared().baseUrl() + "/member/shop/302";
        BuyWebViewActivity shop = Robolectric.buildActivity(BuyWebViewActivity.class,
                new Intent().putExtra("URL", url)).setup().get();
        // Robolectric's WebView only records the address it was asked to load, so the check is
        // that the screen loaded exactly the given URL.
        assertEquals(url, shadowOf((WebView) shop.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void paidPlanIsOpenedAndShownOnHome() throws Exception {
        int userId = Screens.newUser().result.getId();
        BuyMemberActivity members = Robolectric.buildActivity(BuyMemberActivity.class).setup().get();
        final ListView list = (ListView) members.findViewById(R.id.buy_listView);
        // The wait here is on laid-out children rather than the adapter, so the first row can be
        // tapped right away.
        assertTrue(Screens.waitFor(5000, () -> list.getChildCount() == 2));
        Screens.tap(list.getChildAt(0).findViewById(R.id.btn_open_member));
        // The controller is kept so the purchase screen can be paused and resumed around WeChat's
        // screen, as on a device.
        ActivityController<ChooseBuyActivity> controller = Robolectric.buildActivity(ChooseBuyActivity.class,
                Screens.nextStarted(members, 1000)).setup();
        ChooseBuyActivity pay = controller.get();
        // WeChat pays (a test's own answer), the test pays the order as WeChat would
        WXAPIFactory.setAnswerForTest(BaseResp.ErrCode.ERR_OK);
        try {
            Screens.tap(pay, R.id.btn_pay);
            Intent weChat = Screens.nextStarted(pay, 5000);
            // The order is marked paid on the server before WXPayEntryActivity runs, so the check
            // the purchase screen makes afterwards finds it paid.
            ShopRoutes.orderPaid(ShopRoutes.ordersOf(userId).get(0).orderId);
            controller.pause();
            Robolectric.buildActivity(com.alnoria.toefl.wxapi.WXPayEntryActivity.class, weChat).setup();
            controller.resume();
        } finally {
            // The cancel answer is put back even when a step fails, so other tests start from a
            // cancelled WeChat payment.
            WXAPIFactory.setAnswerForTest(BaseResp.ErrCode.ERR_USER_CANCEL);
        }
        // The success dialog is the latest one that has a positive button; waiting on both
        // conditions passes over an earlier dialog without one.
        assertTrue(Screens.waitFor(5000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.textViewPositive) != null));
        Dialog bought = ShadowDialog.getLatestDialog();
        TextView open = (TextView) bought.findViewById(R.id.textViewPositive);
        assertEquals("开通计划", open.getText().toString());
        Screens.tap(open);
        Intent home = Screens.nextStarted(pay, 5000);
        assertEquals(NewHomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("计划开通成功", ShadowToast.getTextOfLatestToast());

        // the home's plan card opens the plan now (before: 请联系老师分配学习任务)
        NewHomePageActivity homeScreen = Screens.open(home);
        final android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) homeScreen.findViewById(R.id.rc_list);
        assertTrue(Screens.waitFor(5000, () -> grid.getAdapter().getItemCount() > 1));
        // Each call takes one intent off Robolectric's queue; draining it leaves only the card's
        // intent for nextStarted below.
        while (shadowOf(homeScreen).getNextStartedActivity() != null) {
            // what the home screen started by itself
        }
        Screens.tap(homeScreen, R.id.cd_card);
        Intent plan = Screens.nextStarted(homeScreen, 1000);
        assertEquals(NewPlanActivity.class.getName(), plan.getComponent().getClassName());
        // Plan 1 is the plan bought above; 0 is the default when the extra is missing.
        assertEquals(1, plan.getIntExtra("planId", 0));

        // a plan not paid for is refused
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(StubServer.shared().baseUrl()
                + "/new/app/freePlan/open.action?planId=2").openConnection();
        // The stored login token is sent as a header so the server judges the request for this
        // user, who has not paid for plan 2.
        c.setRequestProperty("token", ToolsPreferences.getPreferences("token", ""));
        assertTrue(new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("请先购买该计划"));
    }
}
