/*
 * Drives one user through the 全日制 line against the stub server. Most screens are built here with
 * Robolectric from the intent the screen before them started. The helpers poll with
 * Screens.waitFor until a page, a list count, a dialog or a text appears, because the screens load
 * from the server asynchronously. order() goes through the contact and confirmation pages and then
 * destroys the shop, so each purchase needs a new shop from fullTime(). FullTimeRoutes.orderPaid
 * marks orders paid between steps, which lets later screens show the module unlocked and the
 * course order under 已支付.
 */
package com.alnoria.toefl.view.activities.savescores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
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
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import stubserver.FullTimeRoutes;
import stubserver.StubServer;

/**
 * 全日制课程 on the shop home: its three kinds; a course whose module is locked sends the
 * user to unlock the module, whose order is placed; once that order is paid, two face-to-face
 * courses are ordered at the amount the server gives; 全日制订单 lists the order unpaid and pays it
 * from its detail; once paid, its refund is taken once and refused the second time.
 */
@RunWith(RobolectricTestRunner.class)
public class FullTimeLineTest {

    @BeforeClass
    public static void server() {
        // Called once before the test, so the stub server is set up before any screen below loads
        // from it.
        StubServer.shared();
    }

    @Test
    public void fullTimeCoursesModulesOrdersAndRefund() throws Exception {
        // A new user first, so the order counts asserted below (one unpaid, then none unpaid and
        // two paid) count only this run's orders.
        Screens.newUser();
        ActivityController<SaveScoresActivity> screen = fullTime();
        SaveScoresActivity shop = screen.get();
        // The first page must list exactly three kinds; list() fails when the count does not
        // settle at 3 within five seconds.
        ListView kinds = list(shop, FullTimeProductTypeListFragment.class, 3);
        assertEquals("全日制", ((TextView) shop.findViewById(R.id.title)).getText().toString());
        assertTrue(Screens.visibleTexts(shop).containsAll(java.util.Arrays.asList("全日制在线辅课", "全日制面授辅课", "全日制解锁练习模块")));

        Screens.tapRow(kinds, 0);                                       // 在线辅课
        ListView courses = list(shop, FullTimeCourseListFragment.class, 3);
        assertEquals("在线辅课", ((TextView) shop.findViewById(R.id.title)).getText().toString());
        assertTrue(Screens.visibleTexts(shop).contains("托福听力在线辅课"));
        Screens.tapRow(courses, 0);                                     // 托福听力: its module is locked
        // With a course of a locked module chosen, purchase leads to the unlock prompt rather than
        // to the contact form.
        Screens.tap(page(shop, FullTimeCourseListFragment.class).findViewById(R.id.purchase));
        View names = page(shop, SaveScoresGoToUnlockModuleFragment.class);
        assertEquals("听力练习模块", ((TextView) names.findViewById(R.id.textViewLockedPlanNames)).getText().toString());
        Screens.tap(names.findViewById(R.id.textViewGotoUnlockPlan));   // 去解锁
        // The unlock page lists three modules; row 0 is chosen and 下一步 leads on to the same
        // contact and confirmation steps a course order uses.
        ListView modules = list(shop, UnlockModuleListFragment.class, 3);
        Screens.tapRow(modules, 0);                                     // 听力练习模块, ¥99
        Screens.tap(page(shop, UnlockModuleListFragment.class).findViewById(R.id.textViewNextStep));
        // Passing a null discount makes order() also check that the discount line is hidden for
        // the module; order() destroys this shop screen.
        OrderResult moduleOrder = order(screen, "99", null);
        // The module order has product type 26, while the face-to-face course order below has 28.
        assertEquals(26, moduleOrder.orderInfo.productTypeId);
        FullTimeRoutes.orderPaid(moduleOrder.orderInfo.orderNum);       // paid: the module is unlocked

        // order() destroyed the previous shop, so the line is opened again from the shop home.
        screen = fullTime();
        shop = screen.get();
        Screens.tapRow(list(shop, FullTimeProductTypeListFragment.class, 3), 1);   // 面授辅课
        courses = list(shop, FullTimeCourseListFragment.class, 3);
        Screens.tapRow(courses, 0);                                     // 托福听力 ¥3980, unlocked now
        Screens.tapRow(courses, 2);                                     // 托福阅读 ¥3680, needs no module
        Screens.tap(page(shop, FullTimeCourseListFragment.class).findViewById(R.id.purchase));
        OrderResult courseOrder = order(screen, "7160", "-¥500");      // 7660 less the server's 500
        assertEquals(28, courseOrder.orderInfo.productTypeId);
        assertEquals(2, courseOrder.orderInfo.orderStatus);             // 待支付
        // compareTo rather than equals, so an actualAmount of 7160 at another scale, such as
        // 7160.00, still matches.
        assertEquals(0, new BigDecimal(7160).compareTo(courseOrder.orderInfo.actualAmount));

        // 全日制订单 (我的课程 opens it with TYPEID 31): unpaid, paid again from its detail
        ActivityController<SaveScoresOrderListActivity> listScreen = Robolectric.buildActivity(SaveScoresOrderListActivity.class,
                new Intent().putExtra("TYPEID", 31)).setup();
        SaveScoresOrderListActivity orders = listScreen.get();
        assertEquals("全日制订单", ((TextView) orders.findViewById(R.id.title)).getText().toString());
        // Exactly one unpaid order, the course order, since the module order was marked paid
        // before it.
        ListView unpaid = orderList(orders, false, 1);
        Screens.tap(Screens.row(unpaid, 0).findViewById(R.id.pay));
        // Tapping pay on the row starts PayActivity; its OrderResult must have the same order
        // number and both course lines (list length 2).
        Intent again = Screens.nextStarted(orders, 5000);
        OrderResult detail = (OrderResult) again.getSerializableExtra(PayActivity.ORDER_INFO);
        assertEquals(courseOrder.orderInfo.orderNum, detail.orderInfo.orderNum);
        assertEquals(2, detail.list.length);
        // The list screen is rebuilt after the order is paid, so this one is torn down first.
        listScreen.pause().stop().destroy();

        FullTimeRoutes.orderPaid(courseOrder.orderInfo.orderNum);
        listScreen = Robolectric.buildActivity(SaveScoresOrderListActivity.class, new Intent().putExtra("TYPEID", 31)).setup();
        orders = listScreen.get();
        // Waiting for the unpaid page to reach 0 shows that the paid mark reached the list before
        // the paid page is opened.
        orderList(orders, false, 0);
        Screens.tap(orders, R.id.payIcon);                              // 已支付: the course order, then the module's
        // The paid page must hold two orders; row 0, the course order, opens its detail.
        Screens.tapRow(orderList(orders, true, 2), 0);
        // orders is reassigned above, so the lambdas below need this final copy of it.
        final SaveScoresOrderListActivity detailScreen = orders;
        assertTrue(Screens.waitFor(2000, () -> Screens.visibleTexts(detailScreen).contains("订单详情")));
        // The first line of the detail is refunded; the server answers with the 退款成功 dialog.
        Screens.tap(refundButton(orders, 0));
        assertEquals("退款成功", dialogMessage());
        // Refunding 3720.21 of the 7160 paid leaves 7160 − 3720.21 = 3439.79 as 实付, which the next
        // assertion reads from the same detail.
        assertTrue(Screens.waitFor(5000, () -> Screens.visibleTexts(detailScreen).contains("已退款, 退款金额3720.21")));
        assertTrue(Screens.visibleTexts(detailScreen).contains("退款金额:3720.21       实付:3439.79"));
        Screens.tap(refundButton(orders, 1));                           // the order's second refund
        assertEquals("该订单已退款，不能再次申请", dialogMessage());
        listScreen.pause().stop().destroy();
    }

    /** The shop home, then its line 全日制课程 (id 31). */
    private static ActivityController<SaveScoresActivity> fullTime() throws Exception {
        // The line row is tapped only after the home lists all four lines, since a tap before the
        // adapter loads finds no row 2.
        ShopActivity home = Robolectric.buildActivity(ShopActivity.class).setup().get();
        final ListView lines = (ListView) home.findViewById(R.id.listView);
        assertTrue(Screens.waitFor(5000, () -> lines.getAdapter() != null && lines.getAdapter().getCount() == 4));
        Screens.tapRow(lines, 2);
        Intent next = Screens.nextStarted(home, 1000);
        // Row 2, 全日制课程, must start the shop with id 31; Robolectric only records the intent, so
        // the shop is built from it below.
        assertEquals(31, next.getIntExtra("id", 0));
        return Robolectric.buildActivity(SaveScoresActivity.class, next).setup();
    }

    /** The view of the shop's top page once it is of that type and shown. */
    private static View page(final SaveScoresActivity shop, final Class<? extends Fragment> type) throws Exception {
        // The type's simple name is the failure message, so a timeout names the page that never
        // came up; isShown rules out a page that is attached but not visible.
        assertTrue(type.getSimpleName(), Screens.waitFor(5000, () -> {
            Fragment top = shop.getCurrentFragment();
            return type.isInstance(top) && top.getView() != null && top.getView().isShown();
        }));
        return shop.getCurrentFragment().getView();
    }

    /**
     * The adapter must hold exactly count rows; a longer list fails the wait just as a shorter one
     * does.
     */
    private static ListView list(SaveScoresActivity shop, Class<? extends Fragment> type, final int count) throws Exception {
        final ListView list = (ListView) page(shop, type).findViewById(R.id.listView);
        assertTrue(Screens.waitFor(5000, () -> list.getAdapter() != null && list.getAdapter().getCount() == count));
        return list;
    }

    /** Name and phone, then the confirmation with the amount to pay, then 提交: the order that PayActivity shows. */
    private static OrderResult order(ActivityController<SaveScoresActivity> screen, String amount, String discount) throws Exception {
        SaveScoresActivity shop = screen.get();
        View contact = page(shop, SaveScoresCompletePhoneFragment.class);
        ((EditText) contact.findViewById(R.id.userName)).setText("张同学");
        ((EditText) contact.findViewById(R.id.phoneNum)).setText("13812345678");
        Screens.tap(contact.findViewById(R.id.next));
        View confirm = page(shop, SaveScoresOrderConfirmationFragment.class);
        final TextView price = (TextView) confirm.findViewById(R.id.actualPrice);
        // The price is polled until it is shown, because the confirmation page fills it in after
        // its view exists.
        assertTrue(Screens.waitFor(5000, () -> price.isShown()));
        assertEquals("¥" + amount, price.getText().toString());
        // The discount line must be shown exactly when a discount is expected: hidden for the ¥99
        // module, and showing -¥500 for the two courses.
        assertEquals(discount != null, confirm.findViewById(R.id.discount).isShown());
        if (discount != null) {
            assertEquals(discount, ((TextView) confirm.findViewById(R.id.discount)).getText().toString());
        }
        Screens.tap(confirm.findViewById(R.id.checkBox));               // 同意购买条款
        // pay places the order and starts PayActivity; the OrderResult in that intent is what
        // order() returns.
        Screens.tap(confirm.findViewById(R.id.pay));
        Intent payment = Screens.nextStarted(shop, 5000);
        assertEquals(PayActivity.class.getName(), payment.getComponent().getClassName());
        // PayActivity is built only to check that it offers 支付宝支付, then destroyed before the shop.
        ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class, payment).setup();
        assertTrue(Screens.visibleTexts(pay.get()).contains("支付宝支付"));
        pay.pause().stop().destroy();
        screen.pause().stop().destroy();                                // off the event bus, where the next shop posts its pages
        return (OrderResult) payment.getSerializableExtra(PayActivity.ORDER_INFO);
    }

    /** The unpaid or paid page of the order list once it holds that many orders. */
    private static ListView orderList(final SaveScoresOrderListActivity screen, final boolean paid, final int count) throws Exception {
        // A one-slot array lets the lambda hand the list out; each poll scans the fragments again
        // and keeps the last match, so a page added later is still found.
        final ListView[] found = new ListView[1];
        assertTrue(Screens.waitFor(5000, () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // The hasPay argument tells the paid page from the unpaid one; a fragment whose
                // view is not made yet is skipped.
                if (f instanceof SaveScoresOrderListFragment && f.getView() != null && f.getArguments().getBoolean("hasPay") == paid) {
                    found[0] = (ListView) f.getView().findViewById(R.id.listView);
                }
            }
            return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getCount() == count;
        }));
        return found[0];
    }

    /** The 申请退款 of an order line on the order's detail. */
    private static View refundButton(SaveScoresOrderListActivity screen, int line) {
        // The first SaveScoresRefundFragment found is used; line is the index of a direct child of
        // detailList, counted from the top.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof SaveScoresRefundFragment) {
                return ((android.view.ViewGroup) f.getView().findViewById(R.id.detailList)).getChildAt(line).findViewById(R.id.textViewRefund);
            }
        }
        // Reached when no order detail fragment is attached.
        throw new AssertionError("no order detail");
    }

    /** The message of the message dialog shown last, which 确定 then closes. */
    private static String dialogMessage() throws Exception {
        final Dialog[] found = new Dialog[1];
        assertTrue(Screens.waitFor(5000, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // The dialog must still be showing and have a message view; of several such
                // dialogs, the last in ShadowDialog's list wins.
                if (d.isShowing() && d.findViewById(R.id.textViewMessage) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        }));
        String message = ((TextView) found[0].findViewById(R.id.textViewMessage)).getText().toString();
        // Closing it matters: a second call checks isShowing, and an open 退款成功 dialog could
        // otherwise be read again for the second refund.
        Screens.tap(found[0].findViewById(R.id.textViewNegative));       // 确定, its only button
        return message;
    }
}
