/*
 * Covers two days of the writing plan against the stub server. Day 1 opens the plan's single unit,
 * a memory-writing question, goes from its detail to the document exercise, fills its two visible
 * editors and submits from the last passage. The report intent's JSON extra is then parsed with
 * Gson to check the grade. Day 2 reopens the plan, taps the single completion unit once to
 * download its task file, waits for that file, then taps again to open the task, fills three gaps
 * and submits. collect finds the editors by walking the view tree, so the test does not depend on
 * how the screens nest them.
 */
package com.alnoria.toefl.baofen.write.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.baofen.SaveScoreDailyPlanActivity;
import com.alnoria.toefl.baofen.Plans;
import com.alnoria.toefl.baofen.write.completion.TiankongDetailActivity;
import com.alnoria.toefl.baofen.write.completion.TiankongReportActivity;
import com.alnoria.toefl.entity.MemoryReportInfo;
import com.alnoria.toefl.entity.SaveScoreCompletionReportInfo;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.view.global.Constant;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MemoryWritingTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /**
     * The writing plan's memory task, written from memory, evaluated, kept and reported; then
     * the next day's completion task, downloaded, its gaps filled, checked and reported.
     */
    @Test
    public void memoryThenCompletionAreAnsweredCheckedAndReported() throws Exception {
        Screens.newUser();
        // a phone with room to spare (downloads check the free space first)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        SaveScoreDailyPlanActivity day = Screens.open(Plans.tap(3));   // 写作保分计划: 开始挑战
        final AdapterView<?> units = (AdapterView<?>) day.findViewById(R.id.gridViewDailyPlan);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return units.getAdapter() != null && units.getAdapter().getCount() == 1;
            }
        }));
        Screens.tapRow(units, 0);

        final MemoryQuestionDetailActivity question = Screens.open(Screens.nextStarted(day, 1000));
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The question detail counts as ready once "第1题" is among its visible texts.
                return Screens.visibleTexts(question).contains("第1题");
            }
        }));
        Screens.tap(question.findViewById(R.id.memory_bt_complete_document));

        final MemoryDocumentExerciseActivity exercise = Screens.open(Screens.nextStarted(question, 1000));
        final List<EditText> editors = new ArrayList<>();
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is cleared on every poll; otherwise each call would add the same
                // editors again and the count would pass 2.
                editors.clear();
                collect(exercise.findViewById(R.id.ev_memory_document_editor), editors);
                return editors.size() == 2;
            }
        }));
        // The first passage is written out in full (7 words) and the second keeps 3 of its 9, so 7
        // + 3 = 10 of 16 words are kept.
        editors.get(0).setText("Working in a team brings better results.");
        editors.get(1).setText("Members share ideas.");                 // 6 of the 9 words left out
        // The submit view is searched for inside the second editor's parent, so the tap reaches
        // the view tied to that passage.
        Screens.tap(((View) editors.get(1).getParent()).findViewById(R.id.tv_memory_document_submit));   // the last passage's

        Intent report = Screens.nextStarted(exercise, 5000);
        assertEquals(MemoryEvaluationReportActivity.class.getName(), report.getComponent().getClassName());
        // The report data travels as a JSON string in "arg_report_info" and is parsed back into
        // MemoryReportInfo to read its group level.
        MemoryReportInfo info = new Gson().fromJson(report.getStringExtra("arg_report_info"), MemoryReportInfo.class);
        assertEquals(1, info.groupLevel);                               // 10 of 16 words kept: 62.5%
        Screens.open(report);

        // day 2: 写作填空
        SaveScoreDailyPlanActivity day2 = Screens.open(Plans.tap(3));   // 接着挑战
        final AdapterView<?> gaps = (AdapterView<?>) day2.findViewById(R.id.gridViewDailyPlan);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gaps.getAdapter() != null && gaps.getAdapter().getCount() == 1;
            }
        }));
        Screens.tapRow(gaps, 0);                                  // downloads the task
        // The task file is expected at "1/1.xml" under the TPOWRITE folder; its presence is taken
        // as the end of the download.
        final File xml = new File(FileOperate.createAudioFolder(Constant.TPOWRITE) + "/1/1.xml");
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return xml.exists();
            }
        }));
        Screens.tapRow(gaps, 0);                                  // now opens it
        final TiankongDetailActivity completion = Screens.open(Screens.nextStarted(day2, 1000));
        final List<EditText> blanks = new ArrayList<>();
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                blanks.clear();
                collect(completion.findViewById(R.id.completionView), blanks);
                // Three visible blank editors mark the task as laid out; the list is cleared on
                // each poll for the same reason as above.
                return blanks.size() == 3;
            }
        }));
        blanks.get(0).setText("believe");
        blanks.get(1).setText("weather");                                   // wrong: climate
        blanks.get(2).setText("Rising");
        Screens.tap(completion.findViewById(R.id.submit));
        Intent completed = Screens.nextStarted(completion, 5000);
        // The completion screen may start more than one screen, so intents are taken one at a time
        // until the report's; a null ends the loop.
        while (completed != null && !completed.getComponent().getClassName().equals(TiankongReportActivity.class.getName())) {
            completed = Screens.nextStarted(completion, 5000);              // (the plan screens start through the application)
        }
        assertEquals(TiankongReportActivity.class.getName(), completed.getComponent().getClassName());
        // Like the memory report, the check result arrives as JSON, here under
        // "arg_evaluation_result".
        SaveScoreCompletionReportInfo checked = new Gson().fromJson(completed.getStringExtra("arg_evaluation_result"),
                SaveScoreCompletionReportInfo.class);
        assertEquals(1, checked.groupLevel);                                // 2 of 3 gaps right
        Screens.open(completed);
    }

    /**
     * Searches depth-first in child order and adds every EditText whose own visibility is VISIBLE.
     * An EditText's ancestors are not checked, and a ViewGroup is searched whatever its own
     * visibility. A null view matches neither branch and adds nothing.
     */
    private static void collect(View view, List<EditText> out) {
        if (view instanceof EditText && view.getVisibility() == View.VISIBLE) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
