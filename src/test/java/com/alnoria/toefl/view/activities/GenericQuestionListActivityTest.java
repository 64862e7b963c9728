/*
 * Drives the home screen's basic page into the generic question list for two modules and checks
 * where a tapped tile leads. For module 61 a tap starts MemoryQuestionDetailActivity with the
 * question's id. For module 64 the first tap must finish a download before a second tap starts
 * CompletionExerciseActivity. The home activity is kept alive throughout, so its fragment tiles
 * can be tapped again after the first list has been opened. The local helper tapRow refuses to
 * click a row that has not been laid out.
 */
package com.alnoria.toefl.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.entity.GenericDownloadQuestionInfoViewModel;
import com.alnoria.toefl.view.activities.completion.CompletionExerciseActivity;
import com.alnoria.toefl.view.activities.memory.MemoryQuestionDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.StubServer;

/**
 * The generic question list opened from the home screen's basic page: 记忆复写 (module 61)
 * opens a question's exercise at once, 综合填空 (module 64) downloads it first.
 */
@RunWith(RobolectricTestRunner.class)
public class GenericQuestionListActivityTest {

    /**
     * Runs once before any test in the class; the result of StubServer.shared is not kept, so the
     * call is made only for its effect.
     */
    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    @Test
    public void listsOpenTheirQuestions() throws Exception {
        // The user is created before MainActivity is built, so every screen below runs under that
        // user.
        Screens.newUser();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The basic page is selected first; only then is the il_basis_5 tile looked up in
        // allFragment's view.
        Screens.tap(home, R.id.rl2);
        Screens.tap(home.allFragment.getView().findViewById(R.id.il_basis_5));
        Intent intent = Screens.nextStarted(home, 1000);
        // Module 61 is the value the tile is expected to pass; the default of 0 makes a missing
        // extra fail instead of matching.
        assertEquals(61, intent.getIntExtra(GenericQuestionListActivity.ARG_MODULE_ID, 0));

        final GenericQuestionListActivity list = Screens.open(intent);
        final GridView grid = (GridView) list.findViewById(R.id.gridViewQuestionList);
        // The list loads asynchronously, so the test polls for up to 5000 ms until the grid holds
        // exactly 3 items; the null check keeps the lambda from throwing before an adapter is set.
        assertTrue(Screens.waitFor(5000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
        assertTrue(Screens.visibleTexts(list).contains("第1题"));

        // Position 0 is given id 1, and the detail screen must receive question_id 1, matching the
        // 第1题 label seen above.
        tapRow(grid, 0, 1);
        Intent detail = Screens.nextStarted(list, 1000);
        assertEquals(MemoryQuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("question_id", 0));

        // 综合填空 (64): the first tap downloads the question's zip (the phone has room), the next
        // opens the exercise
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        Screens.tap(home.allFragment.getView().findViewById(R.id.il_basis_8));
        final GenericQuestionListActivity blanks = Screens.open(Screens.nextStarted(home, 1000));
        final GridView tiles = (GridView) blanks.findViewById(R.id.gridViewQuestionList);
        // Only a non-empty grid is required here, unlike the exact count of 3 checked for module
        // 61.
        assertTrue(Screens.waitFor(5000, () -> tiles.getAdapter() != null && tiles.getAdapter().getCount() > 0));
        tapRow(tiles, 0, 1);
        // The download finishes in the background, so the second tap waits until the first item's
        // fileDownloadCompleted flag is set.
        assertTrue(Screens.waitFor(5000, () -> ((GenericDownloadQuestionInfoViewModel) tiles.getAdapter().getItem(0)).fileDownloadCompleted));
        tapRow(tiles, 0, 1);
        assertEquals(CompletionExerciseActivity.class.getName(), Screens.nextStarted(blanks, 1000).getComponent().getClassName());
    }

    /** Taps the laid-out row of a list or grid at a position; it must be shown with a size. */
    private static void tapRow(android.widget.AdapterView<?> list, int position, long id) {
        // Idles the main looper first so pending layout and posted work run; until then the row
        // may not exist or have a size.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // getChildAt counts only attached rows, so the adapter position is shifted by the first
        // visible one: position 5 with first visible 3 is child 2.
        android.view.View row = list.getChildAt(position - list.getFirstVisiblePosition());
        org.junit.Assert.assertTrue("row " + position + " not on the screen",
                row != null && row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
        // The row, its position and the given id reach the item click listener the same way a user
        // tap would.
        list.performItemClick(row, position, id);
    }
}
