/*
 * Covers the speaking and writing plans' correction tasks end to end against the stub server. Each
 * test opens a plan's day list and uses tapFirstTask to check the single task's state line and
 * start its screen. It hands in an answer, reopens the list from the same intent to see the
 * waiting state, and has the stub server mark the answer through CorrectRoutes.teacherMarks. It
 * then reopens the answers screen to see the score image, and finally opens a report screen whose
 * correction offer leads to the pay screen. Dialogs are reached through the static
 * MyDialog.dlgHomeWork, so the tests clear or check it before relying on a newly shown dialog.
 */
package com.alnoria.toefl.baofen.pigai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.baofen.Plans;
import com.alnoria.toefl.baofen.SaveScoreDailyPlanActivity;
import com.alnoria.toefl.baofen.common.GoNextActivity;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.view.activities.pay.PayPigaiActivity;
import com.alnoria.toefl.view.activities.correct.Composition;
import com.alnoria.toefl.view.activities.correct.DoingHomeWork;
import com.alnoria.toefl.view.activities.correct.PiGaiCompletedActivity;
import com.alnoria.toefl.view.activities.correct.zhpg.WaittingPigaiActiviy;
import com.jalrodex.xiaomajni.Speech;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.CorrectRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PigaiBaofenListTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** The speaking plan's correction day lists its task; the answer recorded there is handed in, marked by a teacher and shown. */
    @Test
    public void correctionDayListsItsTaskAndOpensTheSpeakingScreen() throws Exception {
        Screens.newUser();
        final PigaiBaofenListAcitivity list = Screens.open(Plans.tap(1));   // 口语保分计划: 开始挑战
        final ListView tasks = (ListView) list.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly one task row besides the list's header and footer views.
                return tasks.getAdapter() != null && tasks.getAdapter().getCount() == tasks.getHeaderViewsCount() + tasks.getFooterViewsCount() + 1;
            }
        }));
        assertEquals("口语保分计划 Day1", ((TextView) list.findViewById(R.id.vocabulary_tv_title)).getText().toString());
        // Header views come first in the adapter, so the first task sits at the header count.
        int first = tasks.getHeaderViewsCount();
        Screens.tapRow(tasks, first);

        Intent speak = Screens.nextStarted(list, 1000);
        assertEquals(DoingHomeWork.class.getName(), speak.getComponent().getClassName());
        // Type 6 is also the TITLE_TYPE given to the report screen later in this test.
        assertEquals(6, speak.getIntExtra("TITLE_TYPE", 0));
        SpeakingQuestions task = (SpeakingQuestions) speak.getSerializableExtra("parseSpeakingQuestions");
        assertEquals("2401", task.getId());
        // The task's answer_id carries the userPlanId the list was started with, compared as a
        // string.
        assertEquals(String.valueOf(list.getIntent().getIntExtra("userPlanId", 0)), task.getAnswer_id());
        assertTrue(task.getContent().startsWith("Describe a place"));

        // a 31 s answer (the least taken is 30 s) is recorded and handed in; with no coupons the correction is to be paid
        DoingHomeWork doing = Screens.open(speak);
        Speech.speakIntoMicrophone(0.2, 31);
        // Recording is started, 31.5 s of clock pass, and the same button stops it, giving the 31
        // s answer.
        Screens.tap(doing.findViewById(R.id.xm_pg_rl_iv_record));
        Screens.elapse(31500);
        Screens.tap(doing.findViewById(R.id.xm_pg_rl_iv_record));
        // The condition is always false, so this only lets 100 ms pass before the commit.
        Screens.waitFor(100, () -> false);
        // Cleared so the wait below passes only for a dialog shown after this commit, not for one
        // left over from earlier.
        MyDialog.dlgHomeWork = null;
        Screens.tap(doing.findViewById(R.id.xm_pg_tv_commit));
        // Allows up to 15000 ms for the hand-in to finish and the dialog to appear.
        assertTrue(Screens.waitFor(15000, () -> MyDialog.dlgHomeWork != null && MyDialog.dlgHomeWork.isShowing()));
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.delete_cancel));   // not now

        // the day shows it handed in; a teacher marks it, and the plan's answer screen shows its score
        Intent infos = tapFirstTask(Screens.<PigaiBaofenListAcitivity>open(list.getIntent()), "等待老师抢作业");
        assertEquals(CorrectedSpeakInfosBfActivity.class.getName(), infos.getComponent().getClassName());
        CorrectedSpeakInfosBfActivity waiting = Screens.open(infos);
        final ListView answers = (ListView) waiting.findViewById(R.id.xm_pg_lv);
        // Waits for more rows than the headers plus one, because the handed-in answer is read at
        // header count + 1.
        assertTrue(Screens.waitFor(5000, () -> answers.getAdapter() != null && answers.getAdapter().getCount() > answers.getHeaderViewsCount() + 1));
        QuestionsListBean.ResultEntity.DetailListEntity handedIn = (QuestionsListBean.ResultEntity.DetailListEntity) answers.getAdapter().getItem(answers.getHeaderViewsCount() + 1);
        // At least the 30 s floor, for a 31 s recording.
        assertTrue(handedIn.getAnswerLength() >= 30);   // seconds, as recorded

        // 下一步: day 1's one task is done, so the plan goes on to day 2 (朗读, on the daily plan screen)
        Screens.tap(waiting, R.id.tv_2);
        GoNextActivity goNext = Screens.open(Screens.nextStarted(waiting, 1000));
        // The message names the day just done and the day now open.
        assertTrue(Screens.visibleTexts(goNext).contains("恭喜，您已完成Day1的挑战!\nDay2的练习已经开放，请继续努力!"));
        Screens.tap(goNext, R.id.tv_go_next);
        Intent day2 = Screens.nextStarted(goNext, 1000);
        assertEquals(SaveScoreDailyPlanActivity.class.getName(), day2.getComponent().getClassName());
        // The daily plan screen is started for date sequence 2.
        assertEquals(2, day2.getIntExtra("arg_date_sequence", 0));
        // The stub server records a mark of 3 with a comment for this answer id; the answers
        // screen is then opened anew from its intent so it loads the marked answer.
        CorrectRoutes.teacherMarks(String.valueOf(handedIn.getAnswerId()), "Mr Wang", 3, "Clear");
        final ListView marked = (ListView) Screens.<CorrectedSpeakInfosBfActivity>open(infos).findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, () -> marked.getAdapter() != null && marked.getAdapter().getCount() > marked.getHeaderViewsCount() + 1));
        // getView with no recycled view builds the row straight from the adapter, without laying
        // the list out.
        View row = marked.getAdapter().getView(marked.getHeaderViewsCount() + 1, null, marked);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_score).getVisibility());   // the score image

        // the report screen (an orphan) offers a paid correction of the answer: full price, unpaid
        PigaiReportActivity report = Screens.open(new Intent(list, PigaiReportActivity.class).putExtra("parseSpeakingQuestions", task)
                .putExtra("TITLE_TYPE", 6).putExtra("answerId", handedIn.getAnswerId()));
        // tv_1 asks for the paid correction, and the dialog it raises is checked through the same
        // static field.
        Screens.tap(report.findViewById(R.id.tv_1));
        assertTrue(Screens.waitFor(5000, () -> MyDialog.dlgHomeWork != null && MyDialog.dlgHomeWork.isShowing()));
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.delete_certain));   // 支付
        assertEquals(PayPigaiActivity.class.getName(), Screens.nextStarted(report, 5000).getComponent().getClassName());
        // The dialog is still showing after the pay screen starts, so it is closed before the test
        // ends.
        MyDialog.dlgHomeWork.cancel();
    }

    /** The writing plan's correction task is handed in, waits for a teacher, and once marked shows its score. */
    @Test
    public void writingIsHandedInMarkedByATeacherAndShownCorrected() throws Exception {
        Screens.newUser();
        SaveScoreDailyPlanActivity day = Screens.open(Plans.tap(3));   // 写作保分计划
        ModuleManager.gotoModule(day, 66, day.getIntent().getIntExtra("arg_user_plan_id", 0), 3);   // day 3: 独立写作批改
        Intent listIntent = Screens.nextStarted(day, 1000);
        // An untouched task's state line is the empty string.
        Intent write = tapFirstTask(Screens.<PigaiBaofenListAcitivity>open(listIntent), "");
        assertEquals(Composition.class.getName(), write.getComponent().getClassName());

        Composition composition = Screens.open(write);
        StringBuilder essay = new StringBuilder();
        // Seven words forty times is the 280 words noted below.
        for (int i = 0; i < 40; i++) {
            essay.append("Part-time work teaches students to manage time. ");
        }
        ((EditText) composition.findViewById(R.id.et_content)).setText(essay);   // 280 words
        Screens.tap(composition.findViewById(R.id.xm_pg_rl_tv_right));   // 提交
        // Handing in leads to the waiting screen within 5000 ms.
        assertEquals(WaittingPigaiActiviy.class.getName(), Screens.nextStarted(composition, 5000).getComponent().getClassName());

        Intent infos = tapFirstTask(Screens.<PigaiBaofenListAcitivity>open(listIntent), "等待老师抢作业");
        assertEquals(CompositionInfosBfActivity.class.getName(), infos.getComponent().getClassName());
        CompositionInfosBfActivity waiting = Screens.open(infos);
        final ListView answers = (ListView) waiting.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.getAdapter() != null && answers.getAdapter().getCount() > answers.getHeaderViewsCount() + 1;
            }
        }));
        // The answer id comes from the row at header count + 1, the same row the speaking test
        // reads.
        int answerId = ((QuestionsListBean.ResultEntity.DetailListEntity) answers.getAdapter().getItem(answers.getHeaderViewsCount() + 1)).getAnswerId();
        // Tapping the row's content opens the essay again, and its status line must show the
        // waiting state.
        Screens.tap(Screens.row(answers, answers.getHeaderViewsCount() + 1).findViewById(R.id.ll_content));
        final TextView state = (TextView) Screens.<Composition>open(Screens.nextStarted(waiting, 1000)).findViewById(R.id.tv_status);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "等待老师抢作业".equals(state.getText().toString());
            }
        }));

        // A mark of 25 with a comment is recorded for this answer; the answers screen is opened
        // again so it loads the mark.
        CorrectRoutes.teacherMarks(String.valueOf(answerId), "Ms Li", 25, "Good opening");
        final CompositionInfosBfActivity marked = Screens.open(infos);
        final ListView rows = (ListView) marked.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + 1;
            }
        }));
        View row = Screens.row(rows, rows.getHeaderViewsCount() + 1);
        // The writing row shows its score in iv_image, whereas the speaking row uses iv_score.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_image).getVisibility());   // the score image
        Screens.tap(row.findViewById(R.id.ll_content));
        Intent corrected = Screens.nextStarted(marked, 1000);
        assertEquals(PiGaiCompletedActivity.class.getName(), corrected.getComponent().getClassName());
        // The corrected screen receives the answer id as a string extra.
        assertEquals(String.valueOf(answerId), corrected.getStringExtra("ANSWER_ID"));
        final PiGaiCompletedActivity completed = Screens.open(corrected);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends once the marker's name is among the screen's visible texts.
                return Screens.visibleTexts(completed).contains("Ms Li");
            }
        }));

        // the report screen (an orphan) offers a paid correction of a saved essay: no coupons, so full price, unpaid
        PiGaiData task = (PiGaiData) write.getSerializableExtra("PIGAIDATA");
        PigaiReportXieZuoActivity report = Screens.open(new Intent(day, PigaiReportXieZuoActivity.class)
                .putExtra("PIGAIDATA", task).putExtra("answerId", answerId));
        // tv_1 raises the payment dialog, which is checked through the static field.
        Screens.tap(report.findViewById(R.id.tv_1));
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyDialog.dlgHomeWork != null && MyDialog.dlgHomeWork.isShowing();
            }
        }));
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.delete_certain));   // 支付
        Intent pay = Screens.nextStarted(report, 5000);
        assertEquals(PayPigaiActivity.class.getName(), pay.getComponent().getClassName());
    }

    /** Waits for the day's one task, checks its state line and taps it; returns the screen it starts. */
    private static Intent tapFirstTask(PigaiBaofenListAcitivity list, String state) throws Exception {
        final ListView tasks = (ListView) list.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly one task besides the header and footer views; a second task would fail
                // this wait.
                return tasks.getAdapter() != null && tasks.getAdapter().getCount() == tasks.getHeaderViewsCount() + tasks.getFooterViewsCount() + 1;
            }
        }));
        int first = tasks.getHeaderViewsCount();
        View row = Screens.row(tasks, first);
        // The state text must match exactly, so callers pass the empty string for a task not yet
        // started.
        assertEquals(state, ((TextView) row.findViewById(R.id.state)).getText().toString());
        Screens.tapRow(tasks, first);
        // The intent of the screen started within 1000 ms of the tap.
        return Screens.nextStarted(list, 1000);
    }
}
