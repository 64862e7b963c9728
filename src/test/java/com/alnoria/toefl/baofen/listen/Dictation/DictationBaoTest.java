/*
 * Exercises the dictation drill under Robolectric with StubServer. The first test goes from the
 * plan list through downloading and unpacking a unit, the guide and countdown screens when they
 * appear, typing into the EditTexts the drill puts in GloableParameters.dictationUserAnswers, and
 * submitting to the report with its rate. The second test builds the exercise screen directly,
 * takes it through the lifecycle a countdown screen causes, and checks that idle time adds to
 * GloableParameters.startTime once per second.
 */
package com.alnoria.toefl.baofen.listen.Dictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.baofen.Plans;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DictationBaoTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** A dictation unit is downloaded, its blanks typed in and checked, the result kept and reported. */
    @Test
    public void dictationUnitIsDownloadedTypedCheckedAndReported() throws Exception {
        Screens.newUser();
        // a phone with room to spare (the download checks the free space first)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Both storage roots get 100000 blocks total, free and available, so the free-space check
        // passes whichever of them it reads.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        final DictationListActivity list = Screens.open(Plans.tap(5));   // 听写保分计划: 开始挑战
        final AdapterView<?> units = (AdapterView<?>) list.findViewById(R.id.topicGridView);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return units.getAdapter() != null && units.getAdapter().getCount() == 2;
            }
        }));
        Screens.tapRow(units, 0);     // downloads the unit
        // The unit counts as unpacked once bfdt1101/1.txt exists under the dictation audio folder;
        // only then is the same row tapped again.
        final File unpacked = new File(FileOperate.createAudioFolder(Constant.DICTATION) + "/bfdt1101/1.txt");
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unpacked.exists();
            }
        }));
        Screens.tapRow(units, 0);     // now opens it

        Intent start = Screens.nextStarted(list, 1000);
        assertEquals(DictationBaoExersiceActivity.class.getName(), start.getComponent().getClassName());
        final DictationBaoExersiceActivity exercise = Screens.open(start);
        Intent guide = Screens.nextStarted(exercise, 1000);              // the first dictation shows its guide
        // A guide may or may not be started; when it is, it is dismissed with iknow and its result
        // code is handed to the exercise with receiveResult, as the exercise would get it on
        // returning.
        if (guide != null && guide.getComponent().getClassName().endsWith("DictationGuideActivity")) {
            Activity shown = Screens.open(guide);
            Screens.tap(shown.findViewById(R.id.iknow));
            shadowOf(exercise).receiveResult(guide, shadowOf(shown).getResultCode(), null);
            Screens.nextStarted(exercise, 1000);                         // the countdown that follows the guide
        }
        boolean dbg = Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Unit1No2 holding two EditTexts means the second question's blanks are
                // registered, so both questions can be filled.
                List<EditText> second = GloableParameters.dictationUserAnswers.get("Unit1No2");
                return second != null && second.size() == 2;
            }
        });
        assertTrue(dbg);
        List<EditText> first = GloableParameters.dictationUserAnswers.get("Unit1No1");
        first.get(0).setText("library");
        first.get(1).setText("Nine");                                        // case does not count
        List<EditText> second = GloableParameters.dictationUserAnswers.get("Unit1No2");
        second.get(0).setText("submit");
        second.get(1).setText("essay");                                      // wrong: essays
        Screens.tap(exercise.findViewById(R.id.clickanswer));               // 看答案 (this drill's onClick has no case for it)
        ((ViewPager) exercise.findViewById(R.id.vp)).setCurrentItem(1);
        Screens.tap(exercise.findViewById(R.id.submit));

        Intent report = Screens.nextStarted(exercise, 5000);
        // Countdown screens may be started before the report, so nextStarted is asked again until
        // another screen comes.
        while (report != null && report.getComponent().getClassName().endsWith("CountTimeActivity")) {
            report = Screens.nextStarted(exercise, 5000);                // a countdown the loading drill started
        }
        assertEquals(DictationBaoReportActivity.class.getName(), report.getComponent().getClassName());
        // Four blanks with three right (library, Nine, submit; essay instead of essays) give 3 / 4
        // = 75%, sent in RATE with two decimals as "75.00".
        assertEquals("75.00", report.getStringExtra("RATE"));
        Screens.open(report);
    }

    /** Back from the countdown (onRestart, then its result), one timer runs: ten seconds are sent as ten. */
    @Test
    public void returningFromTheCountdownCountsEachSecondOnce() throws Exception {
        Screens.newUser();
        // The same extras as the unit above, UnitNum 1 and folder bfdt1101, start the exercise
        // without going through the list.
        Intent start = new Intent(Intent.ACTION_MAIN).putExtra("UnitNum", 1).putExtra("PATH", "bfdt1101");
        ActivityController<DictationBaoExersiceActivity> screen =
                Robolectric.buildActivity(DictationBaoExersiceActivity.class, start).setup();
        screen.pause().stop();                              // the countdown screen covers it
        screen.restart();
        // Restart and then the result, before resume, is the order Android uses when a covering
        // screen returns a result; had both steps started a timer, ten seconds would count as 20.
        screen.get().onActivityResult(1999, 1999, null);    // the countdown is over
        screen.resume();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(10, GloableParameters.startTime);      // submit sends it as spendTime
    }
}
