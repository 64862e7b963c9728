package com.alnoria.toefl.baofen.write.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.baofen.SaveScoreDailyPlanActivity;
import com.alnoria.toefl.baofen.SaveScorePlanListActivity;
import com.alnoria.toefl.entity.MemoryReportInfo;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    /** J48: the writing plan's memory task, written from memory, evaluated, kept and reported. */
    @Test
    public void essayWrittenFromMemoryIsEvaluatedAndReported() throws Exception {
        Screens.newUser();
        SaveScorePlanListActivity plans = Robolectric.buildActivity(SaveScorePlanListActivity.class).setup().get();
        final ListView lv = (ListView) plans.findViewById(R.id.lv);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getAdapter().getCount() == 7;
            }
        }));
        lv.getAdapter().getView(3, null, lv).findViewById(R.id.ll_tiaozhan).performClick();   // 写作保分计划: 开始挑战

        SaveScoreDailyPlanActivity day = Screens.open(Screens.nextStarted(plans, 5000));
        final AdapterView<?> units = (AdapterView<?>) day.findViewById(R.id.gridViewDailyPlan);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return units.getAdapter() != null && units.getAdapter().getCount() == 1;
            }
        }));
        units.performItemClick(null, 0, 0);

        final MemoryQuestionDetailActivity question = Screens.open(Screens.nextStarted(day, 1000));
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.visibleTexts(question).contains("第1题");
            }
        }));
        question.findViewById(R.id.memory_bt_complete_document).performClick();

        final MemoryDocumentExerciseActivity exercise = Screens.open(Screens.nextStarted(question, 1000));
        final List<EditText> editors = new ArrayList<>();
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                editors.clear();
                collect(exercise.findViewById(R.id.ev_memory_document_editor), editors);
                return editors.size() == 2;
            }
        }));
        editors.get(0).setText("Working in a team brings better results.");
        editors.get(1).setText("Members share ideas.");                 // 6 of the 9 words left out
        ((View) editors.get(1).getParent()).findViewById(R.id.tv_memory_document_submit).performClick();   // the last passage's

        Intent report = Screens.nextStarted(exercise, 5000);
        assertEquals(MemoryEvaluationReportActivity.class.getName(), report.getComponent().getClassName());
        MemoryReportInfo info = new Gson().fromJson(report.getStringExtra("arg_report_info"), MemoryReportInfo.class);
        assertEquals(1, info.groupLevel);                               // 10 of 16 words kept: 62.5%
        Screens.open(report);
    }

    private static void collect(View view, List<EditText> out) {
        if (view instanceof EditText && view.isShown()) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
