package com.alnoria.toefl.module.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.exercise.grammar.view.GrammarActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StartRoutes;
import stubserver.StubServer;

/**
 * J29: the exercises a user has done, from the server, grouped by day; the list is refreshed (its
 * rows bound again) and a row opens the exercise again.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseHistoryActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    @Test
    public void doneExercisesListedAndReopened() throws Exception {
        int userId = Screens.newUser().result.getId();
        // 背诵 1 (day 1) and 语法 第2组 (day 2) are two exercises, each named for itself
        StartRoutes.exerciseDone(userId, 1021, 120);
        Thread.sleep(5);
        StartRoutes.exerciseDone(userId, 1028, 60);

        ExerciseHistoryActivity screen = Screens.openFromHome(R.id.layout_exercises_record);   // the drawer's "exercise record"
        final ListView list = (ListView) screen.findViewById(R.id.lv_history);
        // 今天的标题, 然后最新做的在前
        assertTrue(Screens.waitFor(5000, () -> list.getAdapter().getCount() == 3));
        // pulled down again: the rows are bound anew onto the views they had
        screen.onHeaderRefresh(null);
        Screens.elapse(300);
        assertTrue(Screens.waitFor(5000, () -> list.getChildCount() == 3));
        View grammar = list.getChildAt(1);
        assertEquals("语法 语法 第2组", ((TextView) grammar.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("背诵 背诵 1", ((TextView) list.getChildAt(2).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("托福基础30天", ((TextView) grammar.findViewById(R.id.tv_sub_title)).getText().toString());

        Screens.tap(grammar.findViewById(R.id.rl_content));
        Intent redo = Screens.nextStarted(screen, 1000);
        assertEquals(GrammarActivity.class.getName(), redo.getComponent().getClassName());
        assertEquals(1028, redo.getIntExtra("custom_exercise_id", 0));
    }
}
