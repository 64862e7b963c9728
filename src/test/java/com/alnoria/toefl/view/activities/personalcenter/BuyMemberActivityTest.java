package com.alnoria.toefl.view.activities.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.entity.BuyMemberInfo;
import com.alnoria.toefl.module.pay.view.ChooseBuyActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * J43: the member products from the server; opening one goes to the purchase screen; the member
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
        Screens.newUser();
        BuyMemberActivity screen = Robolectric.buildActivity(BuyMemberActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.buy_listView);
        assertTrue(Screens.waitFor(5000, () -> list.getAdapter().getCount() == 2));
        shadowOf(list).populateItems();
        View row = list.getChildAt(1);
        assertEquals("年度会员", ((TextView) row.findViewById(R.id.tv_member_name)).getText().toString());
        assertEquals("¥498.00", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());

        row.findViewById(R.id.btn_open_member).performClick();
        Intent buy = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChooseBuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("年度会员", ((BuyMemberInfo) buy.getSerializableExtra("PRODUCTINFO")).getProductName());

        String url = StubServer.shared().baseUrl() + "/member/shop/302";
        BuyWebViewActivity shop = Robolectric.buildActivity(BuyWebViewActivity.class,
                new Intent().putExtra("URL", url)).setup().get();
        assertEquals(url, shadowOf((WebView) shop.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
