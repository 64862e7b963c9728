/*
 * Walks the template rewrite flow: the template is fetched and shown, a rewrite is typed on the
 * exercise screen and submitted, and the graded report follows. A second report is then opened as
 * for a finished exercise. It must show the best score the stub server kept from that same
 * submission, so the two halves must run in this order within one test.
 */
package com.alnoria.toefl.module.exercise.template.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TemplateOverrideActivityTest {

    /**
     * Creates the shared stub server once per class, before the first screen asks it for the
     * template.
     */
    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** The template is shown, rewritten from memory, submitted, graded and reported. */
    @Test
    public void rewrittenTemplateIsGradedAndReported() throws Exception {
        Screens.newUser();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TemplateOverrideActivity.class)
                .putExtra("question_id", 1).putExtra("dayId", 106).putExtra("exerciseId", 1061)
                .putExtra("title", "模板覆写 1").putExtra("isDone", 0);
        final TemplateOverrideActivity activity = Robolectric.buildActivity(TemplateOverrideActivity.class, start).setup().get();
        final TextView content = (TextView) activity.findViewById(R.id.tv_content);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The text is waited for because the template arrives from the server after the
                // activity is set up.
                return content.getText().toString().contains("teamwork brings better results");
            }
        }));

        Screens.tap(activity, R.id.btn_exercise);
        // The exercise screen is opened from the intent the template screen started within a
        // second of the tap.
        TemplateOverrideExerciseActivity exercise = Screens.open(Screens.nextStarted(activity, 1000));
        // the template is hidden while writing; two words of it are left out
        ((EditText) exercise.findViewById(R.id.et_exercise))
                .setText("I believe that teamwork brings results because members share ideas.");
        Screens.tap(exercise, R.id.right_btn);

        Intent report = Screens.nextStarted(exercise, 5000);
        assertEquals(TemplateOverrideReportActivity.class.getName(), report.getComponent().getClassName());
        // The score line must contain 83.33%: 10 words kept of 12 gives 10 / 12 = 0.8333….
        TemplateOverrideReportActivity reportScreen = Screens.open(report);
        // 10 of the 12 words of the template are kept
        assertTrue(((TextView) reportScreen.findViewById(R.id.tv_scroe)).getText().toString().contains("83.33%"));
        // The report's origin text is the learner's own rewrite, word for word, not the template.
        assertEquals("I believe that teamwork brings results because members share ideas.",
                ((TextView) reportScreen.findViewById(R.id.tv_origin)).getText().toString());

        // the plan opens a done exercise on its report, from the result the server kept
        Intent again = new Intent(RuntimeEnvironment.getApplication(), TemplateOverrideReportActivity.class)
                .putExtra("question_id", 1).putExtra("title", "模板覆写 1").putExtra("isDone", 1);
        // This report gets no score in its intent, so the 83.33% must come from the result the
        // server kept after the first submission; the wait covers that load.
        final TemplateOverrideReportActivity done = Screens.open(again);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) done.findViewById(R.id.tv_scroe)).getText().toString().contains("最好成绩：正确率:83.33%");
            }
        }));
    }
}
