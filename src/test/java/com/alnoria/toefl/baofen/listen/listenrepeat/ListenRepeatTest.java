/*
 * Exercises the listening plan's listen-repeat screens against the stub server. The first test
 * follows day 1 from the unit grid through a two-question exercise, with one answer right and one
 * wrong. It then passes a confirmation dialog and a 50% report to the screen that opens day 2's
 * dictation list. The second test opens the exercise directly for group 2 and checks the captions
 * above its two grids. The helper choose lays the options list out before tapping a row, and
 * filled waits for any non-empty adapter.
 */
package com.alnoria.toefl.baofen.listen.listenrepeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.baofen.Plans;
import com.alnoria.toefl.baofen.common.GoNextActivity;
import com.alnoria.toefl.baofen.listen.Dictation.DictationListActivity;
import com.alnoria.toefl.utils.MyDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ListenRepeatTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** The listening plan's first day, a listening-brush unit answered, graded, reported, then the next day. */
    @Test
    public void unitIsAnsweredGradedAndLeadsToTheNextDay() throws Exception {
        Screens.newUser();
        ListenRepeatListActivity list = Screens.open(Plans.tap(0));   // 听力保分计划: 开始挑战
        final AdapterView<?> units = (AdapterView<?>) list.findViewById(R.id.gv_main);
        assertTrue(Screens.waitFor(5000, filled(units)));
        Screens.tapRow(units, 0);

        final ListenRepeatExersiceActivity exercise = Screens.open(Screens.nextStarted(list, 1000));
        final ListView options = (ListView) exercise.findViewById(R.id.lv);
        assertTrue(Screens.waitFor(5000, filled(options)));
        choose(options, 0);                           // Q1 single choice, key A: right
        // Lets the main looper run what falls due within the next second; the counter then reads
        // 2/2, the second of two questions.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2/2", ((TextView) exercise.findViewById(R.id.currentNum)).getText().toString());
        choose(options, 0);                           // Q2 multiple choice, key A,C: A and B chosen, wrong
        choose(options, 1);
        // A multiple-choice question is handed in with the submit button, and its confirmation
        // dialog is reached through the static MyDialog.dlgHomeWork field.
        Screens.tap(exercise.findViewById(R.id.submit));
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.delete_certain));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Intent reported = Screens.nextStarted(exercise, 5000);
        assertEquals(ListenRepeatReportActivity.class.getName(), reported.getComponent().getClassName());
        final ListenRepeatReportActivity report = Screens.open(reported);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One right answer out of two gives 50%; the wait repeats until the report's rate
                // view holds exactly that text.
                return "50%".equals(((TextView) report.findViewById(R.id.rate)).getText().toString());
            }
        }));
        Screens.tap(report.findViewById(R.id.tv_go_next));
        Intent next = Screens.nextStarted(report, 1000);
        assertEquals(GoNextActivity.class.getName(), next.getComponent().getClassName());
        // Day 2 and module type 1 are carried to the next screen, whose button then starts the
        // dictation list for dateSeq 2.
        assertEquals(2, next.getIntExtra("nextDateSeq", 0));
        assertEquals(1, next.getIntExtra("nextModuleType", 0));
        GoNextActivity goNext = Screens.open(next);
        Screens.tap(goNext.findViewById(R.id.tv_go_next));
        Intent dictation = Screens.nextStarted(goNext, 1000);
        assertEquals(DictationListActivity.class.getName(), dictation.getComponent().getClassName());
        assertEquals(2, dictation.getIntExtra("dateSeq", 0));
    }

    /** A two-grid question heads each grid with its own caption. */
    @Test
    public void twoGridQuestionShowsItsGridCaptions() throws Exception {
        Screens.newUser();
        // Opened straight from an intent with group_number 2, skipping the unit list, so this test
        // depends only on that group's data.
        final ListenRepeatExersiceActivity exercise = Screens.open(new Intent(RuntimeEnvironment.getApplication(),
                ListenRepeatExersiceActivity.class).putExtra("group_number", 2));
        final TextView caption = (TextView) exercise.findViewById(R.id.choice_1).findViewById(R.id.tv);
        assertTrue(Screens.waitFor(5000, () -> "Shield volcano".equals(caption.getText().toString())));
        // Read without a wait of its own: the test expects the second caption to be in place once
        // the first one is.
        assertEquals("Stratovolcano", ((TextView) exercise.findViewById(R.id.choice_2).findViewById(R.id.tv)).getText().toString());
    }

    /**
     * Measures the list at exactly 480 px wide with unbounded height and lays it out at that size,
     * so the options of the question now shown exist as laid-out child views before Screens.tapRow
     * taps one. This is repeated on every call because the options change with the question.
     */
    private static void choose(ListView options, int position) {
        options.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        options.layout(0, 0, 480, options.getMeasuredHeight());
        Screens.tapRow(options, position);
    }

    private static Callable<Boolean> filled(final AdapterView<?> view) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any count above zero passes, unlike the exact counts the other tests wait for.
                return view.getAdapter() != null && view.getAdapter().getCount() > 0;
            }
        };
    }
}
