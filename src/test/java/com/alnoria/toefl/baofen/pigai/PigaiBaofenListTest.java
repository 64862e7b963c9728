package com.alnoria.toefl.baofen.pigai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.baofen.Plans;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.view.activities.correct.DoingHomeWork;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PigaiBaofenListTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** J49: the speaking plan's correction day lists its task, which opens the speaking screen for the plan. */
    @Test
    public void correctionDayListsItsTaskAndOpensTheSpeakingScreen() throws Exception {
        Screens.newUser();
        final PigaiBaofenListAcitivity list = Screens.open(Plans.tap(1));   // 口语保分计划: 开始挑战
        final ListView tasks = (ListView) list.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tasks.getAdapter() != null && tasks.getAdapter().getCount() == tasks.getHeaderViewsCount() + tasks.getFooterViewsCount() + 1;
            }
        }));
        assertEquals("口语保分计划 Day1", ((TextView) list.findViewById(R.id.vocabulary_tv_title)).getText().toString());
        int first = tasks.getHeaderViewsCount();
        tasks.performItemClick(tasks.getAdapter().getView(first, null, tasks), first, first);

        Intent speak = Screens.nextStarted(list, 1000);
        assertEquals(DoingHomeWork.class.getName(), speak.getComponent().getClassName());
        assertEquals(6, speak.getIntExtra("TITLE_TYPE", 0));
        SpeakingQuestions task = (SpeakingQuestions) speak.getSerializableExtra("parseSpeakingQuestions");
        assertEquals("2401", task.getId());
        assertEquals(String.valueOf(list.getIntent().getIntExtra("userPlanId", 0)), task.getAnswer_id());
        assertTrue(task.getContent().startsWith("Describe a place"));
    }
}
