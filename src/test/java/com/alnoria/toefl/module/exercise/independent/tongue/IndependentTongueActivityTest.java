/*
 * Exercises the independent-speaking flow and its sample-answer player against the shared stub
 * server, with recording input and elapsed time set through test helpers. An answer is recorded
 * for a set number of seconds, committed and published. The main test follows it to the share list
 * and the comment screen, where it is praised and a voice comment is recorded, redone and then
 * replaced by text. The other tests check three things: publishing raises no EventBus subscriber
 * failure while a computer-speaking question is open, answers under 30 s are refused, and the
 * sample player shows the length of its media.
 */
package com.alnoria.toefl.module.exercise.independent.tongue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.exercise.comment.tongue.TongueCommentActivity;
import com.alnoria.toefl.module.exercise.computerexercise.tongue.TongueAnswerParadigmActivity;
import com.alnoria.toefl.module.exercise.independent.share.IndependentTongueShareActivity;
import com.alnoria.toefl.module.plan.PlanItems;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.view.activities.login.loginbean.LoginInfoResponse;
import com.jalrodex.xiaomajni.Speech;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IndependentTongueActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** The plan's independent-speaking question: an answer recorded, uploaded, submitted, shared, praised, commented. */
    @Test
    public void answerIsRecordedSubmittedSharedAndCommented() throws Exception {
        // The user is kept so that their nickname can be looked for on the share list and the
        // comment screen.
        LoginInfoResponse user = Screens.newUser();
        Speech.audioLasts(1000);
        Intent start = PlanItems.open(PlanItems.item(8, 1, 1, 0, "独立口语", null));
        // The class check confirms that this plan entry leads to IndependentTongueActivity before
        // the screen is built.
        assertEquals(IndependentTongueActivity.class.getName(), start.getComponent().getClassName());
        final IndependentTongueActivity screen = Screens.open(start);
        // The result of this wait is not asserted; if the screen never loads, the assertion on the
        // question text below fails instead.
        Screens.waitFor(5000, () -> screen.rlBottom.getVisibility() == View.VISIBLE);
        assertTrue(Screens.visibleTexts(screen).contains(
                "Some people prefer to live in a big city. Others prefer a small town. Which do you prefer and why?"));

        // an answer of 32 s (the least taken is 30 s): recorded, stopped, submitted
        Speech.speakIntoMicrophone(0.2, 32);
        // The first tap starts recording, and the second stops it once 32.5 s have been made to
        // pass, so the answer is just over the 30 s minimum.
        Screens.tap(screen.xmPgRlIvRecord);
        Screens.elapse(32500);
        Screens.tap(screen.xmPgRlIvRecord);
        // The condition is never true, so this only lets 100 ms pass before the commit tap.
        Screens.waitFor(100, () -> false);
        Screens.tap(screen.xmPgTvCommit);
        // A one-element array lets the lambda hand the dialog it finds back to the test, since a
        // lambda may only capture effectively final locals.
        final Dialog[] release = new Dialog[1];
        // Uploading and submitting take longer, hence 15000 ms. If no dialog comes, the failure
        // message carries the latest toast, which shows why.
        assertTrue("no release dialog; " + ShadowToast.getTextOfLatestToast(), Screens.waitFor(15000, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only the latest dialog counts, and only while it is showing and has the publish
            // button; otherwise the slot is set back to null.
            release[0] = d != null && d.isShowing() && d.findViewById(R.id.delete_certain) != null ? d : null;
            return release[0] != null;
        }));
        Screens.tap(release[0].findViewById(R.id.delete_certain));     // 现在发布
        Intent shares = Screens.nextStarted(screen, 5000);
        assertEquals(IndependentTongueShareActivity.class.getName(), shares.getComponent().getClassName());

        // the shared answer is listed under the user's name; opening it, the user praises and comments on it
        final IndependentTongueShareActivity shareScreen = Screens.open(shares);
        final ListView list = (ListView) shareScreen.findViewById(R.id.lv_record);
        Screens.waitFor(5000, () -> list.getChildCount() > 0);
        assertTrue(Screens.visibleTexts(shareScreen).contains(user.result.getNickname()));
        Screens.tap(list.getChildAt(0).findViewById(R.id.rl_share_answer));
        final TongueCommentActivity commentScreen = Screens.open(Screens.nextStarted(shareScreen, 1000));
        // The praise is given before the comment, so the "1 赞" checked at the end reflects it.
        Screens.tap(commentScreen, R.id.rl_awesome);
        Screens.waitFor(3000, () -> commentScreen.findViewById(R.id.iv_awesome).isSelected());
        Screens.tap(commentScreen, R.id.rl_comment);
        Screens.waitFor(100, () -> false);
        // a voice comment recorded, then 重录: 取消 keeps it, 确定 drops it and brings back the record button
        Screens.tap(commentScreen, R.id.iv_record);
        Speech.speakIntoMicrophone(0.2, 3);
        Screens.tap(commentScreen, R.id.xm_pg_rl_iv_record);
        Screens.elapse(3500);
        Screens.tap(commentScreen, R.id.xm_pg_rl_iv_record);
        // rl_finish becoming visible marks the finished recording that 重录 then acts on.
        assertTrue(Screens.waitFor(3000, () -> commentScreen.findViewById(R.id.rl_finish).getVisibility() == View.VISIBLE));
        Screens.tap(commentScreen, R.id.tv_restart);
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.test_no));          // 取消
        assertTrue(!MyDialog.dlgHomeWork.isShowing());
        assertEquals(View.VISIBLE, commentScreen.findViewById(R.id.rl_finish).getVisibility());
        Screens.tap(commentScreen, R.id.tv_restart);
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.test_yes));         // 确定
        assertEquals(View.GONE, commentScreen.findViewById(R.id.rl_finish).getVisibility());
        assertEquals(View.VISIBLE, commentScreen.findViewById(R.id.rl_recording).getVisibility());
        ((EditText) commentScreen.findViewById(R.id.et_comment)).setText("说得很清楚");
        Screens.tap(commentScreen, R.id.tv_release);
        // once posted, the tool closes and the comment is listed under the user's name
        final RecyclerView comments = (RecyclerView) commentScreen.findViewById(R.id.rv_content);
        // This wait is not asserted either; the three text checks below fail if the comment never
        // shows up.
        Screens.waitFor(5000, () -> comments.getAdapter() != null && comments.getChildCount() == 1);
        assertTrue(Screens.visibleTexts(commentScreen).contains("说得很清楚"));
        assertTrue(Screens.visibleTexts(commentScreen).contains(user.result.getNickname()));
        assertTrue(Screens.visibleTexts(commentScreen).contains("1 赞"));
    }

    /** With a 上机口语 question open behind it, publishing an independent answer reaches only the independent screen. */
    @Test
    public void publishedAnswerIsNotTakenForAnOpenComputerQuestion() throws Exception {
        Screens.newUser();
        Speech.audioLasts(1000);
        Failures failures = new Failures();
        // Failures collects any exception a subscriber throws while handling an event, and the
        // test ends by requiring that none was thrown.
        EventBus.getDefault().register(failures);
        // The computer-speaking question is opened first and left open, so it sits behind the
        // independent screen when the answer is published. The parent of its commit button
        // becoming visible marks it as loaded.
        final Activity computer = Screens.open(PlanItems.open(PlanItems.item(17, 1, 1, 0, "上机口语", null)));
        assertTrue(Screens.waitFor(5000, () -> ((View) computer.findViewById(R.id.xm_pg_tv_commit).getParent()).getVisibility() == View.VISIBLE));
        final IndependentTongueActivity screen = Screens.open(PlanItems.open(PlanItems.item(8, 1, 1, 0, "独立口语", null)));
        Screens.waitFor(5000, () -> screen.rlBottom.getVisibility() == View.VISIBLE);
        Speech.speakIntoMicrophone(0.2, 32);
        Screens.tap(screen.xmPgRlIvRecord);
        Screens.elapse(32500);
        Screens.tap(screen.xmPgRlIvRecord);
        Screens.waitFor(100, () -> false);
        Screens.tap(screen.xmPgTvCommit);
        final Dialog[] release = new Dialog[1];
        assertTrue(Screens.waitFor(15000, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            release[0] = d != null && d.isShowing() && d.findViewById(R.id.delete_certain) != null ? d : null;
            return release[0] != null;
        }));
        Screens.tap(release[0].findViewById(R.id.delete_certain));     // 现在发布
        Intent shares = Screens.nextStarted(screen, 5000);
        assertEquals(IndependentTongueShareActivity.class.getName(), shares.getComponent().getClassName());
        // On failure, the message lists whatever was thrown.
        assertTrue(String.valueOf(failures.thrown), failures.thrown.isEmpty());
    }

    /** What EventBus's subscribers threw while taking events. */
    public static class Failures {
        final java.util.List<Throwable> thrown = new java.util.ArrayList<>();

        /**
         * This EventBus finds handlers by the method name onEvent, and it posts a
         * SubscriberExceptionEvent when a subscriber throws; each throwable is kept in the order
         * it arrives.
         */
        public void onEvent(SubscriberExceptionEvent e) {
            thrown.add(e.throwable);
        }
    }

    /** An answer shorter than 30 s is refused before anything is uploaded or submitted. */
    @Test
    public void answerShorterThanThirtySecondsIsRefused() throws Exception {
        Screens.newUser();
        final IndependentTongueActivity screen = Screens.open(PlanItems.open(PlanItems.item(8, 1, 1, 0, "独立口语", null)));
        Screens.waitFor(5000, () -> screen.rlBottom.getVisibility() == View.VISIBLE);
        // A 5 s answer is stopped after 5.5 s. Committing it must raise the toast, and no screen
        // may be started within 1000 ms.
        Speech.speakIntoMicrophone(0.2, 5);
        Screens.tap(screen.xmPgRlIvRecord);
        Screens.elapse(5500);
        Screens.tap(screen.xmPgRlIvRecord);
        Screens.waitFor(100, () -> false);
        Screens.tap(screen.xmPgTvCommit);
        assertEquals("提交的口语不能少于30秒哦", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted(screen, 1000));
    }

    /** The sample answer (答题范例): a tap downloads and plays it, and its length is the one of the sample that plays. */
    @Test
    public void sampleAnswerPlaysWithItsOwnLength() throws Exception {
        Screens.newUser();
        // mediaPlays(45000) is paired with the "45''" shown below: 45000 ms is 45 seconds.
        Screens.mediaPlays(45000);
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // The screen gets the sample's address on the stub server through the content extra.
        Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TongueAnswerParadigmActivity.class)
                .putExtra("content", StubServer.shared().baseUrl() + "/resources/speaking/sample/sample1.wav")
                .putExtra("nickname", "Lily").putExtra("avatar", "");
        final TongueAnswerParadigmActivity screen = org.robolectric.Robolectric.buildActivity(
                TongueAnswerParadigmActivity.class, start).setup().get();
        Screens.tap(screen, R.id.audio_play);
        final android.widget.TextView length = (android.widget.TextView) screen.findViewById(R.id.audio_length);
        assertTrue(Screens.waitFor(5000, () -> "45''".equals(length.getText().toString())));
    }
}
