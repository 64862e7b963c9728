/*
 * Drives a paid speaking-test order from the order list through both recitations to a refund,
 * using Robolectric and the shared stub server. The test first puts the world in place: a paid
 * order for a new user, microphone permission, copied assets and registered disk space. It then
 * moves from screen to screen with Screens.nextStarted and Screens.open. The helpers paidOrder,
 * shownList, find and tap search view trees for a row, a list or a dialog button, by id or by
 * exact text. recite works one recitation screen through its countdown, a recording and two taps,
 * advancing the scripted clock between steps so the next screen starts.
 */
package com.alnoria.toefl.onlinetest.speak.recitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.entity.OnlineTestTypeId;
import com.alnoria.toefl.onlinetest.common.OnlineTestNoticeActivity;
import com.alnoria.toefl.onlinetest.common.OnlineTestResultActivity;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.view.activities.savescores.SaveScoresOrderListActivity;
import com.jalrodex.xiaomajni.Speech;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.TpoRoutes;

@RunWith(RobolectricTestRunner.class)
public class SpeakingTestTest {

    /**
     * Obtains the shared stub server once, before any test in the class builds a screen.
     */
    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /**
     * Behind the payment check: a paid speaking-test order is listed as paid among the
     * save-score orders; its 申请退款 opens the test, which recites its two passages (each scored on
     * the device and handed in) to the result; the refund offered there takes the order back, once.
     */
    @Test
    public void paidOrderOpensSpeakingTestWhoseRefundTakesTheOrderBackOnce() throws Exception {
        // Seeds the order for a newly created user. Every later screen depends on this order
        // existing and showing as paid.
        TpoRoutes.orderPaid(Screens.newUser().result.getId(), OnlineTestTypeId.SPEAK);
        // Granted up front so that recording on the recitation screens is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FileOperate.copyAssets(RuntimeEnvironment.getApplication());       // the scorer's model, as the home screen puts it in place
        Speech.audioLasts(1000);
        // registerStats(path, blockCount, freeBlocks, availableBlocks) gives both the external
        // storage and the data directory the same generous figures, so a free-space check on
        // either path finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);

        // Opens the order list with its paid order expanded; paidOrder waits until the state text
        // 已支付 is visible.
        ActivityController<SaveScoresOrderListActivity> list = paidOrder("已支付");
        SaveScoresOrderListActivity orders = list.get();
        // The tap must both finish the order list, which the assertion two lines down checks, and
        // start the notice screen within 5000 ms.
        Screens.tap(orders, R.id.textViewRefund);
        OnlineTestNoticeActivity notice = Screens.open(Screens.nextStarted(orders, 5000));
        assertTrue(orders.isFinishing());
        // The list is taken through pause, stop and destroy before the notice screen is used, so
        // its activity does not outlive its part in the flow.
        list.pause().stop().destroy();
        Screens.tap(notice, R.id.textViewStartOnlineTest);
        // Starting the test raises a dialog. Its button labelled exactly 继续 has to be pressed
        // before the first recitation screen starts.
        tap(ShadowDialog.getLatestDialog(), "继续");

        // Each recitation screen starts the next one only after recite has handed its passage in.
        // The second screen is awaited from the first, and the result screen from the second, each
        // within 8000 ms.
        RecitationExerciseActivity first = recite(Screens.<RecitationExerciseActivity>open(Screens.nextStarted(notice, 5000)));
        RecitationExerciseActivity second = recite(Screens.<RecitationExerciseActivity>open(Screens.nextStarted(first, 8000)));
        Intent result = Screens.nextStarted(second, 8000);
        assertEquals(OnlineTestResultActivity.class.getName(), result.getComponent().getClassName());
        final OnlineTestResultActivity resultScreen = Screens.open(result);
        // Polls up to 5000 ms, because the result texts arrive after the screen opens. Both
        // passage titles, the pass message and the refund label must all be visible together.
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String texts = Screens.visibleTexts(resultScreen).toString();
                return texts.contains("背诵: 短文一") && texts.contains("背诵: 短文二") && texts.contains("背诵质量达标")
                        && texts.contains("申请退款");
            }
        }));
        Screens.tap(resultScreen, R.id.textViewOnlineTestAction);      // 申请退款
        // The refund tap asks for confirmation first. Only the dialog button reading exactly 确定
        // sends the refund.
        tap(ShadowDialog.getLatestDialog(), "确定");
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The success message is matched against the text of the string resource, inside
                // whichever dialog is latest once the refund answers.
                return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), resultScreen.getString(R.string.msg_refund_success)) != null;
            }
        }));

        // refunded: the order offers no second refund
        ActivityController<SaveScoresOrderListActivity> last = paidOrder("已支付");
        SaveScoresOrderListActivity again = last.get();
        assertTrue(Screens.visibleTexts(again).toString().contains("已退款"));
        assertFalse(again.findViewById(R.id.textViewRefund).isShown());
        last.pause().stop().destroy();        // off the event bus, where later screens post their pages
    }

    /** The save-score order list (as the result screen's 返回订单列表 opens it), its paid order opened. */
    private static ActivityController<SaveScoresOrderListActivity> paidOrder(final String state) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveScoresOrderListActivity.class).putExtra("TYPEID", 22);
        // setup() runs the activity through create, start and resume, so the list begins loading
        // its orders straight away.
        ActivityController<SaveScoresOrderListActivity> controller = Robolectric.buildActivity(SaveScoresOrderListActivity.class, intent).setup();
        final SaveScoresOrderListActivity orders = controller.get();
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewPager) orders.findViewById(R.id.vp)).getAdapter() != null;     // the orders are in
            }
        }));
        // Tapping payIcon has to move the pager to page 1. The wait below requires that page, a
        // shown list with at least one row and the given state text all to hold at once.
        Screens.tap(orders, R.id.payIcon);
        // One-slot array, because the anonymous Callable can only capture final locals but must
        // hand the found list back out.
        final ListView[] list = new ListView[1];
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list[0] = shownList(orders.getWindow().getDecorView());
                return list[0] != null && ((ViewPager) orders.findViewById(R.id.vp)).getCurrentItem() == 1
                        && Screens.visibleTexts(orders).contains(state);
            }
        }));
        // The first row is the order. It must be shown and laid out with a nonzero height, so the
        // item click lands on a real row.
        View row = list[0].getChildAt(0);
        assertTrue(row.isShown() && row.getHeight() > 0);
        list[0].performItemClick(row, 0, 0);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The detail is known to be open once its total view is present and shown.
                View total = orders.findViewById(R.id.total);        // the order's detail, with its lines
                return total != null && total.isShown();
            }
        }));
        // The controller is returned so the caller can pause, stop and destroy the list when done.
        return controller;
    }

    /**
     * Depth-first search that returns the first ListView with id listView that is shown and has
     * rows, or null if there is none. The isShown test skips lists that exist but are off screen.
     * The instanceof guard in the loop condition ends the loop at once for leaf views.
     */
    private static ListView shownList(View v) {
        if (v instanceof ListView && v.isShown() && v.getId() == R.id.listView && ((ListView) v).getChildCount() > 0) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = shownList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the first view in the dialog's window whose whole text equals the given label.
     */
    private static void tap(Dialog dialog, String text) {
        Screens.tap(find(dialog.getWindow().getDecorView(), text));
    }

    /**
     * Depth-first, in child order. Only an exact match of the full text counts, and the first
     * match wins. Returns null when no TextView carries the text.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Recites the passage on show, a sentence at a time, and hands it in. */
    private static RecitationExerciseActivity recite(final RecitationExerciseActivity screen) throws Exception {
        // The recitation screen first starts a countdown screen. Delivering a result for that
        // screen's intent (result code 1999, no data) lets the recitation go on.
        shadowOf(screen).receiveResult(Screens.nextStarted(screen, 2000), 1999, null);      // the countdown
        // The topic text fills in once the passage has loaded. Recording before then would find
        // nothing to recite.
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) screen.findViewById(R.id.textViewTopic)).length() > 0;
            }
        }));
        Speech.speakIntoMicrophone(0.2, 2.0, 1.0, 2.1);
        Screens.tap(screen, R.id.recordView);
        // Screens.elapse advances the scripted clock. The recording runs 2700 ms before the first
        // tap on textViewNextPassage, and the hand-in (提交) comes 3000 ms after that.
        Screens.elapse(2700);
        Screens.tap(screen, R.id.textViewNextPassage);
        Screens.elapse(3000);
        Screens.tap(screen, R.id.textViewNextPassage);        // 提交
        Screens.elapse(4000);       // the tooltip on the answer dismisses itself, then the next screen opens
        return screen;
    }
}
