/*
 * Shows that a WeChat success answer alone does not make a purchase succeed: the purchase screen's
 * result follows the server's order state. weChatPays places one order and marks it paid on the
 * server when asked. It then replays the WeChat return through WXPayEntryActivity between pause
 * and resume, and reads the new dialog's texts. The test calls it twice on the same screen, first
 * unpaid and then paid, and expects the buy_fail string and then the buy_success string.
 */
package com.alnoria.toefl.view.activities.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.pay.view.ChooseBuyActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ShopRoutes;
import stubserver.StubServer;

/** A membership paid with WeChat: WeChat's answer reaches the purchase screen, which asks the server. */
@RunWith(RobolectricTestRunner.class)
public class MemberWeChatTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    @After
    public void cancelAgain() {
        // Runs after each test even on failure, so the success answer set for this test does not
        // carry into another.
        WXAPIFactory.setAnswerForTest(BaseResp.ErrCode.ERR_USER_CANCEL);
    }

    @Test
    public void weChatAnswerIsCheckedWithTheServer() throws Exception {
        int userId = Screens.newUser().result.getId();
        BuyMemberActivity members = Robolectric.buildActivity(BuyMemberActivity.class).setup().get();
        final ListView list = (ListView) members.findViewById(R.id.buy_listView);
        assertTrue(Screens.waitFor(5000, () -> list.getChildCount() == 2));
        Screens.tap(list.getChildAt(0).findViewById(R.id.btn_open_member));
        Intent buy = Screens.nextStarted(members, 1000);
        // A controller is used rather than a bare activity, so weChatPays can pause and resume the
        // same purchase screen across both calls.
        ActivityController<ChooseBuyActivity> controller = Robolectric.buildActivity(ChooseBuyActivity.class, buy).setup();
        ChooseBuyActivity pay = controller.get();

        // WeChat says paid, but the order is not: the server's answer decides
        WXAPIFactory.setAnswerForTest(BaseResp.ErrCode.ERR_OK);
        assertEquals(pay.getString(R.string.buy_fail), weChatPays(controller, userId, false));
        // the test pays the next order as WeChat would
        assertEquals(pay.getString(R.string.buy_success), weChatPays(controller, userId, true));
    }

    /** Pays on the purchase screen with WeChat, back from WeChat's screen; the result dialog's message. */
    private static String weChatPays(ActivityController<ChooseBuyActivity> controller, int userId, boolean paid) throws Exception {
        ChooseBuyActivity pay = controller.get();
        // Counting orders first lets the helper find the one its tap creates. With one earlier
        // order, before is 1 and the new order sits at index 1.
        final int before = ShopRoutes.ordersOf(userId).size();
        Screens.tap(pay, R.id.btn_pay);                         // WeChat is chosen at first
        Intent weChat = Screens.nextStarted(pay, 5000);
        assertTrue(ShopRoutes.ordersOf(userId).size() == before + 1);
        // The new order is marked paid only when paid is true; otherwise WeChat's ERR_OK meets an
        // unpaid order.
        if (paid) {
            ShopRoutes.orderPaid(ShopRoutes.ordersOf(userId).get(before).orderId);
        }
        controller.pause();
        Robolectric.buildActivity(com.alnoria.toefl.wxapi.WXPayEntryActivity.class, weChat).setup();
        // The dialog showing before resume is remembered, so the wait below accepts only a dialog
        // created after it.
        final Dialog shown = ShadowDialog.getLatestDialog();
        controller.resume();
        assertTrue(Screens.waitFor(5000, () -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing()));
        Dialog result = ShadowDialog.getLatestDialog();
        String texts = texts(result.getWindow().getDecorView());
        // Dismissed so the next call starts without this dialog showing.
        result.dismiss();
        // Maps the collected text to the success or failure string when either appears. Any other
        // dialog returns its raw text, so a failed assertion shows what was on screen.
        return texts.contains(pay.getString(R.string.buy_success)) ? pay.getString(R.string.buy_success)
                : texts.contains(pay.getString(R.string.buy_fail)) ? pay.getString(R.string.buy_fail) : texts;
    }

    /**
     * Walks the view tree depth first and appends each TextView's text followed by '|'. A dialog
     * with a title and a message gives "title|message|" in tree order.
     */
    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
