/*
 * Follows the before-exam course from the shop's line list through SaveScoresActivity's steps
 * (date, gift, name and phone, confirmation) to PayActivity, then checks the order on the order
 * list screen. The first test fetches the purchase terms page and lists the order unpaid. It then
 * marks the order paid on the server through BeforeExamRoutes and walks a refund request and its
 * cancellation, after which neither refund action remains. The second test cancels an unpaid order
 * and chooses the same first date again. Helpers find the step on top, the order list fragment by
 * its hasPay argument, and dialog texts by walking view trees.
 */
package com.alnoria.toefl.view.activities.savescores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.entity.OrderResult;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.view.activities.PurchaseClauseActivity;
import com.alnoria.toefl.view.activities.mylessons.MyLessonsChooseActivity;
import com.alnoria.toefl.view.activities.pay.PayActivity;
import com.alnoria.toefl.view.fragment.ShopActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import stubserver.BeforeExamRoutes;
import stubserver.StubServer;

/**
 * 托福考前班 from the shop home: price and exam dates, a full date refused, a date chosen with a gift,
 * the order confirmed (the agreement page), placed and shown for payment (offline pay above 5000);
 * listed unpaid under 我的课程, its detail opened; once paid, its refund asked once and then cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class BeforeExamLineTest {

    @BeforeClass
    public static void server() {
        // Runs once before the tests, so the shared server is set up before any shop screen is
        // built.
        StubServer.shared();
    }

    @Test
    public void dateIsOrderedListedAndRefundedOnce() throws Exception {
        Screens.newUser();
        // beforeExam has already checked the four lines and waited for the three date rows, so the
        // rows can be read at once.
        ActivityController<SaveScoresActivity> screen = beforeExam();
        final SaveScoresActivity shop = screen.get();
        final LinearLayout dates = (LinearLayout) shop.findViewById(R.id.purchaseLayout);
        assertEquals("托福考前班", ((TextView) shop.findViewById(R.id.title)).getText().toString());
        assertEquals("￥5800", ((TextView) shop.findViewById(R.id.itemPrice)).getText().toString());
        // Each date row's third child holds the course start date; the second child holds the exam
        // date that exam() reads.
        assertTrue(((TextView) ((ViewGroup) dates.getChildAt(0)).getChildAt(2)).getText().toString().startsWith("开课日期:"));

        // Tapping the choice image of the second row asks the server, which answers that the date
        // is full; the message arrives as a toast with its own view.
        Screens.tap(((ViewGroup) dates.getChildAt(1)).getChildAt(0));   // the second date: full
        assertTrue(Screens.waitFor(5000, () -> ShadowToast.getLatestToast() != null));
        assertEquals("该考期名额已满，请选择其他考期", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        final ImageView first = (ImageView) ((ViewGroup) dates.getChildAt(0)).getChildAt(0);
        Screens.tap(first);
        // The first row counts as chosen only when its image becomes xuanze_3, which follows the
        // server's check, so the test waits for it.
        assertTrue(Screens.waitFor(5000, () -> shadowOf(first.getDrawable()).getCreatedFromResId() == R.drawable.xuanze_3));
        // The purchase button of the step on top moves on to the gift step; top() is called again
        // each time because the fragment changes.
        Screens.tap(top(shop).getView().findViewById(R.id.purchase));
        assertTrue(Screens.waitFor(2000, () -> top(shop) instanceof SaveScoresBeforeExamFragment));
        LinearLayout gifts = (LinearLayout) top(shop).getView().findViewById(R.id.purchaseLayout);
        assertEquals("总价值200元的4张口语批改券", ((TextView) ((ViewGroup) gifts.getChildAt(0)).getChildAt(1)).getText().toString());
        // The first gift's choice image is tapped, then the same purchase button leads to the name
        // and phone step.
        Screens.tap(((ViewGroup) gifts.getChildAt(0)).getChildAt(0));
        Screens.tap(top(shop).getView().findViewById(R.id.purchase));

        assertTrue(Screens.waitFor(5000, () -> top(shop) instanceof SaveScoresCompletePhoneFragment && shop.findViewById(R.id.userName).isShown()));
        ((EditText) shop.findViewById(R.id.userName)).setText("张同学");
        ((EditText) shop.findViewById(R.id.phoneNum)).setText("13812345678");
        Screens.tap(shop, R.id.checkCode);                             // 获取验证码
        // About a second after the code request the button shows the countdown; 60s confirms the
        // request started it.
        Screens.elapse(1100);
        assertEquals("60s", ((TextView) shop.findViewById(R.id.checkCode)).getText().toString());
        Screens.tap(shop, R.id.next);
        assertTrue(Screens.waitFor(5000, () -> top(shop) instanceof SaveScoresOrderConfirmationFragment
                && top(shop).getView().findViewById(R.id.actualPrice).isShown()));
        // The confirmation repeats the exam date read from the first row, the name typed and the
        // price.
        assertTrue(Screens.visibleTexts(shop).containsAll(java.util.Arrays.asList("考试日期:" + exam(dates), "姓名: 张同学", "¥5800")));
        Screens.tap(shop, R.id.clause);                                // 《购买条款》
        Intent clause = Screens.nextStarted(shop, 1000);
        PurchaseClauseActivity page = Screens.open(clause);
        String url = shadowOf(page.getWebLayout().getWebView()).getLastLoadedUrl();
        // The terms address names product 101 and the chosen start date; only its prefix is fixed
        // here because the date comes from the server.
        assertTrue(url, url.startsWith(StubServer.shared().baseUrl() + "/web/agreementBefore.action?productIds=101&startDate="));
        assertTrue(fetch(url).contains("托福考前班报名协议"));
        Screens.tap(shop, R.id.checkBox);                              // 同意购买条款
        // The terms checkbox is ticked first; placing the order then starts PayActivity with the
        // order in its extra.
        Screens.tap(shop, R.id.pay);

        Intent payment = Screens.nextStarted(shop, 5000);
        assertEquals(PayActivity.class.getName(), payment.getComponent().getClassName());
        final OrderResult order = (OrderResult) payment.getSerializableExtra(PayActivity.ORDER_INFO);
        assertEquals(2, order.orderInfo.orderStatus);                  // 待支付
        // The shop screen goes through pause, stop and destroy before PayActivity opens, as it
        // would when left on a device.
        screen.pause().stop().destroy();
        final PayActivity pay = Screens.open(payment);
        // bankName appears once the payment choices are loaded; the wait needs the view both to
        // exist and to be shown.
        assertTrue(Screens.waitFor(5000, () -> pay.findViewById(R.id.bankName) != null && pay.findViewById(R.id.bankName).isShown()));
        assertEquals("选择支付方式", ((TextView) pay.findViewById(R.id.title)).getText().toString());   // with 对公转账 (above 5000)
        // Reserving is refused for this course, and the dialog says only the high-score plan's
        // tutoring can be reserved first.
        Screens.tap(pay, R.id.subscribe);                              // the app reserves 高分计划面授辅导 only
        assertTrue(Screens.waitFor(2000, () -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog()).contains("只有高分计划面授辅导可以先预约")));
        ShadowDialog.getLatestDialog().dismiss();

        // 我的课程 → 托福考前班: the order unpaid, its detail opens for payment
        MyLessonsChooseActivity lessons = Robolectric.buildActivity(MyLessonsChooseActivity.class).setup().get();
        final ListView courses = (ListView) lessons.findViewById(R.id.listView);
        // My courses lists four lines, and row 0 is the before-exam course.
        assertTrue(Screens.waitFor(5000, () -> courses.getChildCount() == 4));
        assertTrue(Screens.visibleTexts(lessons).containsAll(java.util.Arrays.asList("托福考前班", "高分计划", "全日制课程", "课程")));
        Screens.tapRow(courses, 0);
        Intent mine = Screens.nextStarted(lessons, 1000);
        // The same intent, mine, is used again below to rebuild the list after payment.
        ActivityController<SaveScoresOrderListActivity> listScreen = Robolectric.buildActivity(SaveScoresOrderListActivity.class, mine).setup();
        final SaveScoresOrderListActivity list = listScreen.get();
        assertEquals("托福考前班订单", ((TextView) list.findViewById(R.id.title)).getText().toString());
        // orders(list, false) is the unpaid list; it is null until that fragment has a view, hence
        // the null check inside the wait.
        assertTrue(Screens.waitFor(5000, () -> orders(list, false) != null && orders(list, false).getChildCount() == 1));
        View row = orders(list, false).getChildAt(0);
        assertEquals("待支付", ((TextView) row.findViewById(R.id.orderState)).getText().toString());
        Screens.tap(row.findViewById(R.id.pay));
        Intent detail = Screens.nextStarted(list, 5000);
        // The detail intent carries the same order number as the order placed above.
        assertEquals(order.orderInfo.orderNum, ((OrderResult) detail.getSerializableExtra(PayActivity.ORDER_INFO)).orderInfo.orderNum);
        listScreen.pause().stop().destroy();

        // paid (the test's own call): its refund is taken once, then cancelled for good
        BeforeExamRoutes.orderPaid(order.orderInfo.orderNum);
        listScreen = Robolectric.buildActivity(SaveScoresOrderListActivity.class, mine).setup();
        final SaveScoresOrderListActivity paid = listScreen.get();
        assertTrue(Screens.waitFor(5000, () -> orders(paid, true) != null && orders(paid, true).getAdapter() != null));
        // payIcon switches to the paid tab, whose list must hold the one order and be shown before
        // its row is tapped.
        Screens.tap(paid, R.id.payIcon);                               // 已支付
        assertTrue(Screens.waitFor(2000, () -> orders(paid, true).getChildCount() == 1 && orders(paid, true).isShown()));
        Screens.tapRow(orders(paid, true), 0);
        assertTrue(Screens.waitFor(2000, () -> visible(paid, R.id.textViewRefund)));
        Screens.tap(paid, R.id.textViewRefund);                        // 申请退款
        // The refund confirmation is MyDialog's shared dlgHomeWork, and its text states the refund
        // amount of 5800.00.
        assertTrue(Screens.waitFor(5000, () -> MyDialog.dlgHomeWork != null && MyDialog.dlgHomeWork.isShowing()
                && texts(MyDialog.dlgHomeWork).contains("确定申请退款吗？退款金额5800.00元，审核后原路退回")));
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.test_yes));
        // The same dialog object now says the request was submitted, so the test waits on its text
        // rather than on a new dialog.
        assertTrue(Screens.waitFor(5000, () -> MyDialog.dlgHomeWork.isShowing() && texts(MyDialog.dlgHomeWork).contains("退款申请已提交，请等待审核")));
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.dialog_certain));
        assertTrue(Screens.waitFor(5000, () -> visible(paid, R.id.textViewCancelRefund)));
        assertTrue(Screens.visibleTexts(paid).contains("退款中"));
        assertFalse(visible(paid, R.id.textViewRefund));            // asked once: no second request
        Screens.tap(paid, R.id.textViewCancelRefund);                  // 取消退款
        assertTrue(Screens.waitFor(2000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // The cancel confirmation is a separate dialog; its button is found by the text 确定 and
        // tapped.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(Screens.waitFor(5000, () -> MyDialog.dlgHomeWork.isShowing() && texts(MyDialog.dlgHomeWork).contains("退款申请已取消")));
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.dialog_certain));
        // After the cancellation the row says the refund cannot be asked for again, and both
        // actions are gone.
        assertTrue(Screens.waitFor(5000, () -> Screens.visibleTexts(paid).contains("退款申请已取消，不可再次申请")));
        assertFalse(visible(paid, R.id.textViewRefund) || visible(paid, R.id.textViewCancelRefund));
        // The clause link on the refund page opens the terms for this order number rather than for
        // the product and date.
        Screens.tap(refundPage(paid).findViewById(R.id.clause));      // 购买条款 of the order
        url = shadowOf(((PurchaseClauseActivity) Screens.open(Screens.nextStarted(paid, 1000))).getWebLayout().getWebView()).getLastLoadedUrl();
        assertEquals(StubServer.shared().baseUrl() + "/web/agreementOrder.action?orderNum=" + order.orderInfo.orderNum, url);
        assertTrue(fetch(url).contains("退款申请提交后"));
        listScreen.pause().stop().destroy();
    }

    /** An unpaid order is cancelled from its order list (已取消); its date may then be chosen again. */
    @Test
    public void unpaidOrderIsCancelledAndItsDateFreed() throws Exception {
        Screens.newUser();
        ActivityController<SaveScoresActivity> screen = beforeExam();
        final SaveScoresActivity shop = screen.get();
        chooseFirstDate(shop);
        Screens.tap(top(shop).getView().findViewById(R.id.purchase));
        assertTrue(Screens.waitFor(5000, () -> top(shop) instanceof SaveScoresBeforeExamFragment));
        Screens.tap(((ViewGroup) ((ViewGroup) top(shop).getView().findViewById(R.id.purchaseLayout)).getChildAt(0)).getChildAt(0));
        Screens.tap(top(shop).getView().findViewById(R.id.purchase));
        assertTrue(Screens.waitFor(5000, () -> top(shop) instanceof SaveScoresCompletePhoneFragment && shop.findViewById(R.id.userName).isShown()));
        ((EditText) shop.findViewById(R.id.userName)).setText("张同学");
        ((EditText) shop.findViewById(R.id.phoneNum)).setText("13812345678");
        Screens.tap(shop, R.id.next);
        assertTrue(Screens.waitFor(5000, () -> top(shop) instanceof SaveScoresOrderConfirmationFragment
                && top(shop).getView().findViewById(R.id.actualPrice).isShown()));
        Screens.tap(shop, R.id.checkBox);
        Screens.tap(shop, R.id.pay);
        assertEquals(PayActivity.class.getName(), Screens.nextStarted(shop, 5000).getComponent().getClassName());
        screen.pause().stop().destroy();

        ActivityController<SaveScoresOrderListActivity> listScreen = Robolectric.buildActivity(SaveScoresOrderListActivity.class,
                new Intent().putExtra("TYPEID", 1)).setup();
        final SaveScoresOrderListActivity list = listScreen.get();
        assertTrue(Screens.waitFor(5000, () -> orders(list, false) != null && orders(list, false).getChildCount() == 1));
        Screens.tap(orders(list, false).getChildAt(0).findViewById(R.id.cancel));     // 取消订单
        // Cancelling needs the confirm button of MyDialog's shared dialog; the row then shows 已取消.
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.delete_certain));            // 确定
        assertTrue(Screens.waitFor(5000, () -> "已取消".equals(((TextView) orders(list, false).getChildAt(0).findViewById(R.id.orderState)).getText().toString())));
        listScreen.pause().stop().destroy();

        // A fresh shop screen accepts the first date again, which shows that the cancelled order
        // no longer holds it.
        chooseFirstDate(beforeExam().get());                           // the cancelled order's date: taken again
    }

    /** Taps the first exam date; it is chosen once the server has checked it. */
    private static void chooseFirstDate(SaveScoresActivity shop) throws Exception {
        // The date's choice image is the first child of the first row.
        final ImageView first = (ImageView) ((ViewGroup) ((LinearLayout) shop.findViewById(R.id.purchaseLayout)).getChildAt(0)).getChildAt(0);
        Screens.tap(first);
        assertTrue(Screens.waitFor(5000, () -> shadowOf(first.getDrawable()).getCreatedFromResId() == R.drawable.xuanze_3));
    }

    /** The shop home, its four lines named on their rows, then 考前班 with its three dates. */
    private static ActivityController<SaveScoresActivity> beforeExam() throws Exception {
        // The shop home must list its four lines before row 0 is tapped. SaveScoresActivity is
        // built from the intent that tap starts and returned as a controller, so callers can
        // destroy it.
        ShopActivity home = Robolectric.buildActivity(ShopActivity.class).setup().get();
        final ListView lines = (ListView) home.findViewById(R.id.listView);
        assertTrue(Screens.waitFor(5000, () -> lines.getChildCount() == 4));
        assertTrue(Screens.visibleTexts(home).containsAll(java.util.Arrays.asList("考前班", "高分计划", "全日制课程", "一对一课程")));
        Screens.tapRow(lines, 0);                                       // 考前班
        ActivityController<SaveScoresActivity> screen = Robolectric.buildActivity(SaveScoresActivity.class, Screens.nextStarted(home, 1000)).setup();
        final LinearLayout dates = (LinearLayout) screen.get().findViewById(R.id.purchaseLayout);
        assertTrue(Screens.waitFor(5000, () -> dates.getChildCount() == 3));
        return screen;
    }

    /** The step that SaveScoresActivity shows on top. */
    private static SaveScoresFragment top(SaveScoresActivity shop) {
        return shop.getCurrentFragment();
    }

    /** The exam date shown in the first row of the date step. */
    private static String exam(LinearLayout dates) {
        // Drops as many leading characters as the 考试日期: prefix has, without checking that they
        // match. A row reading 考试日期: followed by a date returns just the date.
        return ((TextView) ((ViewGroup) dates.getChildAt(0)).getChildAt(1)).getText().toString().substring("考试日期:".length());
    }

    /**
     * Returns the view of the first SaveScoresRefundFragment among the list screen's fragments, or
     * null when none is attached.
     */
    private static View refundPage(SaveScoresOrderListActivity list) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof SaveScoresRefundFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Picks the order list fragment whose hasPay argument matches: false for unpaid orders, true
     * for paid ones. It returns null while no such fragment has a view, so callers test for null
     * inside their waits.
     */
    private static ListView orders(SaveScoresOrderListActivity list, boolean hasPay) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof SaveScoresOrderListFragment && f.getView() != null && f.getArguments().getBoolean("hasPay") == hasPay) {
                return (ListView) f.getView().findViewById(R.id.listView);
            }
        }
        return null;
    }

    /**
     * isShown also needs every ancestor to be visible, so a view inside a hidden tab counts as not
     * visible.
     */
    private static boolean visible(android.app.Activity screen, int id) {
        View v = screen.findViewById(id);
        return v != null && v.isShown();
    }

    /**
     * Collects the dialog's texts in tree order and returns the list's string form, such as [a,
     * b], for contains checks.
     */
    private static String texts(Dialog dialog) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View v, java.util.List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Taps each TextView whose text equals the given one. A match returns without searching its
     * own children, while the caller's loop still searches later siblings.
     */
    private static void tapText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            Screens.tap(v);
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                tapText(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // The \\A delimiter makes the whole body one token; an empty body has no token, so the
            // empty string is returned.
            return s.hasNext() ? s.next() : "";
        }
    }
}
