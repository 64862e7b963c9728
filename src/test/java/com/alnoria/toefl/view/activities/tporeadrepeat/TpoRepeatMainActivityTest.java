/*
 * Tests the reading drill flow under Robolectric. The first test covers the group grid from the
 * stub server, a locked group that starts nothing, answering a three-question group, and
 * submitting through the confirmation dialog. It then checks the report's rate and the list,
 * reloaded after a lifecycle cycle, opening the stored best result. The second test checks that
 * back during a drill opens the confirmation dialog and leaves the drill open. Questions appear on
 * delayed main-looper messages, so the tests advance the looper clock with ShadowLooper, and
 * choose waits for a page label before each tap.
 */
package com.alnoria.toefl.view.activities.tporeadrepeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.utils.MyDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TpoRepeatMainActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** The first reading drill group is answered against the clock, submitted and reported. */
    @Test
    public void drillGroupIsAnsweredSubmittedAndReported() throws Exception {
        Screens.newUser();
        // The list is started with the extra from=read.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TpoRepeatMainActivity.class).putExtra("from", "read");
        // The controller is kept so that the same list activity can later go through a
        // pause-to-resume cycle.
        ActivityController<TpoRepeatMainActivity> controller = Robolectric.buildActivity(TpoRepeatMainActivity.class, start).setup();
        final TpoRepeatMainActivity main = controller.get();
        final GridView groups = (GridView) main.findViewById(R.id.gv_main);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return groups.getAdapter() != null && groups.getAdapter().getCount() == 2;
            }
        }));
        Screens.tapRow(groups, 1);     // group 2 is still locked
        // getNextStartedActivity removes the intent from the queue. A null result proves the tap
        // on the locked group started nothing.
        assertEquals(null, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
        Screens.tapRow(groups, 0);
        Intent exercise = Screens.nextStarted(main, 2000);
        assertEquals(TpoRepeatExersiceActivity.class.getName(), exercise.getComponent().getClassName());
        final TpoRepeatExersiceActivity activity = Screens.open(exercise);

        // choose waits for the page label and then taps that option row. Option 0 is A and option
        // 3 is D.
        choose(activity, "1/3", 0);              // A: right
        choose(activity, "2/3", 3);              // D: wrong, the key is B
        choose(activity, "3/3", 0);              // A …
        // A second tap on page 3/3 adds C to A, because this is a multiple-choice question and the
        // page does not advance. Score: questions 1 and 3 right, question 2 wrong, so 2 of 3 gives
        // 66.67%.
        choose(activity, "3/3", 2);              // … and C: right
        Screens.tap(activity.findViewById(R.id.submit));
        // delete_certain is the dialog's confirm button; tapping it commits the submission.
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.delete_certain));
        // 1100 ms takes the clock past the one-second graded display, so the report can start.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);           // a multiple choice is shown graded for a second first

        Intent report = Screens.nextStarted(activity, 5000);
        assertNotNull(report);
        assertEquals(TpoRepeatReportActivity.class.getName(), report.getComponent().getClassName());
        final TpoRepeatReportActivity reportScreen = Screens.open(report);
        assertTrue(Screens.waitFor(3000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 2/3 = 0.6667 is shown with a percent sign as 66.67%.
                return "66.67%".equals(((TextView) reportScreen.findViewById(R.id.rate)).getText().toString());
            }
        }));

        // back on the list (reloaded on return), the done group opens its best result
        controller.pause().stop().restart().start().resume();
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return groups.getAdapter() != null && groups.getAdapter().getCount() == 2
                        && "66.67".equals(((com.alnoria.toefl.entity.TpoRepeatMainEntity) groups.getAdapter().getItem(0)).getRate());
            }
        }));
        Screens.tapRow(groups, 0);
        Intent best = Screens.nextStarted(main, 5000);
        assertEquals(TpoRepeatReportActivity.class.getName(), best.getComponent().getClassName());
        // The best-result report is marked as opened from the list, and its mContent JSON must
        // carry the saved rate.
        assertEquals("list", best.getStringExtra("fromLorE"));
        assertTrue(best.getStringExtra("mContent").contains("\"rate\":\"66.67\""));
    }

    /** The back key during a drill asks before leaving, and the drill stays open. */
    @Test
    public void backKeyDuringADrillAsksFirst() throws Exception {
        Screens.newUser();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TpoRepeatMainActivity.class).putExtra("from", "read");
        final TpoRepeatMainActivity main = Robolectric.buildActivity(TpoRepeatMainActivity.class, start).setup().get();
        final GridView groups = (GridView) main.findViewById(R.id.gv_main);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return groups.getAdapter() != null && groups.getAdapter().getCount() == 2;
            }
        }));
        Screens.tapRow(groups, 0);
        final TpoRepeatExersiceActivity activity = Screens.open(Screens.nextStarted(main, 2000));
        final TextView number = (TextView) activity.findViewById(R.id.currentNum);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll moves the clock 500 ms, so at least two polls pass before a question
                // drawn one second after arrival can show.
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);     // the question is drawn a second after it arrives
                return "1/3".equals(number.getText().toString());
            }
        }));

        // A full press is dispatched: down, then up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Runs the posted work so that the dialog has been shown before it is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(MyDialog.dlgHomeWork.isShowing());
        // The dialog is showing and the activity is not finishing, so back asked first instead of
        // closing the drill.
        assertFalse(activity.isFinishing());
    }

    /**
     * Waits for page, for the list to be enabled and for at least one row, then taps row option.
     * This keeps the taps in step with the drill's delayed updates.
     */
    private static void choose(final TpoRepeatExersiceActivity activity, final String page, int option) throws Exception {
        final TextView number = (TextView) activity.findViewById(R.id.currentNum);
        final ListView list = (ListView) activity.findViewById(R.id.lv);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Advancing 500 ms per poll lets the one-second delay before the next question run
                // out within a few polls.
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);     // the next question comes a second after an answer
                return page.equals(number.getText().toString()) && list.isEnabled() && list.getChildCount() > 0;
            }
        }));
        Screens.tapRow(list, option);
    }
}
