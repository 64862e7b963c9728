/*
 * Robolectric test of the TPO speaking bank. Tapping the title's dropdown fills a popup grid from
 * the server, and picking a TPO retitles the screen and loads its tasks into the list. Tapping a
 * task then starts the answering screen, with the task passed as a serialized SpeakingQuestions.
 */
package com.alnoria.toefl.view.activities.correct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.entity.SpeakingQuestions;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TpoQuestionBankTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** TPO bank: a TPO is picked from the grid, its tasks are listed and a task opens to be answered. */
    @Test
    public void pickedTpoListsItsTasksAndATaskOpens() throws Exception {
        Screens.newUser();
        final TpoQuestionBank bank = Robolectric.buildActivity(TpoQuestionBank.class).setup().get();
        // nav_down opens the popup holding the TPO grid; the grid is found in its content view,
        // not in the activity.
        Screens.tap(bank, R.id.nav_down);
        final GridView grid = (GridView) Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.gv);
        // The server lists two TPOs, newest first, so grid position 1 is TPO1.
        assertTrue(Screens.waitFor(5000, () -> grid.getChildCount() == 2));    // TPO2, TPO1
        Screens.tapRow(grid, 1);
        assertEquals("TPO1", ((android.widget.TextView) bank.findViewById(R.id.xm_pg_tv_top_title)).getText().toString());

        final ListView tasks = (ListView) bank.findViewById(R.id.xm_pg_lv);
        // The adapter count includes header and footer views, so exactly two tasks means count
        // equals headers plus footers plus 2.
        assertTrue(Screens.waitFor(5000, () -> tasks.getAdapter().getCount() == tasks.getHeaderViewsCount() + tasks.getFooterViewsCount() + 2));
        // Positions start after the header views, so header count plus 1 is the second task.
        Screens.tapRow(tasks, tasks.getHeaderViewsCount() + 1);     // Task2
        Intent doing = Screens.nextStarted(bank, 5000);
        assertEquals(DoingHomeWork.class.getName(), doing.getComponent().getClassName());
        SpeakingQuestions task = (SpeakingQuestions) doing.getSerializableExtra("parseSpeakingQuestions");
        // Task ids come from the server's data; 7102 is the second task of TPO1 there.
        assertEquals("7102", task.getId());
        DoingHomeWork screen = Screens.open(doing);
        assertTrue(Screens.visibleTexts(screen).contains(
                "Do you agree that students should live on campus in their first year? Explain why."));
    }
}
