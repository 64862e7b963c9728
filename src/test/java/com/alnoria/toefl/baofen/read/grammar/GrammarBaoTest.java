/*
 * Runs the grammar plan against the stub server. The first test opens the single unit and gets
 * past the guide shown on a first visit. It marks words on two sentence pages, one right and one
 * wrong, then checks a 50% report and the plan's finish screen. The second test marks the guide as
 * already seen and lets the countdown start. It sends the screen through pause, stop and restart
 * before handing back the countdown's result, then checks that nothing else is started. The
 * helpers page and tap find a sentence page's fragment and tap one of its words.
 */
package com.alnoria.toefl.baofen.read.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.baofen.Plans;
import com.alnoria.toefl.baofen.common.BaoFinishActivity;
import com.alnoria.toefl.baofen.common.CountTimeActivity;
import com.alnoria.toefl.view.global.GloableParameters;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GrammarBaoTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** A grammar unit's sentences marked word by word, graded, kept and reported; the plan is then done. */
    @Test
    public void grammarUnitIsMarkedGradedAndReported() throws Exception {
        Screens.newUser();
        GrammarListActivity list = Screens.open(Plans.tap(6));   // 语法保分计划: 开始挑战
        final AdapterView<?> units = (AdapterView<?>) list.findViewById(R.id.gv_baofen_grammer_content);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return units.getAdapter() != null && units.getAdapter().getCount() == 1;
            }
        }));
        Screens.tapRow(units, 0);

        final GrammarDoExerActivity exercise = Screens.open(Screens.nextStarted(list, 1000));
        // The first screen started may be the guide or, when no guide is shown, the countdown; it
        // may also be null, hence the check.
        Intent guide = Screens.nextStarted(exercise, 1000);              // the first grammar unit shows its guide
        if (guide != null && guide.getComponent().getClassName().endsWith("GrammarGuideActivity")) {
            Activity shown = Screens.open(guide);
            Screens.tap(shown.findViewById(R.id.iknow));               // two pages, each with its 我知道了
            // Always false, so this only lets 100 ms pass before the second page's 我知道了 is tapped.
            Screens.waitFor(100, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return false;
                }
            });
            Screens.tap(shown.findViewById(R.id.iknow));
            // The guide's own result code is handed back to the exercise as if the guide had
            // finished normally.
            shadowOf(exercise).receiveResult(guide, shadowOf(shown).getResultCode(), null);
            // Read and dropped so that the later check for the report reads the report and not
            // this countdown.
            Screens.nextStarted(exercise, 1000);                         // the countdown that follows the guide
        }
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Page 1 exists with a view once the sentences have loaded.
                return page(exercise, 1) != null;
            }
        }));
        tap(exercise, 0, 0);                  // "The students": the key, right
        tap(exercise, 0, 1);
        tap(exercise, 1, 2);                  // "that he is" only; the key runs to "right": wrong
        // With one sentence right and one wrong, the rate below is 50.
        tap(exercise, 1, 4);
        // The submit button sits on the last page.
        Screens.tap(page(exercise, 1).getView().findViewById(R.id.tv_submit));

        Intent report = Screens.nextStarted(exercise, 5000);
        assertEquals(GrammarBaoReportActivity.class.getName(), report.getComponent().getClassName());
        GrammarBaoResult.ResultEntity result = (GrammarBaoResult.ResultEntity) report.getSerializableExtra("ResultEntity");
        // The server's rate is the string 50 with no percent sign; the report screen adds it.
        assertEquals("50", result.getRate());
        GrammarBaoReportActivity reported = Screens.open(report);
        assertEquals("50%", ((TextView) reported.findViewById(R.id.tv_rate)).getText().toString());   // 正确率, as the server's

        Screens.tap(reported.findViewById(R.id.tv_go_next));       // the plan's only unit: the plan is done
        Intent done = Screens.nextStarted(reported, 1000);
        assertEquals(BaoFinishActivity.class.getName(), done.getComponent().getClassName());
        Screens.open(done);
    }

    /** On a later visit the countdown runs once; coming back from it does not start it again. */
    @Test
    public void countdownRunsOnceOnALaterVisit() throws Exception {
        Screens.newUser();
        // Set before the list opens, so the exercise goes straight to the countdown.
        GloableParameters.grammerGuide.setIsFirstGrammer(false);   // the guide was seen on an earlier visit
        GrammarListActivity list = Screens.open(Plans.tap(6));
        final AdapterView<?> units = (AdapterView<?>) list.findViewById(R.id.gv_baofen_grammer_content);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return units.getAdapter() != null && units.getAdapter().getCount() == 1;
            }
        }));
        Screens.tapRow(units, 0);

        ActivityController<GrammarDoExerActivity> screen =
                Robolectric.buildActivity(GrammarDoExerActivity.class, Screens.nextStarted(list, 1000)).setup();
        GrammarDoExerActivity exercise = screen.get();
        Intent countdown = Screens.nextStarted(exercise, 5000);
        assertEquals(CountTimeActivity.class.getName(), countdown.getComponent().getClassName());
        screen.pause().stop();                                     // the countdown covers the screen, then returns
        screen.restart();
        // The result arrives after restart and before resume, the same order as when a covering
        // screen finishes.
        shadowOf(exercise).receiveResult(countdown, CountTimeActivity.COMPLETED, null);
        screen.resume();
        // Null: within 3000 ms nothing is started, not even a second countdown.
        assertNull(Screens.nextStarted(exercise, 3000));
    }

    /**
     * Finds the sentence page whose fmNum argument equals number and whose view exists; returns
     * null while it has not been created.
     */
    private static Fragment page(GrammarDoExerActivity activity, int number) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GrammerBaoImFragment && f.getView() != null && f.getArguments().getInt("fmNum") == number) {
                return f;
            }
        }
        return null;
    }

    /** Taps a word of a page's sentence, as the user does. */
    private static void tap(GrammarDoExerActivity activity, int number, int word) {
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.vp)).setCurrentItem(number, false);   // swiped to the page
        // The sentence view's first child's first child holds one view per word, so word counts
        // those children from zero.
        ViewGroup sentence = (ViewGroup) page(activity, number).getView().findViewById(R.id.grammar_third_title);
        ViewGroup flow = (ViewGroup) ((ViewGroup) sentence.getChildAt(0)).getChildAt(0);
        Screens.tap(flow.getChildAt(word));
    }
}
