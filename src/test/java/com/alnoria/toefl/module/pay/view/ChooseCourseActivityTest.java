/*
 * Exercises the purchase screen with goods fetched from the stub server. open builds the same
 * extras NewPlanActivity sends, and shown reads a TextView's current text. Each test starts a new
 * user, waits for the price or balance to appear, then taps through coupons and payment channels.
 * Results are checked on the server through ShopRoutes.ordersOf, which holds the orders recorded
 * for a user. On the screen they are checked through isFinishing and its result intent.
 */
package com.alnoria.toefl.module.pay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.coupon.view.MyCouponActivity;
import com.alnoria.toefl.module.pay.model.GoodsInfo;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import stubserver.ShopRoutes;
import stubserver.StubServer;

/**
 * Buying a plan on the purchase screen, as NewPlanActivity opens it for the plan's goods.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCourseActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** The purchase screen for a good, opened with the goods the server sends (as NewPlanActivity does). */
    static ChooseCourseActivity open(int goodId) throws Exception {
        String json;
        // Reads the raw JSON from the same route the app uses, so the parcelled GoodsInfo matches
        // what the server serves. The "\\A" delimiter makes Scanner return the whole stream as one
        // token.
        try (InputStream in = new URL(StubServer.shared().baseUrl() + "/mall/goods/get?goodId=" + goodId).openStream()) {
            json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Uses the same keys NewPlanActivity puts on its intent. NewPlanActivityTest checks the
        // goodId key as 501 for plan 2.
        bundle.putParcelable("videoCourseGoods", new Gson().fromJson(json, GoodsInfo.class));
        bundle.putInt("type", 1);
        bundle.putInt("goodId", goodId);
        intent.putExtras(bundle);
        // Names the component on the intent so Screens.open can build the activity from it alone.
        intent.setClassName("com.alnoria.toefl", ChooseCourseActivity.class.getName());
        return Screens.open(intent);
    }

    static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void couponPickedAndAlipayCancelledLeavesThePlanUnpaid() throws Exception {
        int userId = Screens.newUser().result.getId();
        final ChooseCourseActivity screen = open(501);
        // 199 元, 第一张可用的优惠券 (20 元) 自动使用
        assertTrue(Screens.waitFor(5000, () -> "¥179.00".equals(shown(screen, R.id.tv_member_money))));

        // 换成 50 元的券
        Screens.tap(screen, R.id.choose_coupon);
        // The coupon picker is started for a result, so the test builds it from the recorded
        // intent and taps row 2. The picker must finish on that tap.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        MyCouponActivity picker = Screens.open(pick);
        ListView list = (ListView) picker.findViewById(R.id.lv_coupons);
        Screens.tapRow(list, 2);
        assertTrue(picker.isFinishing());
        // The picker's result is handed back by hand through receiveResult. With the 50 yuan
        // coupon the price becomes 199 − 50 = 149.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("¥149.00", shown(screen, R.id.tv_member_money));

        // 支付宝: 支付宝客户端回答"取消", 订单不付款, 页面留着
        Screens.tap(screen, R.id.iv_choose_alipay);
        Screens.tap(screen, R.id.btn_pay);
        // An order appears on the server only once the screen has placed it, before any Alipay
        // answer.
        assertTrue(Screens.waitFor(5000, () -> !ShopRoutes.ordersOf(userId).isEmpty()));
        // A condition that never holds turns waitFor into a plain 500 ms pause. This lets the
        // cancelled Alipay answer come back before the order is read.
        Screens.waitFor(500, () -> false);
        ShopRoutes.Order order = ShopRoutes.ordersOf(userId).get(0);
        assertEquals(2, order.couponId);
        // toPlainString keeps the scale, so the stored price must read "149.00" and not "149".
        assertEquals("149.00", order.price.toPlainString());
        assertFalse(order.paid);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void zeroPriceOrderCompletesAndUsesTheCoupon() throws Exception {
        int userId = Screens.newUser().result.getId();
        final ChooseCourseActivity screen = open(102);
        // 20 元的微课, 20 元的券: 实付为零, 不经支付宝或微信直接完成
        assertTrue(Screens.waitFor(5000, () -> "¥0.00".equals(shown(screen, R.id.tv_member_money))));
        Screens.tap(screen, R.id.btn_pay);
        // With nothing to pay, the screen finishes by itself; no payment client is involved.
        assertTrue(Screens.waitFor(5000, screen::isFinishing));
        // The screen's result carries isPaySuccess 1. The default of 0 would show up if the extra
        // were missing.
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("isPaySuccess", 0));
        ShopRoutes.Order order = ShopRoutes.ordersOf(userId).get(0);
        assertTrue(order.paid);
        assertEquals(1, order.couponId);

        // 券已用过, 再买时不再自动使用
        final ChooseCourseActivity again = open(102);
        // Coupon 1 was consumed by the order above, so the second visit finds no usable coupon and
        // charges the full 20 yuan.
        assertTrue(Screens.waitFor(5000, () -> "暂无可用".equals(shown(again, R.id.tv_cut_money))));
        assertEquals("¥20.00", shown(again, R.id.tv_member_money));
    }

    @Test
    public void walletChosenFirstIsTheChannelPaidWith() throws Exception {
        int userId = Screens.newUser().result.getId();
        final ChooseCourseActivity screen = open(3);
        // 此商品的第一种支付方式是钱包: 不点支付方式直接付款, 走钱包而不是微信下单
        assertTrue(Screens.waitFor(5000, () -> "¥  50.00".equals(shown(screen, R.id.tv_balance))
                && "¥99.00".equals(shown(screen, R.id.tv_member_money))));
        Screens.tap(screen, R.id.btn_pay);
        // The balance of 50 is below the price of 99, so tapping pay shows the recharge dialog
        // instead of placing a wallet order.
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("余额不足，请充值", ((TextView) dialog.findViewById(R.id.dialog_price)).getText().toString());
        // A 500 ms pause, so any order that was wrongly placed would have reached the server
        // before the empty check.
        Screens.waitFor(500, () -> false);
        assertTrue(ShopRoutes.ordersOf(userId).isEmpty());
    }

    @Test
    public void walletAsksForARechargeWhenTheBalanceIsShort() throws Exception {
        Screens.newUser();
        final ChooseCourseActivity screen = open(501);
        assertTrue(Screens.waitFor(5000, () -> "¥  50.00".equals(shown(screen, R.id.tv_balance))
                && "¥179.00".equals(shown(screen, R.id.tv_member_money))));
        // Here the wallet is chosen explicitly; 50 is below 179.
        Screens.tap(screen, R.id.iv_choose_wallet);
        Screens.tap(screen, R.id.btn_pay);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("余额不足，请充值", ((TextView) dialog.findViewById(R.id.dialog_price)).getText().toString());
        Screens.tap(dialog.findViewById(R.id.dialog_certain));
        // Confirming the dialog starts the wallet screen for a result, taken from the recorded
        // started activities.
        Intent charge = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(com.alnoria.toefl.module.wallet.WalletActivity.class.getName(), charge.getComponent().getClassName());
    }
}
