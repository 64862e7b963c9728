/*
 * Drives the drawer's wallet screen end to end against the stub server: it checks a new user's
 * balance, starts a 100 yuan recharge by WeChat Pay, answers the payment with a cancel, and opens
 * the charge history. The steps must run in this order because each later screen is reached from
 * an intent started by the previous one. The stub shop's stored orders are checked directly, so
 * the test sees that cancelling leaves the order in place and unpaid.
 */
package com.alnoria.toefl.module.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.wallet.view.ChargeHistoryActivity;
import com.alnoria.toefl.wxapi.WXPayEntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import stubserver.ShopRoutes;
import stubserver.StubServer;

/**
 * The wallet from the drawer: balance, a recharge by WeChat (cancelled, so unpaid) and the
 * charge history.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    @Test
    public void balanceRechargeStaysUnpaidAndHistory() throws Exception {
        // The new user's id is kept so the orders the stub shop stored for this user can be read
        // after the payment screen closes.
        int userId = Screens.newUser().result.getId();
        final WalletActivity wallet = Screens.openFromHome(R.id.rl_wallet);      // the drawer's "wallet"
        final TextView money = (TextView) wallet.findViewById(R.id.money);
        // The balance arrives from a request, so the text is polled rather than read once; the
        // expected text has two spaces after the currency sign.
        assertTrue(Screens.waitFor(5000, () -> money.getText().toString().equals("¥  50.00")));

        // 充值 100 元, 微信支付
        ListView goods = (ListView) wallet.findViewById(R.id.all_listView);
        // The list's rows are laid out on the main looper, so getChildAt(0) could return nothing
        // before the looper runs.
        ShadowLooper.idleMainLooper();
        View row = goods.getChildAt(0);
        assertEquals("充值100元", ((TextView) row.findViewById(R.id.price)).getText().toString());
        Screens.tap(row.findViewById(R.id.charge));
        // The payment choice appears in a PopupWindow rather than a new screen, so it is taken
        // from the application shadow's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.tap(popup.getContentView().findViewById(R.id.layout_weichat_pay));

        // 微信回答"取消": 订单留着, 未付款, 余额不变
        Intent wx = Screens.nextStarted(wallet, 5000);
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        // Opened with the cancel answer, the payment entry screen finishes at once instead of
        // staying on show.
        WXPayEntryActivity entry = Screens.open(wx);
        assertTrue(entry.isFinishing());
        // Exactly one order must exist, flagged as a recharge and left unpaid; a second or missing
        // order would mean the cancel changed the order list.
        List<ShopRoutes.Order> orders = ShopRoutes.ordersOf(userId);
        assertEquals(1, orders.size());
        assertTrue(orders.get(0).recharge);
        assertFalse(orders.get(0).paid);

        Screens.tap(wallet, R.id.get_charge_history);
        ChargeHistoryActivity history = Screens.open(Screens.nextStarted(wallet, 1000));
        final ListView items = (ListView) history.findViewById(R.id.all_listView);
        // History rows also load asynchronously: the adapter may still be null, then it must
        // report exactly one entry.
        assertTrue(Screens.waitFor(5000, () -> items.getAdapter() != null && items.getAdapter().getCount() == 1));
        ShadowLooper.idleMainLooper();
        // The history formats money without the space the wallet balance uses, so both formats are
        // pinned.
        assertEquals("¥50.00", ((TextView) items.getChildAt(0).findViewById(R.id.money)).getText().toString());
    }
}
