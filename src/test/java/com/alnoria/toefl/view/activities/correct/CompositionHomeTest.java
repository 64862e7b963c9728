/*
 * Exercises teacher correction of written essays end to end, with CorrectRoutes calls marking
 * orders paid and making teachers take and mark answers. One test checks the retry path after an
 * essay's details fail to load. The long test writes an essay on a predicted question, is refused
 * below the word minimum, then saves and orders a paid correction. It follows the essay through
 * the not-corrected list, teacher choice, marking and rating, including the rounding of the
 * overall stars. Another test lets ten teachers take an essay and exhausts load-more before
 * choosing one; the coupon test feeds coupon lists straight into the essay screen through offer
 * and compares the pay dialog text.
 */
package com.alnoria.toefl.view.activities.correct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.entity.OrderResult;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.PigaiCoupon;
import com.google.gson.Gson;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.view.activities.pay.PayPigaiActivity;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.CorrectRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CompositionHomeTest {

    @BeforeClass
    public static void server() {
        // Starts or reuses the shared stub server once for the class; the instance is not kept.
        StubServer.shared();
    }

    /**
     * Builds n words joined by single spaces, every tenth being "history." and the rest
     * "students"; trim drops the trailing space, so essay(10) is nine "students" then "history.",
     * and essay(0) is empty.
     */
    static String essay(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(i % 10 == 9 ? "history. " : "students ");
        }
        return b.toString().trim();
    }

    /**
     * Sets the criterion bars il1 to il4 in order; stars needs at least four values, and any
     * beyond the fourth are ignored.
     */
    static void stars(PingjiaActivity rating, int... stars) {
        int[] rows = {R.id.il1, R.id.il2, R.id.il3, R.id.il4};
        for (int i = 0; i < 4; i++) {
            ((RatingBar) rating.findViewById(rows[i]).findViewById(R.id.ratingbar1)).setRating(stars[i]);
        }
    }

    /**
     * Counts data rows only, since the adapter count includes header and footer views; getAdapter
     * is used without a null check, so the list needs an adapter already set.
     */
    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The essay's details could not be loaded: 再试试 still opens the writing screen, with the number it was given. */
    @Test
    public void tryAgainAfterTheDetailsFailedOpensWriting() throws Exception {
        Screens.newUser();
        PiGaiData gone = new PiGaiData();
        gone.setId("999");                       // a question that the server no longer has
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CompositionInfosActivity.class)
                .putExtra("PIGAIDATA", gone).putExtra("NUMBER", "3");
        CompositionInfosActivity infos = Robolectric.buildActivity(CompositionInfosActivity.class, start).setup().get();
        // Waits for the have_no_wifi view to be shown once the detail request for id 999 fails.
        assertTrue(Screens.waitFor(5000, () -> infos.findViewById(R.id.have_no_wifi).isShown()));
        Screens.tap(infos, R.id.tv_try_again);
        Intent write = Screens.nextStarted(infos, 2000);
        assertEquals(Composition.class.getName(), write.getComponent().getClassName());
        // The NUMBER extra passes through unchanged as the string "3".
        assertEquals("3", write.getStringExtra("NUMBER"));
    }

    /**
     * An essay on a predicted question is sent for teacher correction: too short is refused,
     * a full one is saved and the user is asked to pay (no coupons); it then waits in "not corrected".
     */
    @Test
    public void essayIsSavedAskedToPayAndWaitsForCorrection() throws Exception {
        Screens.newUser();
        CompositionHome home = Robolectric.buildActivity(CompositionHome.class).setup().get();
        // The first basis entry opens the CompositionYuCe question list.
        Screens.tap(home, R.id.il_basis_1);
        CompositionYuCe yuce = Screens.open(Screens.nextStarted(home, 2000));
        final ListView list = (ListView) yuce.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, () -> rows(list) == 2));
        // ListView positions count header views, so the second data row sits at headers + 1.
        final int second = list.getHeaderViewsCount() + 1;
        PiGaiData question = (PiGaiData) list.getItemAtPosition(second);
        assertEquals("202", question.getId());
        Screens.tapRow(list, second);
        Intent write = Screens.nextStarted(yuce, 2000);
        assertEquals(Composition.class.getName(), write.getComponent().getClassName());

        final Composition composition = Screens.open(write);
        EditText content = (EditText) composition.findViewById(R.id.et_content);
        // 150 words is below the 200 the toast names, so submitting is refused.
        content.setText(essay(150));
        Screens.tap(composition, R.id.xm_pg_rl_tv_right);
        assertEquals("低于200单词无法提交", ShadowToast.getTextOfLatestToast());

        // 260 words passes the minimum.
        content.setText(essay(260));
        Screens.tap(composition, R.id.xm_pg_rl_tv_right);
        // The pay dialog is the static MyDialog.dlgHomeWork, polled until it exists and is
        // showing.
        assertTrue(Screens.waitFor(5000, () -> MyDialog.dlgHomeWork != null && MyDialog.dlgHomeWork.isShowing()));
        Dialog pay = MyDialog.dlgHomeWork;
        assertEquals("作文已保存，名师写作批改1次需要120元，确定要支付吗？", ((TextView) pay.findViewById(R.id.word)).getText().toString());

        // paying: the order is made for this essay and waits unpaid on the payment screen
        Screens.tap(pay.findViewById(R.id.delete_certain));
        Intent payment = Screens.nextStarted(composition, 5000);
        assertEquals(PayPigaiActivity.class.getName(), payment.getComponent().getClassName());
        // The order reaches the pay screen as the serializable ORDER_INFO extra; its amount must
        // match the dialog's 120.
        OrderResult order = (OrderResult) payment.getSerializableExtra("ORDER_INFO");
        assertEquals(0, order.orderInfo.orderStatus);
        assertEquals(120, order.orderInfo.amount.intValue());
        PayPigaiActivity payScreen = Screens.open(payment);
        // Waits until the pay screen has inflated its Alipay layout.
        assertTrue(Screens.waitFor(2000, () -> payScreen.findViewById(R.id.aliLayout) != null));
        Screens.tap(composition, R.id.xm_pg_rl_iv_back);                 // back from the saved essay
        assertTrue(composition.isFinishing());

        // the question answered opens 作业详情 with the essay kept
        CompositionYuCe answered = Screens.open(yuce.getIntent());
        final ListView answeredList = (ListView) answered.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, () -> rows(answeredList) == 2));
        Screens.tapRow(answeredList, second);
        CompositionInfosActivity infos = Screens.open(Screens.nextStarted(answered, 2000));
        // The details screen must show both the question text and the exact saved essay.
        assertTrue(Screens.waitFor(5000, () -> Screens.visibleTexts(infos).containsAll(Arrays.asList(question.getContent(), essay(260)))));

        // home stays alive through the whole test and opens each list from its own button.
        Screens.tap(home, R.id.notcorrected);
        NotCorrectList waiting = Screens.open(Screens.nextStarted(home, 2000));
        final ListView notCorrected = (ListView) waiting.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, () -> rows(notCorrected) == 1));
        PiGaiData waitingEssay = (PiGaiData) notCorrected.getItemAtPosition(notCorrected.getHeaderViewsCount());
        // In this list the question text comes back as contentComposition; the row's answer_id
        // keys the CorrectRoutes calls that follow.
        assertEquals(question.getContent(), waitingEssay.getContentComposition());
        assertTrue(Screens.visibleTexts(waiting).contains(question.getContent()));

        // two teachers take it; under "my corrections" the student picks one of them
        CorrectRoutes.orderPaid(order.orderInfo.orderNum);          // the test pays the correction
        // Two different teachers, ids 71 and 72, take the same answer.
        CorrectRoutes.teacherTakes(waitingEssay.getAnswer_id(), 71, "李老师");
        CorrectRoutes.teacherTakes(waitingEssay.getAnswer_id(), 72, "王老师");
        Screens.tap(home, R.id.xm_pg_rl_iv_right);
        KyXzPgActivity mine = Screens.open(Screens.nextStarted(home, 2000));
        final ListView all = (ListView) mine.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, () -> all.getAdapter() != null && rows(all) == 1));
        // The row's own select button, not a row click, opens teacher choice.
        Screens.tap(Screens.row(all, all.getHeaderViewsCount()).findViewById(R.id.select));
        SelectTeacherActivity choose = Screens.open(Screens.nextStarted(mine, 2000));
        final ListView teachers = (ListView) choose.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, () -> rows(teachers) == 2));
        // a teacher's 评价 page: nobody has rated 李老师 yet
        Screens.tapRow(teachers, teachers.getHeaderViewsCount());
        TeacherInfoActivity li = Screens.open(Screens.nextStarted(choose, 2000));
        Screens.tap(li, R.id.xm_toefl_tv_composition);
        assertTrue(Screens.waitFor(5000, () -> Screens.visibleTexts(li).contains("暂无评价")));
        // Selecting the second taker closes the chooser with result code 1; this is the teacher
        // who marks the essay next.
        Screens.tap(Screens.row(teachers, teachers.getHeaderViewsCount() + 1).findViewById(R.id.select));
        assertTrue(Screens.waitFor(5000, choose::isFinishing));
        assertEquals(1, shadowOf(choose).getResultCode());

        // once the teacher has marked it, it is under "corrected", with the teacher's score and comment
        CorrectRoutes.teacherMarks(waitingEssay.getAnswer_id(), "王老师", 26, "Vary your words.");
        Screens.tap(home, R.id.hascorrected);
        CorrectedList corrected = Screens.open(Screens.nextStarted(home, 2000));
        final ListView correctedList = (ListView) corrected.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, () -> rows(correctedList) == 1));
        Screens.tapRow(correctedList, correctedList.getHeaderViewsCount());
        PiGaiCompletedActivity marked = Screens.open(Screens.nextStarted(corrected, 2000));
        assertTrue(Screens.waitFor(5000, () -> Screens.visibleTexts(marked).contains("Vary your words.")));
        assertTrue(Screens.visibleTexts(marked).contains(essay(260)));

        // rating the teacher: the overall stars are the criteria's mean rounded up to a half star
        Screens.tap(marked, R.id.tv_pingjia);
        Intent rate = Screens.nextStarted(marked, 2000);
        PingjiaActivity rating = Screens.open(rate);
        // The overall bar inside il is computed from the four criteria and is never set by the
        // test.
        RatingBar overall = (RatingBar) rating.findViewById(R.id.il).findViewById(R.id.ratingbar1);
        Screens.tap(rating, R.id.tv_1);
        // Submitting before any star is set is refused by toast.
        assertEquals("请先评星再提交", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        stars(rating, 3, 3, 3, 4);
        // (3+3+3+4) / 4 = 3.25, which rounds up to the next half star, 3.5.
        assertEquals(3.5f, overall.getRating(), 0f);
        stars(rating, 4, 4, 4, 3);
        // (4+4+4+3) / 4 = 3.75, which rounds up to 4.
        assertEquals(4f, overall.getRating(), 0f);
        stars(rating, 4, 4, 4, 4);
        ((EditText) rating.findViewById(R.id.et_comment)).setText("Thorough.");
        // Typing a comment leaves the overall rating as the stars give it: four 4s give 4.
        assertEquals(4f, overall.getRating(), 0f);
        Screens.tap(rating, R.id.tv_1);
        // A successful submit finishes the form with result code 1.
        assertTrue(Screens.waitFor(5000, rating::isFinishing));
        assertEquals(1, shadowOf(rating).getResultCode());

        // afterwards the same button shows the rating that was kept
        shadowOf(marked).receiveResult(rate, 1, null);
        Screens.tap(marked, R.id.tv_pingjia);
        PingjiaInfoActivity kept = Screens.open(Screens.nextStarted(marked, 2000));
        // The kept overall rating is 4, matching four 4-star criteria.
        assertTrue(Screens.waitFor(5000, () -> ((RatingBar) kept.findViewById(R.id.ratingbar)).getRating() == 4f));
        assertEquals("Thorough.", ((TextView) kept.findViewById(R.id.tv_des)).getText().toString());

        // 王老师's 评价 page lists it
        SelectTeacherActivity takers = Screens.open(choose.getIntent());
        final ListView takersList = (ListView) takers.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, () -> rows(takersList) == 2));
        // The second taker row is the teacher who was chosen and rated.
        Screens.tapRow(takersList, takersList.getHeaderViewsCount() + 1);
        TeacherInfoActivity wang = Screens.open(Screens.nextStarted(takers, 2000));
        Screens.tap(wang, R.id.xm_toefl_tv_composition);
        assertTrue(Screens.waitFor(5000, () -> Screens.visibleTexts(wang).contains("Thorough.")));

        // a teacher is rated once only
        PingjiaActivity again = Screens.open(rate);
        stars(again, 1, 1, 1, 1);
        Screens.tap(again, R.id.tv_1);
        assertTrue(Screens.waitFor(5000, () -> "已经评价过了".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString())));
        // The refusal keeps the form open.
        assertTrue(!again.isFinishing());
    }

    /** The dialog that a coupon list (as the server sends it) leads to, on a freshly saved essay. */
    private static String offer(String coupons) throws Exception {
        // Question 201 with content, handed to a fresh writing screen; no essay is typed.
        PiGaiData question = new PiGaiData();
        question.setId("201");
        question.setContent("Do you agree?");
        Composition composition = Screens.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Composition.class)
                .putExtra("PIGAIDATA", question));
        // The coupons parsed from the server-style JSON go straight to onEvent, and the dialog
        // read on the next line has to exist by then.
        composition.onEvent(Arrays.asList(new Gson().fromJson(coupons, PigaiCoupon[].class)));
        return ((TextView) MyDialog.dlgHomeWork.findViewById(R.id.word)).getText().toString();
    }

    /** Paying for correction: which coupons are offered before money. */
    /** Ten teachers take a paid essay: after 查看更多 brings no more, picking the first one still works. */
    @Test
    public void teacherIsPickedAfterLoadingMoreTakers() throws Exception {
        Screens.newUser();
        CompositionHome home = Robolectric.buildActivity(CompositionHome.class).setup().get();
        Screens.tap(home, R.id.il_basis_1);
        CompositionYuCe yuce = Screens.open(Screens.nextStarted(home, 2000));
        final ListView list = (ListView) yuce.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, () -> rows(list) == 2));
        // This time the first question, at the header count.
        Screens.tapRow(list, list.getHeaderViewsCount());
        final Composition composition = Screens.open(Screens.nextStarted(yuce, 2000));
        ((EditText) composition.findViewById(R.id.et_content)).setText(essay(260));
        Screens.tap(composition, R.id.xm_pg_rl_tv_right);
        assertTrue(Screens.waitFor(5000, () -> MyDialog.dlgHomeWork != null && MyDialog.dlgHomeWork.isShowing()));
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.delete_certain));
        // Only the order is needed: its number is marked paid without opening the pay screen.
        OrderResult order = (OrderResult) Screens.nextStarted(composition, 5000).getSerializableExtra("ORDER_INFO");
        CorrectRoutes.orderPaid(order.orderInfo.orderNum);

        Screens.tap(home, R.id.notcorrected);
        NotCorrectList waiting = Screens.open(Screens.nextStarted(home, 2000));
        final ListView notCorrected = (ListView) waiting.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, () -> rows(notCorrected) == 1));
        String answerId = ((PiGaiData) notCorrected.getItemAtPosition(notCorrected.getHeaderViewsCount())).getAnswer_id();
        // Ten takers with teacher ids 81 to 90, the ten rows waited for below.
        for (int i = 0; i < 10; i++) {
            CorrectRoutes.teacherTakes(answerId, 81 + i, "老师" + (i + 1));
        }
        Screens.tap(home, R.id.xm_pg_rl_iv_right);
        KyXzPgActivity mine = Screens.open(Screens.nextStarted(home, 2000));
        final ListView all = (ListView) mine.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, () -> all.getAdapter() != null && rows(all) == 1));
        Screens.tap(Screens.row(all, all.getHeaderViewsCount()).findViewById(R.id.select));
        SelectTeacherActivity choose = Screens.open(Screens.nextStarted(mine, 2000));
        final ListView teachers = (ListView) choose.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, () -> rows(teachers) == 10));

        // 查看更多: the second page is empty and load-more ends
        Screens.row(teachers, teachers.getHeaderViewsCount() + 9);
        // The view at the adapter's last position is taken as the load-more control.
        final android.view.View more = teachers.getAdapter().getView(teachers.getAdapter().getCount() - 1, null, teachers);
        Screens.tap(more);
        // An empty second page hides the control.
        assertTrue(Screens.waitFor(5000, () -> more.getVisibility() == android.view.View.GONE));
        // After load-more ends, the first row's select still closes the chooser with result code
        // 1.
        Screens.tap(Screens.row(teachers, teachers.getHeaderViewsCount()).findViewById(R.id.select));
        assertTrue(Screens.waitFor(5000, choose::isFinishing));
        assertEquals(1, shadowOf(choose).getResultCode());
    }

    @Test
    public void couponsArePreferredOverMoney() throws Exception {
        Screens.newUser();
        // With three of coupon 2, the dialog names 3 coupons and 2 per use, and asks for no money.
        assertEquals("作文已保存，你有3张小马名师批改券，一次可使用2张，要使用吗？",
                offer("[{couponId:'1',couponCount:5,maxCount:2},{couponId:'2',couponCount:3,maxCount:1}]"));
        // With coupon 2 down to one, coupon 1 is offered: two coupons of 40 take 120 down to 40.
        assertEquals("作文已保存，名师写作批改1次需要120元，可以使用2张价值40元的精英计划券，还需支付40元",
                offer("[{couponId:'1',couponCount:5,maxCount:2},{couponId:'2',couponCount:1,maxCount:1}]"));
        // With coupon 2 listed first and one of each coupon, one coupon is offered and 60 remains.
        assertEquals("作文已保存，你有1张小马名师批改券，一次可使用1张，还需支付60元",
                offer("[{couponId:'2',couponCount:1,maxCount:1},{couponId:'1',couponCount:1,maxCount:2}]"));
        // Only one coupon 1 is usable at a time: 120 − 40 = 80.
        assertEquals("作文已保存，名师写作批改1次需要120元，可以使用1张价值40元的精英计划券，还需支付80元",
                offer("[{couponId:'1',couponCount:3,maxCount:1}]"));
        // A zero count offers nothing, which leaves the full-price dialog.
        assertEquals("作文已保存，名师写作批改1次需要120元，确定要支付吗？",
                offer("[{couponId:'1',couponCount:0,maxCount:2}]"));
    }
}
