/*
 * Drives one memory exercise end to end on Robolectric against the stub server. It covers a new
 * user's question grid, the lock dialog on a later question, the first question's detail and its
 * passage list. It then rewrites the second passage, checks the evaluation report, and checks the
 * rate that a reopened passage list shows. Each screen is opened from the intent the previous one
 * started, so a wrong target class or extra stops the chain at that step. The private helpers find
 * the passage rows, read a TextView's text, and tap an adapter row only once it is laid out.
 */
package com.alnoria.toefl.view.activities.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.entity.MemoryReportInfo;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MemoryPassageExerciseTest {

    @BeforeClass
    public static void server() {
        // The stub server is set up once before any test in the class, and the screens below load
        // their data from it.
        StubServer.shared();
    }

    /** From the question grid to a passage, rewritten, scored, submitted and kept by the server. */
    @Test
    public void passageIsRewrittenScoredAndItsRateKept() throws Exception {
        // A fresh user makes the grid's lock state and the kept rate depend only on what this test
        // does.
        Screens.newUser();
        final MemoryActivity list = Robolectric.buildActivity(MemoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MemoryActivity.class)).setup().get();
        final GridView grid = (GridView) list.findViewById(R.id.memory_lv);
        // The adapter is null-checked first because the condition may run before any adapter is
        // set; exactly three questions are expected.
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 3;
            }
        }));
        // question 2 stays locked until question 1 is rewritten whole at level 3
        tapRow(grid, 1, 1);
        // Tapping the locked row shows a dialog and must start no screen within the short 300
        // wait.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(Screens.nextStarted(list, 300));
        // Row 0 is question 1, which is open to a new user.
        tapRow(grid, 0, 0);
        Intent detail = Screens.nextStarted(list, 5000);
        assertEquals(MemoryQuestionDetailActivity.class.getName(), detail.getComponent().getClassName());

        final MemoryQuestionDetailActivity detailScreen = Screens.open(detail);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The detail's English passage is matched by its opening words only.
                return text(detailScreen.findViewById(R.id.tv_document_content_en)).startsWith("I review my notes");
            }
        }));
        // Questions are numbered from 1 in the title, so row 0 reads 第1题.
        assertEquals("第1题", text(detailScreen.findViewById(R.id.tv_action_bar_title)));
        Screens.tap(detailScreen, R.id.memory_bt_passage);
        final MemoryPassageActivity passages = Screens.open(Screens.nextStarted(detailScreen, 1000));
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Passage rows are direct children of the container, and two are expected.
                return rows(passages).getChildCount() == 2;
            }
        }));
        // Child 1 is the second passage, which the exercise title then confirms as 第2段.
        Screens.tap(rows(passages).getChildAt(1).findViewById(R.id.memory_write));
        MemoryPassageExerciseActivity exercise = Screens.open(Screens.nextStarted(passages, 1000));
        assertEquals("第2段", text(exercise.findViewById(R.id.memory_exe_title)));

        // 原文 8 个记号 (Short reviews help me remember new words .)，漏写 "new"：7/8 = 87.5
        ((EditText) exercise.findViewById(R.id.et_document_passage_answer)).setText("Short reviews help me\nremember words.");
        Screens.tap(exercise, R.id.tv_memory_document_submit);
        Intent report = Screens.nextStarted(exercise, 5000);
        assertEquals(MemoryEvaluationReportActivity.class.getName(), report.getComponent().getClassName());
        // The report travels as JSON in the arg_report_info extra and is parsed back with Gson, so
        // the rate checked is the number the report screen receives.
        MemoryReportInfo info = new Gson().fromJson(report.getStringExtra("arg_report_info"), MemoryReportInfo.class);
        assertEquals(87.5, info.correctRate, 0.001);
        // The group level must be 0 for this answer.
        assertEquals(0, info.groupLevel);
        // The report screen shows the same rate with a colon and a percent sign.
        assertTrue(Screens.visibleTexts(Screens.open(report)).contains("正确率: 87.5%"));

        // the passage list shows the rate that the server now keeps
        final MemoryPassageActivity again = Screens.open(new Intent(passages.getIntent()));
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The rate is read only once both rows exist, since child 1 is missing until then.
                return rows(again).getChildCount() == 2
                        && "正确率87.5%".equals(text(rows(again).getChildAt(1).findViewById(R.id.tv_passage_rate)));
            }
        }));
    }

    private static ViewGroup rows(MemoryPassageActivity activity) {
        return (ViewGroup) activity.findViewById(R.id.ll_memory_passage_list_container);
    }

    private static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    /** Taps the laid-out row of a list or grid at a position; it must be shown with a size. */
    private static void tapRow(android.widget.AdapterView<?> list, int position, long id) {
        // Pending main-looper work runs first so the AdapterView has laid out its children.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // getChildAt counts only the rows on screen, so the adapter position is shifted by the
        // first visible one; position 1 with first visible 0 gives child 1.
        android.view.View row = list.getChildAt(position - list.getFirstVisiblePosition());
        org.junit.Assert.assertTrue("row " + position + " not on the screen",
                row != null && row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
        // performItemClick calls the item click listener with this row, position and id, as a
        // user's tap would.
        list.performItemClick(row, position, id);
    }
}
