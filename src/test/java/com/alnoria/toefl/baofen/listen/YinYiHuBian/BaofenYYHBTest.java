/*
 * Walks one user through the look-word-pick-sound plan against the shared stub server. The plan's
 * unit list loads one unit, and the unit is downloaded. Its three questions are answered with two
 * right, the report shows 2/3 and 66.67%, and the plan finishes. Reopening the list then shows the
 * best result. Each screen is opened from the intent the previous one started, and each wait polls
 * a condition for a bounded time, so a step that never happens fails the assert on that wait
 * instead of hanging.
 */
package com.alnoria.toefl.baofen.listen.YinYiHuBian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.baofen.Plans;
import com.alnoria.toefl.baofen.common.BaoFinishActivity;
import com.alnoria.toefl.baofen.common.CountTimeActivity;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BaofenYYHBTest {

    @BeforeClass
    public static void server() {
        // Obtained once for the class, before its tests run, so the screens' requests have the
        // stub server to answer them.
        StubServer.shared();
    }

    /** A look-word-pick-sound unit is downloaded, answered, graded, kept and reported; the plan is then done. */
    @Test
    public void unitIsDownloadedAnsweredGradedAndReported() throws Exception {
        Screens.newUser();
        // a phone with room to spare (the download checks the free space first)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Both external storage and the data directory report 100000 blocks total, free and
        // available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // The intent is kept so the same unit list can be opened again at the end of the test.
        Intent plan = Plans.tap(8);                                         // 音义互辨保分计划: 开始挑战
        BaofenYYHBMainActivity main = Screens.open(plan);
        final AdapterView<?> units = (AdapterView<?>) main.findViewById(R.id.vocabulary_main_listview);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly one unit: a plan with a second unit fails here, and every later tap on
                // row 0 relies on it being this unit.
                return units.getAdapter() != null && units.getAdapter().getCount() == 1;
            }
        }));
        Screens.tapRow(units, 0);                                // not downloaded yet: nothing opens
        // getNextStartedActivity gives null when nothing was started, so this proves the tap on
        // the undownloaded row did nothing.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        Screens.tap(Screens.row(units, 0).findViewById(R.id.ll_bg));   // downloads the unit
        final File unpacked = new File(FileOperate.createAudioFolder(Constant.LIS_VOC) + "/kcby/yyhb3201/1.xml");
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold before the next tap: the unpacked question file is on disk and
                // the unit's state preference reads 3.
                return unpacked.exists() && ToolsPreferences.getPreferences("kcby3201state", 0) == 3;
            }
        }));
        Screens.tapRow(units, 0);                                // now opens it

        final BaofenYYHBExerciseActivity exercise = Screens.open(Screens.nextStarted(main, 1000));
        // The exercise first starts the countdown; instead of running it, the test hands the
        // exercise a COMPLETED result, after which the pager is expected to fill with three pages.
        Intent countdown = Screens.nextStarted(exercise, 5000);
        assertEquals(CountTimeActivity.class.getName(), countdown.getComponent().getClassName());
        shadowOf(exercise).receiveResult(countdown, CountTimeActivity.COMPLETED, null);
        final ViewPager pager = (ViewPager) exercise.findViewById(R.id.vp);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 3;
            }
        }));
        View page = null;
        // The test never sets the page itself, so each wait checks that the exercise moved to page
        // i on its own after the previous answer.
        for (int i = 0; i < 3; i++) {
            final int index = i;
            assertTrue(Screens.waitFor(3000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return pager.getCurrentItem() == index;
                }
            }));
            // the sounds are shuffled: the key is where the word's own recording landed; the last word is answered wrong
            int key = "ABCD".indexOf(GloableParameters.lisVocalList.get(i).getRight_answers());
            // Worked example: a right answer of C gives key 2. Pages 0 and 1 tap C, and page 2
            // would tap (2 + 1) % 4 = 3, that is D; a key of D wraps to A. An answer outside A to
            // D gives -1, and the array lookup below throws on it for the first two pages.
            int chosen = i < 2 ? key : (key + 1) % 4;
            // The adapter's page object for position i, cast to View so its four answer buttons
            // can be found.
            page = (View) pager.getAdapter().instantiateItem(pager, i);
            Screens.tap(page.findViewById(new int[]{R.id.rl_a_btn, R.id.rl_b_btn, R.id.rl_c_btn, R.id.rl_d_btn}[chosen]));
        }
        // page now holds the last page answered, whose ll_right view must be visible after the
        // last tap.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_right).getVisibility());
        Screens.tap(page.findViewById(R.id.tv_submit));

        Intent reported = Screens.nextStarted(exercise, 5000);
        assertEquals(BaofenYYHBReportActivity.class.getName(), reported.getComponent().getClassName());
        // Two right answers out of three.
        assertEquals("2/3", reported.getStringExtra("rate"));
        BaofenYYHBReportActivity report = Screens.open(reported);
        // 2 / 3 shown to two decimals is 66.67%.
        assertTrue(((TextView) report.findViewById(R.id.tv_show_right)).getText().toString().startsWith("本次练习：正确率:66.67%"));

        Screens.tap(report.findViewById(R.id.tv_go_next));               // the plan's only unit: the plan is done
        assertEquals(BaoFinishActivity.class.getName(), Screens.nextStarted(report, 1000).getComponent().getClassName());

        // back on the unit list, the done unit opens its best result, kept by the server
        BaofenYYHBMainActivity again = Screens.open(plan);
        final AdapterView<?> done = (AdapterView<?>) again.findViewById(R.id.vocabulary_main_listview);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done.getAdapter() != null && done.getAdapter().getCount() == 1;
            }
        }));
        // With the unit done, a tap opens the report directly; the wait lasts until the server's
        // best result fills the same text view.
        Screens.tapRow(done, 0);
        final BaofenYYHBReportActivity best = Screens.open(Screens.nextStarted(again, 1000));
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) best.findViewById(R.id.tv_show_right)).getText().toString().startsWith("最好成绩：正确率:66.67%");
            }
        }));
    }
}
