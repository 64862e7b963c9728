package com.alnoria.toefl.onlinetest.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.entity.OnlineTestTypeId;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineTestNoticeActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** J50: the reading test's notice is shown; starting it for an order that is not paid shows the server's refusal. */
    @Test
    public void noticeShownAndUnpaidOrderIsRefused() throws Exception {
        Screens.newUser();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OnlineTestNoticeActivity.class)
                .putExtra(OnlineTestNoticeActivity.ARG_ONLINE_TEST_TYPE_ID, OnlineTestTypeId.READ)
                .putExtra(OnlineTestNoticeActivity.ARG_ORDER_DETAIL_NUMBER, "BF1-1");
        final OnlineTestNoticeActivity notice = Robolectric.buildActivity(OnlineTestNoticeActivity.class, start).setup().get();
        final WebView page = (WebView) notice.findViewById(R.id.webViewOnlineTestNotice);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(page).getLastLoadData() != null;
            }
        }));
        assertTrue(shadowOf(page).getLastLoadData().data.contains("阅读测评须知"));
        assertEquals("阅读" + notice.getString(R.string.online_test), ((TextView) notice.findViewById(R.id.title)).getText().toString());

        notice.findViewById(R.id.textViewStartOnlineTest).performClick();
        tap(ShadowDialog.getLatestDialog(), "继续");
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the app's toasts carry their text in their own view
                return ShadowToast.getLatestToast() != null && "订单未支付，不能开始测评".equals(
                        ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
            }
        }));
        assertNull(shadowOf(notice).getNextStartedActivity());
        assertFalse(notice.isFinishing());
    }

    private static void tap(Dialog dialog, String text) {
        View button = find(dialog.getWindow().getDecorView(), text);
        button.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
