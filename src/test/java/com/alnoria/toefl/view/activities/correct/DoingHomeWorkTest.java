/*
 * Tests the speaking-answer screen DoingHomeWork under Robolectric with the shared stub server.
 * The tests record a 31 s answer through record, then save, play, list and delete it. They send an
 * answer for paid correction at 60 and follow it through 查看批改, teacher choice and the teacher
 * avatar, and they return from a failed payment to the category list it came from.
 * MyDialog.dlgHomeWork is cleared before each action whose dialog is checked, so the check sees
 * only that action's dialog.
 */
package com.alnoria.toefl.view.activities.correct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.entity.OrderResult;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.view.activities.mary.MaryHome;
import com.alnoria.toefl.view.activities.pay.PayPigaiActivity;
import com.jalrodex.xiaomajni.Speech;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubserver.CorrectRoutes;
import stubserver.StubServer;

/** The answer row, 删除 and 查看批改 of the speaking screen. */
@RunWith(RobolectricTestRunner.class)
public class DoingHomeWorkTest {

    @BeforeClass
    public static void server() {
        // Starts or reuses the shared stub server once for the class.
        StubServer.shared();
    }

    /**
     * Returns -1 until the list has an adapter, so row-count waits stay false until loading
     * starts; otherwise it counts data rows, the adapter count minus header and footer views.
     */
    static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a == null ? -1 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Records a 31 s answer (the least taken is 30 s). */
    static void record(DoingHomeWork doing) throws Exception {
        Speech.speakIntoMicrophone(0.2, 31);
        Screens.tap(doing.findViewById(R.id.xm_pg_rl_iv_record));
        // The clock moves 31.5 s between the two record taps, past the 31 s of speech.
        Screens.elapse(31500);
        Screens.tap(doing.findViewById(R.id.xm_pg_rl_iv_record));
        // A wait whose condition is never true, with its result ignored, serves as a pause of up
        // to 100 ms after stopping.
        Screens.waitFor(100, () -> false);
    }

    /**
     * A fresh machine-exam question shows neither an answer row nor 查看批改; the answer saved shows
     * in a row that plays it, lists with its date, and 删除 removes it; back asks before giving up.
     */
    @Test
    public void savedAnswerIsListedPlayedAndDeleted() throws Exception {
        Screens.newUser();
        Screens.mediaPlays(300);
        MaryHome home = Robolectric.buildActivity(MaryHome.class).setup().get();
        final ListView list = (ListView) home.findViewById(R.id.lv);
        // Two questions are listed; first is the position of the first data row.
        assertTrue(Screens.waitFor(5000, () -> rows(list) == 2));
        final int first = list.getHeaderViewsCount();
        Screens.tapRow(list, first);
        DoingHomeWork doing = Screens.open(Screens.nextStarted(home, 2000));
        final View answerRow = doing.findViewById(R.id.include_delete);
        assertEquals(View.GONE, answerRow.getVisibility());
        assertEquals(View.GONE, doing.findViewById(R.id.not_corrected).getVisibility());

        record(doing);
        Screens.tap(doing.findViewById(R.id.xm_pg_tv_commit));                   // 保存
        // Saving may take up to 15 s before the answer row appears.
        assertTrue(Screens.waitFor(15000, () -> answerRow.getVisibility() == View.VISIBLE));
        Screens.waitFor(600, () -> false);                                       // taps 0.5 s apart
        Screens.tap(doing.findViewById(R.id.audio_play));                        // the answer plays
        // Playback shows as the audio_anim background animation running.
        assertTrue(Screens.waitFor(2000, () -> ((android.graphics.drawable.AnimationDrawable)
                doing.findViewById(R.id.audio_anim).getBackground()).isRunning()));

        // listed as answered, its recording with the date it was made
        Screens.tap(home, R.id.xm_toefl_tv_speaking);
        // Tapping the speaking tab again reloads the list, and the first question is now flagged
        // hasAnswer.
        assertTrue(Screens.waitFor(5000, () -> rows(list) == 2 && ((PiGaiData) list.getItemAtPosition(first)).isHasAnswer()));
        Screens.tapRow(list, first);
        KouyuJijingActivity mine = Screens.open(Screens.nextStarted(home, 2000));
        final ListView answers = (ListView) mine.findViewById(R.id.xm_pg_lv);
        // The answered question's page lists two rows; the second, at headers + 1, is the
        // recording.
        assertTrue(Screens.waitFor(5000, () -> rows(answers) == 2));
        View answer = answers.getAdapter().getView(answers.getHeaderViewsCount() + 1, null, answers);
        assertTrue(((TextView) answer.findViewById(R.id.add_time)).getText().toString()
                .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        // The speaking screen is still open behind the list, and its 删除 is tapped there.
        Screens.tap(doing.findViewById(R.id.delete));                            // 删除
        assertTrue(Screens.waitFor(5000, () -> answerRow.getVisibility() == View.GONE));
        Screens.tap(home, R.id.xm_toefl_tv_speaking);
        // After deleting, the first question no longer has an answer.
        assertTrue(Screens.waitFor(5000, () -> rows(list) == 2 && !((PiGaiData) list.getItemAtPosition(first)).isHasAnswer()));

        // Cleared so that the dialog read next is the one the back tap opens.
        MyDialog.dlgHomeWork = null;
        Screens.tap(doing, R.id.xm_pg_rl_iv_back);
        assertEquals("正在做题，确定放弃？", ((TextView) MyDialog.dlgHomeWork.findViewById(R.id.word)).getText().toString());
        // Back only asks, so the screen stays open.
        assertFalse(doing.isFinishing());
    }

    /**
     * An answer sent for correction costs what the dialog says; the question answered then offers
     * 查看批改, which opens the answer kept and, once marked, its correction.
     */
    @Test
    public void answerForCorrectionIsPaidAtItsPriceAndItsCorrectionOpens() throws Exception {
        Screens.newUser();
        CorrectHomePage correct = Robolectric.buildActivity(CorrectHomePage.class).setup().get();
        Screens.tap(correct, R.id.il_basis_1);                                   // 独立口语
        MaryFirstPageBank bank = Screens.open(Screens.nextStarted(correct, 2000));
        final ListView list = (ListView) bank.findViewById(R.id.xm_pg_lv);
        // Waits for any rows; the -1 returned before an adapter exists keeps this false.
        assertTrue(Screens.waitFor(5000, () -> rows(list) > 0));
        final int first = list.getHeaderViewsCount();
        Screens.tapRow(list, first);
        DoingHomeWork doing = Screens.open(Screens.nextStarted(bank, 2000));
        assertEquals(View.GONE, doing.findViewById(R.id.not_corrected).getVisibility());

        record(doing);
        // Cleared so that the wait below sees only the pay dialog of this submit.
        MyDialog.dlgHomeWork = null;
        Screens.tap(doing.findViewById(R.id.xm_pg_tv_commit));                   // 批改
        assertTrue(Screens.waitFor(15000, () -> MyDialog.dlgHomeWork != null && MyDialog.dlgHomeWork.isShowing()));
        assertEquals("录音已保存，名师口语批改1次需要60元，确定要支付吗？",
                ((TextView) MyDialog.dlgHomeWork.findViewById(R.id.word)).getText().toString());
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.delete_certain));     // 支付
        Intent payment = Screens.nextStarted(doing, 5000);
        assertEquals(PayPigaiActivity.class.getName(), payment.getComponent().getClassName());
        OrderResult order = (OrderResult) payment.getSerializableExtra("ORDER_INFO");
        // The order carries the same 60 as the dialog.
        assertEquals(60, order.orderInfo.amount.intValue());

        // the answered row opens its detail, whose 再试试 opens the question with 查看批改: kept
        // (type 1), the answer as the server keeps it, not yet marked
        MaryFirstPageBank again = Screens.open(bank.getIntent());
        final ListView answered = (ListView) again.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, () -> rows(answered) > 0));
        Screens.tapRow(answered, answered.getHeaderViewsCount());
        // Kept so that this detail screen can be reopened later.
        Intent detailIntent = Screens.nextStarted(again, 2000);
        CorrectedSpeakInfosActivity detail = Screens.open(detailIntent);
        Screens.tap(detail, R.id.tv_try_again);
        Intent retry = Screens.nextStarted(detail, 2000);
        // The question that the retry carries; its answer_id and content are reused below.
        SpeakingQuestions question = (SpeakingQuestions) retry.getSerializableExtra("parseSpeakingQuestions");
        DoingHomeWork checking = Screens.open(retry);
        // With an answer kept, 查看批改 is now shown.
        assertEquals(View.VISIBLE, checking.findViewById(R.id.not_corrected).getVisibility());
        Screens.tap(checking, R.id.tv_check);
        Intent kept = Screens.nextStarted(checking, 5000);
        assertEquals(NotCorrectSpeakInfo.class.getName(), kept.getComponent().getClassName());
        NotCorrectSpeakInfo notMarked = Screens.open(kept);
        assertTrue(Screens.visibleTexts(notMarked).containsAll(Arrays.asList(question.getContent(),
                ((PiGaiData) kept.getSerializableExtra("PIGAIDATA")).getAudio_length() + "''")));

        // 查看批改 opens CorrectedSpeakInfo (已批改) for type 2 only, which no list gives a marked
        // answer (the lists' 2 is 等待老师抢作业, a marked one is 5): the type is set here
        question.setCorrectType("2");
        // A copy of the retry intent whose question extra is replaced by the retyped question.
        DoingHomeWork marked = Screens.open(new Intent(retry).putExtra("parseSpeakingQuestions", question));
        Screens.tap(marked, R.id.tv_check);
        Intent shown = Screens.nextStarted(marked, 1000);
        assertEquals(CorrectedSpeakInfo.class.getName(), shown.getComponent().getClassName());
        // ANSWER_ID is the int form of the question's answer_id string.
        assertEquals(Integer.parseInt(question.getAnswer_id()), shown.getIntExtra("ANSWER_ID", 0));
        assertEquals(2, shown.getIntExtra("CONTENT_TYPE", 0));

        // paid, a teacher takes it: a speaking teacher
        CorrectRoutes.orderPaid(order.orderInfo.orderNum);
        // One teacher, id 81, takes this answer.
        CorrectRoutes.teacherTakes(question.getAnswer_id(), 81, "赵老师");
        Screens.tap(correct, R.id.xm_pg_rl_iv_right);                            // 我的批改
        KyXzPgActivity mine = Screens.open(Screens.nextStarted(correct, 2000));
        final ListView all = (ListView) mine.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, () -> rows(all) == 1));
        Screens.tap(Screens.row(all, all.getHeaderViewsCount()).findViewById(R.id.select));
        SelectTeacherActivity choose = Screens.open(Screens.nextStarted(mine, 2000));
        final ListView teachers = (ListView) choose.findViewById(R.id.xm_pg_lv);
        // The single taker is the only row.
        assertTrue(Screens.waitFor(5000, () -> rows(teachers) == 1));
        Screens.tapRow(teachers, teachers.getHeaderViewsCount());
        TeacherInfoActivity teacher = Screens.open(Screens.nextStarted(choose, 2000));
        // The teacher page's type field reads 口语 for a speaking answer.
        assertEquals("口语", ((TextView) teacher.findViewById(R.id.tv_type)).getText().toString());

        // the teacher chosen, the answer's 待批改 row shows the teacher's avatar (a placeholder, no
        // picture sent), which opens the teacher's page
        Screens.tap(Screens.row(teachers, teachers.getHeaderViewsCount()).findViewById(R.id.select));
        assertTrue(Screens.waitFor(5000, choose::isFinishing));
        // Reopens the detail intent kept earlier; its second row is now the waiting answer.
        CorrectedSpeakInfosActivity waiting = Screens.open(detailIntent);
        final ListView answers = (ListView) waiting.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, () -> rows(answers) == 2));
        View row = Screens.row(answers, answers.getHeaderViewsCount() + 1);
        assertEquals("待批改", ((TextView) row.findViewById(R.id.tv_right)).getText().toString());
        View avatar = row.findViewById(R.id.header_image_teacher_info);
        // A background is set on the avatar even though no picture is sent.
        assertTrue(avatar.getBackground() != null);
        Screens.tap(avatar);
        // Tapping the avatar starts the teacher's page.
        assertEquals(TeacherInfoActivity.class.getName(), Screens.nextStarted(waiting, 2000).getComponent().getClassName());
    }

    /** An essential-bank answer whose payment fails: back from the pay screen reopens its category. */
    @Test
    public void backAfterAFailedPaymentReopensTheCategoryList() throws Exception {
        Screens.newUser();
        JingHuaClassListPage page = Screens.open(new Intent(RuntimeEnvironment.getApplication(),
                JingHuaClassListPage.class).putExtra("myid", 3));                 // 地点类
        final ListView list = (ListView) page.findViewById(R.id.xm_pg_lv);
        // The category list loads its questions for myid 3.
        assertTrue(Screens.waitFor(5000, () -> rows(list) > 0));
        Screens.tapRow(list, list.getHeaderViewsCount());
        DoingHomeWork doing = Screens.open(Screens.nextStarted(page, 2000));
        record(doing);
        MyDialog.dlgHomeWork = null;
        Screens.tap(doing.findViewById(R.id.xm_pg_tv_commit));                   // 批改
        assertTrue(Screens.waitFor(15000, () -> MyDialog.dlgHomeWork != null && MyDialog.dlgHomeWork.isShowing()));
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.delete_certain));     // 支付
        final PayPigaiActivity pay = Screens.open(Screens.nextStarted(doing, 5000));
        // Waits until the Alipay layout exists and is shown.
        assertTrue(Screens.waitFor(5000, () -> pay.findViewById(R.id.aliLayout) != null && pay.findViewById(R.id.aliLayout).isShown()));
        Screens.tap(pay, R.id.aliLayout);                                        // Alipay answers "cancelled"
        // The failed-payment text appears on the pay screen itself.
        assertTrue(Screens.waitFor(5000, () -> Screens.visibleTexts(pay).contains("支付出现问题")));
        pay.onBackPressed();
        // Back from the pay screen starts the category list again, whose title names the category.
        JingHuaClassListPage back = Screens.open(Screens.nextStarted(pay, 2000));
        assertEquals("地点类", ((TextView) back.findViewById(R.id.xm_pg_tv_top_title)).getText().toString());
    }
}
