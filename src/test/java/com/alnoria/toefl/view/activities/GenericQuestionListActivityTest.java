package com.alnoria.toefl.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.view.activities.memory.MemoryQuestionDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * J16: the generic question list (记忆复写, module 61) opened from the home screen's basic page:
 * the server's questions as tiles, the first one open, later ones locked until it is done.
 */
@RunWith(RobolectricTestRunner.class)
public class GenericQuestionListActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    @Test
    public void memoryListOpensTheFirstQuestion() throws Exception {
        Screens.newUser();
        MainActivity home = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.rl2).performClick();
        home.allFragment.getView().findViewById(R.id.il_basis_5).performClick();
        Intent intent = Screens.nextStarted(home, 1000);
        assertEquals(61, intent.getIntExtra(GenericQuestionListActivity.ARG_MODULE_ID, 0));

        final GenericQuestionListActivity list = Screens.open(intent);
        final GridView grid = (GridView) list.findViewById(R.id.gridViewQuestionList);
        assertTrue(Screens.waitFor(5000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
        assertTrue(Screens.visibleTexts(list).contains("第1题"));

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 1);
        Intent detail = Screens.nextStarted(list, 1000);
        assertEquals(MemoryQuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("question_id", 0));
    }
}
