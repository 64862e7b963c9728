/*
 * Takes a writing essay from Composition through a cancelled Alipay payment on PayPigaiActivity,
 * opened twice, and then checks in 我的批改 that teachers taking the essay show only after the order
 * is marked paid. CorrectRoutes changes the stub server's state between listings: a teacher take
 * before payment, the payment itself, then two more takes. Each listing opens a new
 * KyXzPgActivity, and states() collects the shown state texts of its rows.
 */
package com.alnoria.toefl.view.activities.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.entity.MyCorrectList;
import com.alnoria.toefl.entity.OrderResult;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.view.activities.correct.Composition;
import com.alnoria.toefl.view.activities.correct.KyXzPgActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CorrectRoutes;
import stubserver.StubServer;

/**
 * A correction whose payment is cancelled shows the result page and stays unpaid (no
 * teacher takes it) until the test pays it.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPigaiTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    @Test
    public void cancelledPaymentShowsTheResultAndOnlyAPaidEssayIsTaken() throws Exception {
        Screens.newUser();
        PiGaiData question = new PiGaiData();
        // The question id is given as a string.
        question.setId("201");
        question.setContent("Do you agree?");
        Composition composition = Screens.open(new Intent(RuntimeEnvironment.getApplication(), Composition.class)
                .putExtra("PIGAIDATA", question));
        StringBuilder essay = new StringBuilder();
        // Writes 210 copies of one word; trim drops the last space, so the text is exactly 210
        // words.
        for (int i = 0; i < 210; i++) {
            essay.append("students ");
        }
        ((EditText) composition.findViewById(R.id.et_content)).setText(essay.toString().trim());
        final android.app.Dialog earlier = MyDialog.dlgHomeWork;       // an earlier screen's, if any
        Screens.tap(composition, R.id.xm_pg_rl_tv_right);
        // dlgHomeWork is static, so the wait needs a showing dialog other than the one saved
        // before the tap.
        assertTrue(Screens.waitFor(5000, () -> MyDialog.dlgHomeWork != earlier && MyDialog.dlgHomeWork.isShowing()));
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.delete_certain));
        // Confirming the dialog starts the payment screen.
        Intent payment = Screens.nextStarted(composition, 5000);
        // The order is kept so its number can be marked paid later.
        OrderResult order = (OrderResult) payment.getSerializableExtra("ORDER_INFO");

        // Alipay answers "cancelled": the result page asks to pay again
        final PayPigaiActivity pay = Screens.open(payment);
        assertTrue(Screens.waitFor(5000, () -> pay.findViewById(R.id.aliLayout) != null && pay.findViewById(R.id.aliLayout).isShown()));
        Screens.tap(pay, R.id.aliLayout);
        // Both the error message and the problem title must be visible.
        assertTrue(Screens.waitFor(5000, () -> Screens.visibleTexts(pay).contains("支付失败，请重新支付！")));
        assertTrue(Screens.visibleTexts(pay).contains("支付出现问题"));
        assertTrue(pay.findViewById(R.id.tv_goto_question).isShown());
        // the same order paid from a save-score plan's report: the result page leads on to the next task
        final PayPigaiActivity planPay = Screens.open(new Intent(payment).putExtra("TITLE_TYPE", 7));
        assertTrue(Screens.waitFor(5000, () -> planPay.findViewById(R.id.aliLayout) != null && planPay.findViewById(R.id.aliLayout).isShown()));
        Screens.tap(planPay, R.id.aliLayout);
        assertTrue(Screens.waitFor(5000, () -> Screens.visibleTexts(planPay).contains("支付出现问题")));
        // tv_next must be both shown and laid out with a height, not merely visible.
        assertTrue(planPay.findViewById(R.id.tv_next).isShown() && planPay.findViewById(R.id.tv_next).getHeight() > 0);

        // unpaid, no teacher takes it; once the test pays, it waits for teachers, and one takes it
        ListView mine = mine();
        // The adapter item at the header count is the first data item, and its answer id names the
        // essay to the stub routes.
        String answerId = String.valueOf(((MyCorrectList.ResultEntity) mine.getAdapter().getItem(mine.getHeaderViewsCount())).getAnswerId());
        CorrectRoutes.teacherTakes(answerId, 71, "李老师");
        // Before payment a new listing shows no state text at all, so states() gives "[]".
        assertEquals("[]", states(mine()));
        CorrectRoutes.orderPaid(order.orderInfo.orderNum);
        assertEquals("[等待老师抢作业]", states(mine()));
        CorrectRoutes.teacherTakes(answerId, 71, "李老师");
        CorrectRoutes.teacherTakes(answerId, 72, "王老师");
        // Teacher 71 took the essay both before and after payment, yet only two teachers are
        // counted.
        assertEquals("[已有2位老师抢作业]", states(mine()));
    }

    /** 我的批改 (writing), all the user's corrections, once listed. */
    private static ListView mine() throws Exception {
        KyXzPgActivity mine = Robolectric.buildActivity(KyXzPgActivity.class, new Intent().putExtra("CODE", 2)).setup().get();
        final ListView all = (ListView) mine.findViewById(R.id.xm_pg_lv);
        // Waits up to 3000 for a data row below the headers; the wait fails if the user has no
        // corrections.
        assertTrue(Screens.waitFor(3000, () -> all.getAdapter() != null && all.getChildCount() > all.getHeaderViewsCount()));
        return all;
    }

    /** The states that the list's rows show. */
    private static String states(ListView all) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < all.getChildCount(); i++) {
            TextView state = (TextView) all.getChildAt(i).findViewById(R.id.state);
            // Only shown, non-empty state texts are kept.
            if (state != null && state.isShown() && state.getText().length() > 0) {
                out.add(state.getText().toString());
            }
        }
        // List.toString joins the states with ", " inside brackets and gives "[]" when none are
        // kept.
        return out.toString();
    }
}
