/*
 * Builds a finished document result from JSON with Gson and asks MemoryQuestionRepository to start
 * its report from a MemoryActivity. It checks that the started intent targets
 * MemoryEvaluationReportActivity, then opens that screen and waits until the rate and the question
 * number are shown.
 */
package com.alnoria.toefl.view.activities.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alnoria.toefl.Screens;
import com.alnoria.toefl.entity.MemoryQuestionDetail;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MemoryDocumentReportTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** A whole document's best result (as its detail holds it) opens on the report screen. */
    @Test
    public void documentResultOpensItsReport() throws Exception {
        Screens.newUser();
        // question_rate 100.0 must show as "正确率: 100%" with no decimals, and
        // question_sequence_number "3" as "第3题".
        MemoryQuestionDetail done = new Gson().fromJson("{\"question_id\":3,\"question_sequence_number\":\"3\","
                + "\"question_rate\":100.0,\"avg_speed\":\"35\",\"group_level\":4,\"is_look_answer\":2,"
                + "\"answer_content\":\"Cities offer many jobs and good schools.\",\"is_article_exercise\":true,"
                + "\"reproduction_samples\":[{\"id\":31,\"en\":\"Cities offer many jobs and good schools.\"}]}", MemoryQuestionDetail.class);
        // The list screen is built only to serve as the activity that starts the report.
        MemoryActivity list = Robolectric.buildActivity(MemoryActivity.class).setup().get();
        MemoryQuestionRepository.startDocumentEvaluationReportActivity(list, done, true);
        // Robolectric records the started intent rather than showing the screen; Screens.open
        // below builds the report screen from it.
        Intent report = Screens.nextStarted(list, 1000);
        assertEquals(MemoryEvaluationReportActivity.class.getName(), report.getComponent().getClassName());
        final MemoryEvaluationReportActivity screen = Screens.open(report);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.visibleTexts(screen).contains("正确率: 100%") && Screens.visibleTexts(screen).contains("第3题");
            }
        }));
    }
}
