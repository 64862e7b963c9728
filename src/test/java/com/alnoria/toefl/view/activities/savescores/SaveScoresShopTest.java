/*
 * Covers the save-score shop, the shop home and the 1对1 sign-up wizard against the stub server,
 * and each test starts with a new user. Robolectric only records the intents that screens start,
 * so each test reads the next one with Screens.nextStarted and builds that screen itself. Waits
 * use anonymous Callables that poll until a page, a list count or a text appears. Orders placed
 * here stay unpaid and are then looked for in SaveScoresOrderListActivity, whose unpaid page
 * unpaid() finds by its fragment's hasPay argument. The H5 test pays the wizard's order through
 * the web page's JavaScript bridge.
 */
package com.alnoria.toefl.view.activities.savescores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.baofen.Plans;
import com.alnoria.toefl.view.activities.WebActivity;
import com.alnoria.toefl.view.activities.choose.ChooseOnlineOrNotActivity;
import com.alnoria.toefl.view.activities.pay.PayActivity;
import com.alnoria.toefl.view.fragment.ShopActivity;
import com.jalrodex.shoppinglib.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.entity.OrderResult;
import com.jalrodex.shoppinglib.jsapi.PayImp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SaveScoresShopTest {

    @BeforeClass
    public static void server() {
        // Called once before the tests, so the stub server is set up before any screen loads from
        // it.
        StubServer.shared();
    }

    /** A locked plan is unlocked with a gift chosen, the order is placed, payment stays unpaid and the order is listed. */
    @Test
    public void unlockOrderIsPlacedAndListedUnpaid() throws Exception {
        Screens.newUser();
        // The shop is built straight from the intent Plans.tap(4) returns, without the shop home,
        // and opens on the unlock page with its gift list.
        ActivityController<SaveScoresActivity> shopScreen = Robolectric.buildActivity(SaveScoresActivity.class, Plans.tap(4)).setup();
        final SaveScoresActivity shop = shopScreen.get();   // 解锁题目
        final ListView gifts = (ListView) shop.findViewById(R.id.listViewUnlockPlanGiftProducts);
        // Both gifts must load before row 1 is chosen.
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gifts.getAdapter() != null && gifts.getAdapter().getCount() == 2;
            }
        }));
        Screens.tapRow(gifts, 1);                     // 写作批改一次
        // Choosing a gift leads to the confirmation page, whose price is polled until shown and
        // only has to contain 299.
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View price = shop.findViewById(R.id.actualPrice);
                return price != null && price.isShown();
            }
        }));
        assertTrue(((TextView) shop.findViewById(R.id.actualPrice)).getText().toString().contains("299"));
        Screens.tap(shop, R.id.checkBox);        // 同意购买条款
        Screens.tap(shop, R.id.pay);

        Intent payment = Screens.nextStarted(shop, 5000);
        assertEquals(PayActivity.class.getName(), payment.getComponent().getClassName());
        // The Alipay option is polled until it is shown before it is tapped.
        final PayActivity pay = Screens.open(payment);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View ali = pay.findViewById(R.id.aliLayout);
                return ali != null && ali.isShown();
            }
        }));
        Screens.tap(pay, R.id.aliLayout);
        // The pay screen must show 支付出现问题 after Alipay is chosen, which leaves the order unpaid.
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.visibleTexts(pay).contains("支付出现问题");
            }
        }));

        // Back from the pay screen starts the order list; its intent is used unchanged to build
        // that screen.
        pay.onBackPressed();
        Intent orders = Screens.nextStarted(pay, 1000);
        assertEquals(SaveScoresOrderListActivity.class.getName(), orders.getComponent().getClassName());
        ActivityController<SaveScoresOrderListActivity> listScreen = Robolectric.buildActivity(SaveScoresOrderListActivity.class, orders).setup();
        final SaveScoresOrderListActivity list = listScreen.get();
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // unpaid() is looked up again on each poll, since it returns null until the unpaid
                // page has a view.
                return unpaid(list) != null && unpaid(list).getAdapter() != null && unpaid(list).getAdapter().getCount() == 1;
            }
        }));
        ListView unpaid = unpaid(list);
        // Idling lets the list lay out its rows, so getChildAt(0) returns a row view and not null.
        ShadowLooper.idleMainLooper();
        View order = unpaid.getChildAt(0);
        assertEquals("待支付", ((TextView) order.findViewById(R.id.orderState)).getText().toString());
        Screens.tap(order.findViewById(R.id.pay));            // pay again: the order may still be paid
        // Only the started screen's class is checked; the second PayActivity is not built.
        assertEquals(PayActivity.class.getName(), Screens.nextStarted(list, 5000).getComponent().getClassName());
        shopScreen.pause().stop().destroy();        // off the event bus, where later shops post their pages
        listScreen.pause().stop().destroy();
    }

    /** The shop home lists the product lines; 高分计划 opens the save-score shop. */
    @Test
    public void shopHomeOpensTheSaveScoreShop() throws Exception {
        Screens.newUser();
        ListView lines = shopHome();
        Screens.tapRow(lines, 1);                      // 高分计划
        Intent shop = Screens.nextStarted((Activity) lines.getContext(), 1000);
        assertEquals(SaveScoresActivity.class.getName(), shop.getComponent().getClassName());
        // Row 1 of the home must start the save-score shop with the id extra 2.
        assertEquals(2, shop.getIntExtra("id", 0));
    }

    /**
     * The 1对1 sign-up wizard: online course, a product, the student's details, two hours; the
     * order is placed unpaid. The H5 shop (一对一课程 on the shop home) pays it through its bridge;
     * the payment is cancelled and the page turns to its failure address.
     */
    @Test
    public void oneToOneOrderIsPlacedAndStaysUnpaidInTheH5Shop() throws Exception {
        Screens.newUser();
        // The wizard is built directly with id 3; its pages are then found by their fragment tags.
        final ChooseOnlineOrNotActivity wizard = Robolectric.buildActivity(ChooseOnlineOrNotActivity.class,
                new Intent().putExtra("id", 3)).setup().get();
        // The first page lists two kinds, and the page after it lists four products.
        ListView kinds = list(wizard, "cff", 2);
        Screens.tapRow(kinds, 0);                      // 在线1对1
        ListView products = list(wizard, "csf", 4);
        Screens.tapRow(products, 0);                   // 托福口语在线1对1, ￥300/小时
        final View details = page(wizard, "ctf");
        ((EditText) details.findViewById(R.id.et_name)).setText("张同学");
        ((EditText) details.findViewById(R.id.et_phone)).setText("12812345678");   // no such mobile prefix
        Screens.tap(details.findViewById(R.id.next));
        // The number is refused with a toast and the details page stays, so the same view is used
        // for the retry.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) details.findViewById(R.id.et_phone)).setText("13812345678");
        Screens.tap(details.findViewById(R.id.next));
        final View order = page(wizard, "cfof");
        // The hour count reads 1 once the order page has loaded.
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(((EditText) order.findViewById(R.id.et_amount)).getText().toString());
            }
        }));
        assertFalse(order.findViewById(R.id.porView3).isShown());                   // no coupons, no coupon steppers
        Screens.tap(order.findViewById(R.id.porView1).findViewById(R.id.iv_pluse));   // 2 hours
        // One tap on the first stepper's plus raises the hours from 1 to 2, so the total is 2 ×
        // ￥300 = ￥600.
        assertEquals("总价：￥600", ((TextView) order.findViewById(R.id.total_price)).getText().toString());
        Screens.tap(order.findViewById(R.id.submit));

        Intent payment = Screens.nextStarted(wizard, 5000);
        assertEquals(PayActivity.class.getName(), payment.getComponent().getClassName());
        final OrderResult placed = (OrderResult) payment.getSerializableExtra(PayActivity.ORDER_INFO);
        // compareTo ignores scale, so an amount of 600 or 600.00 both pass.
        assertEquals(0, new java.math.BigDecimal(600).compareTo(placed.orderInfo.actualAmount));
        // the account's order list (我的课程 → 高分计划) holds it, unpaid
        ActivityController<SaveScoresOrderListActivity> listScreen = Robolectric.buildActivity(SaveScoresOrderListActivity.class,
                new Intent().putExtra("TYPEID", 22)).setup();
        // TYPEID 22 opens the account's order list, whose unpaid page must hold exactly one order
        // with the order number the wizard placed.
        final SaveScoresOrderListActivity list = listScreen.get();
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unpaid(list) != null && unpaid(list).getAdapter() != null && unpaid(list).getAdapter().getCount() == 1
                        && placed.orderInfo.orderNum.equals(((OrderResult) unpaid(list).getAdapter().getItem(0)).orderInfo.orderNum);
            }
        }));
        listScreen.pause().stop().destroy();

        // A new shop home; row 3 starts WebActivity.
        ListView lines = shopHome();
        Screens.tapRow(lines, 3);                      // 一对一课程
        Intent web = Screens.nextStarted((Activity) lines.getContext(), 1000);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity page = Screens.open(web);
        final ShadowWebView view = shadowOf(page.getWebLayout().getWebView());
        // The web view must have loaded the H5 home with the user's token in its query.
        assertTrue(view.getLastLoadedUrl().startsWith(Constant.H5_PATH + "/html/home.html?token=" + GloableParameters.userInfo.getToken()));
        // the page's script pays the order with Alipay
        ((PayImp) view.getJavascriptInterface("JavaPayInterface")).pay(placed.orderInfo.orderNum, "alipay-h5", 1,
                Constant.H5_PATH + "/html/paid.html", Constant.H5_PATH + "/html/unpaid.html");
        // pay() is called on the JavaPayInterface bridge as the page's script would call it, with
        // a success and a failure address; the payment is cancelled, so the view must end on
        // unpaid.html.
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (Constant.H5_PATH + "/html/unpaid.html").equals(view.getLastLoadedUrl());
            }
        }));
    }

    /** The 1对1 sign-up wizard is made again from its saved state (a rotation, twice) and lists its first page. */
    @Test
    public void recreatedWizardListsItsFirstPage() throws Exception {
        Screens.newUser();
        ActivityController<ChooseOnlineOrNotActivity> screen = Robolectric.buildActivity(ChooseOnlineOrNotActivity.class,
                new Intent().putExtra("id", 3)).setup();
        list(screen.get(), "cff", 2);
        // Each recreate makes a new activity from the saved state, so screen.get() is read again
        // and the first page must still list its two rows.
        screen.recreate();
        list(screen.get(), "cff", 2);
        screen.recreate();
        list(screen.get(), "cff", 2);
        screen.pause().stop().destroy();
    }

    /** The shop home (ShopActivity with the product lines), once its lines are listed. */
    private static ListView shopHome() throws Exception {
        // A new ShopActivity for each call; the four lines are awaited before it is returned.
        ShopActivity home = Robolectric.buildActivity(ShopActivity.class).setup().get();
        final ListView lines = (ListView) home.findViewById(R.id.listView);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lines.getAdapter() != null && lines.getAdapter().getCount() == 4;
            }
        }));
        return lines;
    }

    /** The view of a wizard page once it is shown (the pages come one after another). */
    private static View page(final ChooseOnlineOrNotActivity wizard, final String tag) throws Exception {
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A page counts once its fragment is found by tag and has a view; isShown is not
                // checked.
                Fragment f = wizard.getSupportFragmentManager().findFragmentByTag(tag);
                return f != null && f.getView() != null;
            }
        }));
        return wizard.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static ListView list(ChooseOnlineOrNotActivity wizard, String tag, final int count) throws Exception {
        // Each list page holds its list under R.id.lv; the wait passes only once the adapter holds
        // exactly count rows.
        final ListView lv = (ListView) page(wizard, tag).findViewById(R.id.lv);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getAdapter() != null && lv.getAdapter().getCount() == count;
            }
        }));
        return lv;
    }

    private static ListView unpaid(SaveScoresOrderListActivity list) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            // Returns the first unpaid page that has a view, or null before one is made; callers
            // poll through that null.
            if (f instanceof SaveScoresOrderListFragment && f.getView() != null && !f.getArguments().getBoolean("hasPay")) {
                return (ListView) f.getView().findViewById(R.id.listView);
            }
        }
        return null;
    }
}
