package com.alnoria.toefl.view.activities.savescores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.baofen.Plans;
import com.alnoria.toefl.view.activities.pay.PayActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SaveScoresShopTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** J44: a locked plan is unlocked with a gift chosen, the order is placed, payment stays unpaid and the order is listed. */
    @Test
    public void unlockOrderIsPlacedAndListedUnpaid() throws Exception {
        Screens.newUser();
        final SaveScoresActivity shop = Screens.open(Plans.tap(4));   // 解锁题目
        final ListView gifts = (ListView) shop.findViewById(R.id.listViewUnlockPlanGiftProducts);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gifts.getAdapter() != null && gifts.getAdapter().getCount() == 2;
            }
        }));
        gifts.performItemClick(null, 1, 1);                     // 写作批改一次
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View price = shop.findViewById(R.id.actualPrice);
                return price != null && price.isShown();
            }
        }));
        assertTrue(((TextView) shop.findViewById(R.id.actualPrice)).getText().toString().contains("299"));
        shop.findViewById(R.id.checkBox).performClick();        // 同意购买条款
        shop.findViewById(R.id.pay).performClick();

        Intent payment = Screens.nextStarted(shop, 5000);
        assertEquals(PayActivity.class.getName(), payment.getComponent().getClassName());
        final PayActivity pay = Screens.open(payment);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View ali = pay.findViewById(R.id.aliLayout);
                return ali != null && ali.isShown();
            }
        }));
        pay.findViewById(R.id.aliLayout).performClick();
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.visibleTexts(pay).contains("支付出现问题");
            }
        }));

        pay.onBackPressed();
        Intent orders = Screens.nextStarted(pay, 1000);
        assertEquals(SaveScoresOrderListActivity.class.getName(), orders.getComponent().getClassName());
        final SaveScoresOrderListActivity list = Screens.open(orders);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unpaid(list) != null && unpaid(list).getAdapter() != null && unpaid(list).getAdapter().getCount() == 1;
            }
        }));
        ListView unpaid = unpaid(list);
        View order = unpaid.getAdapter().getView(0, null, unpaid);
        assertEquals("待支付", ((TextView) order.findViewById(R.id.orderState)).getText().toString());
        order.findViewById(R.id.pay).performClick();            // pay again: the order may still be paid
        assertEquals(PayActivity.class.getName(), Screens.nextStarted(list, 5000).getComponent().getClassName());
    }

    private static ListView unpaid(SaveScoresOrderListActivity list) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof SaveScoresOrderListFragment && f.getView() != null && !f.getArguments().getBoolean("hasPay")) {
                return (ListView) f.getView().findViewById(R.id.listView);
            }
        }
        return null;
    }
}
