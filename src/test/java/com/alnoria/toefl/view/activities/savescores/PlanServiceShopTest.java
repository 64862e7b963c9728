/*
 * Opens the 高分计划 line from the shop home for a new user. A service whose plan is locked is bought
 * first, which shows an unlock prompt and then the unlock page, where 下一步 with no plan chosen is
 * refused by a toast. Back on the service list, the test buys a service of an open plan through
 * the contact and confirmation pages and ends at PayActivity with an unpaid order. touch() sends
 * real touch events at a row's position on screen, so the test can check that the prompt lying
 * over the list takes the tap.
 */
package com.alnoria.toefl.view.activities.savescores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.entity.OrderResult;
import com.alnoria.toefl.view.activities.pay.PayActivity;
import com.alnoria.toefl.view.fragment.ShopActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** 高分计划 on the shop home: a service of a locked plan asks for the unlock; one of an open plan is ordered unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PlanServiceShopTest {

    @BeforeClass
    public static void server() {
        // Called once before the test, so the stub server is set up before the shop loads from it.
        StubServer.shared();
    }

    @Test
    public void lockedPlanServiceAsksForUnlockAndAnOpenOneIsOrderedUnpaid() throws Exception {
        Screens.newUser();
        ShopActivity home = Robolectric.buildActivity(ShopActivity.class).setup().get();
        final ListView lines = (ListView) home.findViewById(R.id.listView);
        // Counts child views rather than adapter rows, so the four lines are laid out before row 1
        // is tapped.
        assertTrue(Screens.waitFor(5000, () -> lines.getChildCount() == 4));
        Screens.tapRow(lines, 1);                                       // 高分计划
        // Robolectric only records the started intent, so the shop is built from it here.
        ActivityController<SaveScoresActivity> screen = Robolectric.buildActivity(SaveScoresActivity.class, Screens.nextStarted(home, 1000)).setup();
        final SaveScoresActivity shop = screen.get();
        final ListView services = (ListView) shop.findViewById(R.id.listView);
        // Both services must be laid out as rows before one is tapped.
        assertTrue(Screens.waitFor(5000, () -> services.getChildCount() == 2));
        assertEquals("高分计划", ((TextView) shop.findViewById(R.id.title)).getText().toString());

        Screens.tapRow(services, 1);                                    // 综合冲刺批改服务: its plan is locked
        Screens.tap(shop, R.id.purchase);
        // The prompt names the locked plan, 综合冲刺保分计划.
        assertTrue(Screens.waitFor(2000, () -> Screens.visibleTexts(shop).contains("综合冲刺保分计划")));
        touch(shop, Screens.row(services, 1));                          // the list beneath takes no tap: 1 stays chosen
        Screens.tap(shop, R.id.textViewGotoUnlockPlan);                 // 去解锁: the plans to unlock
        assertTrue(Screens.waitFor(5000, () -> Screens.visibleTexts(shop).contains("解锁综合冲刺保分计划")));
        Screens.tap(shop, R.id.textViewNextStep);                       // 下一步 with none chosen
        // The toast's text is read from the toast's own view through R.id.text.
        assertEquals("请选择要解锁的高分计划", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        // Back leaves the unlock page; waiting for services.isShown confirms the service list is
        // on top again.
        shop.onBackPressed();
        assertTrue(Screens.waitFor(2000, () -> services.isShown()));
        Screens.tapRow(services, 1);                                    // unselected again
        Screens.tapRow(services, 0);                                    // 口语保分批改服务
        Screens.tap(shop, R.id.purchase);

        // The contact form comes up in the same activity, so its fields are looked up through shop
        // and polled until shown.
        assertTrue(Screens.waitFor(5000, () -> shop.findViewById(R.id.userName) != null && shop.findViewById(R.id.userName).isShown()));
        ((EditText) shop.findViewById(R.id.userName)).setText("张同学");
        ((EditText) shop.findViewById(R.id.phoneNum)).setText("13812345678");
        Screens.tap(shop, R.id.next);
        assertTrue(Screens.waitFor(5000, () -> shop.findViewById(R.id.actualPrice) != null && shop.findViewById(R.id.actualPrice).isShown()));
        // The price only has to contain 199, whatever text surrounds it.
        assertTrue(((TextView) shop.findViewById(R.id.actualPrice)).getText().toString().contains("199"));
        Screens.tap(shop, R.id.checkBox);                       // 同意购买条款
        Screens.tap(shop, R.id.pay);

        Intent payment = Screens.nextStarted(shop, 5000);
        assertEquals(PayActivity.class.getName(), payment.getComponent().getClassName());
        OrderResult order = (OrderResult) payment.getSerializableExtra(PayActivity.ORDER_INFO);
        // The order has product type 2 and status 2, which is 待支付.
        assertEquals(2, order.orderInfo.productTypeId);
        assertEquals(2, order.orderInfo.orderStatus);           // 待支付
        screen.pause().stop().destroy();                        // off the event bus, where the next shop posts its pages
    }

    /** A finger's tap at the middle of a view, which goes to whatever the screen shows there. */
    private static void touch(Activity screen, View at) {
        // The view's centre in window coordinates: for example, a row at x 0 with width 480 gives
        // x 240.
        int[] xy = new int[2];
        at.getLocationInWindow(xy);
        float x = xy[0] + at.getWidth() / 2f, y = xy[1] + at.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // DOWN and then UP at one point, 50 ms apart, go to the decor view, so whichever view is
        // on top there receives them, as with a finger.
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper for 500 ms runs any work the touch posted before the test checks
        // what was chosen.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
