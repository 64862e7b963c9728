/*
 * Runs the read-aloud plan over two days against the stub server, with speech input simulated
 * through Speech. Setup grants the recording permission, puts the scorer's model files in place
 * through copyAssets, sets Speech's audio length and registers ample free storage. Each day, the
 * plan screen is opened, its single unit is tapped through unit until a detail screen starts, and
 * start taps the detail's start view to reach the exercise. There the passage is awaited, a
 * recording is made while time is advanced with Screens.elapse, and the next-passage view is
 * tapped twice, the second tap submitting. Day 1's report leads to GoNextActivity and day 2's to
 * the finish screen.
 */
package com.alnoria.toefl.baofen.speak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.baofen.common.BaoFinishActivity;
import com.alnoria.toefl.baofen.common.GoNextActivity;
import com.alnoria.toefl.baofen.Plans;
import com.alnoria.toefl.baofen.SaveScoreDailyPlanActivity;
import com.alnoria.toefl.baofen.speak.recitation.RecitationDetailActivity;
import com.alnoria.toefl.baofen.speak.recitation.RecitationExerciseActivity;
import com.alnoria.toefl.baofen.speak.recitation.RecitationReportActivity;
import com.alnoria.toefl.baofen.speak.speaking.SpeakDetailActivity;
import com.alnoria.toefl.baofen.speak.speaking.SpeakExerciseActivity;
import com.alnoria.toefl.baofen.speak.speaking.SpeakReportActivity;
import com.alnoria.toefl.utils.FileOperate;
import com.jalrodex.xiaomajni.Speech;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SpeakRecitationTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /**
     * The read-aloud plan's first day, its passage downloaded, read aloud, scored, submitted
     * and reported; then the next day's recitation, recited from memory, scored and reported, which
     * finishes the plan.
     */
    @Test
    public void readAloudThenRecitationAreScoredSubmittedAndReported() throws Exception {
        Screens.newUser();
        // The exercises record from the microphone, so the permission is granted up front on the
        // application's shadow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FileOperate.copyAssets(RuntimeEnvironment.getApplication());       // the scorer's model, as the home screen puts it in place
        Speech.audioLasts(1000);
        // ShadowStatFs makes each volume report 100000 blocks, all free and available, for both
        // external storage and the data directory.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);

        // day 1: 朗读 "The museum is free on Sundays." / "Guided tours start every hour."
        SpeakDetailActivity detail = Screens.open(unit(Screens.<SaveScoreDailyPlanActivity>open(Plans.tap(9))));
        // The explicit type argument above makes open return the plan's day screen, which unit
        // expects.
        final SpeakExerciseActivity speak = Screens.open(start(detail, R.id.textViewStartToExercise));
        assertTrue(Screens.waitFor(5000, passageShown(speak)));
        Speech.speakIntoMicrophone(0.2, 2.0, 1.0, 2.1);
        Screens.tap(speak.findViewById(R.id.recordView));
        // 2700 ms of simulated time pass while recording, before the first next-passage tap.
        Screens.elapse(2700);
        Screens.tap(speak.findViewById(R.id.textViewNextPassage));
        Screens.elapse(3000);
        Screens.tap(speak.findViewById(R.id.textViewNextPassage));        // 提交
        final SpeakReportActivity speakReport = Screens.open(Screens.nextStarted(speak, 5000));
        // The heading is polled among the visible texts because the report fills in after the
        // screen opens.
        assertTrue(Screens.waitFor(5000, shows(speakReport, "第2题练习报告")));
        assertEquals(View.VISIBLE, speakReport.findViewById(R.id.imageViewGoldenCup).getVisibility());
        assertEquals(GoNextActivity.class.getName(), start(speakReport, R.id.next).getComponent().getClassName());

        // day 2: 背诵, the same passage from memory
        RecitationDetailActivity recitation = Screens.open(unit(Screens.<SaveScoreDailyPlanActivity>open(Plans.tap(9))));
        final RecitationExerciseActivity recite = Screens.open(start(recitation, R.id.textViewStartToExercise));
        assertTrue(Screens.waitFor(5000, passageShown(recite)));
        Speech.speakIntoMicrophone(0.2, 2.0, 1.0, 2.1);
        Screens.tap(recite.findViewById(R.id.recordView));
        Screens.elapse(2700);
        Screens.tap(recite.findViewById(R.id.textViewNextPassage));
        Screens.elapse(3000);
        Screens.tap(recite.findViewById(R.id.textViewNextPassage));
        final RecitationReportActivity recitationReport = Screens.open(Screens.nextStarted(recite, 5000));
        assertTrue(Screens.waitFor(5000, shows(recitationReport, "第2题练习报告")));
        // After the recitation report, the next view starts BaoFinishActivity, so the plan ends
        // after day 2.
        assertEquals(BaoFinishActivity.class.getName(), start(recitationReport, R.id.next).getComponent().getClassName());
    }

    /** Taps the day's one unit until its passage audio is downloaded and the unit opens. */
    private static Intent unit(final SaveScoreDailyPlanActivity day) throws Exception {
        final AdapterView<?> units = (AdapterView<?>) day.findViewById(R.id.gridViewDailyPlan);
        // One-slot array that the anonymous condition can write into, since captured locals must
        // be final.
        final Intent[] started = new Intent[1];
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Every poll that finds exactly one unit taps it again and takes the next started
                // activity, so tapping repeats until some tap starts a screen.
                if (units.getAdapter() != null && units.getAdapter().getCount() == 1) {
                    Screens.tapRow(units, 0);
                    started[0] = shadowOf(day).getNextStartedActivity();
                }
                return started[0] != null;
            }
        }));
        return started[0];
    }

    /** Waits for the view to be shown, taps it and returns the screen that it starts. */
    private static Intent start(final Activity screen, final int viewId) throws Exception {
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isShown is true only when the view and all its ancestors are visible and
                // attached, so this also waits for any hiding parent.
                return screen.findViewById(viewId).isShown();
            }
        }));
        Screens.tap(screen.findViewById(viewId));
        return Screens.nextStarted(screen, 5000);
    }

    /**
     * Condition that is true once the passage text view holds at least one character.
     */
    private static Callable<Boolean> passageShown(final Activity screen) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) screen.findViewById(R.id.textViewPassage)).length() > 0;
            }
        };
    }

    /**
     * Condition that is true once the text is among the screen's visible texts, as
     * Screens.visibleTexts collects them.
     */
    private static Callable<Boolean> shows(final Activity screen, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.visibleTexts(screen).contains(text);
            }
        };
    }
}
