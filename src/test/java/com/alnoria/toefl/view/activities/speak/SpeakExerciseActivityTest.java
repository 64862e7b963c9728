package com.alnoria.toefl.view.activities.speak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.entity.GenericQuestionInfo;
import com.alnoria.toefl.event.OnQuestionListLoadCompletedListener;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.module.handler.SpeakModuleHandler;
import com.alnoria.toefl.module.plan.PlanItems;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.jalrodex.xiaomajni.Speech;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SpeakExerciseActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** The plan's read-aloud passage: its audio downloaded, each section read and scored, the pass submitted, reported. */
    @Test
    public void passageReadAloudIsScoredSubmittedAndReported() throws Exception {
        Screens.newUser();
        Speech.audioLasts(1000);
        final SpeakExerciseActivity screen = exercise(1);
        assertEquals(0, screen.mQuestionDetail.exerciseAmount);

        // both sections read at an ordinary pace, with a pause for the tap on "next"
        Speech.speakIntoMicrophone(0.2, 2.8, 1.5, 2.2);
        Screens.tap(screen, R.id.recordView);
        Screens.elapse(3800);
        Screens.tap(screen, R.id.textViewNextPassage);
        assertTrue(Screens.visibleTexts(screen).contains("Late returns cost ten cents a day."));
        Screens.elapse(3200);
        Screens.tap(screen, R.id.textViewNextPassage);   // 提交
        Intent report = Screens.nextStarted(screen, 5000);
        assertEquals(SpeakReportActivity.class.getName(), report.getComponent().getClassName());
        Screens.open(report);

        // the server counted the pass
        assertEquals(1, exercise(1).mQuestionDetail.exerciseAmount);
    }

    /**
     * A section is qualified only when at least 40% of its words are heard (each word's likelihood
     * at least 40): a reading that stops midway fails, the user is told so, and nothing is submitted.
     */
    @Test
    public void readingThatStopsMidwayIsNotQualifiedAndNotSubmitted() throws Exception {
        Screens.newUser();
        Speech.audioLasts(1000);
        final SpeakExerciseActivity screen = exercise(2);
        // "The museum is free on Sundays.": its first and last words only; then the second section in full
        Speech.speakIntoMicrophone(0.2, 0.4, 1.1, 0.4, 1.5, 2.0);
        Screens.tap(screen, R.id.recordView);
        Screens.elapse(2800);
        Screens.tap(screen, R.id.textViewNextPassage);
        Screens.elapse(3200);
        Screens.tap(screen, R.id.textViewNextPassage);
        assertTrue(Screens.waitFor(5000, () -> Screens.visibleTexts(screen).toString().contains("Sorry, 朗读质量没达标, 继续努力吧")));
        assertNull(Screens.nextStarted(screen, 500));
    }

    /** The exercise shows how many passes the reader has of those it asks for. */
    @Test
    public void exerciseShowsThePassCount() throws Exception {
        Screens.newUser();
        Speech.audioLasts(1000);
        final SpeakExerciseActivity screen = exercise(1);
        assertTrue(Screens.visibleTexts(screen).contains("已通过0/1遍"));
    }

    /** Once the reading list has said how many passes a passage needs, the exercise asks for that many. */
    @Test
    public void exerciseAsksForThePassesTheReadingListNeeds() throws Exception {
        Screens.newUser();
        Speech.audioLasts(1000);
        int before = SpeakModuleHandler.PASS_SPEAK_COUNT;
        try {
            final boolean[] loaded = {false};
            ModuleManager.getInstance(RuntimeEnvironment.getApplication()).getModuleHandler(23, SpeakModuleHandler.class)
                    .loadQuestionList(new OnQuestionListLoadCompletedListener() {
                        @Override
                        public void onSuccess(List<GenericQuestionInfo> questionList) {
                            loaded[0] = true;
                        }

                        @Override
                        public void onFailure(String message) {
                        }
                    });
            assertTrue(Screens.waitFor(5000, () -> loaded[0]));
            assertTrue(Screens.visibleTexts(exercise(1)).contains("已通过0/2遍"));   // the stand-in's passCount
        } finally {
            SpeakModuleHandler.PASS_SPEAK_COUNT = before;
        }
    }

    /** A reader who is not signed in is sent to sign in once; backing out of it leaves the reader on the exercise. */
    @Test
    public void readerWhoBacksOutOfSignInIsNotSentBackToIt() throws Exception {
        Speech.audioLasts(1000);
        final SpeakExerciseActivity screen = exercise(1);
        Speech.speakIntoMicrophone(0.2, 2.8, 1.5, 2.2);
        Screens.tap(screen, R.id.recordView);
        Screens.elapse(3800);
        Screens.tap(screen, R.id.textViewNextPassage);
        Screens.elapse(3200);
        Screens.tap(screen, R.id.textViewNextPassage);
        Intent login = Screens.nextStarted(screen, 5000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(screen).receiveResult(login, Activity.RESULT_CANCELED, null);   // back, without signing in
        assertNull(Screens.nextStarted(screen, 500));
    }

    /** The plan's read-aloud item (its detail screen), then the exercise that its start button opens. */
    private static SpeakExerciseActivity exercise(int questionId) throws Exception {
        Intent start = PlanItems.open(PlanItems.item(6, questionId, 1, 0, "朗读", null));
        assertEquals(SpeakDetailActivity.class.getName(), start.getComponent().getClassName());
        final SpeakDetailActivity detail = Screens.open(start);
        Screens.waitFor(5000, () -> detail.findViewById(R.id.textViewStartToExercise).isShown());
        Screens.tap(detail, R.id.textViewStartToExercise);
        Intent exercise = Screens.nextStarted(detail, 5000);
        assertEquals(SpeakExerciseActivity.class.getName(), exercise.getComponent().getClassName());
        final SpeakExerciseActivity screen = Screens.open(exercise);
        Screens.waitFor(5000, () -> ((TextView) screen.findViewById(R.id.textViewPassage)).length() > 0);
        return screen;
    }
}
