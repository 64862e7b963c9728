/*
 * Robolectric tests that walk the integrated-writing list and the speaking-practice group and
 * question lists against the stub server. Each screen is driven by taps, and the test checks the
 * intent it starts next. A question opens only once its listening material is downloaded, which
 * the tests track through ToolsPreferences: "xzpg301state" under 4, or "zhkylx411state" under 6,
 * reaches 3 when the download completes. Answers are then handed in, and CorrectRoutes moves the
 * server's record on (paid, taken, marked) so that reopened screens can be checked for the new
 * state. Each test starts with Screens.newUser().
 */
package com.alnoria.toefl.view.activities.correct.zhpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.entity.OrderResult;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.entity.Zhkylianxi;
import com.alnoria.toefl.view.activities.correct.CompositionHome;
import com.alnoria.toefl.view.activities.correct.CompositionInfosActivity;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.correct.CorrectedSpeakInfosActivity;
import com.alnoria.toefl.view.activities.correct.DoingHomeWork;
import com.alnoria.toefl.view.activities.correct.SelectTeacherActivity;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.view.activities.pay.PayPigaiActivity;
import com.jalrodex.xiaomajni.Speech;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.CorrectRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ZhxzlistActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** The integrated-writing list comes from the server; a downloaded question opens for writing. */
    @Test
    public void downloadedQuestionOpensForWriting() throws Exception {
        Screens.newUser();
        final ZhxzlistActivity activity = Robolectric.buildActivity(ZhxzlistActivity.class,
                new Intent().putExtra("AdvancedExerciseFragment", true)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter also counts header and footer views, so this holds when exactly two
                // questions are listed.
                return list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        }));
        // The first question's adapter position sits just past the header views; it is reused for
        // every tap and item lookup below.
        int first = list.getHeaderViewsCount();
        assertEquals("Summarize the points made in the lecture about the decline of bees.",
                ((PiGaiData) list.getItemAtPosition(first)).getContent());

        // a question whose listening material is not downloaded yet does not open
        Screens.tapRow(list, first);
        // A null result means the tap started no screen within the 300 ms window, because the
        // material is not downloaded yet.
        assertEquals(null, Screens.nextStarted(activity, 300));

        // the download button fetches (the device has room for it) the material from the server and marks the question ready
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        Screens.tap(Screens.row(list, first).findViewById(R.id.iv_down_zip));
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 3 is the state the download ends in; the key's 301 is the question id that the
                // writing intent carries below.
                return ToolsPreferences.getPreferences(4, "xzpg301state", 0) == 3;
            }
        }));
        Screens.tapRow(list, first);
        Intent writing = Screens.nextStarted(activity, 2000);
        assertEquals(ZhxzpgActivity.class.getName(), writing.getComponent().getClassName());
        // The question id travels twice: as an int extra and inside the serialized PiGaiData,
        // whose id is a String.
        assertEquals(301, writing.getIntExtra("questions_id", 0));
        assertEquals("301", ((PiGaiData) writing.getSerializableExtra("PIGAIDATA")).getId());

        // an essay handed in there: the question then opens the answer's detail with the essay
        Screens.mediaPlays(300);
        ZhxzpgActivity screen = Screens.open(writing);
        Screens.tap(screen, R.id.tv_tiankong);                                         // 写作文
        // The essay is "The lecture" plus 160 repeats of " disagrees" and a period, which makes
        // 162 words.
        StringBuilder essay = new StringBuilder("The lecture");
        for (int i = 0; i < 160; i++) {
            essay.append(" disagrees");
        }
        ((EditText) screen.findViewById(R.id.et_content)).setText(essay.append('.'));
        Screens.tap(screen, R.id.xm_pg_rl_tv_right);                                   // 提交
        // Submitting here leads straight to the waiting screen; no payment dialog comes up.
        assertEquals(WaittingPigaiActiviy.class.getName(), Screens.nextStarted(screen, 5000).getComponent().getClassName());
        // A fresh list built from the first activity's intent reloads from the server and so shows
        // the submitted answer.
        final ZhxzlistActivity again = Robolectric.buildActivity(ZhxzlistActivity.class, activity.getIntent()).setup().get();
        final ListView answered = (ListView) again.findViewById(R.id.xm_pg_lv);
        // correctType "1" on the first row means the server now holds an answer for it; tapping
        // such a row opens the answer's detail instead of the writing screen.
        assertTrue(Screens.waitFor(5000, () -> answered.getAdapter().getCount() > first
                && "1".equals(((PiGaiData) answered.getItemAtPosition(first)).getCorrectType())));
        Screens.tapRow(answered, first);
        Intent detail = Screens.nextStarted(again, 2000);
        assertEquals(CompositionInfosActivity.class.getName(), detail.getComponent().getClassName());
        final CompositionInfosActivity infos = Screens.open(detail);
        // Taken as one String for the lambda, so the wait compares against the full essay text.
        final String text = essay.toString();
        assertTrue(Screens.waitFor(5000, () -> Screens.visibleTexts(infos).contains(text)));
    }

    /** Started again from the advanced exercises, the open list passes that on with a question. */
    @Test
    public void startedAgainFromAdvancedExercisesPassesItOn() throws Exception {
        Screens.newUser();
        // State 3 marks question 301 as already downloaded, so a tap on it opens a screen with no
        // download step.
        ToolsPreferences.setPreferences(4, "xzpg301state", 3);
        // Starts without the flag, then stops the activity and delivers a new intent with the flag
        // before restarting it. This mimics the open list being started again.
        ZhxzlistActivity activity = Robolectric.buildActivity(ZhxzlistActivity.class).setup().pause().stop()
                .newIntent(new Intent().putExtra("AdvancedExerciseFragment", true)).restart().resume().get();
        final ListView list = (ListView) activity.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        Screens.tapRow(list, list.getHeaderViewsCount());
        // The started intent must carry the flag that only the new intent supplied.
        assertTrue(Screens.nextStarted(activity, 2000).getBooleanExtra("AdvancedExerciseFragment", false));
    }

    /**
     * 写作批改 → 综合写作: an essay sent for correction makes its question's row follow it (已保存)
     * and open the essay's detail, which then follows the essay (taken, also on the row, 待批改, marked)
     * and 再试试.
     */
    @Test
    public void essaySentForCorrectionMovesItsRow() throws Exception {
        Screens.newUser();
        CompositionHome home = Robolectric.buildActivity(CompositionHome.class).setup().get();
        // The second basis item opens the integrated-writing list; its intent is kept so the same
        // list can be reopened after each server change.
        Screens.tap(home, R.id.il_basis_2);
        Intent listIntent = Screens.nextStarted(home, 2000);
        ZhxzlistActivity activity = Screens.open(listIntent);
        final ListView list = (ListView) activity.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, () -> list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount()));
        final int first = list.getHeaderViewsCount();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        Screens.tap(Screens.row(list, first).findViewById(R.id.iv_down_zip));
        // Downloading takes the question to state 3, after which the tap below opens the writing
        // screen.
        assertTrue(Screens.waitFor(5000, () -> ToolsPreferences.getPreferences(4, "xzpg301state", 0) == 3));
        Screens.tapRow(list, first);
        Screens.mediaPlays(300);
        ZhxzpgActivity screen = Screens.open(Screens.nextStarted(activity, 2000));
        Screens.tap(screen, R.id.tv_xiezuowen);                                        // 写作文
        StringBuilder essay = new StringBuilder("The lecture");
        // 178 repeats make an essay of 180 words.
        for (int i = 0; i < 178; i++) {
            essay.append(" disagrees");
        }
        ((EditText) screen.findViewById(R.id.et_content)).setText(essay.append('.'));
        // dlgHomeWork is a static field, so it is cleared first; the wait below can then only
        // succeed on a dialog shown by this tap.
        MyDialog.dlgHomeWork = null;
        Screens.tap(screen, R.id.xm_pg_rl_tv_right);                                   // 批改
        assertTrue(Screens.waitFor(5000, () -> MyDialog.dlgHomeWork != null && MyDialog.dlgHomeWork.isShowing()));
        // delete_certain is the pay choice; it starts the payment screen, whose intent holds the
        // order used below.
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.delete_certain));           // 支付
        Intent payment = Screens.nextStarted(screen, 5000);
        assertEquals(PayPigaiActivity.class.getName(), payment.getComponent().getClassName());

        final ZhxzlistActivity again = Screens.open(listIntent);
        final ListView answered = (ListView) again.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, () -> answered.getAdapter().getCount() > first
                && "1".equals(((PiGaiData) answered.getItemAtPosition(first)).getCorrectType())));
        // The reopened row shows 已保存 for an answer that is handed in but not paid.
        assertEquals("已保存", ((TextView) Screens.row(answered, first).findViewById(R.id.state)).getText().toString());
        Screens.tapRow(answered, first);
        final CompositionInfosActivity infos = Screens.open(Screens.nextStarted(again, 2000));
        final String text = essay.toString();
        assertTrue(Screens.waitFor(5000, () -> Screens.visibleTexts(infos).contains(text)));

        // paid and taken: the student picks the teacher from its row, which then waits for him
        String answerId = ((PiGaiData) answered.getItemAtPosition(first)).getAnswer_id();
        // The server is told the order is paid, using the order number from the payment intent's
        // ORDER_INFO extra.
        CorrectRoutes.orderPaid(((OrderResult) payment.getSerializableExtra("ORDER_INFO")).orderInfo.orderNum);
        CorrectRoutes.teacherTakes(answerId, 72, "王老师");
        // Each reopen goes through infos' own intent, so the detail reloads the same answer from
        // the server.
        CompositionInfosActivity taken = Screens.open(infos.getIntent());
        // The same taken message must show both on the detail and on the question's list row.
        assertTrue(Screens.waitFor(5000, () -> Screens.visibleTexts(taken).contains("已有1位老师抢作业")));
        ZhxzlistActivity takenRow = Screens.open(listIntent);
        assertTrue(Screens.waitFor(5000, () -> Screens.visibleTexts(takenRow).contains("已有1位老师抢作业")));
        ListView takenList = (ListView) taken.findViewById(R.id.xm_pg_lv);
        // The row just past the first data row holds the answer; its content area opens teacher
        // selection.
        Screens.tap(Screens.row(takenList, takenList.getHeaderViewsCount() + 1).findViewById(R.id.ll_content));
        SelectTeacherActivity choose = Screens.open(Screens.nextStarted(taken, 2000));
        final ListView teachers = (ListView) choose.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, () -> teachers.getAdapter().getCount() > teachers.getHeaderViewsCount() + teachers.getFooterViewsCount()));
        Screens.tap(Screens.row(teachers, teachers.getHeaderViewsCount()).findViewById(R.id.select));
        // Picking a teacher finishes the selection screen, and this wait for isFinishing shows
        // that the choice went through.
        assertTrue(Screens.waitFor(5000, choose::isFinishing));
        CompositionInfosActivity waiting = Screens.open(infos.getIntent());
        // Once a teacher is chosen, the detail shows the answer as waiting for correction by that
        // teacher.
        assertTrue(Screens.waitFor(5000, () -> Screens.visibleTexts(waiting).containsAll(Arrays.asList("待批改", "王老师"))));

        // marked: the row shows the score; 再试试 opens the question to be written again
        CorrectRoutes.teacherMarks(answerId, "王老师", 26, "Vary your words.");
        CompositionInfosActivity marked = Screens.open(infos.getIntent());
        final ListView markedList = (ListView) marked.findViewById(R.id.xm_pg_lv);
        // The answer row must exist (more than one data row), and its score image must be shown
        // once the mark arrives.
        assertTrue(Screens.waitFor(5000, () -> markedList.getAdapter().getCount() > markedList.getHeaderViewsCount() + markedList.getFooterViewsCount() + 1
                && Screens.row(markedList, markedList.getHeaderViewsCount() + 1).findViewById(R.id.iv_image).isShown()));
        // 再试试 reopens the writing screen, which offers 写作文 again.
        Screens.tap(marked, R.id.tv_try_again);
        ZhxzpgActivity retry = Screens.open(Screens.nextStarted(marked, 2000));
        assertTrue(Screens.visibleTexts(retry).contains("写作文"));
    }

    /**
     * Speaking practice groups, then the questions of the group chosen; a downloaded question
     * opens to be answered, and once practised opens the recording kept.
     */
    @Test
    public void practiceGroupListsItsQuestions() throws Exception {
        Screens.newUser();
        final ZhkyLianxiListActivity groups = Robolectric.buildActivity(ZhkyLianxiListActivity.class).setup().get();
        final ListView list = (ListView) groups.findViewById(R.id.xm_pg_lv);
        // Counting without headers and footers, the server lists two practice groups.
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
            }
        }));
        Screens.tapRow(list, list.getHeaderViewsCount());
        Intent next = Screens.nextStarted(groups, 2000);
        // The chosen group travels as a serialized Zhkylianxi, and the first group's id is "1".
        assertEquals("1", ((Zhkylianxi) next.getSerializableExtra("Zhkylx")).getGroup_id());

        final ZhkyLianxilist1Activity questions = Screens.open(next);
        final ListView qList = (ListView) questions.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return qList.getAdapter().getCount() - qList.getHeaderViewsCount() - qList.getFooterViewsCount() == 2;
            }
        }));
        // The content is checked on the second question, one past the first data position.
        assertEquals("The professor explains the term mimicry.",
                ((PiGaiData) qList.getItemAtPosition(qList.getHeaderViewsCount() + 1)).getContent());

        // the first question's listening material is downloaded; the question opens to be answered
        int first = qList.getHeaderViewsCount();
        // Both storage paths are given the same free space, as in the writing tests, before the
        // download tap.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        Screens.tap(Screens.row(qList, first).findViewById(R.id.iv_down_zip));
        // Here the state lives under 6 and its key names question 411, which the 查看 intent carries
        // below.
        assertTrue(Screens.waitFor(5000, () -> ToolsPreferences.getPreferences(6, "zhkylx411state", 0) == 3));
        Screens.tapRow(qList, first);
        Intent doing = Screens.nextStarted(questions, 2000);
        assertEquals(DoingHomeWork.class.getName(), doing.getComponent().getClassName());
        // The practice list marks its answering screen with TITLE_TYPE 4.
        assertEquals(4, doing.getIntExtra("TITLE_TYPE", 0));
        DoingHomeWork work = Screens.open(doing);
        assertTrue(Screens.visibleTexts(work).contains("The university plans to close the library at night."));

        // a 31 s answer is recorded and kept (保存)
        Speech.speakIntoMicrophone(0.2, 31);
        // The first tap starts recording and the second, after 31.5 s of simulated time, stops it;
        // this covers the 31 s of speech fed to the microphone.
        Screens.tap(work.findViewById(R.id.xm_pg_rl_iv_record));
        Screens.elapse(31500);
        Screens.tap(work.findViewById(R.id.xm_pg_rl_iv_record));
        // Its condition is never true, so the call only lets its 100 ms pass before the commit.
        Screens.waitFor(100, () -> false);
        Screens.tap(work.findViewById(R.id.xm_pg_tv_commit));
        final TextView done = (TextView) work.findViewById(R.id.xm_pg_tv_done);
        // The practised counter changes to 已练1 once the recording is kept.
        assertTrue(Screens.waitFor(15000, () -> "已练1".equals(done.getText().toString())));

        // practised, the question opens the recording kept
        final ZhkyLianxilist1Activity again = Screens.open(next);
        final ListView rows = (ListView) again.findViewById(R.id.xm_pg_lv);
        // After practice the question's correctType turns to "11", the state in which its row
        // opens the kept recording.
        assertTrue(Screens.waitFor(5000, () -> rows.getAdapter().getCount() > rows.getHeaderViewsCount()
                && "11".equals(((PiGaiData) rows.getItemAtPosition(rows.getHeaderViewsCount())).getCorrectType())));
        // its 查看 opens the practised answers too
        Screens.tap(Screens.row(rows, rows.getHeaderViewsCount()).findViewById(R.id.tv_look));
        Intent looked = Screens.nextStarted(again, 2000);
        assertEquals(CorrectedSpeakInfosActivity.class.getName(), looked.getComponent().getClassName());
        // From 查看 the detail is opened with TITLE_TYPE 6 for question 411.
        assertEquals(6, looked.getIntExtra("TITLE_TYPE", 0));
        assertEquals("411", ((SpeakingQuestions) looked.getSerializableExtra("parseSpeakingQuestions")).getId());
        Screens.tapRow(rows, rows.getHeaderViewsCount());
        Intent detail = Screens.nextStarted(again, 2000);
        assertEquals(CorrectedSpeakInfosActivity.class.getName(), detail.getComponent().getClassName());
        final CorrectedSpeakInfosActivity kept = Screens.open(detail);
        final ListView answers = (ListView) kept.findViewById(R.id.xm_pg_lv);
        // The detail lists the question and one answer, two entries beside headers and footers.
        assertTrue(Screens.waitFor(5000, () -> answers.getAdapter().getCount() == answers.getHeaderViewsCount() + answers.getFooterViewsCount() + 2));
        // The pattern accepts 30 to 39 seconds, so the 31 s recording matches whatever rounding is
        // applied.
        assertTrue(((TextView) Screens.row(answers, answers.getHeaderViewsCount() + 1).findViewById(R.id.audio_length)).getText().toString().matches("3\\d''"));
    }

    /** A question left waiting for its download when the app was closed offers the download again. */
    @Test
    public void questionLeftWaitingOffersItsDownloadAgain() throws Exception {
        Screens.newUser();
        ToolsPreferences.setPreferences(6, "zhkylx411state", 4);          // queued, then the app was closed
        ZhkyLianxiListActivity groups = Robolectric.buildActivity(ZhkyLianxiListActivity.class).setup().get();
        final ListView list = (ListView) groups.findViewById(R.id.xm_pg_lv);
        // The question below is reached through the first group, as in the practice test above.
        assertTrue(Screens.waitFor(5000, () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        Screens.tapRow(list, list.getHeaderViewsCount());
        ZhkyLianxilist1Activity questions = Screens.open(Screens.nextStarted(groups, 2000));
        final ListView qList = (ListView) questions.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, () -> qList.getAdapter().getCount() > qList.getHeaderViewsCount() + qList.getFooterViewsCount()));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // From state 4, as the app left it, the row again offers the download; a tap takes the
        // question to state 3.
        Screens.tap(Screens.row(qList, qList.getHeaderViewsCount()).findViewById(R.id.iv_down_zip));
        assertTrue(Screens.waitFor(5000, () -> ToolsPreferences.getPreferences(6, "zhkylx411state", 0) == 3));
    }
}
